/*
 * Builds and parses content URIs under the provider's authority whose path names a widget and a
 * category.
 */
package unnamed;

import android.net.Uri;

import org.pritetix.provider.Contract;

/**
 * URIs of the widget_category link table: widgetcategory/<widget id>[/<category id>].
 */
public class WidgetCategories {

	public static Uri buildWidgetCategoryUri(String widgetId, String categoryId) {
		return Uri.parse("content://" + Contract.AUTHORITY).buildUpon().appendPath("widgetcategory")
				.appendPath(widgetId).appendPath(categoryId).build();
	}

	public static String getWidgetId(Uri uri) {
		// Segment 0 is widgetcategory, so widgetcategory/7/3 gives 7.
		return uri.getPathSegments().get(1);
	}
}
