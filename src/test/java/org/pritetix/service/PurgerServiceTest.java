/*
 * Checks that PurgerService deletes files under the app's external files directory unless a stored
 * programme still refers to them, and leaves everything in place when external storage is not
 * mounted. Each test creates empty files, sets the shadow storage state, and calls onHandleIntent
 * directly on the test thread.
 */
package org.pritetix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.provider.Contract;
import org.pritetix.provider.Contract$Program;
import org.pritetix.provider.Contract$ProgramHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurgerServiceTest {

	private static File file(String path) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), path);
		// Parent folders are created so the audios/ and images/ paths exist before the file is
		// made.
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	@Test
	public void purgeKeepsReferencedFilesAndDeletesTheOthers() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Contract$Program p = new Contract$Program();
		p.programId = "p1";
		p.timeFrom = 1714543200000L;
		p.file = "keep.mp3";
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(Contract.Programs.buildProgramsDateUri(p.timeFrom), Contract$ProgramHelper.toContentValues(p));
		// keep.mp3 matches the stored programme's file; old.mp3 and old.jpg are referenced by
		// nothing.
		File keep = file("audios/keep.mp3"), oldAudio = file("audios/old.mp3"), oldImage = file("images/old.jpg");

		Robolectric.buildService(PurgerService.class).create().get().onHandleIntent(PurgerService.INTENT(RuntimeEnvironment.getApplication()));

		assertTrue(keep.exists());
		assertFalse(oldAudio.exists());
		assertFalse(oldImage.exists());
	}

	@Test
	public void unwritableStorageIsToldOncePerSession() throws Exception {
		// With media removed, external storage is not writable, so nothing may be deleted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		File old = file("audios/old.mp3");
		Application app = RuntimeEnvironment.getApplication();
		// Each run builds a new service instance, yet only one toast may appear, so the shown-once
		// state lives outside the instance.
		for (int i = 0; i < 2; i++) {
			Robolectric.buildService(PurgerService.class).create().get().onHandleIntent(PurgerService.INTENT(app));
		}
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(old.exists());
	}
}
