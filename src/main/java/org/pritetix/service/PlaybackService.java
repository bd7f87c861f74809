/*
 * Runs audio playback as a started service: each command intent from the static INTENT_* builders
 * is wrapped in a Message for a ServiceHandler on its own HandlerThread, and onHandleIntent
 * dispatches it by action to a HandlerPlaybackController. The controller shares that worker
 * looper, so its work is serialised with command handling. The static playQueue and playedHashes
 * outlive any one instance; when a track ends, playNext picks an unplayed item of a related kind,
 * and playback goes through the app's PlaybackManager. It also tracks phone calls and audio focus,
 * and keeps a foreground notification in step with what is playing.
 */
package org.pritetix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import gov.bbg.voa.R;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.pritetix.app.AppUtil;
import org.pritetix.app.LiveAudio$Info;
import org.pritetix.app.PlaybackManager;
import org.pritetix.common.PlayInfo;
import org.pritetix.io.StreamProxy;
import org.pritetix.provider.ArticleOperations;
import org.pritetix.provider.ClipOperations;
import org.pritetix.provider.Contract$Clip;
import org.pritetix.provider.Contract$Program;
import org.pritetix.provider.Contract$ProgramHelper;
import org.pritetix.provider.ProgramOperations;
import org.pritetix.receiver.NotificationPlaybackUpdateReceiver;
import org.pritetix.remote.AudioFocusHelper;
import org.pritetix.remote.MusicFocusable;
import org.pritetix.remote.RemoteControlClientCompat;
import org.pritetix.util.NotificationUtil;
import org.pritetix.util.TrackingUtils;

import unnamed.AudioFocusState;
import unnamed.PhoneCallListener;
import unnamed.PlaybackController;
import unnamed.HandlerPlaybackController;
import unnamed.ServiceHandler;
import unnamed.ShowMessageRunnable;

public class PlaybackService extends Service implements MusicFocusable {
	/**
	 * The extra keys here must match EXTRA_PLAY_INFO and EXTRA_ADD_TO_PLAYLIST, which
	 * onHandleIntent reads; a missing addToPlaylist flag is read as true.
	 */
	public static final Intent INTENT_PLAY(Context context, PlayInfo playInfo, boolean addToPlaylist) {
		Intent i = new Intent(context, PlaybackService.class);
		i.setAction(ACTION_PLAY);
		i.putExtra("playInfo", playInfo);
		i.putExtra("addToPlaylist", addToPlaylist);
		return i;
	}

	public static final Intent INTENT_PREVIOUS(Context context) {
		Intent i = new Intent(context, PlaybackService.class);
		i.setAction(ACTION_PREVIOUS);
		return i;
	}

	public static final Intent INTENT_NEXT(Context context) {
		Intent i = new Intent(context, PlaybackService.class);
		i.setAction(ACTION_NEXT);
		return i;
	}

	public static final Intent INTENT_STOP(Context context) {
		Intent i = new Intent(context, PlaybackService.class);
		i.setAction(ACTION_STOP);
		return i;
	}

	/**
	 * onHandleIntent reads seekPosition with a default of 0, so an intent without it seeks to the
	 * start.
	 */
	public static final Intent INTENT_SEEK_TO(Context context, int position) {
		Intent i = new Intent(context, PlaybackService.class);
		i.setAction(ACTION_SEEK_TO);
		i.putExtra("seekPosition", position);
		return i;
	}

	public static final Intent INTENT_PAUSE(Context context) {
		Intent i = new Intent(context, PlaybackService.class);
		i.setAction(ACTION_PAUSE);
		return i;
	}

	public static final Intent INTENT_RESUME(Context context) {
		Intent i = new Intent(context, PlaybackService.class);
		i.setAction(ACTION_RESUME);
		return i;
	}

	public static final Intent INTENT_UPDATE_ONGOING(Context context) {
		Intent i = new Intent(context, PlaybackService.class);
		i.setAction(ACTION_UPDATE_ONGOING);
		return i;
	}

	/**
	 * onHandleIntent compares actions with equals against these strings; an intent with any other
	 * action does nothing.
	 */
	private static final String ACTION_PLAY = "actionPlay";
	private static final String ACTION_PAUSE = "actionPause";
	private static final String ACTION_STOP = "actionStop";
	private static final String ACTION_PREVIOUS = "actionPrevious";
	private static final String ACTION_NEXT = "actionNext";
	private static final String ACTION_RESUME = "actionResume";
	private static final String ACTION_SEEK_TO = "actionSeekTo";
	private static final String ACTION_UPDATE_ONGOING = "actionUpdateOngoing";

	private static final String EXTRA_PLAY_INFO = "playInfo";
	private static final String EXTRA_ADD_TO_PLAYLIST = "addToPlaylist";

	/**
	 * The same id is used to cancel and to start the foreground notification, so each update
	 * replaces the previous one.
	 */
	private int NOTIFICATION_ID = 0x00E3;

	/**
	 * Written and read only through the static setPosition and getPosition accessors; nothing else
	 * in this class uses it.
	 */
	private int position;

	private ServiceHandler serviceHandler;
	private Handler mainHandler;
	private HandlerThread progressThread;
	private PlaybackController playbackController;

	/**
	 * Static, so the queue and the played set survive the service being destroyed and created
	 * again; onCreate allocates them only when they are still null. The newest entry sits at the
	 * tail, which tryPlayNext and the previous action read with peekLast and pollLast.
	 */
	private static LinkedList<PlayInfo> playQueue;
	private static HashSet<String> playedHashes;

	private StreamProxy streamProxy;

	// boolean to track whether service was destroyed
	private boolean destroyed;

	// boolean to track whether stream was paused by a call or a focus loss
	private boolean interrupted = false;

	// Current audio focus state of the service.
	public AudioFocusState audioFocusState = AudioFocusState.NoFocusNoDuck;
	private ComponentName mediaButtonReceiver;
	public AudioFocusHelper audioFocusHelper;

	private RemoteControlClientCompat remoteControl;

	// Phone call state listener
	PhoneStateListener phoneListener = new PhoneCallListener(this);

	private NotificationPlaybackUpdateReceiver notificationReceiver;

	/**
	 * These static accessors take the service instance and return the value they stored, exposing
	 * private state to code outside the class.
	 */
	public static int setPosition(PlaybackService service, int position) {
		service.position = position;
		return position;
	}

	public static PlaybackController getPlaybackController(PlaybackService service) {
		return service.playbackController;
	}

	public static ComponentName setMediaButtonReceiver(PlaybackService service, ComponentName mediaButtonReceiver) {
		service.mediaButtonReceiver = mediaButtonReceiver;
		return mediaButtonReceiver;
	}

	public static StreamProxy setStreamProxy(PlaybackService service, StreamProxy streamProxy) {
		service.streamProxy = streamProxy;
		return streamProxy;
	}

	public static RemoteControlClientCompat setRemoteControl(PlaybackService service,
			RemoteControlClientCompat remoteControl) {
		service.remoteControl = remoteControl;
		return remoteControl;
	}

	// removes the first queued item with the same hash
	public static void removeFromQueue(PlayInfo p) {
		// Items are matched by hash, not by identity, and only the first match is removed. The
		// break also ends the loop right after the list is changed, so the iterator is never
		// advanced over a modified LinkedList.
		for (PlayInfo q : playQueue) {
			if (q.getHash().equals(p.getHash())) {
				playQueue.remove(q);
				break;
			}
		}
	}

	/**
	 * Type 3 is tracked as article audio, 4 as program audio and 5 as clip audio, matching the
	 * branches in tryPlayNext; a null item or any other type sends nothing.
	 */
	public static void trackAudioFinish(PlayInfo p, int position, int duration) {
		if (p != null) {
			switch (p.type) {
				case 3:
					TrackingUtils.articleAudioFinish(p.contentId, p.title, p.media.title, position, duration);
					break;
				case 4:
					TrackingUtils.programAudioFinish(p.contentId, p.title, position, duration);
					break;
				case 5:
					TrackingUtils.clipAudioFinish(p.contentId, p.title, position, duration);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Returns the shared static list itself as a raw type, so callers work on live queue state.
	 */
	public static LinkedList getPlayQueue() {
		return playQueue;
	}

	public static boolean markInterrupted(PlaybackService service) {
		service.interrupted = true;
		return true;
	}

	public static HashSet getPlayedHashes() {
		return playedHashes;
	}

	public static boolean isInterrupted(PlaybackService service) {
		return service.interrupted;
	}

	public static StreamProxy getStreamProxy(PlaybackService service) {
		return service.streamProxy;
	}

	/**
	 * The message is posted to mainHandler, which onCreate built on the thread running the service
	 * callbacks, so the runnable runs there rather than on the worker thread.
	 */
	public static void showCannotPlayMessage(PlaybackService service) {
		String message = service.getString(R.string.msg_cannot_play_audio);
		service.mainHandler.post(new ShowMessageRunnable(service, message));
	}

	public static RemoteControlClientCompat getRemoteControl(PlaybackService service) {
		return service.remoteControl;
	}

	public static void requestPlayNext(PlaybackService service) {
		service.playNext();
	}

	public static void stopForegroundNotification(PlaybackService service) {
		service.stopForeground(true);
	}

	public static int getPosition(PlaybackService service) {
		return service.position;
	}

	public static ComponentName getMediaButtonReceiver(PlaybackService service) {
		return service.mediaButtonReceiver;
	}

	public static boolean isDestroyed(PlaybackService service) {
		return service.destroyed;
	}

	/**
	 * Returning null makes the service start-only; every command arrives through onStartCommand.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// attach call listener
		TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		mainHandler = new Handler();

		HandlerThread thread = new HandlerThread("PlaybackService.ServiceHandler");
		thread.start();
		// Intent handling runs on this dedicated looper, so a slow command such as
		// updateNotification's sleep never blocks the main thread.
		serviceHandler = new ServiceHandler(thread.getLooper(), this);

		// The progress thread is only started and later quit in this class.
		progressThread = new HandlerThread("PlaybackService.UpdateProgress");
		progressThread.start();

		// A second Handler on the same looper as serviceHandler, so the controller's posted work
		// and the command intents run one at a time on one thread.
		Handler bgThreadHandler = new Handler(thread.getLooper());

		// create playQueue if it wasn't created
		if (playQueue == null) {
			playQueue = new LinkedList<PlayInfo>();
		}

		// create playedHashes if it wasn't created
		if (playedHashes == null) {
			playedHashes = new HashSet<String>();
		}

		// Initialize AudioFocus
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			audioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
		} else {
			// Older platforms have no focus API, so the focus helper is never created and
			// onGainedAudioFocus and onLostAudioFocus are not triggered by it.
			audioFocusState = AudioFocusState.Focused; // no focus feature, so we always "have" audio focus
		}

		// The controller must exist before the first queued intent is handled; onCreate always
		// finishes before onStartCommand enqueues anything.
		playbackController = new HandlerPlaybackController(this, bgThreadHandler);
		playbackController.init();

		notificationReceiver = new NotificationPlaybackUpdateReceiver();
		AppUtil.getBroadcaster(getApplicationContext()).register(notificationReceiver, "eventLiveRadioDowloaded");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Exposed through isDestroyed so other code can check whether the service has already gone
		// away.
		destroyed = true;

		// Pending intent messages are dropped and the worker looper is quit and waited for before
		// the controller is released and nulled, so no intent runs against a null controller.
		serviceHandler.removeCallbacksAndMessages(null);
		serviceHandler.getLooper().quit();
		try {
			serviceHandler.getLooper().getThread().join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag that join cleared, so the caller can still see it.
			Thread.currentThread().interrupt();
		}
		progressThread.quit();
		playbackController.release();
		playbackController = null;

		TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mgr.listen(phoneListener, PhoneStateListener.LISTEN_NONE);

		// Drops any pending ShowMessageRunnable posts so none run after the service has gone.
		mainHandler.removeCallbacksAndMessages(null);

		AppUtil.getBroadcaster(this).unregister(notificationReceiver);
		AppUtil.getBroadcaster(this).send("eventPlayerDestroyed");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The startId travels in arg1 and the intent in obj; the message is only queued, so
		// handling happens later on the worker looper. START_STICKY asks the system to recreate
		// the service if its process is killed.
		Message msg = serviceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		serviceHandler.sendMessage(msg);

		return START_STICKY;
	}

	/**
	 * Dispatches one command by its action string. The previous, next and automatic selections
	 * start playback through PlaybackManager, while play, pause, resume, seek and stop call the
	 * controller directly.
	 */
	public void onHandleIntent(Intent intent) {
		String action = intent.getAction();

		if (action.equals(ACTION_PLAY)) {
			PlayInfo playInfo = intent.getParcelableExtra(EXTRA_PLAY_INFO);
			// The start event is tracked before the controller is asked to play.
			TrackingUtils.trackAudioStart(playInfo);
			boolean addToPlaylist = intent.getBooleanExtra(EXTRA_ADD_TO_PLAYLIST, true);

			playbackController.play(playInfo, addToPlaylist);
			updateNotification();
		} else if (action.equals(ACTION_PAUSE)) {
			playbackController.pause();
			updateNotification();
		} else if (action.equals(ACTION_PREVIOUS)) {
			// pollLast removes the newest queue entry. If that entry is the item now playing and
			// more remain, one more is taken. Example: queue A, B, C with C playing gives C, the
			// hashes match, two entries remain, so B is taken and played.
			PlayInfo prevPlayInfo = playQueue.pollLast();

			// remove current from playedHashes
			if (playbackController.getCurrent() != null) {
				// Un-marking the current item lets automatic advance pick it again later.
				playedHashes.remove(playbackController.getCurrent().getHash());
			}

			if (prevPlayInfo != null && playbackController.getCurrent() != null
					&& prevPlayInfo.getHash().equals(playbackController.getCurrent().getHash()) && playQueue.size() > 0) {
				prevPlayInfo = playQueue.pollLast();
			}

			// With nothing left in the queue, the current item is started again from
			// PlaybackManager.
			if (prevPlayInfo == null) {
				// play the current item again
				PlayInfo source = playbackController.getCurrent();
				AppUtil.getPlaybackManager(getApplicationContext()).play(source);
			} else {
				AppUtil.getPlaybackManager(getApplicationContext()).play(prevPlayInfo);
			}
		} else if (action.equals(ACTION_NEXT)) {
			playNext();
		} else if (action.equals(ACTION_RESUME)) {
			// Clearing the flag stops onGainedAudioFocus from resuming playback the user has
			// already resumed. Type 0 items are restarted with play and addToPlaylist false, so
			// they are not queued a second time; other types resume.
			interrupted = false;
			if (playbackController.getCurrent().type == 0) {
				// restart play
				playbackController.play(playbackController.getCurrent(), false);
			} else {
				playbackController.resume();
			}
			updateNotification();
		} else if (action.equals(ACTION_SEEK_TO)) {
			int position = intent.getIntExtra("seekPosition", 0);
			playbackController.seekTo(position);
		} else if (action.equals(ACTION_STOP)) {
			playbackController.stop();
		} else if (action.equals(ACTION_UPDATE_ONGOING)) {
			updateNotification();
		}
	}

	/**
	 * Returns true once it has asked PlaybackManager to play a clip. The list is all clips, or the
	 * favourites for the configured service code.
	 */
	private boolean playNextClip(PlayInfo p, boolean isFavorite) {
		// find and play next
		boolean ret = false;
		List<Contract$Clip> cl;

		if (!isFavorite) {
			cl = ClipOperations.queryClipsAll(getContentResolver());
		} else {
			cl = ClipOperations.queryClipsFavorites(getContentResolver(), AppUtil.getCfg(getApplicationContext())
					.serviceCode());
		}

		// When the user picked p by hand, the played marks on every other clip are cleared, so a
		// manual choice restarts the cycle while p itself stays marked.
		if (!p.isFromAutomaticPlaybackSystem) {
			for (Contract$Clip w : cl) {
				PlayInfo wpi;
				wpi = PlayInfo.newClipAudio(w, isFavorite);
				if (!wpi.getHash().equals(p.getHash())) {
					playedHashes.remove(wpi.getHash());
				}
			}
		}

		// check for current
		if (cl.size() > 1) {
			// Scans from the end for p's clip id, then plays the first unplayed clip after it.
			// Example: clips a, b, c, d with p = b and c played, so d is played. With one clip or
			// fewer, this search is skipped.
			int i = cl.size() - 1;
			for (; i >= 0; i--) {
				if (cl.get(i).clipId.equals(p.contentId)) {
					for (int j = i + 1; j < cl.size(); j++) {
						PlayInfo wpi = PlayInfo.newClipAudio(cl.get(j), isFavorite);
						if (!isPlayed(wpi)) {
							// play it
							ret = true;
							wpi.isFromAutomaticPlaybackSystem = true;
							AppUtil.getPlaybackManager(getApplicationContext()).play(wpi);
							break;
						}
					}
					if (ret) {
						break;
					}
				}
			}

			if (ret) {
				return ret;
			}
		}

		// hmm can't find .. traverse from beginning
		for (int i = 0; i < cl.size(); i++) {
			PlayInfo wpi = PlayInfo.newClipAudio(cl.get(i), isFavorite);
			if (!isPlayed(wpi)) {
				// play it
				ret = true;
				wpi.isFromAutomaticPlaybackSystem = true;
				AppUtil.getPlaybackManager(getApplicationContext()).play(wpi);
				break;
			}
		}

		return ret;
	}

	/**
	 * Lists are tried from narrowest to widest: audio of the same article, the same category,
	 * categories "-100" and "-90", then all audio for the service code. The first list holding an
	 * unplayed item wins. Items without a categoryId never advance here.
	 */
	private boolean playNextArticleAudio(PlayInfo p, boolean isFavorite) {
		if (p == null) {
			return false;
		}

		if (p.categoryId != null) {
			// same article
			if (playFromList(p, ArticleOperations.queryAudioForArticle(getApplicationContext().getContentResolver(),
					p.contentId, isFavorite))) {
				return true;
			}
			// same category
			if (playFromList(p, ArticleOperations.queryAudioForCategory(getApplicationContext().getContentResolver(),
					p.categoryId, isFavorite))) {
				return true;
			}
			if (playFromList(p, ArticleOperations.queryAudioForCategory(getApplicationContext().getContentResolver(),
					"-100", isFavorite))) {
				return true;
			}
			if (playFromList(p, ArticleOperations.queryAudioForCategory(getApplicationContext().getContentResolver(),
					"-90", isFavorite))) {
				return true;
			}
			// all audio of the service
			if (playFromList(p, ArticleOperations.queryAudio(getApplicationContext().getContentResolver(), AppUtil
					.getCfg(getApplicationContext()).serviceCode(), isFavorite))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Favourite mode plays the first unplayed favourite program. Normal mode searches today's
	 * schedule, whose loader is run synchronously with loadInBackground on the calling thread.
	 */
	private boolean playNextProgram(PlayInfo p, boolean isFavorite) {
		boolean ret = false;

		if (isFavorite) {
			// quick get all fav. programs
			List<Contract$Program> r = ProgramOperations.queryProgramsAll(
					getApplicationContext().getContentResolver(), true);
			// Played marks are reset only when p was chosen by hand and its favourite flag matches
			// this branch, keeping p's own mark.
			if (!p.isFromAutomaticPlaybackSystem && p.isFavorite) {
				for (Contract$Program q : r) {
					PlayInfo wcp = PlayInfo.newProgramAudio(q, true);
					if (!wcp.getHash().equals(p.getHash())) {
						playedHashes.remove(wcp.getHash());
					}
				}
			}

			// check
			for (Contract$Program q : r) {
				// construct playinfo
				PlayInfo wcp = PlayInfo.newProgramAudio(q, true);

				// check isPlayed
				if (!isPlayed(wcp)) {
					wcp.isFromAutomaticPlaybackSystem = true;
					AppUtil.getPlaybackManager(getApplicationContext()).play(wcp);
					return true;
				}
			}

			return false;
		} else {
			// auto play next normal program

			// quick check and remove hash
			if (!p.isFromAutomaticPlaybackSystem && !p.isFavorite) {
				Cursor cur_ = ProgramOperations.loaderProgramsForDate(getApplicationContext(),
						System.currentTimeMillis(), false).loadInBackground();
				Date now_ = new Date();
				if (cur_.getCount() > 0) {
					while (cur_.moveToNext()) {
						Contract$Program w = Contract$ProgramHelper.fromCursor(cur_);
						PlayInfo wp = PlayInfo.newProgramAudio(w, false);
						if (!wp.getHash().equals(p.getHash())) {
							playedHashes.remove(wp.getHash());
						}
					}
				}
				cur_.close();
			}

			// query and play
			Cursor cur = ProgramOperations.loaderProgramsForDate(getApplicationContext(),
					System.currentTimeMillis(), false).loadInBackground();
			long now = (new Date()).getTime();
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					Contract$Program w = Contract$ProgramHelper.fromCursor(cur);
					PlayInfo wp = PlayInfo.newProgramAudio(w, false);
					// Skips programs already played, those without a media url, and any whose
					// timeTo is not yet in the past. Example: a program ending one millisecond
					// from now is skipped; one that ended a second ago can play.
					if (isPlayed(wp) || w.timeTo >= now || wp.media.url == null) {
						continue;
					}
					wp.isFromAutomaticPlaybackSystem = true;
					AppUtil.getPlaybackManager(getApplicationContext()).play(wp);
					// The cursor is closed before the early return as well as on the fallthrough
					// path.
					cur.close();
					return true;
				}
			}
			cur.close();
			return false;
		}
	}

	/**
	 * If no unplayed candidate is found, the played set is reset to hold only the current item and
	 * the search runs once more; if that also fails, playback stops. The current item must be
	 * non-null when the first attempt fails.
	 */
	private void playNext() {
		if (tryPlayNext()) {
			return;
		}
		// else
		// clear
		playedHashes.clear();
		playedHashes.add(playbackController.getCurrent().getHash());
		if (!tryPlayNext()) {
			// just stop
			playbackController.stop();
		}
	}

	/**
	 * Decides from the newest queue entry: an empty queue or types 0 and 2 never advance
	 * automatically. The same content type is tried first, then articles, clips and programs with
	 * the same favourite flag, then all three with the flag flipped.
	 */
	private boolean tryPlayNext() {
		PlayInfo p = playQueue.peekLast();
		boolean ret = false;
		if (p == null || p.type == 2 || p.type == 0) {
			return false;
		}

		boolean isFavorite = p.isFavorite;

		// same content type first
		if (p.type == 3) {
			// article audio
			ret = playNextArticleAudio(p, isFavorite);
		} else if (p.type == 5) {
			// clip audio
			ret = playNextClip(p, isFavorite);
		} else if (p.type == 4) {
			// program audio
			ret = playNextProgram(p, isFavorite);
		}

		if (!ret)
			ret = playNextArticleAudio(p, isFavorite);
		// clip
		if (!ret)
			ret = playNextClip(p, isFavorite);
		// program
		if (!ret)
			ret = playNextProgram(p, isFavorite);
		// all news audio
		if (!ret)
			ret = playNextArticleAudio(p, !isFavorite);
		// all clip audio
		if (!ret)
			ret = playNextClip(p, !isFavorite);
		// all program audio
		if (!ret)
			ret = playNextProgram(p, isFavorite ? false : true);

		return ret;
	}

	/**
	 * Uses the same reset rule as the clip and program paths, then plays the first unplayed item
	 * in list order. The chosen item is flagged as automatic, so advancing from it later does not
	 * clear the played marks again.
	 */
	private boolean playFromList(PlayInfo p, List<PlayInfo> list) {
		if (!p.isFromAutomaticPlaybackSystem) {
			for (PlayInfo r : list) {
				if (!r.getHash().equals(p.getHash())) {
					playedHashes.remove(r.getHash());
				}
			}
		}

		for (PlayInfo r : list) {
			if (!isPlayed(r)) {
				r.isFromAutomaticPlaybackSystem = true;
				AppUtil.getPlaybackManager(getApplicationContext()).play(r);
				return true;
			}
		}

		return false;
	}

	/**
	 * Membership is by hash, so two PlayInfo objects for the same content count as one.
	 */
	private static boolean isPlayed(PlayInfo p) {
		return playedHashes.contains(p.getHash());
	}

	/**
	 * Blocks the calling thread for 300 ms before reading now-playing state, then cancels the
	 * notification. It goes into the foreground again only if something is now playing; otherwise
	 * the notification stays cancelled.
	 */
	private void updateNotification() {
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNM.cancel(NOTIFICATION_ID);

		PlayInfo p = AppUtil.getPlaybackManager(getApplicationContext()).getNowPlaying();
		if (p != null) {
			String title = "";
			String description = "";

			if (AppUtil.getPlaybackManager(getApplicationContext()).isPlayingLiveRadio()) {
				LiveAudio$Info info = AppUtil.getLiveAudio(getApplicationContext()).getInfo();

				// Live radio falls back to the generic label when there is no info or program
				// title; a description is shown only alongside a real program title.
				if (info == null || info.programTitle == null) {
					title = getString(R.string.lbl_live_radio);
				} else {
					if (info.programTitle != null) {
						title = info.programTitle;
					}

					if (info.programDescription != null) {
						description = info.programDescription;
					}
				}
			} else {
				title = p.title;
				// p.description must not be null here; an empty string leaves the description
				// blank.
				if (!p.description.isEmpty()) {
					description = p.description;
				}
			}

			Notification wNotif = NotificationUtil.playbackNotification(getApplicationContext(), title, description);
			startForeground(NOTIFICATION_ID, wNotif);
		}
	}

	// Audio focus stuff
	@Override
	public void onGainedAudioFocus() {
		audioFocusState = AudioFocusState.Focused;

		// resume playback
		PlaybackManager playbackManager = AppUtil.getPlaybackManager(getApplicationContext());
		// Playback resumes only if a focus loss or a call paused it, never audio the user paused
		// or stopped.
		if (interrupted && playbackManager.isPaused())
			playbackManager.resume();
	}

	/**
	 * Ducking and non-ducking losses both pause; canDuck only changes the recorded state.
	 */
	@Override
	public void onLostAudioFocus(boolean canDuck) {
		audioFocusState = canDuck ? AudioFocusState.NoFocusCanDuck : AudioFocusState.NoFocusNoDuck;

		// pause
		pausePlayback();
	}

	/**
	 * Acts only while the status is "eventPlayerPlaying". Live radio is stopped rather than
	 * paused, so interrupted stays unset and regaining focus will not resume it; other audio is
	 * paused and marked as interrupted.
	 */
	public final void pausePlayback() {
		PlaybackManager playbackManager = AppUtil.getPlaybackManager(getApplicationContext());

		if (playbackManager.getStatus().equals("eventPlayerPlaying")) {
			if (playbackManager.isPlayingLiveRadio()) {
				playbackManager.stop();
			} else {
				interrupted = true;
				playbackManager.pause();
			}
		}
	}
}
