/*
 * A VideoView whose measured size keeps the ratio given to setVideoSize, shrinking one side so the
 * video fits the offered space.
 */
package org.pritetix.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that letterboxes the video at its own aspect ratio once its size is known.
 */
public class KeepAspectRatioVideoView extends VideoView {

	private int videoWidth;
	private int videoHeight;

	public KeepAspectRatioVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoSize(int width, int height) {
		videoWidth = width;
		videoHeight = height;
		getHolder().setFixedSize(width, height);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Until setVideoSize gets positive sizes, plain VideoView measuring applies.
		if (videoWidth <= 0 || videoHeight <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		// Cross-multiplied ratio test: if the video is wider than the space, the height shrinks,
		// otherwise the width does; a 1920x1080 video in 1080x1080 gives height 1080*1080/1920 =
		// 607.
		if (videoWidth * height > width * videoHeight) {
			height = width * videoHeight / videoWidth;
		} else {
			width = height * videoWidth / videoHeight;
		}
		setMeasuredDimension(width, height);
	}

}
