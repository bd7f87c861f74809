/*
 * Shows a title bar for a paged view: a title text between a previous arrow and a next arrow. The
 * pager's selection reaches onPageSelected either through the page-change listener or through
 * setCurrentPosition. The title is refreshed only when the position changes and a PageInfoProvider
 * is set, while the arrows are redrawn on every call, with the disabled image on the first and
 * last page. Views are created in onCreateView and the provider is set through
 * setPageInfoProvider, and both must happen before a position is delivered; the constructor flag
 * can hide both arrows.
 */
package org.pritetix.ui.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gov.bbg.voa.R;

import org.pritetix.ui.PageInfoProvider;

/**
 * This class makes the ViewPager emulate the PagerTitleStrip.
 *
 */
public class SimplePageTitleFragment extends Fragment implements OnPageChangeListener {
    protected PageInfoProvider mPageInfoProvider;

    protected ImageView mPreviousView;
    protected ImageView mNextView;
    protected TextView  mTitleView;

    protected BitmapDrawable mPreviousGrey;
    protected BitmapDrawable mPreviousWhite;
    protected BitmapDrawable mNextGrey;
    protected BitmapDrawable mNextWhite;
    /**
     * Starts at -1, which matches no page, so the first selection (position 0 included) always
     * sets the title.
     */
    protected int mLastPosition = -1;
    /**
     * Fixed at construction; the no-argument constructor passes true, which shows the arrows.
     */
    private boolean showNavigation;

    public SimplePageTitleFragment(boolean showNavigation) {
        this.showNavigation = showNavigation;
    }

    public SimplePageTitleFragment() {
        this(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.pagetitle_simple, null);
        mPreviousView = (ImageView) v.findViewById(R.id.pagetitle_previous);
        mNextView     = (ImageView) v.findViewById(R.id.pagetitle_next);
        mTitleView    = (TextView)  v.findViewById(R.id.pagetitle_title);

        // The *White fields hold the disabled images and the *Grey fields hold the enabled ones;
        // each cast requires the resource to be a bitmap drawable.
        mPreviousGrey  = (BitmapDrawable)getActivity().getResources().getDrawable(R.drawable.ic_previous_small);
        mPreviousWhite = (BitmapDrawable)getActivity().getResources().getDrawable(R.drawable.ic_previous_small_disabled);
        mNextGrey      = (BitmapDrawable)getActivity().getResources().getDrawable(R.drawable.ic_next_small);
        mNextWhite     = (BitmapDrawable)getActivity().getResources().getDrawable(R.drawable.ic_next_small_disabled);
        if (!showNavigation) {
            mPreviousView.setVisibility(View.GONE);
            mNextView.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Scroll progress is ignored; only the settled selection updates the bar.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageSelected(int position) {
        // Only the title lookup is skipped for a repeated position; the arrows below are still
        // recomputed, so calling again after the page count changes updates them.
        if (mLastPosition != position) {
            mLastPosition = position;
            //Only do the following if the position has changed.
            if (mPageInfoProvider != null) {
                mTitleView.setText(mPageInfoProvider.getPageTitle(position));
            }
        }

        // The first page has nothing before it, so the previous arrow shows its disabled image.
        if (position == 0) {
            mPreviousView.setImageDrawable(mPreviousWhite);
        } else {
            mPreviousView.setImageDrawable(mPreviousGrey);
        }

        // The last index is the count minus one; with 5 pages, position 4 gets the disabled next
        // image, and with 1 page, position 0 disables both arrows.
        if (position == (mPageInfoProvider.getCount() - 1)) {
            mNextView.setImageDrawable(mNextWhite);
        } else {
            mNextView.setImageDrawable(mNextGrey);
        }
    }
    public void setPageInfoProvider(PageInfoProvider pg) {
        this.mPageInfoProvider = pg;
    }

    /**
     * Lets the fragment know where the ViewPager has landed.
     */
    public void setCurrentPosition(int pos) {
        // Goes through onPageSelected so that manual positioning and pager events share the same
        // title and arrow logic.
        onPageSelected(pos);
    }
}
