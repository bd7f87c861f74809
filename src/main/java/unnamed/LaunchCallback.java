/*
 * Handles the result of launching the cast receiver application for VideoActivity. On success it
 * marks the cast connected, builds movie metadata with the video title, and asks the remote player
 * to load the video URI as buffered MP4 and start playing, since autoplay is true.
 */
package unnamed;

import android.media.MediaPlayer;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.api.ResultCallback;

import org.pritetix.ui.activity.multimedia.VideoActivity;

/**
 * Once the receiver application runs, the video is loaded on the cast device at the local position.
 * A failed launch, or one that arrives after the cast was ended, ends the cast.
 */
public class LaunchCallback implements ResultCallback<Cast.ApplicationConnectionResult> {

	private final VideoActivity activity;

	public LaunchCallback(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Cast.ApplicationConnectionResult result) {
		// A null API client means the cast was torn down while the launch was still pending.
		if (!result.getStatus().isSuccess() || VideoActivity.getApiClient(activity) == null) {
			VideoActivity.requestDisconnect(activity);
			return;
		}
		VideoActivity.setCastConnected(activity, true);
		MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
		metadata.putString(MediaMetadata.KEY_TITLE, VideoActivity.getVideoTitle(activity));
		VideoActivity.setMediaMetadata(activity, metadata);
		MediaPlayer mp = VideoActivity.getMediaPlayer(activity);
		// The duration comes from the local player; without one it is 0.
		MediaInfo info = new MediaInfo.Builder(VideoActivity.getVideoUri(activity).toString()).setContentType("video/mp4")
			.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setMetadata(VideoActivity.getMediaMetadata(activity))
			.setStreamDuration(mp == null ? 0 : mp.getDuration()).build();
		// Without a local player the cast starts at 0. Otherwise it continues where local playback
		// was, for example at 45000 ms.
		VideoActivity.getRemotePlayer(activity).load(VideoActivity.getApiClient(activity), info, true, mp == null ? 0 : mp.getCurrentPosition());
	}

}
