/*
 * Stand-in for the support library's MediaRouteSelector (mediarouter-v7, not served here). The
 * stand-in router's one cast device takes every control category, so the selector keeps none.
 */
package android.support.v7.media;

public final class MediaRouteSelector {

	public static final class Builder {

		/**
		 * The category is dropped here, while the support library's builder adds it to the
		 * selector it builds.
		 */
		public Builder addControlCategory(String category) {
			return this;
		}

		public MediaRouteSelector build() {
			return new MediaRouteSelector();
		}

	}

}
