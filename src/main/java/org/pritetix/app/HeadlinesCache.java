/*
 * Keeps two in-memory sets of starred ids, one for articles and one for photos, in a single Holder
 * that every caller of getHolder shares. Nothing is persisted, so the sets start empty in each
 * process. Adding a duplicate id or removing an absent one changes nothing.
 */
package org.pritetix.app;

import java.util.HashSet;
import java.util.Set;

/**
 * In-memory record of what the user starred, updated at the moment of (un)starring.
 */
public class HeadlinesCache {

	public static class Holder {
		private final Set<String> favoriteArticles = new HashSet<String>();
		private final Set<String> favoritePhotos = new HashSet<String>();

		public void setFavoriteArticle(String articleId) {
			favoriteArticles.add(articleId);
		}

		public void unsetFavoriteArticle(String articleId) {
			favoriteArticles.remove(articleId);
		}

		public void setFavoriteMultimediaPhoto(String multimediaId) {
			favoritePhotos.add(multimediaId);
		}

		public void unsetFavoriteMultimediaPhoto(String multimediaId) {
			favoritePhotos.remove(multimediaId);
		}
	}

	private final Holder holder = new Holder();

	public Holder getHolder() {
		return holder;
	}
}
