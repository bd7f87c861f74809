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

	private final VideoActivity a;

	public LaunchCallback(VideoActivity a) {
		this.a = a;
	}

	@Override
	public void onResult(Cast.ApplicationConnectionResult result) {
		if (!result.getStatus().isSuccess() || VideoActivity.getApiClient(a) == null) {
			VideoActivity.requestDisconnect(a);
			return;
		}
		VideoActivity.setCastConnected(a, true);
		MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
		metadata.putString(MediaMetadata.KEY_TITLE, VideoActivity.getVideoTitle(a));
		VideoActivity.setMediaMetadata(a, metadata);
		MediaPlayer mp = VideoActivity.getMediaPlayer(a);
		MediaInfo info = new MediaInfo.Builder(VideoActivity.getVideoUri(a).toString()).setContentType("video/mp4")
			.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setMetadata(VideoActivity.getMediaMetadata(a))
			.setStreamDuration(mp == null ? 0 : mp.getDuration()).build();
		VideoActivity.getRemotePlayer(a).load(VideoActivity.getApiClient(a), info, true, mp == null ? 0 : mp.getCurrentPosition());
	}

}
