/*
 * A plain holder that LiveAudio.download fills; either field may be null.
 */
package org.pritetix.app;

/**
 * The programme now on the live radio.
 */
public class LiveAudio$Info {
	public String programTitle;
	public String programDescription;
}
