/*
 * Shows one article: onCreate reads the article, its related stories and the favorite flags from
 * the argument bundle, onCreateView inflates one of four layouts and fills the header, image,
 * action icons and related-stories row, and onActivityCreated builds the article HTML and loads it
 * into the WebView. Separate listener, client and callback classes are built with a reference to
 * this fragment and reach its fields and actions through the static methods that take the
 * fragment. Starring flips the article's starred flag and mirrors it into the headlines cache and
 * the favorites table, and queues downloads when an article becomes a favorite. configureWebView
 * needs the views from onCreateView, and onDestroy needs the zoom handler created in
 * onActivityCreated.
 */
package org.pritetix.ui.fragment.article;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.psiphon3.psiphonlibrary.PsiphonConstants;
import com.psiphon3.psiphonlibrary.Utils$MyLog;
import com.psiphon3.psiphonlibrary.WebViewProxySettings;

import gov.bbg.voa.R;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.io.ImageLoader$ImageLoaderHolder;
import org.pritetix.provider.ArticleOperations;
import org.pritetix.provider.Contract$Article;
import org.pritetix.provider.Contract$Multimedia;
import org.pritetix.provider.Contract$Story;
import org.pritetix.provider.MultimediaOperations;
import org.pritetix.ui.ArticleTextZoomHandler;
import org.pritetix.ui.IntentUtil;
import org.pritetix.ui.activity.BaseActivity;
import org.pritetix.ui.activity.article.ArticleActivity;
import org.pritetix.ui.popup.SharePopupMenu;
import org.pritetix.ui.widget.FontAwesomeTextView;
import org.pritetix.ui.widget.FontableTextView;
import org.pritetix.ui.widget.PagerWebView;
import org.pritetix.ui.widget.RelatedStoriesView;
import org.pritetix.util.DisplayUtils;
import org.pritetix.util.HtmlUtil;
import org.pritetix.util.MultimediaUtil;
import org.pritetix.util.TrackingUtils;

import unnamed.ArticleAuthorsLayoutListener;
import unnamed.ArticleImageClickListener;
import unnamed.ArticleImageDelayedRunnable;
import unnamed.ArticleImagePreDrawListener;
import unnamed.ArticleRelatedStoriesClickListener;
import unnamed.ArticleScrollChangedListener;
import unnamed.ArticleScrollTouchListener;
import unnamed.ArticleWebChromeClient;
import unnamed.ArticleWebLongClickListener;
import unnamed.ArticleWebTouchListener;
import unnamed.ArticleWebViewClient;
import unnamed.ArticleYoutubeCallback;

public class ArticleFragment extends Fragment implements View.OnClickListener {

    /**
     * Outer scroll view of the article. It gets the scroll touch listener and the scroll-changed
     * listener, and it is invalidated after related stories are added and after a text size
     * change. It is the one public field, so outside code can read it directly.
     */
    public ScrollView mScrollView;
    /**
     * Rebuilt on every share click and kept so that onPause can dismiss it while it is showing. It
     * stays null until the first share.
     */
    private SharePopupMenu sharePopupMenu;
    private WebView webView;
    private ImageView imageView;
    private FontableTextView titleView;
    private FontableTextView imageDescriptionView;
    private FontableTextView pubDateView;
    private FontableTextView authorsView;
    private View authorsWrapper;
    private FontableTextView popupTitleView;
    private View popupWrapper;
    private View popupParent;
    private View actionPanel;
    private View buttonsWrapper;
    private View liveUpdatesView;
    private View contentWrapper;
    private DisplayMetrics displayMetrics;
    private RelatedStoriesView relatedStoriesView;
    private ArticleFragment$YoutubeJSInterface$YoutubeCallback youtubeCallback = new ArticleYoutubeCallback(this);

    /**
     * Last touch coordinates. The fragment itself never reads these; listener classes store and
     * read them through setTouchX, setTouchY, getTouchX and getTouchY.
     */
    private float touchX, touchY;
    /**
     * Starts at 0 and is only changed and read by listener classes through setPinchDistance and
     * getPinchDistance.
     */
    private float pinchDistance = 0;

    /**
     * Holds the HTML most recently built by configureWebView. It starts non-null, so the contains
     * checks in onDestroy work even if no page was ever built.
     */
    private String html = "";

    /**
     * Set through setReloadPending by a listener class. onStart clears it and rebuilds the page.
     */
    private boolean reloadPending = false;
    private Contract$Article article;
    private List<Contract$Story> relatedStories;
    private Map<String, String> relatedStoryCategories;
    /**
     * Both flags come from the same argument value in newInstance. favorite picks the favorite
     * HTML builder and the local base URL, and decides between updating and inserting or deleting
     * the favorite row. openedFromFavorites makes a star toggle close an ArticleActivity.
     */
    private boolean favorite;
    private boolean openedFromFavorites;
    /**
     * dateFormat and dateTimeFormat are both built in onCreate with short date and short time
     * styles. dateFormat fills the date and author lines, and dateTimeFormat is passed to the HTML
     * builders.
     */
    private DateFormat dateFormat;
    private DateFormat dateTimeFormat;
    /**
     * These flags are set once in onCreate from Cfg and boolean resources. They choose the layout,
     * the paddings, the title sizes, the image size and the HTML variant.
     */
    private boolean rtl;
    private boolean tablet;
    private boolean bigTablet;
    private boolean deviceLandscape;
    private boolean plone;
    private ArticleTextZoomHandler textZoomHandler;
    /**
     * Kept so that onDestroyView can remove the same instance from the scroll view's tree
     * observer.
     */
    private ArticleScrollChangedListener scrollChangedListener;
    private String serviceCode;

    private FontAwesomeTextView videoIcon;
    private FontAwesomeTextView audioIcon;
    private FontAwesomeTextView photogalleryIcon;
    private FontAwesomeTextView starIcon;
    private FontAwesomeTextView browserIcon;
    private FontAwesomeTextView shareIcon;
    private View photogalleryDivider;
    private View browserDivider;
    private View videoDivider;
    private View audioDivider;
    private static final String logTag = ArticleFragment.class.getSimpleName();

    /**
     * Display width in pixels taken in onCreateView. RelatedStoriesView uses it to size its story
     * views and to work out how many fit in one row.
     */
    private int screenWidth;

    /**
     * 4 h × 60 min × 60 s × 1000 ms = 14,400,000. It is the age limit for showing the live-updates
     * banner.
     */
    public static final int FOUR_HOURS_IN_MS = 14400000;

    // accessors used by the view listeners and web clients

    public static void startPhotogallery(ArticleFragment fragment) {
        // Makes the same call as the photogallery icon in onClick, so listener classes can start
        // the gallery without touching private fields.
        MultimediaUtil.startPhotogallery(fragment.getActivity(), fragment.getActivity().getSupportFragmentManager(),
                fragment.article, fragment.favorite);
    }

    public static Map<String, String> getRelatedStoryCategories(ArticleFragment fragment) {
        return fragment.relatedStoryCategories;
    }

    /**
     * Like setTouchX and setTouchY, it returns the value it stored.
     */
    public static float setPinchDistance(ArticleFragment fragment, float pinchDistance) {
        fragment.pinchDistance = pinchDistance;
        return pinchDistance;
    }

    // distance between two points, divided by the screen density
    public static float getDistanceInDp(ArticleFragment fragment, float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        // Example: points (0,0) and (30,40) are 50 pixels apart, so at density 2.0 the result is
        // 25.
        return (float) Math.sqrt(dx * dx + dy * dy) / fragment.getActivity().getResources().getDisplayMetrics().density;
    }

    /**
     * Looks up the story's category by article id. When the map has no entry, the fallback id
     * "-60" is used and the showincategories extra is left out. relatedStoryCategories must be
     * non-null here.
     */
    public static void openRelatedStory(ArticleFragment fragment, String articleId) {
        String categoryId = fragment.relatedStoryCategories.get(articleId);
        Intent intent = new Intent(fragment.getActivity(), ArticleActivity.class);
        intent.putExtra("articleId", articleId);
        intent.putExtra("relatedStory", true);
        intent.putExtra("categoryId", categoryId != null ? categoryId : "-60");
        // The category title is taken from this fragment's own arguments, not from the related
        // story.
        intent.putExtra("categoryTitle", fragment.getArguments().getString("categoryTitle"));
        if (categoryId != null) {
            intent.putExtra("showincategories", true);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.startActivity(intent);
    }

    /**
     * Always returns true.
     */
    public static boolean setReloadPending(ArticleFragment fragment) {
        fragment.reloadPending = true;
        return true;
    }

    public static float setTouchX(ArticleFragment fragment, float touchX) {
        fragment.touchX = touchX;
        return touchX;
    }

    public static View getButtonsWrapper(ArticleFragment fragment) {
        return fragment.buttonsWrapper;
    }

    public static float setTouchY(ArticleFragment fragment, float touchY) {
        fragment.touchY = touchY;
        return touchY;
    }

    public static View getAuthorsWrapper(ArticleFragment fragment) {
        return fragment.authorsWrapper;
    }

    public static FontableTextView getAuthorsView(ArticleFragment fragment) {
        return fragment.authorsView;
    }

    public static View getActionPanel(ArticleFragment fragment) {
        return fragment.actionPanel;
    }

    public static boolean isTablet(ArticleFragment fragment) {
        return fragment.tablet;
    }

    public static List<Contract$Story> getRelatedStories(ArticleFragment fragment) {
        return fragment.relatedStories;
    }

    public static Contract$Article getArticle(ArticleFragment fragment) {
        return fragment.article;
    }

    public static boolean isRtl(ArticleFragment fragment) {
        return fragment.rtl;
    }

    public static String getServiceCode(ArticleFragment fragment) {
        return fragment.serviceCode;
    }

    public static ImageView getImageView(ArticleFragment fragment) {
        return fragment.imageView;
    }

    public static boolean isBigTablet(ArticleFragment fragment) {
        return fragment.bigTablet;
    }

    public static boolean isDeviceLandscape(ArticleFragment fragment) {
        return fragment.deviceLandscape;
    }

    public static boolean isPlone(ArticleFragment fragment) {
        return fragment.plone;
    }

    public static FontableTextView getImageDescriptionView(ArticleFragment fragment) {
        return fragment.imageDescriptionView;
    }

    public static ArticleTextZoomHandler getTextZoomHandler(ArticleFragment fragment) {
        return fragment.textZoomHandler;
    }

    public static float getPinchDistance(ArticleFragment fragment) {
        return fragment.pinchDistance;
    }

    public static FontableTextView getTitleView(ArticleFragment fragment) {
        return fragment.titleView;
    }

    public static View getPopupWrapper(ArticleFragment fragment) {
        return fragment.popupWrapper;
    }

    public static View getPopupParent(ArticleFragment fragment) {
        return fragment.popupParent;
    }

    public static float getTouchX(ArticleFragment fragment) {
        return fragment.touchX;
    }

    public static float getTouchY(ArticleFragment fragment) {
        return fragment.touchY;
    }

    public static void updateRelatedStoriesVisibility(ArticleFragment fragment) {
        // The related-stories row is shown only when the list is non-null and holds at least one
        // story. onCreateView always hides it, and this method is the only code here that can show
        // it again.
        if (fragment.relatedStories != null && fragment.relatedStories.size() > 0) {
            fragment.relatedStoriesView.setVisibility(View.VISIBLE);
        } else {
            fragment.relatedStoriesView.setVisibility(View.GONE);
        }
    }

    public static void toggleStarred(ArticleFragment fragment) {
        ContentResolver cr = fragment.getActivity().getContentResolver();
        // The flag is flipped first, so every branch below acts on the new state.
        fragment.article.starred = !fragment.article.starred;
        if (fragment.article.starred) {
            AppUtil.getHeadlinesCache(fragment.getActivity()).getHolder().setFavoriteArticle(fragment.article.articleId);
        } else {
            AppUtil.getHeadlinesCache(fragment.getActivity()).getHolder().unsetFavoriteArticle(fragment.article.articleId);
        }
        // Favorites-mode articles already have a row, so it is updated with the new state.
        // Otherwise a star inserts a row and an unstar deletes it.
        if (fragment.favorite) {
            ArticleOperations.updateFavoriteArticle(cr, fragment.serviceCode, fragment.article.categoryId,
                    fragment.article.articleId, fragment.article.starred);
        } else if (fragment.article.starred) {
            ArticleOperations.insertFavoriteArticle(cr, fragment.serviceCode, fragment.article.categoryId,
                    fragment.article.articleId);
            TrackingUtils.articleStarred(fragment.getActivity(), fragment.article.articleId, fragment.article.title);
            // The last argument of downloadFiles is false only when the article has neither videos
            // nor audios. With either one present it is true.
            if (fragment.article.videos == null && fragment.article.audios == null) {
                AppUtil.getDownloadManager(fragment.getActivity())
                        .downloadFiles(fragment.article, fragment.getActivity(), false);
            } else {
                AppUtil.getDownloadManager(fragment.getActivity())
                        .downloadFiles(fragment.article, fragment.getActivity(), true);
            }
            // Each photogallery of the article is queried from the provider and downloaded as
            // well.
            if (fragment.article.photogalleriesCount > 0) {
                for (Contract$Multimedia multimedia : MultimediaOperations.queryArticlePhotogalleries(cr,
                        fragment.article.articleId)) {
                    AppUtil.getDownloadManager(fragment.getActivity())
                            .downloadFiles(multimedia, fragment.getActivity(), true);
                }
            }
        } else {
            ArticleOperations.deleteFavoriteArticle(cr, fragment.serviceCode, fragment.article.categoryId,
                    fragment.article.articleId);
        }
    }

    public static void playVideo(ArticleFragment fragment) {
        MultimediaUtil.playVideo(fragment.getActivity(), fragment.getActivity().getSupportFragmentManager(),
                fragment.article, fragment.favorite);
    }

    public static void playAudio(ArticleFragment fragment) {
        MultimediaUtil.playAudio(fragment.getActivity(), fragment.getActivity().getSupportFragmentManager(),
                fragment.article, fragment.favorite);
    }

    /**
     * openedFromFavorites is stored under both "favorite" and "openedFromFavorites", so the two
     * fields start equal. relatedStories must be an ArrayList or null, and relatedStoryCategories
     * must be Serializable or null; otherwise the casts throw ClassCastException.
     */
    public static ArticleFragment newInstance(String categoryId, String categoryTitle, Contract$Article article, boolean openedFromFavorites,
                                              List<Contract$Story> relatedStories, Map<String, String> relatedStoryCategories) {
        ArticleFragment fragment = new ArticleFragment();

        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("categoryTitle", categoryTitle);
        args.putBoolean("openedFromFavorites", openedFromFavorites);
        args.putBoolean("favorite", openedFromFavorites);
        args.putParcelable("article", article);
        args.putParcelableArrayList("relatedStories", (ArrayList<? extends Parcelable>) relatedStories);
        args.putSerializable("relatedStoryCategories", (Serializable) relatedStoryCategories);
        fragment.setArguments(args);
        fragment.setRetainInstance(false);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cfg is read once here. serviceCode and the rtl and plone flags then stay fixed for the
        // fragment's lifetime.
        Cfg cfg = AppUtil.getCfg(getActivity());
        serviceCode = cfg.serviceCode();

        displayMetrics = getResources().getDisplayMetrics();

        // The arguments must have been set by newInstance. The map comes back through an unchecked
        // cast from the Serializable.
        article = getArguments().getParcelable("article");
        relatedStories = getArguments().getParcelableArrayList("relatedStories");
        favorite = getArguments().getBoolean("favorite");
        openedFromFavorites = getArguments().getBoolean("openedFromFavorites");
        relatedStoryCategories = (Map<String, String>) getArguments().getSerializable("relatedStoryCategories");

        dateTimeFormat = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT);
        rtl = cfg.serviceRtl();
        dateFormat = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT);
        // is_tablet and is_big_tablet are boolean resources, so their values follow the device's
        // resource qualifiers.
        tablet = getActivity().getResources().getBoolean(R.bool.is_tablet);

        plone = cfg.isPlone();
        deviceLandscape = cfg.deviceLandscape();
        bigTablet = getActivity().getResources().getBoolean(R.bool.is_big_tablet);

        // Switches the library's DEBUG flag off and then restores its log history.
        PsiphonConstants.DEBUG = false;
        Utils$MyLog.restoreLogHistory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView;

        // Tablet and RTL together pick one of four layouts. Every view id below must exist in all
        // four of them.
        if (tablet) {
            rootView = inflater.inflate(rtl ? R.layout.f_article_tablet_rtl : R.layout.f_article_tablet, container, false);
        } else {
            rootView = inflater.inflate(rtl ? R.layout.f_article_phone_rtl : R.layout.f_article_phone, container, false);
        }

        webView = (WebView) rootView.findViewById(R.id.f_article_webView);
        imageView = (ImageView) rootView.findViewById(R.id.article_image);
        titleView = (FontableTextView) rootView.findViewById(R.id.article_title);
        imageDescriptionView = (FontableTextView) rootView.findViewById(R.id.article_image_description);
        pubDateView = (FontableTextView) rootView.findViewById(R.id.f_article_pubDate);
        authorsView = (FontableTextView) rootView.findViewById(R.id.f_article_authors);
        authorsWrapper = rootView.findViewById(R.id.article_authors_wrapper);
        mScrollView = (ScrollView) rootView.findViewById(R.id.article_scrollview);
        popupWrapper = rootView.findViewById(R.id.article_popup_wrapper);
        popupParent = rootView.findViewById(R.id.article_popup_parent);
        popupTitleView = (FontableTextView) rootView.findViewById(R.id.article_popup_title);
        actionPanel = rootView.findViewById(R.id.f_article_actionPanel);
        buttonsWrapper = rootView.findViewById(R.id.article_buttons_wrapper);
        liveUpdatesView = rootView.findViewById(R.id.article_live_updates);
        contentWrapper = rootView.findViewById(R.id.aricle_content_wrapper);

        videoIcon = (FontAwesomeTextView) rootView.findViewById(R.id.f_article_video);
        audioIcon = (FontAwesomeTextView) rootView.findViewById(R.id.f_article_audio);
        photogalleryIcon = (FontAwesomeTextView) rootView.findViewById(R.id.f_article_photogallery);
        starIcon = (FontAwesomeTextView) rootView.findViewById(R.id.f_article_star);
        browserIcon = (FontAwesomeTextView) rootView.findViewById(R.id.f_article_browser);
        shareIcon = (FontAwesomeTextView) rootView.findViewById(R.id.f_article_share);

        photogalleryDivider = rootView.findViewById(R.id.f_article_photogallery_divider);
        browserDivider = rootView.findViewById(R.id.f_article_browser_divider);
        videoDivider = rootView.findViewById(R.id.f_article_video_divider);
        audioDivider = rootView.findViewById(R.id.f_article_audio_divider);

        // hide popup
        popupWrapper.setVisibility(View.GONE);
        popupParent.setVisibility(View.GONE);

        // Paddings are in raw pixels and text sizes are in sp. Tablet landscape pads the content
        // by 120 and the popup by 180 on big tablets or 160 otherwise, with title size 30 only on
        // smaller tablets. Portrait big tablets pad the popup by 60. Portrait small tablets pad it
        // by 40 with title size 28. Phone landscape pads it by 5 with title size 22. Phone
        // portrait matches no branch and keeps the layout defaults.
        if (tablet && deviceLandscape) {
            contentWrapper.setPadding(120, 0, 120, 0);
            if (bigTablet) {
                popupWrapper.setPadding(180, 0, 180, 0);
            } else {
                popupWrapper.setPadding(160, 0, 160, 0);
            }
            if (!bigTablet) {
                titleView.setTextSize(30);
                popupTitleView.setTextSize(30);
            }
        } else if (tablet && !deviceLandscape && bigTablet) {
            contentWrapper.setPadding(0, 0, 0, 0);
            popupWrapper.setPadding(60, 0, 60, 0);
        } else if (tablet && !deviceLandscape && !bigTablet) {
            contentWrapper.setPadding(0, 0, 0, 0);
            popupWrapper.setPadding(40, 0, 40, 0);
            titleView.setTextSize(28);
            popupTitleView.setTextSize(28);
        } else if (!tablet && deviceLandscape) {
            contentWrapper.setPadding(0, 0, 0, 0);
            popupWrapper.setPadding(5, 0, 5, 0);
            titleView.setTextSize(22);
            popupTitleView.setTextSize(22);
        }

        titleView.setText(article.title);
        popupTitleView.setText(article.title);
        pubDateView.setText(dateFormat.format(article.publicationDate));

        // With no authors, the line shows only the date. Otherwise it shows the authors, the
        // final_dot separator and the date, in reverse order for RTL so that the authors sit at
        // the reading end.
        if (article.authors == null || article.authors.length() == 0) {
            authorsView.setText(dateFormat.format(article.publicationDate));
        } else {
            if (!rtl) {
                authorsView.setText(article.authors + " " + getResources().getString(R.string.final_dot) + " " + dateFormat.format(article.publicationDate));
            } else {
                authorsView.setText(dateFormat.format(article.publicationDate) + " " + getResources().getString(R.string.final_dot) + " " + article.authors);
            }
        }

        // Only tablet layouts get a global layout listener on the authors block.
        if (tablet) {
            authorsWrapper.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ArticleAuthorsLayoutListener(this));
        }

        // Each media icon gets a click handler only when the article has that media. Otherwise the
        // icon and its divider are hidden, so no gap is left. A photogallery count of 0 or less
        // counts as none.
        if (article.videos != null) {
            videoIcon.setOnClickListener(this);
        } else {
            videoIcon.setVisibility(View.GONE);
            videoDivider.setVisibility(View.GONE);
        }

        if (article.audios != null) {
            audioIcon.setOnClickListener(this);
        } else {
            audioIcon.setVisibility(View.GONE);
            audioDivider.setVisibility(View.GONE);
        }

        if (article.photogalleriesCount > 0) {
            photogalleryIcon.setOnClickListener(this);
        } else {
            photogalleryIcon.setVisibility(View.GONE);
            photogalleryDivider.setVisibility(View.GONE);
        }

        // Star, share and browser icons are always wired up. The star glyph is set to match the
        // stored starred state.
        starIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        updateStarIcon(article.starred);
        browserIcon.setOnClickListener(this);

        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        relatedStoriesView = (RelatedStoriesView) rootView.findViewById(R.id.f_article_related_stories);
        relatedStoriesView.calculateStoryViewWidth(screenWidth);

        // Mirrors the related stories in place, row by row, before they are added, so each row
        // reads right to left. The row size comes from the width computed just above.
        if (rtl) {
            interleaveRelatedStories(relatedStoriesView.getMaxCountOfItemsInOneRow(), relatedStories);
        }

        relatedStoriesView.setOnClickListener(new ArticleRelatedStoriesClickListener(this));
        relatedStoriesView.addItems(relatedStories);
        relatedStoriesView.addArticleViews(getActivity());

        mScrollView.invalidate();

        // With no image URL, both the image and its caption are hidden. Otherwise a click listener
        // and a pre-draw listener are attached, and after 2000 ms a runnable that holds that same
        // pre-draw listener runs on this thread's looper.
        if (article.imageUrl == null) {
            imageView.setVisibility(View.GONE);
            imageDescriptionView.setVisibility(View.GONE);
        } else {
            imageView.setOnClickListener(new ArticleImageClickListener(this));

            ArticleImagePreDrawListener articleImagePreDrawListener = new ArticleImagePreDrawListener(this);
            imageView.getViewTreeObserver().addOnPreDrawListener(articleImagePreDrawListener);

            new Handler().postDelayed(new ArticleImageDelayedRunnable(this, articleImagePreDrawListener), 2000);

            boolean loaded;

            // Tablets load the original-size image URL and file, and phones the regular ones.
            String imageUrl = tablet ? article.imageOriginalUrl : article.imageUrl;
            String imagePath = tablet ? article.imageOriginalFile : article.imageFile;

            // With a connection the loader may fetch from the URL. Without one, loadImageOffline
            // is used with the same URL and local path.
            if (AppUtil.getConnectivityInfo(getActivity()).hasConnection()) {
                loaded = ((ImageLoader$ImageLoaderHolder) getActivity()).getImageLoader()
                        .loadImage(imageView, imageUrl, imagePath);
            } else {
                loaded = ((ImageLoader$ImageLoaderHolder) getActivity()).getImageLoader()
                        .loadImageOffline(imageView, imageUrl, imagePath);
            }

            if (article.imageTitle == null) {
                imageDescriptionView.setVisibility(View.GONE);
            } else {
                imageDescriptionView.setText(article.imageTitle);
            }

            // The caption is hidden when there is no image title or when the loader reports that
            // nothing loaded.
            if (!loaded) {
                imageDescriptionView.setVisibility(View.GONE);
            }
        }

        mScrollView.setOnTouchListener(new ArticleScrollTouchListener(this));
        // Haptic feedback is turned off on the WebView before its long-click listener is attached.
        webView.setHapticFeedbackEnabled(false);
        webView.setOnLongClickListener(new ArticleWebLongClickListener(this));

        mScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener = new ArticleScrollChangedListener(this, rootView));
        webView.setOnTouchListener(new ArticleWebTouchListener(this));

        // In category "-50", the live-updates banner shows when the last update is under four
        // hours old. For example, 3 hours gives 10,800,000 < 14,400,000, so it shows; 5 hours
        // hides it. Phones also get title size 25, and the star icon and share divider are hidden.
        // lastUpdatedDate must be in epoch milliseconds, since it is compared with Date.getTime.
        if (article.categoryId.equals("-50")) {
            if ((new Date().getTime()) - article.lastUpdatedDate < FOUR_HOURS_IN_MS) {
                liveUpdatesView.setVisibility(View.VISIBLE);
            } else {
                liveUpdatesView.setVisibility(View.GONE);
            }
            if (!tablet) {
                titleView.setTextSize(25);
            }
            starIcon.setVisibility(View.GONE);
            rootView.findViewById(R.id.f_article_share_divider).setVisibility(View.GONE); // share
        } else {
            liveUpdatesView.setVisibility(View.GONE);
        }

        // Always hidden at creation, whatever happened above. updateRelatedStoriesVisibility
        // decides later whether it appears.
        relatedStoriesView.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Mirrors each full row of `rowSize` items. A trailing partial row of 2 or 3 is also
     * reversed, and a single leftover item stays put. Only row sizes 2, 3 and 4 change anything,
     * and for them the list must be non-null. subList is a view, so the swaps reorder `list`
     * itself. Example with rowSize 3: [a,b,c,d,e,f,g,h] becomes [c,b,a,f,e,d,h,g].
     */
    private static void interleaveRelatedStories(int rowSize, List<Contract$Story> list) {
        if (rowSize == 2) {
            // With a row size of 2 there is no size guard, since fewer than 2 items means 0 swaps.
            // Example: [a,b,c,d,e] becomes [b,a,d,c,e], and the odd item stays last.
            int numberOfSwaps = list.size() / rowSize;
            int incrementCounter = 0;
            for (int i = 0; i < numberOfSwaps; i++) {
                List<Contract$Story> innerList = list.subList(incrementCounter, incrementCounter + rowSize);
                Collections.swap(innerList, 0, 1);
                incrementCounter += rowSize;
            }
        } else if (rowSize == 3) {
            if (list.size() >= rowSize) {
                int numberOfInnerSwaps = list.size() / rowSize;
                int incrementCounter = 0;
                for (int i = 0; i < numberOfInnerSwaps; i++) {
                    List<Contract$Story> innerList = list.subList(incrementCounter, incrementCounter + rowSize);
                    Collections.swap(innerList, 0, 2);
                    incrementCounter += rowSize;
                }
                // After the full rows, a leftover of 2 is swapped and a leftover of 1 is left
                // alone.
                if (list.size() - numberOfInnerSwaps * rowSize == 2) {
                    List<Contract$Story> outerList = list.subList(list.size() - 2, list.size());
                    Collections.swap(outerList, 0, 1);
                }
            } else {
                // With fewer than 3 items, only a pair is reversed.
                if (list.size() == 2) {
                    List<Contract$Story> outerList = list.subList(list.size() - 2, list.size());
                    Collections.swap(outerList, 0, 1);
                }
            }
        } else if (rowSize == 4) {
            if (list.size() >= rowSize) {
                int numberOfSwaps = list.size() / rowSize;
                int incrementCounter = 0;
                for (int i = 0; i < numberOfSwaps; i++) {
                    List<Contract$Story> row = list.subList(incrementCounter, incrementCounter + rowSize);
                    // Swapping the ends and then the middle pair fully reverses a row: [a,b,c,d]
                    // becomes [d,c,b,a].
                    Collections.swap(row, 0, 3);
                    List<Contract$Story> middlePair = list.subList(incrementCounter + 1, incrementCounter + rowSize - 1);
                    Collections.swap(middlePair, 0, 1);
                    incrementCounter += rowSize;
                }
                // Example with 7 items: one full row [a,b,c,d] becomes [d,c,b,a], and the leftover
                // [e,f,g] becomes [g,f,e].
                int numberOfLeftItems = list.size() - numberOfSwaps * rowSize;
                if (numberOfLeftItems == 2) {
                    List<Contract$Story> outerList = list.subList(list.size() - 2, list.size());
                    Collections.swap(outerList, 0, 1);
                } else if (numberOfLeftItems == 3) {
                    List<Contract$Story> outerList = list.subList(list.size() - 3, list.size());
                    Collections.swap(outerList, 0, 2);
                }
            } else {
                // With fewer than 4 items, 2 or 3 are reversed and 1 stays put.
                if (list.size() == 2) {
                    List<Contract$Story> outerList = list.subList(list.size() - 2, list.size());
                    Collections.swap(outerList, 0, 1);
                } else if (list.size() == 3) {
                    List<Contract$Story> outerList = list.subList(list.size() - 3, list.size());
                    Collections.swap(outerList, 0, 2);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The zoom handler is created before the page is configured. onDestroy unregisters it, so
        // this method must run before onDestroy does.
        textZoomHandler = new ArticleTextZoomHandler(this);
        configureWebView();
        applyFontSize();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is cleared before the rebuild, so a rebuild only happens once per request.
        if (reloadPending) {
            reloadPending = false;
            configureWebView();
        }
    }

    @Override
    public void onClick(View v) {
        ContentResolver cr;
        switch (v.getId()) {
            case R.id.f_article_star: {

                // In RTL inside an ArticleActivity, the activity is told with false before the
                // star state changes.
                if (rtl && getActivity() instanceof ArticleActivity) {
                    ((ArticleActivity) getActivity()).changeCurrentPositonForRTLPurposes(false);
                }

                cr = getActivity().getContentResolver();

                // Unlike toggleStarred, this path also updates the multimedia caches for the
                // photogalleries and refreshes the star icon.
                article.starred = !article.starred;

                // updating star cache
                if (article.starred) {
                    AppUtil.getHeadlinesCache(getActivity()).getHolder()
                            .setFavoriteArticle(article.articleId);
                } else {
                    AppUtil.getHeadlinesCache(getActivity()).getHolder()
                            .unsetFavoriteArticle(article.articleId);
                }

                if (favorite) {
                    // update article in DB
                    ArticleOperations.updateFavoriteArticle(cr, serviceCode, article.categoryId, article.articleId, article.starred);
                } else if (article.starred) {
                    // insert new record in DB
                    ArticleOperations.insertFavoriteArticle(cr, serviceCode, article.categoryId, article.articleId);

                    TrackingUtils.articleStarred(getActivity(), article.articleId, article.title);

                    // The downloadFiles flag is true when the article has videos or audios, and
                    // false otherwise.
                    if (article.videos != null || article.audios != null) {
                        AppUtil.getDownloadManager(getActivity()).downloadFiles(article, getActivity(), true);
                    } else {
                        AppUtil.getDownloadManager(getActivity()).downloadFiles(article, getActivity(), false);
                    }

                    // star article related photogalleries
                    if (article.photogalleriesCount > 0) {
                        // For each photogallery of the article, its files are downloaded and its
                        // photo is marked as a favorite in both the multimedia cache and the
                        // headlines cache.
                        for (Contract$Multimedia multimedia : MultimediaOperations.queryArticlePhotogalleries(cr, article.articleId)) {
                            AppUtil.getDownloadManager(getActivity()).downloadFiles(multimedia, getActivity(), true);
                            // add image to cache
                            AppUtil.getMultimediaCache(getActivity()).getHolder()
                                    .setFavoriteMultimediaPhoto(multimedia.multimediaId);
                            AppUtil.getHeadlinesCache(getActivity()).getHolder()
                                    .setFavoriteMultimediaPhoto(multimedia.multimediaId);
                        }
                    }

                } else {
                    // remove record from DB
                    ArticleOperations.deleteFavoriteArticle(cr, serviceCode, article.categoryId, article.articleId);

                    if (article.photogalleriesCount > 0) {
                        // Unstarring also removes the favorite rows of each photogallery and
                        // clears its photo from both caches.
                        for (Contract$Multimedia multimedia : MultimediaOperations.queryArticlePhotogalleries(cr, article.articleId)) {
                            // remove favorite status on multimedia photogalleries
                            MultimediaOperations.deleteFavoriteMultimedia(cr, serviceCode, multimedia.multimediaId);
                            // remove image from cache
                            AppUtil.getMultimediaCache(getActivity()).getHolder()
                                    .unsetFavoriteMultimediaPhoto(multimedia.multimediaId);
                            AppUtil.getHeadlinesCache(getActivity()).getHolder()
                                    .unsetFavoriteMultimediaPhoto(multimedia.multimediaId);
                        }
                    }
                }

                // The icon is refreshed only after the cache and database work is done.
                updateStarIcon(article.starred);

                // When opened from favorites, any star toggle closes the ArticleActivity.
                if (openedFromFavorites && getActivity() instanceof ArticleActivity) {
                    getActivity().finish();
                }

            }
            break;

            case R.id.f_article_share:
                onShareClick();
                break;

            case R.id.f_article_browser:
                // A null URL does nothing. A URL with no query gets the tracking parameters after
                // a question mark, and one that already has a query gets them after an ampersand.
                String url = article.url;
                if (url != null) {
                    if (!url.contains("?")) {
                        url = url + "?trk1&utm_medium=app&utm_campaign=15applink1&utm_source=umbrella-app";
                    } else {
                        url = url + "&trk1&utm_medium=app&utm_campaign=15applink1&utm_source=umbrella-app";
                    }
                    Intent browserIntent = IntentUtil.BROWSE(Uri.parse(url));
                    startActivity(browserIntent);
                }
                break;

            case R.id.f_article_video:
                MultimediaUtil.playVideo(getActivity(), getActivity().getSupportFragmentManager(), article, favorite);
                break;

            case R.id.f_article_audio:
                MultimediaUtil.playAudio(getActivity(), getActivity().getSupportFragmentManager(), article, favorite);
                break;

            case R.id.f_article_photogallery:
                MultimediaUtil.startPhotogallery(getActivity(), getActivity().getSupportFragmentManager(), article, favorite);
                break;

            default:
                break;
        }
    }

    /**
     * The parameter is the starred state. The primary colour marks a starred article and grey an
     * unstarred one.
     */
    private void updateStarIcon(boolean starred) {
        if (starred) {
            starIcon.setText("\uf005");
            starIcon.setTextColor(getActivity().getResources().getColor(R.color.primary));
        } else {
            starIcon.setText("\uf006");
            starIcon.setTextColor(getActivity().getResources().getColor(R.color.grey));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the share popup only if one was created and is showing, so it does not stay
        // attached to a paused screen.
        if (sharePopupMenu != null && sharePopupMenu.getPopupMenu() != null && sharePopupMenu.getPopupMenu().isShowing()) {
            sharePopupMenu.getPopupMenu().dismiss();
        }
        // WebView.onPause and onResume exist only from API 11. The resume side also skips a null
        // webView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        super.onResume();
        if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onResume();
        }
    }

    public void onShareClick() {

        // The share is tracked before the popup is built, so it counts even when no anchor can be
        // found.
        TrackingUtils.articleShared(getActivity(), article.articleId, article.title);

        sharePopupMenu = new SharePopupMenu(getActivity(), true, IntentUtil.SHARE_ARTICLE(article));

        // The activity must be a BaseActivity with a custom action bar view. If that view has no
        // share anchor, the share icon is used instead, and the popup is shown only when some
        // anchor is found.
        View anchor = ((BaseActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.actionbar_share_anchor);

        if (anchor == null) {
            anchor = shareIcon;
        }

        if (anchor != null) {
            sharePopupMenu.getPopupMenu().setAnchorView(anchor);
            sharePopupMenu.getPopupMenu().show();
        }
    }

    public void applyFontSize() {
        // Sets the WebView's default font size from the user's setting. It is called after
        // configureWebView in onActivityCreated and on every text size change.
        int size = DisplayUtils.getFontSize(getActivity());
        webView.getSettings().setDefaultFontSize(size);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener sits on the window's observer, which outlives this view.
        mScrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            // unload pages that embed audio or YouTube content
            if (html.contains("<audio") || html.contains("<youtube")) {
                webView.stopLoading();
                webView.loadUrl("");
                webView.reload();
                webView = null;
            }
        }

        // Runs on every destroy, so textZoomHandler must already exist from onActivityCreated.
        textZoomHandler.unregisterReceiver();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void configureWebView() {

        // Reapplies all settings, the proxy, the margins and the clients, then rebuilds the HTML
        // and loads it. It runs from onActivityCreated, from onStart when a reload is pending, and
        // after the WebView is recreated.
        WebSettings settings = webView.getSettings();
        settings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccess(true);
            settings.setAllowContentAccess(true);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setDomStorageEnabled(true);

        Cfg cfg = AppUtil.getCfg(getActivity());
        // When the user's proxy is on, WebViewProxySettings.setLocalProxy is given the configured
        // port. When it is off but was on earlier in this run, it is given port 0. Otherwise it is
        // not called.
        if (cfg.userProxyEnabled()) {
            WebViewProxySettings.setLocalProxy(getActivity(), AppUtil.getCfg(getActivity()).getHttpProxyPort());
        } else if (cfg.wasProxyEnabledInCurrentRun()) {
            WebViewProxySettings.setLocalProxy(getActivity(), 0);
        }

        // scrollbars
        webView.setVerticalScrollBarEnabled(false);
        mScrollView.setVerticalScrollBarEnabled(false);

        // Phone margins are 30 divided by the density, so 15 px at density 2.0 and 10 px at
        // density 3.0. Tablets keep the layout's margins.
        if (!tablet) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
            // side margins of 30 divided by the screen density
            p.leftMargin = (int) (30 / getActivity().getResources().getDisplayMetrics().density);
            p.rightMargin = (int) (30 / getActivity().getResources().getDisplayMetrics().density);
            webView.setLayoutParams(p);
        }

        // font size
        settings.setDefaultFontSize(DisplayUtils.getFontSize(getActivity()));

        // JavaScript is turned on together with the chrome client set just below.
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ArticleWebChromeClient(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        webView.setWebViewClient(new ArticleWebViewClient(this));

        String baseUrl;
        String staticFontLink = null;
        // The user's article CSS gets an extra rule that makes the tap highlight fully
        // transparent.
        String userCss = AppUtil.getCfg(getActivity()).userArticleCss() + "body{-webkit-tap-highlight-color: rgba(0, 0, 0, 0)}";
        Cfg serviceCfg = AppUtil.getCfg(getActivity());
        // Favorites use the typeface of the article's own service and the favorite HTML builder.
        // Other articles use the current service's typeface and the regular builder. Both get the
        // same display size, orientation and layout flags.
        if (favorite) {
            String serviceTypeface = serviceCfg.serviceCustomTypefaceName(article.service);
            if (serviceTypeface != null) {
                staticFontLink = Cfg.typefacePathFromName(serviceTypeface);
            }
            html = HtmlUtil.toFavoriteHtml(getActivity(), article, relatedStories, userCss,
                    dateTimeFormat, displayMetrics.density, displayMetrics.heightPixels, displayMetrics.widthPixels,
                    staticFontLink, DisplayUtils.isDisplayModePortrait(getActivity()), tablet, bigTablet, rtl);
        } else {
            String serviceTypeface = serviceCfg.serviceCustomTypefaceName();
            if (serviceTypeface != null) {
                staticFontLink = Cfg.typefacePathFromName(serviceTypeface);
            }
            html = HtmlUtil.toHtml(getActivity(), article, relatedStories, userCss,
                    dateTimeFormat, displayMetrics.density, displayMetrics.heightPixels, displayMetrics.widthPixels,
                    staticFontLink, DisplayUtils.isDisplayModePortrait(getActivity()), tablet, bigTablet, rtl);
        }

        // The base URL resolves relative references in the HTML. For favorites it points at the
        // local images directory, with a trailing separator; otherwise it points at the service
        // URL.
        baseUrl = favorite ? "file://" + AppUtil.getFileManager(getActivity()).getImagesDir() + File.separator
                : AppUtil.getCfg(getActivity()).serviceUrl();

        // The built HTML is also kept in the html field, which onDestroy checks.
        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }

    public void textSizeChanged() {
        applyFontSize();
        // On API 14 to 16, the WebView is swapped for a new PagerWebView at the same index.
        // contentWrapper must be a LinearLayout, and webView must be its direct child.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            // recreate the web view on API levels 14 to 16
            int currentIndex = ((LinearLayout) contentWrapper).indexOfChild(webView);
            ((LinearLayout) contentWrapper).removeView(webView);
            webView = new PagerWebView(getActivity());
            // The new view does not inherit the old view's setup, so haptic feedback and both
            // listeners are set again before configureWebView reloads the page.
            webView.setHapticFeedbackEnabled(false);
            webView.setOnLongClickListener(new ArticleWebLongClickListener(this));
            webView.setOnTouchListener(new ArticleWebTouchListener(this));
            ((LinearLayout) contentWrapper).addView(webView, currentIndex);
            configureWebView();
        }
        mScrollView.invalidate();
    }
}
