/*
 * Builds a complete HTML page for showing an article: a stylesheet derived from screen size,
 * density, margins, line spacing, direction and fonts, followed by the article content with its
 * size attributes rewritten. Both public entry points delegate to buildHtml and differ only in
 * isFavorite, which adds the lead image as an inner_img anchor. Each buildHtml call first
 * refreshes the static plone flag from the config, and that flag decides whether inline width and
 * height styles are also rewritten.
 */
package org.pritetix.util;

import android.content.Context;

import gov.bbg.voa.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.provider.Contract$Article;
import org.pritetix.provider.Contract$Story;

public class HtmlUtil {

    /**
     * Set from the config at the start of every buildHtml call; when true, inline width: and
     * height: styles in the content are rewritten with the video limits.
     */
    private static boolean plone;
    private static boolean enabled = true;
    public static final String HTML_MIME_TYPE = "text/html";
    public static final String HTML_ENCODING = "UTF-8";

    /**
     * Same as toHtml except that isFavorite is true, so the article's lead image is placed before
     * the content.
     */
    public static String toFavoriteHtml(Context context, Contract$Article a, List<Contract$Story> relatedStories, String stylesCss, DateFormat dateFormat, float density, int screenHeight, int screenWidth, String customFontUrl, boolean isPortrait, boolean hasMargin, boolean hasWideMargin, boolean isRtl) {
        return buildHtml(context, true, a, stylesCss, density, screenHeight, screenWidth, customFontUrl, isPortrait, hasMargin, hasWideMargin, isRtl);
    }

    public static String toHtml(Context context, Contract$Article a, List<Contract$Story> relatedStories, String stylesCss, DateFormat dateFormat, float density, int screenHeight, int screenWidth, String customFontUrl, boolean isPortrait, boolean hasMargin, boolean hasWideMargin, boolean isRtl) {
        return buildHtml(context, false, a, stylesCss, density, screenHeight, screenWidth, customFontUrl, isPortrait, hasMargin, hasWideMargin, isRtl);
    }

    private static String buildHtml(Context context, boolean isFavorite, Contract$Article a, String stylesCss, float density, int screenHeight, int screenWidth, String customFontUrl, boolean isPortrait, boolean hasMargin, boolean hasWideMargin, boolean isRtl) {
        plone = AppUtil.getCfg(context).isPlone();

        // Images and videos get 82% of the reference dimension in portrait and 75% in landscape.
        int imagePctWidth = isPortrait ? 82 : 75;
        // Clamping density to at least 1 keeps the divisions below from enlarging the pixel limits
        // on low-density screens.
        density = density < 1 ? 1 : density;

        // A US-locale format always writes a dot as the decimal separator in CSS values; #.##
        // keeps at most two decimals, so 1.5 stays 1.5 and 1.25 stays 1.25.
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        df.applyPattern("#.##");

        // Example: screenHeight 400, screenWidth 360, not portrait gives (360 * 75) / 100 = 270 in
        // integer math, then 270 / 1.5 = 180px.
        int imgMaxWidth = (int) ((Math.min(screenHeight, screenWidth) * imagePctWidth) / 100 / density);
        // The config gives line spacing as a percentage: 130 becomes the CSS multiplier 1.3, and
        // the rule is only written when the value differs from 100.
        int lineHeightPct = AppUtil.getCfg(context).serviceFontLinespacingMultiplier();
        String lineHeight = df.format(lineHeightPct / (double) 100);
        // Video width uses the full screen width rather than the shorter side: width 360,
        // portrait, density 2 gives 360 * 82 / 100 = 295 in integer math, then 147.5, truncated to
        // 147px.
        int videoMaxWidth = (int) ((screenWidth * imagePctWidth) / 100 / density);
        // Height keeps a 4:3 ratio: 147 / 40 * 30 = 110.25, truncated to 110px.
        int videoMaxHeight = (int) ((videoMaxWidth / (double) 40) * 30);
        DateFormat dateTimeInstance = SimpleDateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);

        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html>\n");
        if (isRtl) {
            sb.append("<html><head dir=\"rtl\"><meta charset=\"utf-8\"><title></title>\n");
        } else {
            sb.append("<html><head><meta charset=\"utf-8\"><title></title>\n");
        }
        sb.append("<style type=\"text/css\">\n");
        sb.append(stylesCss == null ? "" : stylesCss);
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // With no margin the sides get 10px, or 20px on the right for RTL; a wide margin gives
        // 30px in portrait and 60px in landscape; any other margin gives 30px.
        if (!hasMargin) {
            if (isRtl) {
                sb.append("body {text-align: right; margin-left: 10px; margin-right: 20px; }\n");
            } else {
                sb.append("body {margin-left: 10px; margin-right: 10px; }\n");
            }
        } else if (hasWideMargin) {
            if (isPortrait) {
                sb.append("body {margin-left: 30px; margin-right: 30px;}\n");
            } else {
                sb.append("body {margin-left: 60px; margin-right: 60px;}\n");
            }
        } else if (hasMargin) {
            sb.append("body {margin-left: 30px; margin-right: 30px; }\n");
        }
        // Every img is stretched to the container width but capped at imgMaxWidth, with its height
        // following the aspect ratio.
        sb.append("img {max-width:").append(imgMaxWidth).append("px;display: block; width: 100%; height: auto}\n");
        if (lineHeightPct != 100)
            sb.append("p {line-height: " + lineHeight + ";}\n");
        sb.append(".YouTube {width:" + videoMaxWidth + "px; height:" + videoMaxHeight + "px;}\n");
        // Body direction here follows the article's own rtl flag, while isRtl only sets the dir
        // attributes on head and the content div; a custom font, when given, is declared as
        // customFont and applied to body.
        if (a.rtl && customFontUrl != null) {
            sb.append("@font-face {font-family: 'customFont'; src: url('" + customFontUrl + "');}\n");
            sb.append("body {direction: rtl; font-family: 'customFont'}\n");
        } else if (a.rtl) {
            sb.append("body {direction: rtl;}\n");
        } else if (customFontUrl != null) {
            sb.append("@font-face {font-family: 'customFont'; src: url('" + customFontUrl + "');}\n");
            sb.append("body {font-family: 'customFont';}\n");
        }
        sb.append("@font-face {font-family: 'fontAwesome'; src: url('" + Cfg.typefacePathFromName("fontawesome.ttf") + "');}\n");
        // Icon and divider colours come from the grey resource, converted to a CSS hex string
        // without its alpha byte.
        sb.append(".icon {font-family: 'fontAwesome'; horizontal-align:middle; font-size: 25px; color: " + toCssHex(context.getResources().getColor(R.color.grey)) + "; text-align: center; padding: 5px; width: 20px; height: 20px; text-align:center !important;}\n");
        sb.append(".divider {border-right: 1px solid " + toCssHex(context.getResources().getColor(R.color.grey)) + "; }\n");
        sb.append("\n</style>\n</head>\n<body>\n<div>");
        sb.append("\n<div style=\"overflow: auto;\">");

        // Only favorites get the lead image: its src is the stored local file and its href is
        // inner_img: plus the original URL; when imageUrl is null nothing is added.
        if (isFavorite) {
            sb.append(a.imageUrl == null ? ""
                            : "<a href='inner_img:" + a.imageOriginalUrl + "'><img src=\"" + a.imageOriginalFile + "\"/></a>"
            );
        }

        if (isRtl) {
            sb.append("<div class=\"content\" dir=\"rtl\">");
        } else {
            sb.append("<div class=\"content\">");
        }

        // Every width and height attribute becomes 100% and auto so embedded media follows the CSS
        // limits above; the non-greedy .*? stops at the first closing quote.
        String html =
                a.content.replaceAll("width=\".*?\"", "width=\"100%\"")
                        .replaceAll("height=\".*?\"", "height=\"auto\"");

        // Inline styles are capped too: width:640px; becomes width:100%; max-width:147px; with the
        // example numbers above.
        if (plone) {
            html = html.replaceAll("width:.*?;", "width:100%; max-width:" + videoMaxWidth + "px;")
                    .replaceAll("height:.*?;", "height:100%; max-height:" + videoMaxHeight + "px;");
        }

        html = html.replaceAll("\"[a-z,A-Z,:]*?//www.youtube", "\"https://www.youtube");

        sb.append(html).append("</div>\n")
                .append("</div>\n")
                .append("<script type=\"text/javascript\">\nwindow.name = '%unique_random_value%';\n</script>\n")
                .append("</body>\n</html>");

        return sb.toString();
    }

    /**
     * Drops the first two hex digits, the alpha byte of an ARGB int: opaque 0xFF9E9E9E gives
     * "ff9e9e9e" and then #9e9e9e.
     */
    private static String toCssHex(int argbColor) {
        return "#" + Integer.toHexString(argbColor).substring(2);
    }

}
