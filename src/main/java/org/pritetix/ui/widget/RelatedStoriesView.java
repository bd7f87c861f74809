/*
 * Keeps a story list, works out how many stories fit in a row from the screen width, then inflates
 * them into horizontal rows appended to this vertical layout. Callers must call
 * calculateStoryViewWidth, setOnClickListener and addItems before addArticleViews, because width,
 * listener and list are read only there; otherwise items get width 0 or no listener.
 */
package org.pritetix.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gov.bbg.voa.R;

import java.util.Collections;
import java.util.List;

import org.pritetix.io.ImageLoader$ImageLoaderHolder;
import org.pritetix.provider.Contract$Story;

/**
 * The related stories under an article, in rows of equal items. Each item carries its story as
 * its tag and gets the click listener set on this view.
 */
public class RelatedStoriesView extends LinearLayout {

	private static final int MIN_ITEM_WIDTH_DP = 150;

	private List<Contract$Story> stories = Collections.emptyList();
	private OnClickListener itemClickListener;
	private int itemWidth;
	private int itemsInRow = 1;

	public RelatedStoriesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	// 1 to 4 items of at least MIN_ITEM_WIDTH_DP share the screen width
	public void calculateStoryViewWidth(int screenWidth) {
		int min = (int) (MIN_ITEM_WIDTH_DP * getResources().getDisplayMetrics().density);
		// With density 2, min is 300 px: a 1080 px screen gives 3 items of 360 px, a 250 px screen
		// still gives 1, and a 2560 px screen is capped at 4 of 640 px.
		itemsInRow = Math.max(1, Math.min(4, screenWidth / min));
		itemWidth = screenWidth / itemsInRow;
	}

	public int getMaxCountOfItemsInOneRow() {
		return itemsInRow;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		itemClickListener = l;
	}

	public void addItems(List<Contract$Story> items) {
		// A null list is kept as the empty list, so addArticleViews then adds no rows.
		stories = items == null ? Collections.<Contract$Story>emptyList() : items;
	}

	/**
	 * Adds the item rows after the children from the layout; context must be an ImageLoaderHolder.
	 */
	public void addArticleViews(Context context) {
		// Each call appends rows again, so calling it twice shows the stories twice.
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout row = null;
		for (int i = 0; i < stories.size(); i++) {
			Contract$Story story = stories.get(i);
			// Rows start at indices 0, itemsInRow, 2*itemsInRow and so on; with 3 per row, 7
			// stories give rows of 3, 3 and 1. Index 0 always starts a row, so row is never null
			// below.
			if (i % itemsInRow == 0) {
				row = new LinearLayout(context);
				addView(row);
			}
			// Inflating against the row without attaching gives the item LinearLayout params,
			// whose width is then overwritten.
			View item = inflater.inflate(R.layout.li_related_story, row, false);
			item.getLayoutParams().width = itemWidth;
			item.setTag(story);
			item.setOnClickListener(itemClickListener);
			((TextView) item.findViewById(R.id.related_story_title)).setText(story.title);
			ImageView image = (ImageView) item.findViewById(R.id.related_story_image);
			// A story without an image URL has its image hidden rather than loaded.
			if (story.imageUrl == null) {
				image.setVisibility(View.GONE);
			} else {
				((ImageLoader$ImageLoaderHolder) context).getImageLoader().loadImage(image, story.imageUrl, null);
			}
			row.addView(item);
		}
	}
}
