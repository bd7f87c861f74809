/*
 * Stand-in for Google Play services' cast MediaInfo (outside code that cannot be had here): the
 * media a receiver is asked to load.
 */
package com.google.android.gms.cast;

public final class MediaInfo {

	public static final int STREAM_TYPE_BUFFERED = 1;

	private final String contentId;
	private String contentType;
	private int streamType;
	private MediaMetadata metadata;
	private long streamDuration;

	private MediaInfo(String contentId) {
		this.contentId = contentId;
	}

	public String getContentId() {
		return contentId;
	}

	public MediaMetadata getMetadata() {
		return metadata;
	}

	public long getStreamDuration() {
		return streamDuration;
	}

	public static class Builder {

		private final MediaInfo info;

		public Builder(String contentId) {
			info = new MediaInfo(contentId);
		}

		public Builder setContentType(String contentType) {
			info.contentType = contentType;
			return this;
		}

		public Builder setStreamType(int streamType) {
			info.streamType = streamType;
			return this;
		}

		public Builder setMetadata(MediaMetadata metadata) {
			info.metadata = metadata;
			return this;
		}

		public Builder setStreamDuration(long duration) {
			info.streamDuration = duration;
			return this;
		}

		/**
		 * Nothing is checked here, while Play services' build throws IllegalArgumentException for
		 * a missing content type or an unset stream type.
		 */
		public MediaInfo build() {
			return info;
		}

	}

}
