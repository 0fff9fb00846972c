/*
 * Shows an ad layout over the bottom third of a frame instead of playing video, so pause, resume
 * and isPlaying do nothing. videoStart requires an L1VideoOverlayProcessResult and inflates its
 * layout id. resize places the inflated view, and it runs again whenever the frame is shown or
 * hidden.
 */
package at.cyvovio.l1videolibrary.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import at.cyvovio.l1videolibrary.result.L1VideoOverlayProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;

public class L1OverlayVideoController extends L1VideoController {
	private FrameLayout webviewFrame;
	private L1VideoOverlayProcessResult currentVideo;
	private L1MidrollVideoController.OnMidrollCompleteListener mOnMidrollCompleteListener = null;
	private View inflatedAd;

	public L1OverlayVideoController(L1VideoManager inmanager,
			FrameLayout frame) {
		super(inmanager);
		webviewFrame = frame;
	}

	public void setOnMidrollCompleteListener(L1MidrollVideoController.OnMidrollCompleteListener list) {
		mOnMidrollCompleteListener = list;
	}

	@Override
	public void videoStart(L1VideoProcessResult res) {
		// Any other result type throws ClassCastException here.
		currentVideo = (L1VideoOverlayProcessResult) res;
		inflatedAd = LayoutInflater.from(webviewFrame.getContext()).inflate(
				currentVideo.getAdLayoutId(), null);
		resize();
	}

	public void resize() {
		if (inflatedAd != null) {
			// Clearing the frame first detaches the earlier ad, so adding it again doesn't fail
			// because it already has a parent.
			webviewFrame.removeAllViews();

			// Ad fills the full width and the bottom third of the frame
			FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					webviewFrame.getMeasuredHeight() / 3,
					Gravity.BOTTOM);
			inflatedAd.setLayoutParams(layoutParam);
			webviewFrame.addView(inflatedAd);
		}
	}

	@Override
	public void videoPause() {

	}

	@Override
	public void videoResume() {

	}

	@Override
	public boolean isPlaying() {
		return false;
	}

	@Override
	public void showYourself() {
		webviewFrame.setVisibility(View.VISIBLE);
		resize();
	}

	@Override
	public void hideYourself() {
		// INVISIBLE keeps the frame in the layout, and resize still places the ad at its current
		// size.
		webviewFrame.setVisibility(View.INVISIBLE);
		resize();
	}

	@Override
	public void videoStop() {
		hideYourself();
	}
}
