/*
 * Sets the action bar's custom title to the category title. When no fragment is present, it starts
 * LoadTask on the thread pool. LoadTask reads the article, its related stories and each story's
 * stored category, then calls show back on the main thread. show either replaces the container
 * with an ArticleFragment built from those results and the intent extras, or, when there is no
 * article, toasts and finishes.
 */
package org.pritetix.ui.activity.article;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import gov.bbg.voa.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.pritetix.app.AppUtil;
import org.pritetix.io.ImageLoader;
import org.pritetix.io.ImageLoader$ImageLoaderHolder;
import org.pritetix.provider.Contract;
import org.pritetix.provider.Contract$Article;
import org.pritetix.provider.Contract$Story;
import org.pritetix.ui.Toaster;
import org.pritetix.ui.activity.BaseActivity;
import org.pritetix.ui.fragment.article.ArticleFragment;

/**
 * One article: extras articleId, categoryId, categoryTitle (shown in the action bar) and
 * openedFromFavorites. The article (downloaded by the Provider when it is not stored), its related
 * stories and the stored categories of those stories are read on a worker thread, then shown in
 * an ArticleFragment.
 */
public class ArticleActivity extends BaseActivity implements ImageLoader$ImageLoaderHolder {

	/**
	 * Created on first use by getImageLoader, and shared by the fragments that ask this screen for
	 * it.
	 */
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_article);
		ActionBar bar = getSupportActionBar();
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);
		bar.setCustomView(R.layout.actionbar_article);
		((TextView) bar.getCustomView().findViewById(R.id.actionbar_article_title))
				.setText(getIntent().getStringExtra("categoryTitle"));
		// a recreated screen keeps its fragment; one recreated while loading loads again
		if (getSupportFragmentManager().findFragmentById(R.id.a_article_container) == null) {
			// The thread pool runs this at once instead of queueing it behind other AsyncTasks on
			// the default serial executor.
			new LoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getIntent().getStringExtra("articleId"));
		} else {
			// A restored fragment is already showing the article, so the progress view is hidden
			// without loading again.
			findViewById(R.id.a_article_progress).setVisibility(View.GONE);
		}
	}

	@Override
	public ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(AppUtil.getApp(this));
		}
		return imageLoader;
	}

	/**
	 * This screen shows a single article, so there is no pager position to re-base.
	 */
	public void changeCurrentPositonForRTLPurposes(boolean increment) {
	}

	void show(Contract$Article article, ArrayList<Contract$Story> stories, HashMap<String, String> categories) {
		// The progress view is hidden for both outcomes.
		findViewById(R.id.a_article_progress).setVisibility(View.GONE);
		// article is null when the article uri returned no row.
		if (article == null) {
			Toaster.showText(this, R.string.msg_article_unavailable);
			finish();
			return;
		}
		// This runs from onPostExecute, possibly after state is saved. That is why the commit
		// allows state loss: a commit lost this way only means the next creation loads again.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.a_article_container, ArticleFragment.newInstance(getIntent().getStringExtra("categoryId"),
						getIntent().getStringExtra("categoryTitle"), article,
						getIntent().getBooleanExtra("openedFromFavorites", false), stories, categories))
				.commitAllowingStateLoss();
	}

	/**
	 * A static nested class, so it holds only the explicit activity field. Its fields are written
	 * in doInBackground and read in onPostExecute.
	 */
	private static class LoadTask extends AsyncTask<String, Void, Void> {

		private final ArticleActivity activity;
		private Contract$Article article;
		private final ArrayList<Contract$Story> stories = new ArrayList<Contract$Story>();
		private final HashMap<String, String> categories = new HashMap<String, String>();

		LoadTask(ArticleActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Void doInBackground(String... ids) {
			ContentResolver cr = activity.getContentResolver();
			// A null projection asks for all columns, as ArticleHelper.fromCursor needs.
			Cursor c = cr.query(Contract.Articles.buildArticleUri(ids[0]), null, null, null, null);
			try {
				if (c.moveToFirst()) {
					article = Contract.ArticleHelper.fromCursor(c);
				}
			} finally {
				c.close();
			}
			// the related_stories rows of this article (story_id), each naming a related article_id
			c = cr.query(Contract.RelatedStories.buildRelatedStoriesUri(ids[0]), null, null, null, "_id");
			try {
				while (c.moveToNext()) {
					Contract$Story s = new Contract$Story();
					s.articleId = c.getString(c.getColumnIndexOrThrow("article_id"));
					s.title = c.getString(c.getColumnIndexOrThrow("title"));
					s.imageUrl = c.getString(c.getColumnIndexOrThrow("image_url"));
					stories.add(s);
				}
			} finally {
				c.close();
			}
			// stories stored in a category open there; the others are downloaded on opening
			for (Contract$Story s : stories) {
				// One query per story. A story with no stored row gets no entry in categories.
				c = cr.query(Contract.Articles.CONTENT_URI, new String[]{"category_id"}, "article_id=?",
						new String[]{s.articleId}, null);
				try {
					if (c.moveToFirst()) {
						// Only the first matching row's category is kept when the article is
						// stored more than once.
						categories.put(s.articleId, c.getString(0));
					}
				} finally {
					c.close();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A screen that is finishing or destroyed is skipped, since committing a transaction
			// on a destroyed fragment manager throws.
			if (!activity.isFinishing() && !activity.getSupportFragmentManager().isDestroyed()) {
				activity.show(article, stories, categories);
			}
		}
	}
}
