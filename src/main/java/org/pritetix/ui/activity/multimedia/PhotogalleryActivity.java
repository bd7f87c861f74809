/*
 * Shows the images of a gallery in a pager, with a row of thumbnails under it; tapping a thumbnail
 * moves the pager to the matching page. Both lists are parsed by MediaList from strings in the
 * intent. Pages and thumbnails are laid out in screen order, and toIndex maps a screen position to
 * a list index, reversing it when rtl is set. A right-to-left gallery therefore has its first
 * image on the last page, which is the page shown first.
 */
package org.pritetix.ui.activity.multimedia;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import gov.bbg.voa.R;

import java.util.List;

import org.pritetix.app.AppUtil;
import org.pritetix.io.ImageLoader;
import org.pritetix.provider.Media;
import org.pritetix.provider.MediaList;
import org.pritetix.ui.activity.BaseActivity;

/**
 * Shows a photo gallery page by page, with a strip of thumbnails that jump to their image. Right
 * to left galleries start at the right.
 */
public class PhotogalleryActivity extends BaseActivity implements View.OnClickListener {

	private ImageLoader imageLoader;
	private List<Media> images;
	private boolean rtl;
	private ViewPager pager;
	private LinearLayout thumbnails;

	public static Intent INTENT_NEW(Context context, String photogallery, String thumbnails, boolean rtl, String service) {
		Intent i = new Intent(context, PhotogalleryActivity.class);
		i.putExtra("photogallery", photogallery);
		i.putExtra("thumbnails", thumbnails);
		i.putExtra("rtl", rtl);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photogallery);
		imageLoader = new ImageLoader(AppUtil.getApp(this));
		images = MediaList.fromString(getIntent().getStringExtra("photogallery")).getMedias();
		List<Media> thumbs = MediaList.fromString(getIntent().getStringExtra("thumbnails")).getMedias();
		rtl = getIntent().getBooleanExtra("rtl", false);

		pager = (ViewPager) findViewById(R.id.photogallery_pager);
		pager.setAdapter(new GalleryAdapter());
		// With rtl the last page is opened, which toIndex maps to index 0, the first image; for 5
		// images, page 4 gives index 0.
		pager.setCurrentItem(rtl ? images.size() - 1 : 0);

		thumbnails = (LinearLayout) findViewById(R.id.photogallery_thumbnails);
		// Thumbnails are square, each side equal to the strip's layout height.
		int size = thumbnails.getLayoutParams().height;
		// Each thumbnail stands for the image at the same position.
		for (int page = 0; page < images.size() && thumbs.size() == images.size(); page++) {
			Media thumb = thumbs.get(toIndex(page));
			ImageView view = new ImageView(this);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setOnClickListener(this);
			thumbnails.addView(view, new LinearLayout.LayoutParams(size, size));
			imageLoader.loadGalleryImage(view, thumb.url, thumb.file, null);
		}
	}

	/** The thumbnail's position in the strip is the page it opens. */
	@Override
	public void onClick(View v) {
		pager.setCurrentItem(thumbnails.indexOfChild(v));
	}

	/**
	 * Maps a page to a list index and back, as it is its own inverse; with rtl and 3 images, page
	 * 0 gives 2 and page 2 gives 0.
	 */
	private int toIndex(int page) {
		return rtl ? images.size() - 1 - page : page;
	}

	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int page) {
			Media image = images.get(toIndex(page));
			ImageView view = new ImageView(PhotogalleryActivity.this);
			// The view is added here and removed in destroyItem; the view itself is the page key
			// that isViewFromObject compares.
			container.addView(view);
			imageLoader.loadGalleryImage(view, image.url, image.file, null);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int page, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
