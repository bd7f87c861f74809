/*
 * Gathers the media file names that article, multimedia, program and clip records still refer to,
 * sorted into image, video and audio sets, and passes each set to the file manager's
 * deleteOldFiles with a per-kind code. onCreate checks first that storage is writable. If it is
 * not, the service shows a once-per-session message, stops itself and sets a flag that makes
 * intent handling a no-op.
 */
package org.pritetix.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import gov.bbg.voa.R;

import java.util.HashSet;
import java.util.Set;

import org.pritetix.app.AppUtil;
import org.pritetix.app.FileManager;
import org.pritetix.provider.ArticleOperations;
import org.pritetix.provider.ClipOperations;
import org.pritetix.provider.MultimediaOperations;
import org.pritetix.provider.ProgramOperations;
import org.pritetix.ui.Toaster;
import org.pritetix.util.DebugTimer;

public class PurgerService extends IntentService {
	public static Intent INTENT(Context ctx) {
		return new Intent(ctx, PurgerService.class);
	}
	
	private boolean storageUnavailable = false;
	private FileManager fileManager;
	
	public PurgerService() {
		super("PurgerService");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		fileManager = AppUtil.getFileManager(this);
		if (!fileManager.canWrite()) {
			// The session flag is cleared after showing the message, so repeated purges in one
			// session do not repeat it.
			if (AppUtil.getApp(this).sessionShowSdCardMessage()) {
				Toaster.showText(getApplicationContext(), R.string.msg_cannot_write_to_sdcard);
				AppUtil.getApp(this).sessionShowSdCardMessage(false);
			}
			
			// stopSelf does not drop an intent already delivered, so storageUnavailable is what
			// keeps onHandleIntent from touching storage.
			stopSelf();
			storageUnavailable = true;
		}
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (!storageUnavailable) {
			new DebugTimer();
			
			if (!storageUnavailable) {
				try {
					// files still referenced by the database, grouped by type
					Set<String> audioFiles = new HashSet<String>();
					Set<String> videoFiles = new HashSet<String>();
					Set<String> imageFiles = new HashSet<String>();
					
					imageFiles.addAll(ArticleOperations.queryImageFiles(getContentResolver()));
					videoFiles.addAll(ArticleOperations.queryVideoFiles(getContentResolver()));
					audioFiles.addAll(ArticleOperations.queryAudioFiles(getContentResolver()));
					
					imageFiles.addAll(MultimediaOperations.queryImageFiles(getContentResolver()));
					videoFiles.addAll(MultimediaOperations.queryVideoFiles(getContentResolver()));
					
					audioFiles.addAll(ProgramOperations.queryAudioFiles(getContentResolver()));
					audioFiles.addAll(ClipOperations.queryAudioFiles(getContentResolver()));
					
					// The codes 1, 2 and 3 pair with the image, video and audio sets respectively.
					fileManager.deleteOldFiles(1, imageFiles);
					fileManager.deleteOldFiles(2, videoFiles);
					fileManager.deleteOldFiles(3, audioFiles);
				} catch (Exception e) {
					// All queries and deletions share one try, so an exception, for example from
					// the first image query, skips every deletion for this intent; it is only
					// logged.
					Log.e("PurgerService", e.getMessage(), e);
				}
			}
		}
	}

}
