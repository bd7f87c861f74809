/*
 * Downloads a stylesheet as text: lines are read from the response, each given back its line
 * break, and the joined text is stored in the handler's text field once the stream ends.
 */
package org.pritetix.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.client.HttpClient;

public class CSSDownloader extends AbstractDownloader<CSSDownloader$CSSHandler> {

	public CSSDownloader(HttpClient client) {
		super(client);
	}

	@Override
	public void handle(InputStream inputStream, String source, long length, CSSDownloader$CSSHandler handler) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder cssBuilder = new StringBuilder();
		String line;

		// readLine strips line terminators, so each line gets its line break back.
		while ((line = reader.readLine()) != null) {
			cssBuilder.append(line).append('\n');

			// Checked after each appended line; once the handler is stopped the method returns
			// early and text keeps its earlier value.
			if (handler.isStopped()) {
				return;
			}
		}

		handler.text = cssBuilder.toString();
	}
}
