/*
 * Checks the HTML page that HtmlUtil.toHtml and toFavoriteHtml build for an article, by searching
 * the returned string for exact CSS and markup fragments. The html helper fixes density, screen
 * size and the "h1{}" style, and leaves the font and four flags to each test. The tests cover
 * margins, image sizes, right-to-left direction, custom fonts, iframe rewrites and the favourite
 * lead-image link. contentRewrites sets App's private remoteConfig by reflection to switch on the
 * plone and lineSpacing options.
 */
package org.pritetix.util;

import static org.junit.Assert.*;

import android.content.Context;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pritetix.app.App;
import org.pritetix.provider.Contract$Article;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HtmlUtilTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private static Contract$Article article(String content) {
		Contract$Article a = new Contract$Article();
		a.content = content;
		return a;
	}

	// density 2, 800x400 screen
	private String html(Contract$Article a, String font, boolean big, boolean margin, boolean wide, boolean rtl) {
		// The font and the flags big, margin, wide and rtl go to toHtml in the same order as this
		// helper's parameters.
		return HtmlUtil.toHtml(ctx, a, null, "h1{}", null, 2f, 800, 400, font, big, margin, wide, rtl);
	}

	@Test
	public void marginsFollowTheDevice() {
		Contract$Article a = article("<p>x</p>");
		// With big alone, each side gets 10px. Adding rtl aligns the text right and widens the
		// right margin to 20px. Margin without big gives 30px, doubled to 60px when wide, while
		// big with margin and wide stays at 30px. The wide forms have no space before the closing
		// brace, so the strings must match exactly.
		assertTrue(html(a, null, true, false, false, false).contains("body {margin-left: 10px; margin-right: 10px; }"));
		assertTrue(html(a, null, true, false, false, true).contains("body {text-align: right; margin-left: 10px; margin-right: 20px; }"));
		assertTrue(html(a, null, false, true, false, false).contains("body {margin-left: 30px; margin-right: 30px; }"));
		assertTrue(html(a, null, false, true, true, false).contains("body {margin-left: 60px; margin-right: 60px;}"));
		assertTrue(html(a, null, true, true, true, false).contains("body {margin-left: 30px; margin-right: 30px;}"));
		// 400 * 82 / 100 / 2 with a big screen, and the grey of the icons without alpha
		String page = html(a, null, true, false, false, false);
		assertTrue(page.startsWith("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"));
		assertTrue(page.contains("img {max-width:164px;"));
		assertTrue(page.contains("color: #8c8c8c;"));
		// There is no line-height rule unless remote config supplies lineSpacing.
		assertFalse(page.contains("p {line-height"));
	}

	@Test
	public void rtlAndCustomFont() {
		Contract$Article a = article("<p>x</p>");
		String page = html(a, null, true, false, false, true);
		// The rtl flag only sets dir on the head and the content div. A CSS direction rule comes
		// from the article's own rtl field, and is merged with the font family when a font is
		// given.
		assertTrue(page.contains("<head dir=\"rtl\">"));
		assertTrue(page.contains("<div class=\"content\" dir=\"rtl\">"));
		assertFalse(page.contains("direction: rtl"));
		page = html(a, "file:///f.ttf", true, false, false, false);
		assertTrue(page.contains("@font-face {font-family: 'customFont'; src: url('file:///f.ttf');}\nbody {font-family: 'customFont';}"));
		a.rtl = true;
		page = html(a, "file:///f.ttf", true, false, false, false);
		assertTrue(page.contains("body {direction: rtl; font-family: 'customFont'}"));
		assertTrue(html(a, null, true, false, false, false).contains("body {direction: rtl;}"));
	}

	@Test
	public void contentRewrites() throws Exception {
		Contract$Article a = article("<iframe width=\"560\" height=\"315\" style=\"width:560px;height:315px;\" src=\"//www.youtube.com/embed/x\"></iframe>");
		String page = html(a, null, false, false, false, false);
		// A protocol-relative src gains https, and the width and height attributes become 100% and
		// auto, while the inline style is kept.
		assertTrue(page.contains("<iframe width=\"100%\" height=\"auto\" style=\"width:560px;height:315px;\" src=\"https://www.youtube.com/embed/x\">"));
		Field f = App.class.getDeclaredField("remoteConfig");
		f.setAccessible(true);
		// Replaces the remote config on the application object for the rest of this test.
		f.set(ctx, new JSONObject("{\"plone\":true,\"lineSpacing\":150}"));
		page = html(a, null, false, false, false, false);
		// 400 * 75 / 100 / 2 = 150 wide, 150 / 40 * 30 = 112 high
		assertTrue(page.contains("style=\"width:100%; max-width:150px;height:100%; max-height:112px;\""));
		// A lineSpacing of 150 becomes a line-height of 1.5.
		assertTrue(page.contains("p {line-height: 1.5;}"));
	}

	@Test
	public void favoriteLeadImageAnchor() {
		Contract$Article a = article("<p>x</p>");
		a.imageUrl = "http://h/i.jpg";
		a.imageOriginalUrl = "http://h/o.jpg";
		a.imageOriginalFile = "o.jpg";
		String anchor = "<a href='inner_img:http://h/o.jpg'><img src=\"o.jpg\"/></a>";
		// The favourite page puts the original image file, linked through the inner_img: scheme to
		// its original URL, before the content. The normal page never has this link, and the
		// favourite page leaves it out once imageUrl is null.
		assertTrue(HtmlUtil.toFavoriteHtml(ctx, a, null, "", null, 1f, 800, 400, null, true, false, false, false).contains(
				"<div style=\"overflow: auto;\">" + anchor + "<div class=\"content\">"));
		assertFalse(html(a, null, true, false, false, false).contains("inner_img"));
		a.imageUrl = null;
		assertFalse(HtmlUtil.toFavoriteHtml(ctx, a, null, "", null, 1f, 800, 400, null, true, false, false, false).contains("inner_img"));
	}
}
