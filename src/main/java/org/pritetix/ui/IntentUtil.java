/*
 * Builds the plain intents for leaving the app: viewing a uri, or sharing an article or program as
 * text. Both share intents go through one builder.
 */
package org.pritetix.ui;

import android.content.Intent;
import android.net.Uri;

import org.pritetix.provider.Contract$Article;
import org.pritetix.provider.Contract$Program;

/**
 * The intents the screens hand to other apps.
 */
public class IntentUtil {

	public static Intent BROWSE(Uri uri) {
		return new Intent(Intent.ACTION_VIEW, uri);
	}

	public static Intent SHARE_ARTICLE(Contract$Article a) {
		return share(a.title, a.url);
	}

	public static Intent SHARE_PROGRAM(Contract$Program p) {
		return share(p.title, p.url);
	}

	// plain text: the title as subject, title and link as text
	private static Intent share(String title, String url) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, title);
		// Title "T" and url "u" give "T u". A null url leaves only "T".
		i.putExtra(Intent.EXTRA_TEXT, url == null ? title : title + " " + url);
		return i;
	}
}
