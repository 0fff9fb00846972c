/*
 * Plays a midroll clip in its own VideoView. Playback starts as soon as the URI is set. Completion
 * or an error is reported to one optional listener, and playback then stops. Touches are left
 * unconsumed so they reach other handlers.
 */
package at.cyvovio.l1videolibrary.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;

public class L1MidrollVideoController extends L1VideoController implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
		View.OnTouchListener {
	private VideoView laolaVideoView;
	/**
	 * Holds a single listener that the setter replaces. While it is null, the end of the midroll
	 * is not reported to anyone.
	 */
	private OnMidrollCompleteListener mOnMidrollCompleteListener = null;
	private L1VideoProcessResult currentVideo;

	public L1MidrollVideoController(L1VideoManager inmanager,
			VideoView laolaVideoView) {
		super(inmanager);
		this.laolaVideoView = laolaVideoView;
		laolaVideoView.setOnCompletionListener(this);
		laolaVideoView.setOnErrorListener(this);
		laolaVideoView.setOnPreparedListener(this);
		laolaVideoView.setOnTouchListener(this);
	}

	public interface OnMidrollCompleteListener {
		public void onMidrollComplete(L1VideoProcessResult res);
	}

	public void setOnMidrollCompleteListener(OnMidrollCompleteListener list) {
		mOnMidrollCompleteListener = list;
	}

	@Override
	public void videoStart(L1VideoProcessResult res) {
		if (laolaVideoView.getVisibility() != View.VISIBLE) {
			laolaVideoView.setVisibility(View.VISIBLE);
		}
		currentVideo = res;
		// Stops any earlier clip before the new URI is set. Calling start right away is allowed
		// because VideoView holds the request until the media is prepared.
		laolaVideoView.stopPlayback();
		laolaVideoView.setVideoURI(Uri.parse(res.getMediaUrl()));
		laolaVideoView.start();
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
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the touch reach other handlers.
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// An error is treated like completion, so the listener moves on in both cases. Returning
		// true suppresses VideoView's error dialog.
		if (mOnMidrollCompleteListener != null) {
			mOnMidrollCompleteListener.onMidrollComplete(currentVideo);
		}
		laolaVideoView.stopPlayback();
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mOnMidrollCompleteListener != null) {
			mOnMidrollCompleteListener.onMidrollComplete(currentVideo);
		}
		laolaVideoView.stopPlayback();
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
}
