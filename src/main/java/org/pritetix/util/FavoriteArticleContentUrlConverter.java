/*
 * Rewrites the image sources inside inner_img anchors of stored article HTML, replacing each image
 * URL with the local name that FileManager.fileNameFromUrl derives from it.
 */
package org.pritetix.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pritetix.app.FileManager;

public class FavoriteArticleContentUrlConverter {

    @SuppressWarnings("unused")
    private static final String TAG = FavoriteArticleContentUrlConverter.class.getSimpleName();

    private Pattern anchorPattern;

    public FavoriteArticleContentUrlConverter() {
        anchorPattern = Pattern.compile("(<a.*?inner_img.*?>)(<img.*?(src\\s*=\\s*\"(.*?)\".*?>))(</a>)");
    }

    public String convert(String html) {
        Matcher anchorMatcher = anchorPattern.matcher(html);
        // The matcher keeps scanning the original string, so reassigning html does not disturb it;
        // replace swaps every occurrence of that URL, including any outside the anchor.
        while (anchorMatcher.find()) {
            String origImageUrl = anchorMatcher.group(4);
            html = html.replace(origImageUrl, FileManager.fileNameFromUrl(origImageUrl));
        }
        return html;
    }
}
