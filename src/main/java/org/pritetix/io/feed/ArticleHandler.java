/*
 * Parses an article feed tag by tag. It builds one Contract$Article per article element and
 * attaches each later child element to the most recent article. Articles are only collected in
 * memory and are read through getArticles after the parse. Related stories and photo galleries are
 * instead written to the content provider as soon as they are read. The Context serves only to
 * reach the content resolver.
 */
package org.pritetix.io.feed;

import android.content.ContentValues;
import android.content.Context;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.pritetix.app.FileManager;
import org.pritetix.common.Stoppable;
import org.pritetix.provider.Contract;
import org.pritetix.provider.Contract$Article;
import org.pritetix.provider.Media;
import org.pritetix.provider.MediaList;
import org.xmlpull.v1.XmlPullParser;

/**
 * Article feed: {@code <articles><article id date updated url authors title>} with child elements
 * content (the HTML body), image (url, original, title), video, audio, articleimage and fullimage
 * (url, title), related (id, title, image: stored at once as the article's related_stories rows) and
 * photogallery (id, title) with its photo children (url, thumbnail, title: stored at once as a type 2
 * multimedia row and its article_multimedia link).
 * The articles get the given category, service and direction.
 */
public class ArticleHandler extends FeedHandler {

	private final Context context;
	private final String serviceCode;
	private final boolean rtl;
	private final String categoryId;
	private final DateFormat dateFormat;
	/**
	 * Kept in feed order; the last element is the article that receives the child tags currently
	 * being read.
	 */
	private final List<Contract$Article> articles = new ArrayList<>();

	public ArticleHandler(Context context, Stoppable stoppable, String serviceCode, boolean rtl, String categoryId,
			DateFormat dateFormat) {
		super(stoppable);
		this.context = context;
		this.serviceCode = serviceCode;
		this.rtl = rtl;
		this.categoryId = categoryId;
		this.dateFormat = dateFormat;
	}

	@Override
	void startTag(XmlPullParser x) throws Exception {
		String name = x.getName();
		if ("article".equals(name)) {
			Contract$Article a = new Contract$Article();
			a.articleId = x.getAttributeValue(null, "id");
			a.categoryId = categoryId;
			a.service = serviceCode;
			a.rtl = rtl;
			a.title = x.getAttributeValue(null, "title");
			a.url = x.getAttributeValue(null, "url");
			a.authors = x.getAttributeValue(null, "authors");
			a.publicationDate = new Date(time(dateFormat, x.getAttributeValue(null, "date")));
			// When the updated attribute is absent, the publication time also serves as the
			// last-update time.
			String updated = x.getAttributeValue(null, "updated");
			a.lastUpdatedDate = updated == null ? a.publicationDate.getTime() : time(dateFormat, updated);
			articles.add(a);
			return;
		}
		// Child tags seen before any article have no article to attach to and are skipped.
		if (articles.isEmpty())
			return;
		Contract$Article a = articles.get(articles.size() - 1);
		// url and title are read once here for every child kind, since most kinds use these two
		// attributes.
		String url = x.getAttributeValue(null, "url");
		String title = x.getAttributeValue(null, "title");
		if ("content".equals(name)) {
			// nextText consumes the element's text and leaves the parser on its end tag.
			a.content = x.nextText();
		} else if ("image".equals(name)) {
			String original = x.getAttributeValue(null, "original");
			a.imageUrl = url;
			a.imageFile = FileManager.fileNameFromUrl(url);
			// Without an original attribute, the original image is the display image, so both file
			// names are the same hash.
			a.imageOriginalUrl = original == null ? url : original;
			a.imageOriginalFile = FileManager.fileNameFromUrl(a.imageOriginalUrl);
			a.imageTitle = title;
		} else if ("video".equals(name)) {
			a.videos = add(a.videos, url, title);
		} else if ("audio".equals(name)) {
			a.audios = add(a.audios, url, title);
		} else if ("articleimage".equals(name)) {
			a.articleImages = add(a.articleImages, url, title);
		} else if ("fullimage".equals(name)) {
			a.fullImages = add(a.fullImages, url, title);
		} else if ("related".equals(name)) {
			ContentValues v = new ContentValues();
			v.put("story_id", a.articleId);
			v.put("article_id", x.getAttributeValue(null, "id"));
			v.put("title", title);
			v.put("image_url", x.getAttributeValue(null, "image"));
			// Inserted at once. The parent article's id is stored as story_id, and the row's
			// article_id is the related article's id.
			context.getContentResolver().insert(Contract.RelatedStories.buildRelatedStoriesUri(a.articleId), v);
		} else if ("photogallery".equals(name)) {
			ContentValues v = new ContentValues();
			v.put("multimedia_id", x.getAttributeValue(null, "id"));
			v.put("type", 2);
			v.put("service", serviceCode);
			v.put("title", title);
			v.put("rtl", rtl ? 1 : 0);
			MediaList photos = new MediaList(), thumbnails = new MediaList();
			// Reads photo children up to the gallery's end tag. Each nextTag that returns
			// START_TAG is a photo, and the inner nextTag moves past that photo's end tag. Photos
			// must therefore be empty elements, with no text or nested tags.
			while (x.nextTag() == XmlPullParser.START_TAG) {
				// Photos and thumbnails are added in step, so index i in both lists refers to the
				// same photo.
				add(photos, x.getAttributeValue(null, "url"), x.getAttributeValue(null, "title"));
				add(thumbnails, x.getAttributeValue(null, "thumbnail"), x.getAttributeValue(null, "title"));
				x.nextTag();
			}
			v.put("photogallery", photos.toString());
			v.put("photogallery_thumbnails", thumbnails.toString());
			context.getContentResolver().insert(Contract.Multimedias.CONTENT_URI, v);
			String[] link = {a.articleId, v.getAsString("multimedia_id")};
			// Deleting the link first lets a repeated gallery be inserted again without clashing
			// with article_multimedia's unique article and multimedia id pair.
			context.getContentResolver().delete(Contract.ArticleMultimedias.CONTENT_URI, "article_id=? AND multimedia_id=?", link);
			v = new ContentValues();
			v.put("article_id", link[0]);
			v.put("multimedia_id", link[1]);
			context.getContentResolver().insert(Contract.ArticleMultimedias.CONTENT_URI, v);
		}
	}

	/**
	 * Returns the list, so a null field can be created and filled in one assignment. Each entry
	 * gets its local file name from FileManager.fileNameFromUrl.
	 */
	private static MediaList add(MediaList list, String url, String title) {
		if (list == null)
			list = new MediaList();
		list.add(new Media(url, FileManager.fileNameFromUrl(url), title));
		return list;
	}

	public List<Contract$Article> getArticles() {
		return articles;
	}
}
