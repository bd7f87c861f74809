/*
 * Three outcomes of the per-network preference: download, skip, or ask the user.
 */
package unnamed;

/** What the user's preference for the current network says about media downloads. */
public enum DownloadPolicy {
	ALWAYS_DOWNLOAD, NEVER_DOWNLOAD, ALWAYS_ASK
}
