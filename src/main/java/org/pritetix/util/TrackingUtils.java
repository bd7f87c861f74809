/*
 * Every public method goes through event, which writes one info-level log line under TAG: the
 * event name followed by each value, separated by spaces. Lifecycle hooks log the activity's
 * simple class name, content events log ids and titles, and audio-finish events add position and
 * duration as passed in.
 */
package org.pritetix.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.pritetix.common.PlayInfo;

/**
 * Analytics events. No analytics service is to be had, so each event goes to the log.
 */
public class TrackingUtils {
	private static final String TAG = "TrackingUtils";

	private static void event(String name, Object... values) {
		StringBuilder sb = new StringBuilder(name);
		for (Object value : values) {
			// StringBuilder.append turns null into "null" and numbers into their decimal text;
			// articleStarred with "42" and "Title" logs "articleStarred 42 Title". Titles that
			// contain spaces cannot be told apart from the values that follow them.
			sb.append(' ').append(value);
		}
		Log.i(TAG, sb.toString());
	}

	public static void onCreate(Activity a) {
		// getSimpleName drops the package, so only the bare class name is logged.
		event("onCreate", a.getClass().getSimpleName());
	}

	public static void onResume(Activity a) {
		event("onResume", a.getClass().getSimpleName());
	}

	public static void onPause(Activity a) {
		event("onPause", a.getClass().getSimpleName());
	}

	public static void onDestroy(Activity a) {
		event("onDestroy", a.getClass().getSimpleName());
	}

	public static void articleStarred(Context c, String articleId, String title) {
		event("articleStarred", articleId, title);
	}

	public static void articleShared(Context c, String articleId, String title) {
		event("articleShared", articleId, title);
	}

	public static void programStarred(Context c, String programId, String title) {
		event("programStarred", programId, title);
	}

	public static void programShared(Context c, String programId, String title) {
		event("programShared", programId, title);
	}

	public static void videoLive(Context c, String contentId, String videoTitle) {
		event("videoLive", contentId, videoTitle);
	}

	public static void videoPlay(Context c, String contentId, String videoTitle) {
		event("videoPlay", contentId, videoTitle);
	}

	public static void articleVideoStart(String contentId, String articleTitle, String videoTitle) {
		event("articleVideoStart", contentId, articleTitle, videoTitle);
	}

	public static void imageGallery(Activity a, String multimediaId, String title) {
		event("imageGallery", multimediaId, title);
	}

	public static void trackAudioStart(PlayInfo info) {
		// A null info logs two nulls instead of throwing.
		event("audioStart", info == null ? null : info.contentId, info == null ? null : info.title);
	}

	public static void articleAudioFinish(String contentId, String title, String mediaTitle, int position, int duration) {
		// Position and duration are logged as given, in whatever unit the caller uses.
		event("articleAudioFinish", contentId, title, mediaTitle, position, duration);
	}

	public static void programAudioFinish(String contentId, String title, int position, int duration) {
		event("programAudioFinish", contentId, title, position, duration);
	}

	public static void clipAudioFinish(String contentId, String title, int position, int duration) {
		event("clipAudioFinish", contentId, title, position, duration);
	}

	public static void uploadAudio(Context c) {
		// Upload events carry no values, so the line is just the name.
		event("uploadAudio");
	}

	public static void uploadImage(Context c) {
		event("uploadImage");
	}

	public static void uploadVideo(Context c) {
		event("uploadVideo");
	}

	public static void uploadText(Context c) {
		event("uploadText");
	}
}
