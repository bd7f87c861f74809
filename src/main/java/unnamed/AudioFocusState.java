/*
 * Stored in PlaybackService.audioFocusState and read when playback starts, to pick the volume.
 */
package unnamed;

/**
 * Audio focus of PlaybackService: NoFocusCanDuck plays at a lowered volume.
 */
public enum AudioFocusState {
	NoFocusNoDuck, NoFocusCanDuck, Focused
}
