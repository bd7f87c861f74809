/*
 * Builds a vertical stack of dismissible banners at the top of a screen: one for the latest
 * live-blog entry, plus one for each enabled live audio or video stream that is active. A receiver
 * built with this fragment is registered on the app broadcaster for config, sync and live-blog
 * event names. populateBanners rebuilds the container from scratch each time and skips any target
 * whose key is in a static set of dismissed keys, so a dismissal outlives the fragment instance.
 * Each key is the target's id plus a suffix ("b" for non-stream targets, "a" or "v" for streams),
 * which lets clearDismissedBannersState clear one kind at a time. refreshBanners lets other code
 * trigger a rebuild.
 */
package org.pritetix.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gov.bbg.voa.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import org.pritetix.app.App;
import org.pritetix.app.AppUtil;
import org.pritetix.app.Cfg;
import org.pritetix.app.LiveAudio;
import org.pritetix.common.Identifiable;
import org.pritetix.provider.ArticleOperations;
import org.pritetix.provider.Contract$Article;
import org.pritetix.ui.activity.BaseActivity;
import org.pritetix.ui.widget.OnLiveClickListener;

import unnamed.BannerBroadcastReceiver;
import unnamed.BannerCloseListener;

/**
 *
 * A fragment for live blog and live stream top bar banners.
 */
public class TopBannersFragment extends Fragment {

    private static final String TAG = TopBannersFragment.class.getSimpleName();
    private App app;
    private Cfg cfg;
    private LiveAudio liveAudio;
    private LinearLayout bannerContainer;
    private boolean isRtl;
    /**
     * Created with the fragment, registered in onActivityCreated and unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BannerBroadcastReceiver(this);
    /**
     * Static, so it is shared by all instances; the constructor creates it only when it is still
     * null, which keeps earlier dismissals.
     */
    private static HashSet<String> dismissedBanners;

    public TopBannersFragment() {
        if (dismissedBanners == null) {
            dismissedBanners = new HashSet<>();
        }

        // The fragment is not retained, so its container, cfg and app references are rebuilt along
        // with each new activity.
        setRetainInstance(false);
    }

    public static final TopBannersFragment newInstance() {
        return new TopBannersFragment();
    }

    /**
     * leftIcon and rightIcon are drawable resource ids, and isRtl picks the layout. The target is
     * set as the tag of both the root view and the arrow.
     */
    public View createCommonView(Context context, final Identifiable target, int leftIcon, int rightIcon, String title, String description) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;

        view = inflater.inflate(isRtl ? R.layout.li_homescreen_banner_rtl : R.layout.li_homescreen_banner, null);

        ImageView topIcon = (ImageView)view.findViewById(R.id.top_bar_icon);
        topIcon.setImageDrawable(context.getResources().getDrawable(leftIcon));
        ImageView rightArrow = (ImageView)view.findViewById(R.id.top_bar_navigate);
        rightArrow.setImageDrawable(context.getResources().getDrawable(rightIcon));

        TextView titleView = (TextView)view.findViewById(R.id.top_bar_title);
        titleView.setText(title);

        TextView descriptionView = (TextView)view.findViewById(R.id.top_bar_description);
        descriptionView.setText(description);

        // One listener is shared by the row and the arrow; the cast requires the host to be a
        // BaseActivity.
        OnLiveClickListener listener = new OnLiveClickListener((BaseActivity)getActivity());
        view.findViewById(R.id.top_bar_item).setOnClickListener(listener);
        rightArrow.setOnClickListener(listener);
        // The close listener receives this fragment and this banner's root view.
        view.findViewById(R.id.top_bar_close_button).setOnClickListener(new BannerCloseListener(this, view));

        rightArrow.setTag(target);
        view.setTag(target);

        return view;
    }

    /**
     * Public access to the same key format that populateBanners uses to check dismissals.
     */
    public static String getDismissKey(Identifiable target) {
        return buildDismissKey(target);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtil.getBroadcaster(getActivity()).unregister(broadcastReceiver);
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        // Registered each time the activity is created; the onDestroy call unregisters this same
        // receiver object.
        AppUtil.getBroadcaster(getActivity()).register(broadcastReceiver,
                "remoteConfigLoaded",
                "configchanged",
                "eventSyncCompleted",
                "eventSyncStarted",
                "liveBlogLoaded");


        cfg = AppUtil.getCfg(getActivity());
        // Must be read before populateBanners runs, because it picks both the banner layout and
        // the arrow image.
        isRtl = cfg.serviceRtl();
        app = AppUtil.getApp(getActivity());
        liveAudio = AppUtil.getLiveAudio(app);

        // If the remote configuration is not loaded yet, the container stays hidden until
        // populateBanners runs later, for example through refreshBanners.
        if (app.isRemoteConfigurationLoaded()) {
            populateBanners();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts GONE so the container takes no space until populateBanners makes it visible.
        bannerContainer = new LinearLayout(inflater.getContext());
        bannerContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bannerContainer.setOrientation(LinearLayout.VERTICAL);
        bannerContainer.setVisibility(View.GONE);
        return bannerContainer;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Returns the shared set itself, not a copy, so changes made through it affect which banners
     * are shown.
     */
    public static HashSet getDismissedBanners() {
        return dismissedBanners;
    }

    private void populateBanners() {
        // app is only assigned in onActivityCreated, so any earlier call does nothing.
        if (app != null) {
            // The container becomes visible even when no banner is added below.
            bannerContainer.setVisibility(View.VISIBLE);
            // Clearing first means repeated calls replace the banners instead of adding
            // duplicates.
            bannerContainer.removeAllViews();

            if (cfg.userHomescreenLiveBlog() && app.liveBlogLoaded() && getActivity() != null) {
                Contract$Article latestLiveBlogEntry = ArticleOperations.queryFirstArticle(getActivity().getContentResolver(), "-50");

                // When the query returns null, no live-blog banner is added.
                if (latestLiveBlogEntry != null) {
                    String dismissKey = buildDismissKey(latestLiveBlogEntry);

                    if (!dismissedBanners.contains(dismissKey)) {
                        bannerContainer.addView(createCommonView(getActivity(), latestLiveBlogEntry,
                                R.drawable.ic_banner_live_blog,
                                isRtl ? R.drawable.ic_banner_arrow_rtl : R.drawable.ic_banner_arrow,
                                getString(R.string.lbl_live_blog),
                                latestLiveBlogEntry.title));
                    }
                }
            }

            if (app.isRemoteConfigurationLoaded() && getActivity() != null) {
                ArrayList<Cfg.LiveStream> streams = cfg.getAllLiveStreams();
                boolean showLiveVideo = cfg.userHomescreenLiveVideo();
                boolean showLiveAudio = cfg.userHomescreenLiveAudio();

                if (streams != null) {
                    for (Cfg.LiveStream stream : streams) {
                        String dismissKey = buildDismissKey(stream);

                        // A stream needs an undismissed key and an enabled type; a type other than
                        // "a" or "v" is never shown.
                        if (!dismissedBanners.contains(dismissKey) &&
                                ((showLiveVideo && stream.type.equals("v")) ||
                                (showLiveAudio && stream.type.equals("a")))) {

                            String tubeId = stream.tubeId;
                            // Without a LiveAudio instance every stream counts as inactive, so no
                            // stream banner is added.
                            boolean on = (liveAudio != null) ? liveAudio.isActive(tubeId) : false;

                            if (on) {
                                // determine icons based on type (audio vs video)
                                int leftIcon = (stream.type.equals("v")) ? R.drawable.ic_live_video : R.drawable.ic_live_audio;
                                String title = (stream.type.equals("a")) ? getString(R.string.lbl_live_radio) : getString(R.string.lbl_live_video);
                                bannerContainer.addView(createCommonView(getActivity(), stream, leftIcon, R.drawable.selector_banner_play, title, stream.title));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Examples: a stream with id "12" and type "a" gives "12a", any other type gives "12v", and an
     * article with id "12" gives "12b".
     */
    private static String buildDismissKey(Identifiable target) {
        String dismissKey = target.getId();

        if (target instanceof Cfg.LiveStream) {
            dismissKey = ((Cfg.LiveStream)target).type.equals("a") ? dismissKey + "a" : dismissKey + "v";
        }
        else {
            dismissKey += "b";
        }

        return dismissKey;
    }

    /**
     * A null clearType empties the set. Otherwise clearType is compared with the audio and video
     * setting strings, and any other value clears blog keys ("b").
     */
    public static void clearDismissedBannersState(Context context, String clearType) {
        if (clearType == null) {
            dismissedBanners = new HashSet<>();
        }

        else  {
            String filterString = "b"; // default is to clear blog posts;

            if (clearType.equals(context.getString(R.string.user_homescreen_banners_live_audio))) {
                filterString = "a";
            }
            else if (clearType.equals(context.getString(R.string.user_homescreen_banners_live_video))) {
                filterString = "v";
            }

            Iterator<String> originalIds = dismissedBanners.iterator();
            // Matching keys are collected first and removed afterwards, because removing from a
            // HashSet while iterating it throws ConcurrentModificationException.
            LinkedList<String> toBeRemoved = new LinkedList();

            while (originalIds.hasNext()) {
                String nextId = originalIds.next();

                // A suffix match works because every key from buildDismissKey ends in exactly one
                // of "a", "v" or "b".
                if (nextId.endsWith(filterString)) {
                    toBeRemoved.add(nextId);
                }
            }

            for (String remove : toBeRemoved) {
                dismissedBanners.remove(remove);
            }
        }
    }

    /**
     * Static entry point that rebuilds the given fragment's banners through its private
     * populateBanners.
     */
    public static void refreshBanners(TopBannersFragment fragment) {
        fragment.populateBanners();
    }

}
