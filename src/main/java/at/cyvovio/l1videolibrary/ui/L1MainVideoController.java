/*
 * Plays the main video in a VideoView and acts as the player behind L1VideoMediaControls, passing
 * progress, completion and ad clicks to the manager. videoStart stores the result in currentVideo,
 * sets up the header view, loads the URI and attaches the controls. onPrepared then starts
 * playback and seeks to the stored position. onError retries once with the backup URL before
 * reporting completion. Every callback and control method reads currentVideo, so videoStart must
 * have run with a non-null result first.
 */
package at.cyvovio.l1videolibrary.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;
import at.cyvovio.l1videolibrary.ui.views.L1VideoHeaderView;

public class L1MainVideoController extends L1AbstractVideoController
		implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		View.OnTouchListener, MediaController.MediaPlayerControl, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnInfoListener, L1VideoMediaControls.ExtendedPlayerControl {
	private L1VideoMediaControls controls;
	private VideoView laolaVideoView;
	private L1VideoProcessResult currentVideo;
	private MediaPlayer mp;
	private L1VideoHeaderView headerView;
	/**
	 * Counts errors. It is only ever incremented, so the backup-URL retry happens at most once per
	 * controller instance.
	 */
	private int failed = 0;

	public L1MainVideoController(L1VideoManager inmanager,
			VideoView laolaVideoView, L1VideoMediaControls controls) {
		// With no header view, initHeaderView clears showTitleInPlayer, so onTouch never calls
		// headerView.show() on the null view.
		this(inmanager, laolaVideoView, controls, null);
	}

	public L1MainVideoController(L1VideoManager inmanager,
			VideoView laolaVideoView, L1VideoMediaControls controls,
			L1VideoHeaderView headerView) {
		super(inmanager);
		this.laolaVideoView = laolaVideoView;
		this.controls = controls;
		this.headerView = headerView;
		// hideYourself clears the touch listener, so the listener is attached after it; the view
		// starts hidden but still handles touches.
		hideYourself();
		laolaVideoView.setOnCompletionListener(this);
		laolaVideoView.setOnErrorListener(this);
		laolaVideoView.setOnPreparedListener(this);
		laolaVideoView.setOnTouchListener(this);
	}

	/**
	 * Decides whether the header shows and writes the decision back into res.showTitleInPlayer,
	 * which onTouch reads later. For example, a result with the flag set but a null title and a
	 * null share URL gets the flag cleared and the header hidden.
	 */
	private void initHeaderView(L1VideoProcessResult res) {
		if (headerView != null) {
			if (res.isShowTitleInPlayer()) {
				if (res.getTitle() == null && res.getShareUrl() == null) {
					res.setShowTitleInPlayer(false);
					headerView.hide();
				} else {
					headerView.setTitle(res.getTitle());
					headerView.setShareUrl(res.getShareUrl());
					headerView.setShareSubject(res.getShareMessage());
				}
			} else {
				headerView.hide();
			}
		} else {
			res.setShowTitleInPlayer(false);
		}
	}

	@Override
	public void videoStart(L1VideoProcessResult res) {
		// A null result is ignored, and the previous currentVideo stays in place.
		if (res == null)
			return;
		currentVideo = res;
		initHeaderView(res);
		if (laolaVideoView.getVisibility() != View.VISIBLE) {
			laolaVideoView.setVisibility(View.VISIBLE);
		}
		// Stops the current playback before the URI is switched.
		if (laolaVideoView.isPlaying()) {
			laolaVideoView.stopPlayback();
		}
		// With a null media URL the view keeps its previous URI, but the controls are still
		// attached.
		if (res.getMediaUrl() != null) {
			laolaVideoView.setVideoURI(Uri.parse(res.getMediaUrl()));
		}
		controls.setMediaPlayer(this);
		controls.setExtendedPlayerControl(this);
	}

	@Override
	public boolean isCurrentVideoLivestream() {
		return currentVideo.isLivestream();
	}

	@Override
	public Class<?> getResultClassName() {
		return L1VideoProcessResult.class;
	}

	@Override
	public void videoPause() {
		laolaVideoView.pause();
	}

	@Override
	public void videoResume() {
		laolaVideoView.start();
	}

	@Override
	public boolean isPlaying() {
		return laolaVideoView.isPlaying();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// On the first failure, retry once with the backup URL if there is one
		failed++;
		// Trace: on the first error with a non-empty backup, failed becomes 1, the URL is replaced
		// and videoStart reloads. A second error finds failed at 2 and reports completion. A null
		// or empty backup on the first error reports completion right away.
		if (failed == 1) {
			String backupUrl = currentVideo.getMediaUrlBackup();
			if (backupUrl != null && !backupUrl.equals("")) {
				currentVideo.setMediaUrl(backupUrl);
				this.videoStart(currentVideo);
				// Returning true marks the error as handled, so VideoView skips its own error
				// dialog.
				return true;
			}
		}

		this.mp = mp;
		getManager().onComplete(currentVideo);
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		this.mp = mp;
		getManager().hideProgress();
		getManager().videoStartedPlaying();
		if (!laolaVideoView.isPlaying()) {
			laolaVideoView.start();
		}
		// Resumes at the stored position once playback has started. The long position is cast to
		// int.
		if (currentVideo.getCurrentPlayPosition() > 0) {
			laolaVideoView.seekTo((int) currentVideo.getCurrentPlayPosition());
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		this.mp = mp;
		getManager().onComplete(currentVideo);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any exception while handling a touch is logged, and the touch is always consumed.
		try {
			// A controllable video shows the controls, and the header too when the flag allows it.
			// Otherwise only ACTION_UP reports an ad click, so one tap reports once rather than on
			// both down and up.
			if (currentVideo.canControl()) {
				controls.show();
				if (currentVideo.isShowTitleInPlayer()) {
					headerView.show();
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				getManager().onAdClicked(currentVideo);
			}
		} catch (Exception e) {
			Log.e("MainVideoController", "touch not handled", e);
		}
		return true;
	}

	@Override
	public void showYourself() {
		laolaVideoView.setVisibility(View.VISIBLE);
		laolaVideoView.setOnTouchListener(this);
		laolaVideoView.requestFocus();
	}

	@Override
	public void hideYourself() {
		laolaVideoView.setVisibility(View.GONE);
		laolaVideoView.setOnTouchListener(null);
	}

	@Override
	public void videoStop() {
		laolaVideoView.stopPlayback();
		hideYourself();
	}

	@Override
	public void start() {
		// start and pause act only on controllable videos. The manager is notified only when the
		// action was taken.
		if (currentVideo.canControl()) {
			laolaVideoView.start();
			getManager().videoStarted();
		}
	}

	@Override
	public void pause() {
		if (currentVideo.canControl()) {
			laolaVideoView.pause();
			getManager().videoPaused();
		}
	}

	@Override
	public int getDuration() {
		return laolaVideoView.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return (laolaVideoView != null) ? laolaVideoView.getCurrentPosition()
				: 0;
	}

	@Override
	public void seekTo(int pos) {
		if (laolaVideoView != null) {
			laolaVideoView.seekTo(pos);
		}
	}

	@Override
	public void seekFinished() {
		getManager().seekTo();
	}

	@Override
	public int getBufferPercentage() {
		return laolaVideoView.getBufferPercentage();
	}

	@Override
	public boolean canPause() {
		// Pause is always offered, but pause() still does nothing when the video can't be
		// controlled.
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		// Seeking needs both support from the view and a controllable video.
		return laolaVideoView.canSeekBackward() && currentVideo.canControl();
	}

	@Override
	public boolean canSeekForward() {
		return laolaVideoView.canSeekForward() && currentVideo.canControl();
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	@Override
	public boolean isFullScreen() {
		return getManager().isFullscreen();
	}

	@Override
	public void toggleFullScreen() {
		getManager().toggleFullscreen();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The progress indicator is hidden only once the buffer reaches 100 percent.
		if (percent == 100) {
			getManager().hideProgress();
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Consumes every info event without acting on it.
		return true;
	}
}
