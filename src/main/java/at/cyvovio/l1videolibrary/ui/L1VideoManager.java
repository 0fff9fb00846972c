/*
 * Plays a list of video items one after another inside a FrameLayout, choosing a controller for
 * each item and stacking every controller's view as a child. For each item, _playCurrent first
 * tries the registered external controllers, matched by result class. Adverserve and VAST results
 * go to the VAST controller. Other items go to the remote controller when a remote player is
 * connected, and otherwise to the VideoView or ExoPlayer controller depending on API level.
 * Switching hides the other views, shows the chosen one and records it as currentController, which
 * pause, resume, stop and seeking act on. Controllers report back through onComplete and onError,
 * which move currentVideo through the list and notify the VideoListener. While a main item plays,
 * MidrollHandler swaps in timed ad videos or overlays, and a second Handler stops playback after
 * the item's play-for seconds.
 */
package at.cyvovio.l1videolibrary.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import at.cyvovio.l1videolibrary.L1ChromecastConnectionListener;
import at.cyvovio.l1videolibrary.L1VideoRemoteConnectionListener;
import at.cyvovio.l1videolibrary.L1VideoRemotePlayerInterface;
import at.cyvovio.l1videolibrary.R;
import at.cyvovio.l1videolibrary.akamaianalytics.L1AkamaiAnalyticsTracker;
import at.cyvovio.l1videolibrary.config.L1VideoConfiguration;
import at.cyvovio.l1videolibrary.exceptions.L1VideoPlaybackTerminateException;
import at.cyvovio.l1videolibrary.result.L1VastProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoAdverserveProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoOverlayProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;
import at.cyvovio.l1videolibrary.ui.views.L1VideoGoogleVastPlayer;
import at.cyvovio.l1videolibrary.ui.views.L1VideoHeaderView;
import at.cyvovio.l1videolibrary.utils.L1VideoUtils;

import com.google.android.exoplayer.AspectRatioFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the remote-connection callbacks so that connecting, losing or recovering a remote
 * device can move the current item between local and remote playback.
 */
public class L1VideoManager extends FrameLayout implements L1VideoRemoteConnectionListener {

	private View logo;
	/**
	 * videos is the playlist walked by currentVideo; midrolls never enter it and are only
	 * scheduled as timed messages while a locally played item runs.
	 */
	private List<L1VideoProcessResult> videos = null, midrolls = null;
	private VideoListener mVideoListener = null;
	private AdClickListener mAdClickListener = null;
	private L1ChromecastConnectionListener mChromecastConnectionListener;

	/* Views */
	private ProgressBar progress = null;
	private boolean fullscreenBtnEnabled = true;

	/**
	 * Index into videos: start() reads it, _advance and setupPlayingRemoteDevice increment it, and
	 * stop() resets it to 0.
	 */
	private int currentVideo;
	private boolean mainVideoStarted = false;
	private MidrollHandler midrollHandler;

	/* Gliederung in sich behandelnde Klassen */
	private L1MainVideoController mainVideoController = null;
	private L1MidrollVideoController midrollVideoController = null;
	private L1OverlayVideoController overlayController = null;
	private L1VastVideoController vastController = null;
	private L1RemoteVideoController remoteVideoController = null;
	private L1ExoVideoController exoVideoController = null;
	/**
	 * Searched in registration order before any built-in controller; the first controller whose
	 * result class matches the item wins.
	 */
	private ArrayList<L1AbstractVideoController> externalVideoControllers;
	/**
	 * The controller that pause, resume, stop, seeking and the ad-closed broadcast act on; every
	 * _setup*View method and MidrollHandler replace it.
	 */
	private L1VideoController currentController = null;
	/**
	 * Set before dispatch in _startVideo, so the connection callbacks and the play-for countdown
	 * can see which item is running.
	 */
	private L1VideoProcessResult currentItem = null;
	private L1AkamaiAnalyticsTracker akaTracker;

	private Context ctx;
	private AdBroadcastReceiver adReceiver = new AdBroadcastReceiver();
	private L1VideoRemotePlayerInterface remoteInterface = null;
	private L1VideoMediaControls mediaControls = null;
	private L1VideoHeaderView headerView = null;
	private LayoutParams childLayoutParams = null;
	private Activity act = null;
	/**
	 * Set before an item is restarted locally after leaving a remote device, so _playCurrent plays
	 * locally even if the remote interface still reports a connection; _playVideo clears it.
	 */
	private boolean isRemoteDeviceDisconnecting = false;

	private boolean started = false;

	/**
	 * Intent action the AdBroadcastReceiver listens for; a broadcast with it resumes the current
	 * controller.
	 */
	public static final String ACTION_AD_CLOSED = "Ad closed";

	/**
	 * Each message carries a midroll result in obj: MIDROLL_START shows it and MIDROLL_STOP
	 * restores the main player. The no-argument Handler constructor binds it to the Looper of the
	 * thread that builds the manager.
	 */
	private final class MidrollHandler extends Handler implements L1MidrollVideoController.OnMidrollCompleteListener {

		private static final int MIDROLL_START = 0;
		private static final int MIDROLL_STOP = 1;
		/**
		 * Keeps two midrolls from showing at once; cleared by MIDROLL_STOP and by
		 * onMidrollComplete.
		 */
		private boolean isMidRollShowing = false;

		@Override
		public void handleMessage(Message msg) {
			
			L1VideoProcessResult res = (L1VideoProcessResult) msg.obj;
			
			switch (msg.what) {
			case MIDROLL_START:
				// Midroll starten
				
				if (isMidRollShowing) {
					if(res instanceof L1VideoAdverserveProcessResult) {
						if(((L1VideoAdverserveProcessResult)res).isRepeat()) {
							// A copy is sent because the Looper recycles the dispatched message
							// after handleMessage returns.
							sendMessageDelayed(Message.obtain(msg), ((L1VideoAdverserveProcessResult) res).getStartTime());
						}
					} else if(res instanceof L1VideoOverlayProcessResult) {
						if(((L1VideoOverlayProcessResult) res).isRepeat()) {
							sendMessageDelayed(Message.obtain(msg), ((L1VideoOverlayProcessResult) res).getStartTime());
						}
					}
					break;
				}
				
				// Ad video midroll: the main player is paused and hidden, and the midroll
				// controller plays the ad, reporting its end through onMidrollComplete.
				if(res instanceof L1VideoAdverserveProcessResult) {
					// Werbevideo
					midrollVideoController.showYourself();
					mainPlayer().videoPause();
					mainVideoController.hideYourself();
					overlayController.hideYourself();
					
					midrollVideoController.videoStart(res);
					midrollVideoController.setOnMidrollCompleteListener(this);
					isMidRollShowing = true;
					currentController = midrollVideoController;
					// Repeating ads come back start-time milliseconds after this showing began,
					// not after it ends.
					if(((L1VideoAdverserveProcessResult)res).isRepeat()) {
						sendMessageDelayed(Message.obtain(msg), ((L1VideoAdverserveProcessResult) res).getStartTime());
					}
				} else if(res instanceof L1VideoOverlayProcessResult) {
					// Overlay
					midrollVideoController.hideYourself();
					overlayController.showYourself();
					
					overlayController.videoStart(res);
					overlayController.setOnMidrollCompleteListener(this);
					currentController = overlayController;
					isMidRollShowing = true;
					
					if(((L1VideoOverlayProcessResult) res).isRepeat()) {
						sendMessageDelayed(Message.obtain(msg), ((L1VideoOverlayProcessResult) res).getStartTime());
					}
					
					// Builds the stop for this overlay. For example, a show time of 10000 removes
					// the overlay 10 s after it appeared.
					Message stopMessage = new Message();
					stopMessage.obj         = msg.obj;
					stopMessage.what        = MIDROLL_STOP;
					
					sendMessageDelayed(Message.obtain(stopMessage), ((L1VideoOverlayProcessResult)res).getShowTime());
				}

				break;
			case MIDROLL_STOP:
				// Midroll stoppen
				
				isMidRollShowing = false;

				if(res instanceof L1VideoAdverserveProcessResult) {
					mainPlayer().showYourself();
					mainPlayer().videoResume();
				}
				
				currentController = mainPlayer();

				midrollVideoController.hideYourself();
				overlayController.hideYourself();
	
				break;
			}

			super.handleMessage(msg);
		}
		
		@Override
		public void onMidrollComplete(L1VideoProcessResult res) {
			Message msg = new Message();
			msg.what = MIDROLL_STOP;
			msg.obj = res;
			
			isMidRollShowing = false;
			handleMessage(msg);
		}
	}

	/***
	 * Listener für das Ende jedes einzelnen Videos in der Wiedergabe-Kette.
	 */
	public void onComplete(L1VideoProcessResult res) {
		if(mVideoListener != null) {
			mVideoListener.onCompleted(res);
			if(res.getPlayTime() == L1VideoConfiguration.PlayTime.PLAY_MAIN) {
				mainVideoStarted = false;
				if(akaTracker != null) {
					akaTracker.sendPlayerEvent(5);
				}
			}
		}
		if(res.getPlayTime() == L1VideoConfiguration.PlayTime.PLAY_MAIN) {
			// Clears the midrolls tied to the finished main item so they do not fire over the next
			// item.
			_unscheduleMidrolls();
		}
		_advance();
	}
	
	/**
	 * start() calls this with null for both arguments when there is nothing to play; _advance then
	 * finds no next item and reports onAllCompleted.
	 */
	public void onError(Exception e, L1VideoProcessResult res) {
		if(mVideoListener != null) {
			mVideoListener.onError(res, e);
			if(akaTracker != null) {
				akaTracker.sendPlayerError(e != null ? e.getMessage() : null);
			}
		}
		
        // A terminate exception ends the chain here; any other error skips to the next item.
        if (e != null && e instanceof L1VideoPlaybackTerminateException) {
            e.printStackTrace();
        } else {
		    _advance();
        }
	}
	
	public void onAdClicked(L1VideoProcessResult adverserve) {
	}

	public Activity getActivity() {
		return act;
	}

	public void setActivity(Activity act) {
		this.act = act;
	}

	/***
	 * Komplex-Listener für alle relevanten Videoereignisse.
	 * 
	 * @param list
	 */
	public void setVideoListener(VideoListener list) {
		mVideoListener = list;
	}

	public void setTitle(String title) {
		mediaControls.setTitle(title);
	}

	/***
	 * Listener für das Werbemodul
	 * 
	 * @param list
	 */
	public void setAdClickListener(AdClickListener list) {
		mAdClickListener = list;
	}
	
	public void setChromecastConnectionListener(L1ChromecastConnectionListener list) {
		mChromecastConnectionListener = list;
	}

	/**
	 * Registers this manager for status changes and hands the interface to the remote controller
	 * with false. Playback moves to the device only when _playCurrent next sees it connected.
	 */
	public void setRemotePlayerInterface(L1VideoRemotePlayerInterface rplayer) {
		if (rplayer != null) {
			rplayer.setOnRemoteStatusChangedListener(this);
		}
		remoteInterface = rplayer;
		if (remoteVideoController != null) {
			remoteVideoController.setRemotePlayerInterface(rplayer, false);
		}
	}

	public L1VideoManager(Context context) {
		super(context);
		init(context, null, -1);
	}

	public L1VideoManager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, -1);
	}

	public L1VideoManager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 * Builds one child view per controller. Children added later draw on top, so the overlay sits
	 * above the main players and the progress spinner above everything.
	 */
	private void init(Context ctx, AttributeSet attrs, int defStyle) {

		midrollHandler = new MidrollHandler();
		this.ctx = ctx;
		setBackgroundColor(Color.BLACK);
		// Shared centred fill-parent params, reused by every player view and by views passed to
		// addOwnVideoController.
		childLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		externalVideoControllers = new ArrayList<L1AbstractVideoController>();

		VideoView laolaVideoView = new VideoView(ctx);
		laolaVideoView.setLayoutParams(childLayoutParams);

		VideoView laolaMidrollView = new VideoView(ctx);
		laolaMidrollView.setLayoutParams(childLayoutParams);

		FrameLayout laolaOverlayView = new FrameLayout(ctx);
		laolaOverlayView.setLayoutParams(childLayoutParams);

		L1VideoGoogleVastPlayer gvp = new L1VideoGoogleVastPlayer(ctx);
		gvp.setLayoutParams(childLayoutParams);

		// Inflated without attaching, so the addView calls below decide its place in the stacking
		// order.
		AspectRatioFrameLayout vw = (AspectRatioFrameLayout) LayoutInflater.from(ctx).inflate(
				R.layout.exoplayer_controllerview, this, false);
		SurfaceView exoplayerSurface = (SurfaceView) vw.findViewById(R.id.exoplayerSurface);
		vw.setLayoutParams(childLayoutParams);
		
		View v = LayoutInflater.from(ctx).inflate(R.layout.player_chromecast_active, this, false);

		// createMediaControls is overridable and runs from the constructor, so an override sees
		// its subclass's own fields still uninitialised.
		mediaControls = createMediaControls();
		headerView = new L1VideoHeaderView(ctx);

		mainVideoController = new L1MainVideoController(this, laolaVideoView, mediaControls, headerView);
		exoVideoController = new L1ExoVideoController(this, vw, exoplayerSurface, mediaControls, headerView);
		midrollVideoController = new L1MidrollVideoController(this, laolaMidrollView);
		vastController = new L1VastVideoController(this, gvp);
		overlayController = new L1OverlayVideoController(this, laolaOverlayView);
		remoteVideoController = new L1RemoteVideoController(this, mediaControls, v);
		// The remote view stays hidden until _setupRemoteVideoView selects it.
		remoteVideoController.hideYourself();
		
		progress = new ProgressBar(ctx);
		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		progress.setLayoutParams(p);
		
		// -1 is the hook's default and leaves the spinner's drawable untinted; any other value
		// tints it with SRC_ATOP.
		if(getProgressCircleColor() != -1) {
			progress.getIndeterminateDrawable().setColorFilter(getProgressCircleColor(), PorterDuff.Mode.SRC_ATOP);
		}
		
		addView(laolaVideoView);
		addView(vw);
		addView(gvp);
		addView(laolaMidrollView);
		addView(v);
		addView(laolaOverlayView);
		addView(progress);
		
		mediaControls.setAnchorView(this);
		headerView.setAnchorView(this);
	}

	/**
	 * position is the child index. For example, 0 puts the view beneath the built-in player views,
	 * and the controller is only matched for items started after registration.
	 */
	public void addOwnVideoController(L1AbstractVideoController c, View v, int position) {
		externalVideoControllers.add(c);
		v.setLayoutParams(childLayoutParams);
		addView(v, position);
	}

	/**
	 * Gravity 1 to 4 pick a corner; for example, 4 places the logo bottom-right. 0 keeps the
	 * reference but never adds the view, and any other value adds it with default gravity.
	 */
	public void addLogo(View logo, int gravity) {
		this.logo = logo;
		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		switch (gravity) {
		case 1:
			p.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case 2:
			p.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		case 3:
			p.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case 4:
			p.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		}
		logo.setLayoutParams(p);
		// 0 means the logo is hidden
		if (gravity != 0) {
			addView(logo);
		}
	}

	public void setFullscreenButtonEnabled(boolean bln) {
		fullscreenBtnEnabled = bln;
	}

	/**
	 * Plays videos[currentVideo] directly. onStarted is not sent for this first item, only for
	 * items reached through _advance.
	 */
	public void start() {
		if (videos == null || videos.size() == 0) {
			Log.e(getClass().getName(), "start: no videos provided");
			onError(null, null);
			return;
		}
		started = true;
		L1VideoProcessResult res = videos.get(currentVideo);
		_startVideo(res);
	}

	public void start(int videoToPlay) {
		currentVideo = videoToPlay;
		start();
	}

	/**
	 * Does nothing, and sends no tracker event, until some controller has been selected; pause
	 * mirrors this.
	 */
	public void resume() {
		if (currentController != null) {
			currentController.videoResume();
			if(akaTracker != null) {
				akaTracker.sendPlayerEvent(3);
			}
		}
	}

	public void pause() {
		if (currentController != null) {
			currentController.videoPause();
			if(akaTracker != null) {
				akaTracker.sendPlayerEvent(2);
			}
		}
	}

	/**
	 * Cancels pending midroll starts and the play-for countdown so neither fires after stopping.
	 * Resetting the index makes the next start() begin at the first item.
	 */
	public void stop() {
		started = false;
		// Mid-rolls still waiting to start, and a play-time limit still running, end with playback.
		midrollHandler.removeMessages(MidrollHandler.MIDROLL_START);
		playForHandler.removeCallbacks(playForTimeout);
		if (currentController != null) {
			currentController.videoStop();
			for(L1AbstractVideoController c : externalVideoControllers) {
				c.videoStop();
			}
			if(akaTracker != null) {
				akaTracker.sendPlayerEvent(5);
			}
		}
		currentVideo = 0;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Gibt an, ob das Video im Fullscreen-Modus angezeigt wird
	 * 
	 * 
	 * @return true, wenn das Video im Fullscreen-Modus ist
	 */
	public boolean isFullscreen() {
		return mVideoListener != null ? mVideoListener.isFullscreen() : false;
	}
	
	public void toggleFullscreen() {
		if(mVideoListener != null) {
			mVideoListener.toggleFullscreen();
		}
	}
	
	/**
	 * Writes to the static L1VideoUtils.SavedVideoTime, which is shared by every manager. A
	 * livestream in the VideoView controller is skipped, and only L1AbstractVideoController
	 * subclasses expose a position.
	 */
	public void saveCurrentPosition() {
		if(currentController instanceof L1AbstractVideoController) {
			if(!(currentController instanceof L1MainVideoController) || !((L1MainVideoController)currentController).isCurrentVideoLivestream()) {
				L1VideoUtils.SavedVideoTime= ((L1AbstractVideoController) currentController).getCurrentPosition();
			}
		}
	}
	
	/**
	 * Seeks to the shared saved time under the same conditions as saveCurrentPosition.
	 */
	public void restoreSavedPosition() {
		if(currentController instanceof L1AbstractVideoController) {
			if(!(currentController instanceof L1MainVideoController) || !((L1MainVideoController)currentController).isCurrentVideoLivestream()) {
				((L1AbstractVideoController)currentController).seekTo(L1VideoUtils.SavedVideoTime);
			}
		}
	}
	
	/**
	 * Controllers report playback state through these methods, which only forward it to the
	 * VideoListener when one is set.
	 */
	public void videoPaused() {
		if(mVideoListener != null) {
			mVideoListener.onVideoPaused();
		}
	}
	
	public void videoStarted() {
		if(mVideoListener != null) {
			Log.i(getClass().getName(), "Video started!");
			mVideoListener.onVideoResumed();
		}
	}
	
	public void seekTo() {
		if(mVideoListener != null) {
			mVideoListener.onVideoSeeked();
		}
	}
	
	public void setVideoPosition(int ms) {
		if(currentController instanceof L1AbstractVideoController) {
			((L1AbstractVideoController)currentController).seekTo(ms);
		}
	}
	
	public void setSeekerThumb(Drawable thumb) {
		if(mediaControls != null) {
			mediaControls.setSeekerThumb(thumb);
		}
	}
	
	public void setSeekerProgressDrawable(Drawable progressColor) {
		mediaControls.setSeekerProgressDrawable(progressColor);
	}
	
	public L1VideoMediaControls createMediaControls() {
		return new L1VideoMediaControls(ctx);
	}

	public L1VideoMediaControls getMediaControls() {
		return mediaControls;
	}
	
	public void setMediaControls(L1VideoMediaControls mediaControls) {
		this.mediaControls = mediaControls;
	}
	
	/**
	 * Switches straight to the remote controller with flag true and appends the generated item to
	 * the playlist, creating the list if needed, without calling videoStart here.
	 */
	public void setupPlayingRemoteDevice(L1VideoRemotePlayerInterface remoteInterface,
			L1VideoProcessResult generatedVideo) {
		if (remoteVideoController != null) {
			remoteInterface.setOnRemoteStatusChangedListener(this);
			currentVideo++;
			if (videos == null) {
				videos = new ArrayList<L1VideoProcessResult>();
			}
			videos.add(generatedVideo);
			currentItem = generatedVideo;
			remoteVideoController.setRemotePlayerInterface(remoteInterface, true);
			currentController = remoteVideoController;
			_setupRemoteVideoView();

			started = true;
		}
	}

	/**
	 * Example: with two items, finishing index 1 makes currentVideo 2, which equals the size, so
	 * onAllCompleted is sent.
	 */
	private void _advance() {
		Log.d("AKADEBUG", "advance()");
		currentVideo++;
		if (videos != null && currentVideo < videos.size()) {
			L1VideoProcessResult res = videos.get(currentVideo);
			_startVideo(res);
			if(mVideoListener != null) {
				mVideoListener.onStarted(currentVideo, res);
			}
		} else {
			if(mVideoListener != null) {
				mVideoListener.onAllCompleted();
				currentVideo = 0;
				started = false;
			}
		}
	}
	
	/**
	 * Requiring started means a stopped manager starts no countdown even when a player reports
	 * here during shutdown.
	 */
	public void videoStartedPlaying() {
		mediaControls.updatePausePlay();
		
		// A stopped manager starts no countdown: a player stopping reports its idle state here too.
		if(started && currentItem != null && currentItem.getPlayFor() > 0) {
			Log.i(getClass().getName(), "Video countdown started!");
			// One countdown at a time: a later start replaces the earlier one.
			playForHandler.removeCallbacks(playForTimeout);
			// getPlayFor is in seconds. For example, 90 posts the timeout 90000 ms later.
			playForHandler.postDelayed(playForTimeout, currentItem.getPlayFor() * 1000);
		}
	}

	/**
	 * Created at field initialisation, so it is bound to the Looper of the constructing thread,
	 * like midrollHandler.
	 */
	private final Handler playForHandler = new Handler();

	/**
	 * Stops everything and reports onAllCompleted even when items remain in the list.
	 */
	private final Runnable playForTimeout = new Runnable() {
		
		@Override
		public void run() {
			stop();
			if(mVideoListener != null) {
				mVideoListener.onAllCompleted();
				Log.i(getClass().getName(), "Video stopped!");
			}
		}
		
	};

	/**
	 * Cancels the previous item's countdown so it cannot stop the new one, and shows the spinner
	 * before a controller starts.
	 */
	private void _startVideo(L1VideoProcessResult res) {
		playForHandler.removeCallbacks(playForTimeout);
		showProgress();
		currentItem = res;
		_playCurrent(res);
	}

	private void _playCurrent(L1VideoProcessResult res) {
		// Iterate registered external video controllers
		for (int idx = 0; idx < externalVideoControllers.size(); idx++) {
			L1AbstractVideoController ctrl = externalVideoControllers.get(idx);
			// If the current published video has the controller's type, handle
			// it
			if (res.getClass().equals(ctrl.getResultClassName())) {
				_playExternal(res, idx);
				return;
			}
		}

		if (res instanceof L1VideoAdverserveProcessResult) {
			_playAdverserve((L1VideoAdverserveProcessResult) res);
			if (this.logo != null) {
				this.logo.setVisibility(GONE);
			}
		} else if (res instanceof L1VastProcessResult) {
			_playVast((L1VastProcessResult) res);
			if (this.logo != null) {
				this.logo.setVisibility(GONE);
			}
		} else {

			// Remote playback needs a connected interface and no fallback in progress; otherwise
			// the item plays locally and the fallback flag is cleared.
			if (remoteInterface != null && remoteInterface.isConnected() && !isRemoteDeviceDisconnecting) {
				_playOnRemoteDevice(res);
			} else {
				_playVideo(res);
				isRemoteDeviceDisconnecting = false;
				if (this.logo != null) {
					this.logo.setVisibility(VISIBLE);
				}
			}

		}

		// Main items fetch the tracker singleton again at each start and send event 1; onComplete,
		// pause, resume and stop use whatever tracker this set.
		if (res.getPlayTime() == L1VideoConfiguration.PlayTime.PLAY_MAIN) {
			mainVideoStarted = true;
			akaTracker = L1AkamaiAnalyticsTracker.getInstance();
			if(akaTracker != null) {
				akaTracker.sendPlayerEvent(1);
			}
		}
	}

	private void _playAdverserve(L1VideoAdverserveProcessResult res) {
		_setupAdverserveView();
		vastController.videoStart(res);
	}

	private void _playVast(L1VastProcessResult res) {
		_setupVastView();
		vastController.videoStart(res);
	}

	/**
	 * The controller that plays the main video on this API level, as chosen in _playVideo.
	 */
	private L1AbstractVideoController mainPlayer() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? mainVideoController : exoVideoController;
	}

	private void _playVideo(L1VideoProcessResult res) {
		setTitle(res.getTitle());
		// Below JELLY_BEAN the VideoView-based controller plays the item; from it on, the ExoPlayer
		// controller does.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			_setupVideoView();
			mainVideoController.videoStart(res);
		} else {
			_setupExoPlayerView();
			exoVideoController.videoStart(res);
		}
		// Midroll delays are counted from this call, so each local start of a main item schedules
		// the whole midroll list afresh; remote playback schedules none.
		_scheduleMidrolls();
	}

	private void _playOnRemoteDevice(L1VideoProcessResult res) {
		if (remoteInterface != null) {
			remoteVideoController.setRemotePlayerInterface(remoteInterface, false);
		}
		_setupRemoteVideoView();
		remoteVideoController.videoStart(res);
	}

	private void _playExternal(L1VideoProcessResult res, int controllerIndex) {
		_setupExternalVideoView(controllerIndex);
		externalVideoControllers.get(controllerIndex).videoStart(res);
	}

	/**
	 * Adverserve ads share the VAST controller's view, with the media controls and header hidden.
	 */
	private void _setupAdverserveView() {
		mediaControls.hide();
		headerView.hide();
		if (currentController != null) {
			currentController.hideYourself();
		}
		mainVideoController.hideYourself();
		exoVideoController.hideYourself();
		midrollVideoController.hideYourself();
		overlayController.hideYourself();
		remoteVideoController.hideYourself();
		vastController.showYourself();
		currentController = vastController;
	}

	private void _setupVastView() {
		
		if (currentController != null) {
			currentController.hideYourself();
		}
		
		midrollVideoController.hideYourself();
		overlayController.hideYourself();
		exoVideoController.hideYourself();
		
		mediaControls.hide();
		headerView.hide();
		
		mainVideoController.hideYourself();
		remoteVideoController.hideYourself();
		vastController.showYourself();
		currentController = vastController;
	}

	/**
	 * Local players call setShouldHide(true) on the controls and header, while
	 * _setupRemoteVideoView calls it with false and removes the fullscreen button.
	 */
	private void _setupVideoView() {
		if (currentController != null) {
			currentController.hideYourself();
		}
		midrollVideoController.hideYourself();
		overlayController.hideYourself();
		vastController.hideYourself();
		
		exoVideoController.hideYourself();
		remoteVideoController.hideYourself();
		
		mediaControls.setShouldHide(true);
		mediaControls.show();
		mediaControls.setShowsFullscreenButton(fullscreenBtnEnabled);
		headerView.setShouldHide(true);
		headerView.show();
		mainVideoController.showYourself();
		currentController = mainVideoController;
	}
	
	private void _setupExoPlayerView() {
		if (currentController != null) {
			currentController.hideYourself();
		}
		midrollVideoController.hideYourself();
		overlayController.hideYourself();
		vastController.hideYourself();
		
		remoteVideoController.hideYourself();
		
		mediaControls.setShouldHide(true);
		mediaControls.show();
		mediaControls.setShowsFullscreenButton(fullscreenBtnEnabled);
		headerView.setShouldHide(true);
		headerView.show();
		exoVideoController.showYourself();
		currentController = exoVideoController;
	}

	private void _setupRemoteVideoView() {
		if (currentController != null) {
			currentController.hideYourself();
		}
		midrollVideoController.hideYourself();
		overlayController.hideYourself();
		vastController.hideYourself();
		mainVideoController.hideYourself();
		exoVideoController.hideYourself();
		mediaControls.setShouldHide(false);
		mediaControls.show();
		mediaControls.setShowsFullscreenButton(false);
		headerView.setShouldHide(false);
		headerView.show();
		remoteVideoController.showYourself();
		currentController = remoteVideoController;
	}

	/**
	 * External controllers get no media controls or header.
	 */
	private void _setupExternalVideoView(int controllerIndex) {
		if (currentController != null) {
			currentController.hideYourself();
		}
		midrollVideoController.hideYourself();
		overlayController.hideYourself();
		vastController.hideYourself();
		mainVideoController.hideYourself();
		exoVideoController.hideYourself();

		mediaControls.hide();
		mediaControls.setShouldHide(true);
		headerView.hide();
		
		remoteVideoController.hideYourself();
		externalVideoControllers.get(controllerIndex).showYourself();
		currentController = externalVideoControllers.get(controllerIndex);
	}
	
	public void setHeaderView(L1VideoHeaderView view) {
		headerView = view;
	}

	/**
	 * Each ad or overlay midroll gets one MIDROLL_START message at its start time; other result
	 * types are ignored. For example, a start time of 60000 fires 60 s after the main item starts.
	 */
	private void _scheduleMidrolls() {
				
		if (this.midrolls != null && this.midrolls.size() > 0) {
			for (L1VideoProcessResult res : midrolls) {
				if(res instanceof L1VideoAdverserveProcessResult) {
					Message msg = new Message();
					msg.obj = res;
					msg.what = MidrollHandler.MIDROLL_START;
					
					midrollHandler.sendMessageDelayed(msg, ((L1VideoAdverserveProcessResult)res).getStartTime());
				} else if (res instanceof L1VideoOverlayProcessResult) {
					Message msg = new Message();
					msg.obj = res;
					msg.what = MidrollHandler.MIDROLL_START;
					midrollHandler.sendMessageDelayed(msg, ((L1VideoOverlayProcessResult)res).getStartTime());
				}
			}
		}
	}

	/**
	 * Pending starts are removed, including repeats that were queued again, and a MIDROLL_STOP is
	 * queued for every midroll. These stops are handled later than the _advance that follows in
	 * onComplete.
	 */
	private void _unscheduleMidrolls() {
		if (midrolls != null && midrolls.size() > 0) {
			if(midrollHandler.hasMessages(MidrollHandler.MIDROLL_START)) {
				midrollHandler.removeMessages(MidrollHandler.MIDROLL_START);
			}
			
			for(L1VideoProcessResult res : midrolls) {
				Message stopMsg = new Message();
				stopMsg.obj = res;
				stopMsg.what = MidrollHandler.MIDROLL_STOP;
				midrollHandler.sendMessage(stopMsg);
			}
		}
	}

	/***
	 * Gibt die Liste aller Videos zurück, die wiedergegeben werden sollen.
	 * 
	 * @return die Videos
	 */
	public List<L1VideoProcessResult> getVideos() {
		return videos;
	}

	/***
	 * Setzt die Liste der anzuzeigenden Videos.
	 * 
	 * @param videos
	 *            eine Liste von L1VideoProcessResult
	 */
	public void setVideos(List<L1VideoProcessResult> videos) {
		this.videos = videos;
	}

	/***
	 * Setzt die Liste der Midrolls.
	 * 
	 * @param mids
	 *            eine Liste von L1VideoProcessResult
	 */
	public void setMidrolls(List<L1VideoProcessResult> mids) {
		this.midrolls = mids;
	}

	/**
	 * Only L1AbstractVideoController subclasses expose a position; any other controller, or none,
	 * gives 0.
	 */
	public long getCurrentVideoPosition() {
		return currentController instanceof L1AbstractVideoController ? ((L1AbstractVideoController) currentController)
				.getCurrentPosition() : 0;
	}

	public boolean isPlaying() {
		return currentController != null ? currentController.isPlaying() : false;
	}

	/**
	 * Only the VideoView, ExoPlayer and remote controllers report a duration; VAST, midroll,
	 * overlay and external controllers give 0.
	 */
	public long getVideoDuration() {
		return currentController instanceof L1MainVideoController ? ((L1MainVideoController) currentController)
				.getDuration() : currentController instanceof L1ExoVideoController ? ((L1ExoVideoController)currentController)
						.getDuration() : currentController instanceof L1RemoteVideoController ? 
								((L1RemoteVideoController)currentController).getDuration() : 0;
	}

	/***
	 * Zeigt das im Video View enthaltene Progress-Element an.
	 */
	public void showProgress() {
		progress.setVisibility(VISIBLE);
	}

	/***
	 * Versteckt das im Video View enthaltene Progress-Element.
	 */
	public void hideProgress() {
		progress.setVisibility(GONE);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pairs with the registration in onAttachedToWindow, so each attach/detach cycle registers
		// and unregisters once.
		getContext().unregisterReceiver(adReceiver);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		IntentFilter ifil = new IntentFilter(ACTION_AD_CLOSED);
		getContext().registerReceiver(adReceiver, ifil);
		super.onAttachedToWindow();
	}

	/**
	 * Listener for video events on {@link L1VideoManager}
	 */
	public static interface VideoListener {
		/***
		 * Listener für das Ende aller Videos. Wird nur aufgerufen, wenn alle
		 * enthaltenen Videos fertig sind oder die Wiedergabe nach Ablauf der
		 * Spielzeit beendet wurde.
		 */
		public void onAllCompleted();

		/***
		 * Listener für den Start jedes einzelnen Videos. Bietet sich beispielsweise zum
		 * setzen eines Titels an.
		 * 
		 * @param position
		 *            die Position dieses Videos in der gesamten Liste
		 * @param res
		 *            das Video selbst
		 */
		public void onStarted(int position, L1VideoProcessResult res);

		/***
		 * Listener für das Ende des Videos.
		 * 
		 * @param res
		 */
		public void onCompleted(L1VideoProcessResult res);
		
		/***
		 * Gibt an, ob das Video im Fullscreen-Modus angezeigt wird
		 * 
		 * 
		 * @return true, wenn das Video im Fullscreen-Modus ist
		 */
		public boolean isFullscreen();
		
		public void toggleFullscreen();
		
		public void onVideoPaused();
		
		public void onVideoResumed();
		
		public void onVideoSeeked();
		
		public void onError(L1VideoProcessResult res, Exception e);
	}

	/**
	 * Listener for clicks on an ad
	 */
	public static interface AdClickListener {
		/***
		 * Wird aufgerufen, wenn auf ein Adverserve-Video geklickt wird.
		 * 
		 * @param res
		 *            das Ergebnis des Videos, in welchem die Descriptions enthalten
		 *            sind
		 * @param url
		 *            die zu öffnende URL
		 */
		public void onAdClicked(L1VideoProcessResult res, String url);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The overlay layout is recalculated for the new configuration; the other views keep
		// fill-parent params.
		overlayController.resize();
	}

	@Override
	public void onDeviceSelected() {
		// The spinner stays up until onConnected, onDisconnected or onConnectionError hides it.
		showProgress();
	}

	@Override
	public void onConnected() {
		hideProgress();
		// Moves a running non-ad item to the remote device, first storing the local position on
		// the item so remote playback can pick it up.
		if (isStarted() && !(currentItem instanceof L1VideoAdverserveProcessResult || currentItem instanceof L1VastProcessResult)) {
			if (currentController instanceof L1AbstractVideoController) {
				int pos = ((L1AbstractVideoController) currentController).getCurrentPosition();
				currentItem.setCurrentPlayPosition(pos);
			}
			if (currentController.isPlaying()) {
				currentController.videoStop();
			}
			_playOnRemoteDevice(currentItem);
		}
		
		if(mChromecastConnectionListener != null) {
			mChromecastConnectionListener.onChromecastConnected();
		}
	}

	@Override
	public void onDisconnected(long leftAtPos) {
		hideProgress();
		if(mChromecastConnectionListener != null) {
			mChromecastConnectionListener.onChromecastDisconnected(leftAtPos);
		}
	}

	/**
	 * Acts only while remote playback is current. pos of 0 or less keeps the item's stored
	 * position, and the fallback flag makes _playCurrent choose local playback.
	 */
	public void startVideoAtPosition(long pos) {
		if (isStarted() && currentController instanceof L1RemoteVideoController) {
			if (pos > 0) {
				currentItem.setCurrentPlayPosition((int) pos);
			}
			isRemoteDeviceDisconnecting = true;
			remoteVideoController.removeRemotePlayerInterface();
			remoteInterface = null;
			_startVideo(currentItem);
		}
	}

	@Override
	public void onConnectionError() {
		// When playing remotely, the device is stopped and the item restarts locally; the fallback
		// flag keeps _playCurrent from choosing the remote device again.
		hideProgress();
		Toast.makeText(this.getContext(), R.string.remote_device_connection_lost, Toast.LENGTH_SHORT).show();
		if (currentController instanceof L1RemoteVideoController) {
			if (remoteInterface != null) {
				remoteInterface.stop();
				remoteVideoController.removeRemotePlayerInterface();
			}
			isRemoteDeviceDisconnecting = true;
			_startVideo(currentItem);
		}
	}

	@Override
	public void onRemoteStatusChanged() {
		if (currentController instanceof L1RemoteVideoController) {
			// Keeps the play/pause button in step with the remote player's state, but only while
			// remote playback is current.
			mediaControls.updatePausePlay();
		}
	}

	@Override
	public void onConnectionSuspended() {
		this.showProgress();
		Toast.makeText(this.getContext(), R.string.remote_device_connection_suspended, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onConnectionRecovered() {
		this.hideProgress();
		String errorString = this.getContext().getString(R.string.remote_device_connection_recovered);
		// Replaces the ###device### placeholder with the device name, or with a generic label when
		// no interface is set.
		errorString = errorString
				.replace("###device###", remoteInterface == null ? this.getContext().getString(R.string.remote_device)
						: remoteInterface.getDeviceName());
		Toast.makeText(this.getContext(), errorString, Toast.LENGTH_SHORT).show();
	}

	private class AdBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Resumes whichever controller is current after an ad closes; the action is checked
			// again even though the filter already limits it.
			if (ACTION_AD_CLOSED.equals(intent.getAction()) && currentController != null) {
				currentController.videoResume();
			}
		}
	}

	/**
	 * Remote player states drive the spinner: buffering shows it, and playing, paused and idle
	 * hide it.
	 */
	public void onRemotePlayerBuffering() {
		showProgress();
	}

	public void onRemotePlayerPlaying() {
		hideProgress();
	}

	public void onRemotePlayerPaused() {
		hideProgress();
	}

	public void onRemotePlayerIdle() {
		hideProgress();
	}
	
	/**
	 * Hook for modifying the color of the {@link #progress} ProgressBar
	 * @return Integer to set the color. Default is -1, which leaves the progress uncolored.
	 */
	public int getProgressCircleColor() {
		return -1;
	}

}
