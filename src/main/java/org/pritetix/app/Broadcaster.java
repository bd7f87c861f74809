/*
 * Sends and receives app-wide events as local broadcasts inside this process, keyed by the action
 * and extra-name strings defined here. Callers register a receiver for one or more actions, send
 * an action with optional extras, and unregister when done. All three calls use the
 * LocalBroadcastManager for the same App, so a sender and its receivers always meet on one
 * manager.
 */
package org.pritetix.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

public class Broadcaster {
	
	// CONFIGURATION
	public static final String E_CONFIG_CHANGED = "configchanged";
		
	// SYNC STATUS
	public static final String E_SYNC_STARTED = "eventSyncStarted";
	public static final String E_SYNC_PROGRESS_UPDATED = "eventSyncProgressUpdated";
	public static final String P_SYNC_PROGRESS = "paramProgress";
	public static final String E_SYNC_COMPLETED = "eventSyncCompleted";
	public static final String E_SYNC_PROMO_FEED_UPDATED = "eventPromoFeedUpdated";
	public static final String E_SYNC_ERROR = "eventSyncError";
	public static final String E_SYNC_STOP = "eventSyncStop";
	
	// ERROR
	public static final String E_CONNECTION_ERROR = "eventConnError";
	public static final String P_ERROR_MSG = "errorMessage";
	
	// PLAYER
	public static final String E_PLAYER_PREPARING = "eventPlayerPreparing";
	public static final String E_PLAYER_PLAYING = "eventPlayerPlaying";
	public static final String E_PLAYER_PAUSED = "eventPlayerPaused";
	public static final String E_PLAYER_DESTROYED = "eventPlayerDestroyed";
	public static final String E_PLAYER_CURRENT_POSITION = "eventPlayerCurrentPosition";
	public static final String E_PLAYER_COMPLETED = "eventPlayerCompleted";
	public static final String E_PLAYER_SETTINGS_UPDATED = "eventPlayerSettingsUpdated";
	
	public static final String P_PLAYER_FINISHED = "paramPlayerFinished";		
	public static final String P_PLAYER_BUFFERING = "paramPlayerBuffering";		
	public static final String P_PLAYER_POSITION = "paramPlayerPosition";
	public static final String P_PLAYER_DURATION = "paramPlayerDuration";	
	public static final String P_PLAYER_TUBE_ID = "paramPlayerTubeId";
	public static final String P_PLAYER_INFO = "paramPlayerInfo";
	
	// RADIO 
	public static final String E_LIVE_AUDIO_PLAY = "eventPlayLiveAudio";
	public static final String E_LIVE_AUDIO_DOWNLOADED = "eventLiveRadioDowloaded";
	public static final String P_LIVE_AUDIO_SUCCESS = "paramLiveAudioSuccess";
	// LIVE BLOGS
	public static final String E_LIVE_BLOG_LOADED = "liveBlogLoaded";
	public static final String E_HEADLINES_CHANGED = "eventHeadlinesChanged";
	// REMOTE CONFIG
	public static final String E_REMOTE_CONFIG_LOADED = "remoteConfigLoaded";	
	
	/**
	 * Context used to look up the LocalBroadcastManager singleton on every call; no manager
	 * reference is cached here.
	 */
	private App app;

	public Broadcaster(App app) {
		this.app = app;
	}
	
	/* Current register methods(add more if needed) */
	
	public void register(BroadcastReceiver br, String... actions) {
		// Registers the same receiver once per action, each time with its own single-action
		// filter, so one receiver hears several events. With no actions given, nothing is
		// registered.
		for (String action : actions) {
			IntentFilter filter = new IntentFilter(action);
			LocalBroadcastManager.getInstance(app).registerReceiver(br, filter);
		}
	}	
	
	/**
	 * A single call removes the receiver from every action it was registered for, since the
	 * manager drops all filters recorded for that receiver.
	 */
	public void unregister(BroadcastReceiver br) {
		LocalBroadcastManager.getInstance(app).unregisterReceiver(br);
	}
	
	/**
	 * Convenience form that delegates with null extras, so the intent carries only the action.
	 */
	public void send(String action) {
		send(action, null);
	}
	
	public void send(String action, Bundle extras) {
		Intent i = new Intent(action);
		// Extras are copied into the intent only when supplied; a null bundle leaves the intent
		// without extras instead of failing.
		if (extras != null) {
			i.putExtras(extras);
		}
		// The manager queues the intent for receivers whose filter matches the action and runs
		// them later on the main thread, so they have not run yet when send returns.
		LocalBroadcastManager.getInstance(app).sendBroadcast(i);
	}	
	
}
