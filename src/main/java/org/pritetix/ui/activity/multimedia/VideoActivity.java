/*
 * Plays one video full-screen from the intent's data URI through a VideoView, optionally routing
 * remote URLs through a local StreamProxy. On-demand video gets a MediaController and cast
 * support, while live streams get neither and instead schedule a ShowControlsTask. Casting runs in
 * steps: a device stored through setCastDevice is used by startCasting to connect a
 * GoogleApiClient; onConnected then launches the receiver application, and disconnectCast tears
 * the session down and resumes local playback. Helper classes in another package share this
 * activity's private state through the static accessors at the end. Lifecycle callbacks keep
 * position and resources in step: onPause saves the position, onResume seeks back, and onDestroy
 * stops the proxy, the file server and any cast session.
 */
package org.pritetix.ui.activity.multimedia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.psiphon3.psiphonlibrary.WebViewProxySettings;

import gov.bbg.voa.R;

import org.pritetix.app.AppUtil;
import org.pritetix.io.LocalFileStreamingServer;
import org.pritetix.io.StreamProxy;
import org.pritetix.ui.activity.CustomActionbarActivity;
import org.pritetix.ui.widget.FontAwesomeTextView;
import org.pritetix.ui.widget.FontableTextView;
import org.pritetix.ui.widget.KeepAspectRatioVideoView;
import org.pritetix.util.TrackingUtils;

import unnamed.HideControlsTask;
import unnamed.ErrorDialogListener;
import unnamed.LaunchCallback;
import unnamed.CastListener;
import unnamed.SystemUiVisibilityListener;
import unnamed.PlayPauseClickListener;
import unnamed.VideoTouchListener;
import unnamed.VideoMediaController;
import unnamed.StatusUpdateListener;
import unnamed.CastLaunchThread;
import unnamed.ShowControlsTask;
import unnamed.VideoSizeListener;
import unnamed.BufferingListener;
import unnamed.RouterCallback;
import unnamed.PrepareTask;

/**
 * Acts as the VideoView's completion, error and prepared listener, and as the GoogleApiClient's
 * connection callbacks, since startCasting passes this activity to the client builder.
 */
public class VideoActivity extends CustomActionbarActivity implements MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {
    /**
     * Null until helper classes store them through the setters below, so startCasting and
     * disconnectCast test them before changing their visibility.
     */
    private ImageButton rewindButton, pauseButton, forwardButton;
    private SeekBar seekBar;
    private TextView titleView, subtitleView;
    /**
     * Shown with the selected route's name while casting; startCasting casts it to
     * FontableTextView, so the layout view must have that type.
     */
    private View chromecastLabel;
    private MediaController mediaController;
    private KeepAspectRatioVideoView videoView;

    private String videoTitle;
    private Uri videoUri;
    private String contentId;

    private boolean liveStream;
    /**
     * Set true again in onPrepared and false in onStop.
     */
    private boolean playerReady = true;
    private boolean controlsEnabled = true;
    /**
     * Set through startUserSeeking and cleared in every onPause.
     */
    private boolean userSeeking = false;
    private boolean useProxy;
    private boolean proxyExternal;
    /**
     * Set by onCompletion so that onPause does not save the end position as a resume point.
     */
    private boolean completed = false;
    private boolean paused = false;
    private boolean restored = false;
    private boolean wasLive = false;
    /**
     * Milliseconds from getCurrentPosition; it starts at 0, so the first onResume seeks to the
     * beginning.
     */
    private int savedPosition = 0;

    /**
     * Holds the prepared player only from onPrepared until onStop, which is why every use is
     * null-checked.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Created only when the user proxy is on and the URI is remote; stopped and cleared in
     * onDestroy.
     */
    private StreamProxy streamProxy;
    /**
     * Stopped and cleared in onDestroy when it is set and running.
     */
    LocalFileStreamingServer fileServer;
    /**
     * Created once in onCreate for on-demand video; a Java thread can be started only once, so
     * startCasting starts it only while it is still in the NEW state.
     */
    Thread launchThread;

    /**
     * Null for live streams, so onResume and onPause check it before registering or removing the
     * route callback.
     */
    private MediaRouter mediaRouter;
    private MediaRouter.Callback routerCallback;
    private MediaRouteSelector routeSelector;
    private CastDevice castDevice;
    private Cast.Listener castListener;
    private GoogleApiClient apiClient;
    private RemoteMediaPlayer remotePlayer;
    private MediaMetadata mediaMetadata;
    private FrameLayout castProgressWrapper;
    private ProgressBar castProgressBar;
    private FontAwesomeTextView playPauseButton;
    /**
     * Set through setCastConnected; disconnectCast clears it along with castActive.
     */
    private boolean castConnected = false;
    /**
     * Set true by startCasting as soon as a connection is requested, before the client has
     * connected.
     */
    private boolean castActive = false;
    private boolean controlsShown = true;
    /**
     * Created with the activity, so posted tasks run on its main thread.
     */
    private Handler handler = new Handler();
    /**
     * One shared instance, so every post of it schedules the same hide-controls work.
     */
    private Runnable hideControlsTask = new HideControlsTask(this);
    /**
     * Set by pinActionBar; updateActionBar reads it only below Honeycomb.
     */
    private boolean actionBarPinned = false;

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Marks completion before finishing, so the onPause that follows leaves savedPosition
        // unchanged.
        completed = true;
        finish();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Keeps the prepared player so that onBackPressed, startCasting and disconnectCast can
        // stop, pause, mute or restart it.
        mediaPlayer = mp;

        mp.setOnVideoSizeChangedListener(new VideoSizeListener(this, mp));

        mp.setOnBufferingUpdateListener(new BufferingListener(this, mp));
        mp.setScreenOnWhilePlaying(true);

        // Live streams have no controller, since mediaController is only built for on-demand
        // video.
        if (!liveStream) {
            mediaController.show();
        }

        playerReady = true;

        // From Honeycomb, a plain AsyncTask.execute runs tasks one at a time on a single thread;
        // the thread pool lets PrepareTask run alongside other tasks. The null is the varargs
        // parameter array.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new PrepareTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

        } else {
            new PrepareTask(this, (byte) 0).execute();
        }
    }

    public static void doNothing() {

    }

    /**
     * Handles an error only when there is no network connection: it forces portrait and shows a
     * dialog, then returns true. In every other case it returns false, which leaves the
     * VideoView's own error handling in place.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Hide buffering
        findViewById(R.id.a_video_progressBar).setVisibility(View.GONE);

        boolean retVal = false;

        if (!AppUtil.getConnectivityInfo(getApplication()).hasConnection()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(VideoActivity.this);

            alertBuilder.setTitle(R.string.applicationTitle).setMessage(R.string.msg_connection_error).setCancelable(true)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(R.string.lbl_ok, new ErrorDialogListener(this)).create().show();

            retVal = true;
        }

        return retVal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and requestFeature must come before super.onCreate and setContentView,
        // because a feature cannot be requested once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        super.onCreate(savedInstanceState);
        TrackingUtils.onCreate(this);

        if (AppUtil.getCfg(this).userProxyEnabled()) {
            useProxy = true;
        } else {
            useProxy = false;
        }

        // Stops whatever the shared playback manager is playing, so that only one player plays at
        // a time.
        if (AppUtil.getPlaybackManager(this).getNowPlaying() != null) {
            AppUtil.getPlaybackManager(this).stop();
        }

        Intent i = getIntent();

        // These locals shadow the fields, which are filled from the same extras further down.
        String contentId = i.getStringExtra("ContentId");
        String articleTitle = i.getStringExtra("ArticleTitle");
        String videoTitle = i.getStringExtra("VideoTitle");

        // Picks one tracking event: live when isLiveStream is true; plain video when there is no
        // article title; otherwise article video, for example when INTENT_PLAY was given a
        // non-null articleTitle.
        if (i.getBooleanExtra("isLiveStream", false)) {
            TrackingUtils.videoLive(VideoActivity.this, contentId, videoTitle);

        } else if (articleTitle == null) {
            TrackingUtils.videoPlay(VideoActivity.this, contentId, videoTitle);

        } else {
            TrackingUtils.articleVideoStart(contentId, articleTitle, videoTitle);

        }

        setContentView(R.layout.a_video);

        chromecastLabel = findViewById(R.id.chromecastLabel);

        // The data URI is required, because the URL below is built from it with toString.
        videoUri = getIntent().getData();
        this.videoTitle = getIntent().getStringExtra("VideoTitle");

        setActionBarVideo(R.layout.actionbar_video, this.videoTitle);

        playPauseButton = (FontAwesomeTextView)findViewById(R.id.chromecastPlayPauseButton);
        castProgressBar = (ProgressBar)findViewById(R.id.a_video_progressBarChromecast);
        castProgressWrapper = (FrameLayout)findViewById(R.id.progressBarChromecast_wrapper);

        playPauseButton.setOnClickListener(new PlayPauseClickListener(this));

        this.contentId = getIntent().getStringExtra("ContentId");
        liveStream = getIntent().getBooleanExtra("isLiveStream", false);

        videoView = (KeepAspectRatioVideoView)findViewById(R.id.a_video_video);
        videoView.setOnTouchListener(new VideoTouchListener(this));

        // Controller, route discovery, remote player and launch thread are set up only for
        // on-demand video.
        if (!liveStream) {
            mediaController = new VideoMediaController(VideoActivity.this, this);
            mediaController.setAnchorView(videoView);

            mediaRouter = MediaRouter.getInstance(getApplicationContext());
            // Limits discovered routes to devices that can run the receiver with this application
            // id; onConnected launches the same id.
            routeSelector = new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast("CC1AD845")).build();
            routerCallback = new RouterCallback(this, (byte) 0);

            remotePlayer = new RemoteMediaPlayer();
            remotePlayer.setOnStatusUpdatedListener(new StatusUpdateListener(this));

            launchThread = new CastLaunchThread(this);

            // From KitKat, the layout extends under the status and navigation bars, and
            // LAYOUT_STABLE keeps the insets unchanged when those bars hide.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        if (!liveStream) {
            videoView.setMediaController(mediaController);
        } else {
            // With no controller, live streams show their own controls after 3 seconds.
            handler.postDelayed(new ShowControlsTask(this), 3000);
        }

        // Remote streams go through the local proxy when the user enabled it
        String url = videoUri.toString();

        if (useProxy && videoUri.toString().toLowerCase().contains("http")) {
            streamProxy = new StreamProxy(AppUtil.getApp(this), false);
            streamProxy.init();
            streamProxy.start();

            url = streamProxy.getUrl(videoUri.toString());
        }

        videoView.setVideoURI(Uri.parse(url));
        videoView.requestFocus();
        videoView.start();
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);

        View decorView = getWindow().getDecorView();

        // Controls hide 5 seconds after creation unless something reschedules the task.
        handler.postDelayed(hideControlsTask, 5000);
        decorView.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Reapplies the local proxy settings to WebView on each resume when the proxy was enabled
        // during this run.
        if (AppUtil.getCfg(this).wasProxyEnabledInCurrentRun()) {
            WebViewProxySettings.setLocalProxy(AppUtil.getApp(this), 0);
        }

        paused = false;
        super.onResume();
        TrackingUtils.onResume(this);

        // Active scanning for cast routes is registered on each resume.
        if (mediaRouter != null) {
            mediaRouter.addCallback(routeSelector, routerCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
        }

        // Refreshed on each resume; helpers read it through isProxyExternal.
        proxyExternal = cfg.userExternalProxyEnabled();
        // Restores the position saved in onPause and restarts playback.
        videoView.seekTo(savedPosition);
        videoView.start();
    }

    @Override
    protected void onPause() {
        // The route callback is removed only when the activity is finishing.
        if (isFinishing() && mediaRouter != null) {
            mediaRouter.removeCallback(routerCallback);
        }

        super.onPause();
        TrackingUtils.onPause(this);
        userSeeking = false;
        paused = true;

        // Saves the resume point unless playback reached the end.
        if (!completed) {
            savedPosition = videoView.getCurrentPosition();
            completed = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the player reference; onPrepared stores a new one when the video is prepared
        // again.
        playerReady = false;
        mediaPlayer = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The proxy and file server are stopped only if they are running, and the fields are
        // cleared so they are not reused.
        if (streamProxy != null && streamProxy.isRunning()) {
            streamProxy.stop();
            streamProxy = null;
        }

        if (fileServer != null && fileServer.isRunning()) {
            fileServer.stop();
            fileServer = null;
        }

        // A cast session still connected when the player closes is ended with it.
        disconnectCast();

        TrackingUtils.onDestroy(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_chromecast, menu);

        MenuItem mediaRouteMenuItem = menu.findItem(R.id.media_route_menu_item);

        // On-demand video attaches the selector so the cast button lists matching routes; live
        // streams have no selector, so the item is hidden.
        if (!liveStream) {
            MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider)MenuItemCompat.getActionProvider(mediaRouteMenuItem);
            mediaRouteActionProvider.setRouteSelector(routeSelector);

        } else {
            MenuItem item = menu.findItem(R.id.media_route_menu_item);
            item.setVisible(false);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Ends any cast session and stops local playback before the default back handling closes
        // the activity.
        disconnectCast();

        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

        super.onBackPressed();
        finish();
        return;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Runs after apiClient.connect in startCasting succeeds; LaunchCallback receives the
        // result of launching the receiver application.
        if (apiClient != null) {
            Cast.CastApi.launchApplication(apiClient, "CC1AD845").setResultCallback(new LaunchCallback(this));
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    //////////////////////////////////////////
    // Cast Helper Functions
    //////////////////////////////////////////

    private void disconnectCast() {
        // Does nothing without a client. Otherwise it stops the receiver app if connected,
        // disconnects, and drops the client and device so that a later cast builds new ones.
        if (apiClient != null) {
            if (apiClient.isConnected()) {
                Cast.CastApi.stopApplication(apiClient);
            }

            apiClient.disconnect();
            apiClient = null;
            castDevice = null;

            if (mediaPlayer != null) {
                // Undoes the mute and pause applied in startCasting.
                mediaPlayer.setVolume(1, 1);
                mediaPlayer.start();

                if (mediaController != null) {
                    mediaController.show();
                }
            }

            chromecastLabel.setVisibility(View.GONE);
            playPauseButton.setText("");
            playPauseButton.setVisibility(View.GONE);

            castProgressBar.setVisibility(View.GONE);
            castProgressWrapper.setVisibility(View.GONE);

            castConnected = false;
            castActive = false;
            // Selecting the default route returns media routing to the phone.
            mediaRouter.selectRoute(mediaRouter.getDefaultRoute());

            // Restores the buttons and titles that startCasting hid.
            if (forwardButton != null && pauseButton != null && playPauseButton != null) {
                pauseButton.setVisibility(View.VISIBLE);
                forwardButton.setVisibility(View.VISIBLE);
                rewindButton.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
            }

            // Skips showing the controller while the activity is finishing, so closing the player
            // does not open the controls.
            if (!isFinishing() && mediaController != null) {
                mediaController.show();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Any focus change schedules the controls to hide right away.
        handler.post(hideControlsTask);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After a volume key press the controls are hidden 500 ms later; every key still goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            handler.postDelayed(hideControlsTask, 500);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the intent that onCreate reads, using the same extra keys; a null articleTitle makes
     * onCreate track the start as a plain video play.
     */
    public static Intent INTENT_PLAY(Context c, String videoUri, String contentId, String videoTitle, String articleTitle,
        boolean isLiveStream) {
        Intent i = new Intent(c, VideoActivity.class);
        i.setData(Uri.parse(videoUri));
        i.putExtra("ContentId", contentId);
        i.putExtra("VideoTitle", videoTitle);
        i.putExtra("ArticleTitle", articleTitle);
        i.putExtra("isLiveStream", isLiveStream);

        return i;
    }

    //////////////////////////////////////////
    // Access to Sub-classes
    //////////////////////////////////////////

    public static ActionBar getActionBarForPlayer(VideoActivity activity) {
        // Returns the inherited mActionbar, the same object getActionBarView returns.
        return activity.mActionbar;
    }

    public static KeepAspectRatioVideoView getVideoView(VideoActivity activity) {
        return activity.videoView;
    }

    public static String getVideoTitle(VideoActivity activity) {
        return activity.videoTitle;
    }

    public static FontAwesomeTextView getPlayPauseButton(VideoActivity activity) {
        return activity.playPauseButton;
    }

    public static MediaPlayer getMediaPlayer(VideoActivity activity) {
        return activity.mediaPlayer;
    }

    public static ProgressBar getCastProgressBar(VideoActivity activity) {
        return activity.castProgressBar;
    }

    public static FrameLayout getCastProgressWrapper(VideoActivity activity) {
        return activity.castProgressWrapper;
    }

    public static void requestDisconnect(VideoActivity activity) {
        // Gives helper classes access to the private disconnectCast teardown.
        activity.disconnectCast();
    }

    public static boolean startUserSeeking(VideoActivity activity) {
        // Always returns true, so a caller can return the result directly from a handler.
        activity.userSeeking = true;
        return true;
    }

    public static SeekBar getSeekBar(VideoActivity activity) {
        return activity.seekBar;
    }

    public static ImageButton getPauseButton(VideoActivity activity) {
        return activity.pauseButton;
    }

    public static ImageButton getForwardButton(VideoActivity activity) {
        return activity.forwardButton;
    }

    public static boolean isWasLive(VideoActivity activity) {
        return activity.wasLive;
    }

    public static boolean isControlsShown(VideoActivity activity) {
        return activity.controlsShown;
    }

    public static boolean setControlsShown(VideoActivity activity, boolean b) {
        // Like the other setters here, it returns the value it stores.
        activity.controlsShown = b;
        return b;
    }

    public static boolean isProxyExternal(VideoActivity activity) {
        return activity.proxyExternal;
    }

    public static ActionBar getActionBarView(VideoActivity activity) {
        return activity.mActionbar;
    }

    public static TextView getTitleView(VideoActivity activity) {
        return activity.titleView;
    }

    public static TextView setTitleView(VideoActivity activity, TextView text) {
        activity.titleView = text;
        return text;
    }

    public static TextView getSubtitleView(VideoActivity activity) {
        return activity.subtitleView;
    }

    public static TextView setSubtitleView(VideoActivity activity, TextView text) {
        activity.subtitleView = text;
        return text;
    }

    public static ImageButton getRewindButton(VideoActivity activity) {
        return activity.rewindButton;
    }

    public static ImageButton setRewindButton(VideoActivity activity, ImageButton button) {
        activity.rewindButton = button;
        return button;
    }

    public static ImageButton setForwardButton(VideoActivity activity, ImageButton button) {
        activity.forwardButton = button;
        return button;
    }

    public static boolean setWasLive(VideoActivity activity, boolean b) {
        activity.wasLive = b;
        return b;
    }

    public static ImageButton setPauseButton(VideoActivity activity, ImageButton button) {
        activity.pauseButton = button;
        return button;
    }

    public static boolean isLive(VideoActivity activity) {
        return activity.liveStream;
    }

    public static SeekBar setSeekBar(VideoActivity activity, SeekBar s) {
        activity.seekBar = s;
        return s;
    }

    public static boolean isUserSeeking(VideoActivity activity) {
        return activity.userSeeking;
    }

    public static MediaController getMediaController(VideoActivity activity) {
        return activity.mediaController;
    }

    public static MediaMetadata getMediaMetadata(VideoActivity activity) {
        return activity.mediaMetadata;
    }

    public static boolean isCastActive(VideoActivity activity) {
        return activity.castActive;
    }

    /**
     * Needs castDevice set through setCastDevice first. It builds a client with a new CastListener
     * and this activity as connection callbacks, and connect returns at once, so launching the
     * receiver continues in onConnected.
     */
    public static void startCasting(final VideoActivity activity) {
        activity.castListener = new CastListener(activity);
        Cast.CastOptions.Builder apiOptionsBuilder = Cast.CastOptions.builder(activity.castDevice, activity.castListener);
        activity.apiClient = new GoogleApiClient.Builder(activity.getApplicationContext()).addApi(Cast.API, apiOptionsBuilder.build())
            .addConnectionCallbacks(activity).addOnConnectionFailedListener(activity).build();
        activity.apiClient.connect();

        activity.castActive = true;

        // Shows the cast label, text and progress indicator; the label reads the message followed
        // by the selected route's name.
        activity.chromecastLabel.setVisibility(View.VISIBLE);
        activity.castProgressWrapper.setVisibility(View.VISIBLE);
        activity.castProgressBar.setVisibility(View.VISIBLE);
        ((FontableTextView) activity.chromecastLabel).setText(
            activity.getResources().getString(R.string.msg_playing_on_chromecast) + " "
                + activity.mediaRouter.getSelectedRoute().getName());

        // Local playback is silenced while the video plays on the cast device
        if (activity.mediaPlayer != null) {
            // Local playback is paused and muted; disconnectCast restores volume 1,1 and restarts
            // it.
            activity.mediaPlayer.pause();
            activity.mediaPlayer.setVolume(0, 0);
        }

        // Hides the local transport buttons and titles, which disconnectCast shows again.
        if (activity.forwardButton != null && activity.pauseButton != null && activity.rewindButton != null) {
            activity.pauseButton.setVisibility(View.GONE);
            activity.forwardButton.setVisibility(View.GONE);
            activity.rewindButton.setVisibility(View.GONE);
            activity.subtitleView.setVisibility(View.INVISIBLE);
            activity.titleView.setVisibility(View.INVISIBLE);
        }

        if (activity.mediaController != null) {
            // The timeout is the duration in milliseconds, so the controller stays up for the
            // length of the video.
            activity.mediaController.show(activity.mediaPlayer.getDuration());
        }

        // Only the first cast in this activity starts the launch thread; later ones leave it
        // alone.
        if (activity.launchThread.getState() == Thread.State.NEW) {
            activity.launchThread.start();
        }

        // The bar stays visible while casting, because updateActionBar does not hide it while
        // castActive is true.
        activity.mActionbar.show();
    }

    public static RemoteMediaPlayer getRemotePlayer(VideoActivity activity) {
        return activity.remotePlayer;
    }

    public static void updateActionBar(VideoActivity activity, boolean userTap) {
        // Toggles the bar. A showing bar hides unless casting, and below Honeycomb a pinned bar
        // also stays. A hidden bar shows again only when the call is not a user tap. For example,
        // on API 21 with no cast a showing bar hides, while a hidden bar with userTap true stays
        // hidden.
        if (activity.mActionbar.isShowing()) {
            if (activity.castActive != true &&
                (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB || !activity.actionBarPinned)) {
                activity.mActionbar.hide();
            }
        } else if (!userTap) {
            activity.mActionbar.show();
        }
    }

    public static boolean pinActionBar(VideoActivity activity) {
        // Always returns true; only updateActionBar below Honeycomb reads the pin.
        activity.actionBarPinned = true;
        return true;
    }

    public static Runnable getHideControlsTask(VideoActivity activity) {
        return activity.hideControlsTask;
    }

    public static Handler getHandler(VideoActivity activity) {
        return activity.handler;
    }

    public static Uri getVideoUri(VideoActivity activity) {
        return activity.videoUri;
    }

    public static boolean isCastConnected(VideoActivity activity) {
        return activity.castConnected;
    }

    public static GoogleApiClient getApiClient(VideoActivity activity) {
        return activity.apiClient;
    }

    public static CastDevice setCastDevice(VideoActivity activity, CastDevice device) {
        // Stores the device that the next startCasting connects to; disconnectCast resets it to
        // null.
        activity.castDevice = device;
        return device;
    }

    public static MediaMetadata setMediaMetadata(VideoActivity activity, MediaMetadata metadata) {
        activity.mediaMetadata = metadata;
        return metadata;
    }

    public static boolean setCastConnected(VideoActivity activity, boolean b) {
        // Set by cast helpers; disconnectCast resets it to false.
        activity.castConnected = b;
        return b;
    }

}
