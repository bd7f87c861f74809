/*
 * Gives static shortcuts from any Context to the shared objects owned by the App instance. Each
 * one casts the application context to App and reads a field or getter. Because every call goes
 * through getApplicationContext, it works the same from an activity, a service or the App itself.
 * It fails with a ClassCastException if the application class is not App.
 */
package org.pritetix.app;

import android.content.Context;
import android.graphics.Typeface;

import org.pritetix.util.ConnectivityInfoUtil;

public class AppUtil {

	public static App getApp(Context context) {
		return (App) context.getApplicationContext();
	}

	public static PlaybackManager getPlaybackManager(Context context) {
		return AppUtil.getApp(context).playbackManager;
	}

	public static Cfg getCfg(Context context) {
		return AppUtil.getApp(context).cfg;
	}

	public static Broadcaster getBroadcaster(Context context) {
		return AppUtil.getApp(context).broadcaster;
	}

	public static HeadlinesCache getHeadlinesCache(Context context) {
		return AppUtil.getApp(context).headlinesCache;
	}

	public static MultimediaCache getMultimediaCache(Context context) {
		return AppUtil.getApp(context).multimediaCache;
	}

	public static SyncManager getSyncManager(Context context) {
		return AppUtil.getApp(context).getSyncManager();
	}

	public static FileManager getFileManager(Context context) {
		return AppUtil.getApp(context).fileManager;
	}

	public static FileDownloadManager getDownloadManager(Context context) {
		return AppUtil.getApp(context).downloadManager;
	}

	public static BitmapCache getBitmapCache(Context context) {
		return AppUtil.getApp(context).bitmapCache;
	}

	public static ConnectivityInfoUtil getConnectivityInfo(Context context) {
		return AppUtil.getApp(context).getConnectivityInfo();
	}

	public static NavigationFactory getNavigationFactory(Context context) {
		return AppUtil.getApp(context).navigationFactory;
	}

	public static LiveAudio getLiveAudio(Context context) {
		return AppUtil.getApp(context).liveAudio;
	}

	/**
	 * Unlike the other accessors, this one reads the typeface from the configuration object rather
	 * than from a field on App, so it needs App's cfg to be set.
	 */
	public static Typeface getCustomFont(Context context) {
		return AppUtil.getCfg(context).serviceCustomTypeface();
	}

}
