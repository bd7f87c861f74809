/*
 * Builds notifications through one helper that creates the needed channel on Android O and later
 * and uses the channel-less builder before that. The playback notification reads the paused state
 * from the playback manager while it is built, so it must be rebuilt after a pause or resume to
 * show the right toggle label.
 */
package org.pritetix.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import gov.bbg.voa.R;

import org.pritetix.app.AppUtil;
import org.pritetix.service.PlaybackService;

public class NotificationUtil {
	private static final String CHANNEL_PLAYBACK = "playback";

	/**
	 * The ongoing "now playing" notification: it opens the app, and its actions go to
	 * PlaybackService.
	 */
	@SuppressWarnings("deprecation")
	public static Notification playbackNotification(Context context, String title, String description) {
		Notification.Builder b = builder(context, CHANNEL_PLAYBACK, R.string.lbl_audio_channel,
				NotificationManager.IMPORTANCE_LOW);
		b.setSmallIcon(R.drawable.ic_audio_playback).setContentTitle(title).setContentText(description).setOngoing(true);
		// The launch intent is null when the package has no launcher activity, and then a tap on
		// the notification opens nothing.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch != null) {
			b.setContentIntent(PendingIntent.getActivity(context, 0, launch, immutable()));
		}
		// Notification actions first exist in Jelly Bean, so older devices get a plain
		// notification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			boolean paused = AppUtil.getPlaybackManager(context).isPaused();
			// Each action has its own request code, 1 to 4, so its PendingIntent stays separate
			// from the others; the content intent uses 0 with an activity target.
			action(context, b, 1, R.string.lbl_audio_previous, PlaybackService.INTENT_PREVIOUS(context));
			action(context, b, 2, paused ? R.string.lbl_audio_resume : R.string.lbl_audio_pause,
					paused ? PlaybackService.INTENT_RESUME(context) : PlaybackService.INTENT_PAUSE(context));
			action(context, b, 3, R.string.lbl_audio_next, PlaybackService.INTENT_NEXT(context));
			action(context, b, 4, R.string.lbl_audio_stop, PlaybackService.INTENT_STOP(context));
		}
		// getNotification is the older name of build.
		return b.getNotification();
	}

	/** A builder on the given channel, which is created first where channels exist. */
	@SuppressWarnings("deprecation")
	public static Notification.Builder builder(Context context, String channel, int channelName, int importance) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return new Notification.Builder(context);
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel with an existing id makes no second channel, so this can run on every
		// call.
		nm.createNotificationChannel(new NotificationChannel(channel, context.getString(channelName), importance));
		return new Notification.Builder(context, channel);
	}

	@SuppressWarnings("deprecation")
	private static void action(Context context, Notification.Builder b, int code, int label, Intent intent) {
		b.addAction(R.drawable.ic_audio_playback, context.getString(label),
				PendingIntent.getService(context, code, intent, immutable()));
	}

	private static int immutable() {
		// FLAG_IMMUTABLE exists only from M; before that no flags are passed.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
	}
}
