/*
 * Opens FavoriteProgramsActivity with favourites stored under the current service and under
 * another one. It checks that only the current service's favourites are listed, and that tapping a
 * row opens ProgramPagerActivity in favourites mode at that row. It also checks that delete-all,
 * confirmed in its dialog, removes only the current service's favourites. Data is written through
 * the content resolver before the activity is built, and the test waits for the list to fill.
 */
package org.pritetix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

import gov.bbg.voa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.Await;
import org.pritetix.app.AppUtil;
import org.pritetix.provider.Contract;
import org.pritetix.provider.Contract$Program;
import org.pritetix.provider.Contract$ProgramHelper;
import org.pritetix.provider.ProgramOperations;
import org.pritetix.ui.activity.audio.ProgramPagerActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FavoriteProgramsActivityTest {

	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * The programme row is stored first, then marked as a favourite for the given service.
	 */
	private void favorite(String service, String id, long from) {
		Contract$Program p = new Contract$Program();
		p.programId = id;
		p.title = id;
		p.timeFrom = from;
		cr.insert(Contract.Programs.buildProgramsDateUri(from), Contract$ProgramHelper.toContentValues(p));
		ProgramOperations.insertFavoriteProgram(cr, service, id);
	}

	private int favorites(String service) {
		Cursor c = cr.query(Contract.Programs.buildFavoriteProgramsUri(service), null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void tapOpensTheFavoritesPagerAndDeleteAllEmptiesTheServiceFavorites() throws Exception {
		String service = AppUtil.getCfg(RuntimeEnvironment.getApplication()).serviceCode();
		long now = System.currentTimeMillis();
		favorite(service, "a", now);
		favorite(service, "b", now + 60000);
		// This favourite belongs to another service, so it must neither be listed nor deleted.
		favorite("other", "c", now);

		FavoriteProgramsActivity a = Robolectric.buildActivity(FavoriteProgramsActivity.class).setup().get();
		ListView list = ((ListFragment) a.getSupportFragmentManager().getFragments().get(0)).getListView();
		// Rows appear once loading finishes. The test waits for at least two and then asserts
		// exactly two, which shows "c" is excluded.
		Await.until(() -> list.getChildCount() >= 2);
		assertEquals(2, list.getChildCount());

		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(ProgramPagerActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("favorites", false));
		// The pager intent carries the tapped row's position.
		assertEquals(1, open.getIntExtra("position", -1));

		assertTrue(shadowOf(a).clickMenuItem(R.id.menu_deleteAll));
		// Idling lets the confirmation dialog show before it is looked up.
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the delete finish before the favourites are counted.
		ShadowLooper.idleMainLooper();
		assertEquals(0, favorites(service));
		assertEquals(1, favorites("other"));
	}
}
