/*
 * Fetches the service's live JSON on the calling thread and publishes the result by replacing two
 * volatile fields. Readers on other threads therefore see either the old state or the new one,
 * never a mix. A failed download keeps the previous values and still broadcasts, with the success
 * flag set to false.
 */
package org.pritetix.app;

import android.os.Bundle;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What is on air: the ids of the live streams broadcasting now and the live radio's current
 * programme, from the service's live file (Cfg.urlLiveAudio()).
 */
public class LiveAudio {
	private final App app;
	/**
	 * Starts empty, so isActive returns false before the first download.
	 */
	private volatile Set<String> active = new HashSet<String>();
	private volatile LiveAudio$Info info;

	public LiveAudio(App app) {
		this.app = app;
	}

	public boolean isActive(String tubeId) {
		return active.contains(tubeId);
	}

	public LiveAudio$Info getInfo() {
		return info;
	}

	/** Downloads the live file on the calling thread, then sends E_LIVE_AUDIO_DOWNLOADED. */
	public void download() {
		boolean success = false;
		try {
			JSONObject o = new JSONObject(SyncManager.downloadText(app, app.cfg.urlLiveAudio()));
			JSONArray a = o.getJSONArray("active");
			Set<String> on = new HashSet<String>();
			for (int i = 0; i < a.length(); i++) {
				on.add(a.getString(i));
			}
			LiveAudio$Info now = new LiveAudio$Info();
			// These are null, not "", when a key is absent.
			now.programTitle = o.optString("programTitle", null);
			now.programDescription = o.optString("programDescription", null);
			// Assigned only after the whole file has parsed. A missing "active" array throws
			// before this point and leaves the old state in place.
			active = on;
			info = now;
			success = true;
		} catch (Exception e) {
			Log.w("LiveAudio", "live info: " + e);
		}
		Bundle extras = new Bundle();
		extras.putBoolean(Broadcaster.P_LIVE_AUDIO_SUCCESS, success);
		app.broadcaster.send(Broadcaster.E_LIVE_AUDIO_DOWNLOADED, extras);
	}
}
