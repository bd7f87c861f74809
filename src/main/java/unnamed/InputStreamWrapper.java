/*
 * Passes reads through to the wrapped stream but makes close() do nothing, so closing the wrapper
 * leaves the underlying stream open.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.InputStream;

/** The HTTP body handed to FileManager.saveFile; the downloader closes the real stream. */
public class InputStreamWrapper extends FilterInputStream {

	public InputStreamWrapper(InputStream in) {
		super(in);
	}

	@Override
	public void close() {
	}
}
