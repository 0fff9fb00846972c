/*
 * Plays VAST ads through the Google IMA SDK in an L1VideoGoogleVastPlayer. videoStart stores the
 * result and sends a request whose ad tag URL is the media URL. onAdsManagerLoaded then
 * initialises the manager, and the LOADED event starts it. ALL_ADS_COMPLETED destroys the manager
 * and reports completion, and ad errors report completion too. showYourself and hideYourself also
 * add the player to the manager's layout and remove it.
 */
package at.cyvovio.l1videolibrary.ui;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;
import at.cyvovio.l1videolibrary.ui.views.L1VideoGoogleVastPlayer;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class L1VastVideoController extends L1VideoController implements
		View.OnTouchListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
		AdsLoader.AdsLoadedListener, AdErrorEvent.AdErrorListener, AdEvent.AdEventListener,
		VideoAdPlayer.VideoAdPlayerCallback {
	private L1VideoProcessResult currentVideo = null;
	private L1VideoGoogleVastPlayer player = null;
	private AdsManager adsManager = null;
	private AdsLoader adsLoader = null;
	private AdDisplayContainer adsContainer = null;
	private ImaSdkFactory imaFactory = null;
	private ImaSdkSettings imaSettings = null;
	private boolean errorHappened = false;

	public L1VastVideoController(L1VideoManager inmanager,
			L1VideoGoogleVastPlayer player) {
		super(inmanager);
		this.player = player;
		this.player.setOnTouchListener(this);
		this.player.setOnPreparedListener(this);
		// Registers this class as the player's callback. Its callback methods are empty.
		this.player.addCallback(this);
		imaFactory = ImaSdkFactory.getInstance();
		// One loader is created per controller with its listeners attached once, and every
		// videoStart reuses it.
		adsLoader = imaFactory.createAdsLoader(getManager().getContext(),
				getImaSettings());
		adsLoader.addAdErrorListener(this);
		adsLoader.addAdsLoadedListener(this);
	}

	/**
	 * Creates the settings lazily, the first time they are needed, and reuses them afterwards.
	 */
	private ImaSdkSettings getImaSettings() {
		if (imaSettings == null) {
			imaSettings = imaFactory.createImaSdkSettings();
		}
		return imaSettings;
	}

	/**
	 * Each request gets a new display container bound to the player and its UI container. The
	 * media URL is used as the ad tag URL and is not played directly.
	 */
	private AdsRequest buildAdsRequest() {
		adsContainer = imaFactory.createAdDisplayContainer();
		adsContainer.setPlayer(player);
		adsContainer.setAdContainer(player.getUiContainer());
		AdsRequest request = imaFactory.createAdsRequest();
		request.setAdTagUrl(currentVideo.getMediaUrl());
		request.setAdDisplayContainer(adsContainer);
		return request;
	}

	@Override
	public void videoStart(L1VideoProcessResult res) {
		currentVideo = res;
		if (player.getVisibility() != View.VISIBLE) {
			player.setVisibility(View.VISIBLE);
		}
		// Stops a running ad before the next request.
		if (player.isPlaying()) {
			player.stopAd();
		}
		adsLoader.requestAds(buildAdsRequest());
	}

	@Override
	public void videoPause() {
		player.pauseAd();
	}

	@Override
	public void videoResume() {
		player.resumeAd();
	}

	@Override
	public void videoStop() {
		player.stopAd();
		hideYourself();
	}

	@Override
	public boolean isPlaying() {
		return player.isPlaying();
	}

	@Override
	public void showYourself() {
		// The player is added only when it has no parent, so repeated showYourself calls don't add
		// it twice.
		if (player.getParent() == null) {
			getManager().addView(player);
		}
		player.setVisibility(View.VISIBLE);
		player.setOnTouchListener(this);
		player.requestFocus();
	}

	@Override
	public void hideYourself() {
		if (player.getParent() != null) {
			getManager().removeView(player);
		}
		player.setVisibility(View.GONE);
		player.setOnTouchListener(null);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		getManager().hideProgress();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (percent == 100) {
			getManager().hideProgress();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			// Every touch is consumed, but only finger-up reports a click. Exceptions are logged.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				getManager().onAdClicked(currentVideo);
			}
		} catch (Exception e) {
			Log.e("VastVideoController", "touch not handled", e);
		}
		return true;
	}

	@Override
	public void onAdEvent(AdEvent event) {
		switch (event.getType()) {
		// LOADED follows adsManager.init() in onAdsManagerLoaded, and start begins playback.
		case LOADED:
			// Ads are ready, start playback
			adsManager.start();
			break;
		case ALL_ADS_COMPLETED:
			adsManager.destroy();
			// The manager is destroyed before completion is reported, so the manager can move on
			// to the next content.
			getManager().onComplete(currentVideo);
			errorHappened = false;
			break;
		case CLICKED:
			// A click pauses the ad player, and RESUMED restarts it.
			player.pauseAd();
			break;
		case STARTED:
			getManager().videoStarted();
			break;
		case RESUMED:
			player.resumeAd();
			break;
		default:
			break;
		}

	}

	@Override
	public void onAdError(AdErrorEvent event) {
		Log.e("VastVideoController", "Error when playing ads: " + event.getError().getErrorType() + ", message: " + event.getError().getMessage());
		errorHappened = true;
		// An error is reported as completion, so the manager continues as if the ads had ended.
		getManager().onComplete(currentVideo);
	}

	@Override
	public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
		// An earlier manager, left by an ad error or still running, is let go first.
		if (adsManager != null) {
			adsManager.destroy();
		}
		adsManager = event.getAdsManager();
		adsManager.addAdErrorListener(this);
		adsManager.addAdEventListener(this);
		adsManager.init();

	}

	/**
	 * The player callback hooks are not used here.
	 */
	@Override
	public void onVolumeChanged(int percentage) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPlay() {
	}

	@Override
	public void onError() {
	}

	@Override
	public void onEnded() {
	}
}
