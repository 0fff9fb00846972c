/*
 * Sends playback to a remote player interface and serves as the player behind the media controls.
 * A local overlay meanwhile names the remote device. The interface can be attached or removed at
 * any time, so each call checks it and falls back to 0, false or no action. videoStart rewrites
 * the URL's dw query parameter to 0 before loading, and it stores the rewritten URL back into the
 * result.
 */
package at.cyvovio.l1videolibrary.ui;

import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;

import at.cyvovio.l1videolibrary.L1VideoRemotePlayerInterface;
import at.cyvovio.l1videolibrary.R;
import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;

import java.util.Set;

public class L1RemoteVideoController extends L1VideoController implements
		L1VideoMediaControls.ExtendedPlayerControl, MediaController.MediaPlayerControl {
	private L1VideoMediaControls controls;
	private L1VideoRemotePlayerInterface remotePlayerInterface;
	private View localPlayerOverlay;
	private TextView remoteDeviceTxt;
	private String remoteDeviceString;

	public L1RemoteVideoController(L1VideoManager inmanager,
			L1VideoMediaControls controls, View localPlayerOverlay) {
		super(inmanager);
		this.controls = controls;
		this.localPlayerOverlay = localPlayerOverlay;
		remoteDeviceTxt = (TextView) localPlayerOverlay
				.findViewById(R.id.playingOnRemoteTxt);
		remoteDeviceString = inmanager.getContext().getString(
				R.string.playingOnChromecast);
	}

	public void setRemotePlayerInterface(
			L1VideoRemotePlayerInterface remotePlayerInterface,
			boolean startPlaying) {
		this.remotePlayerInterface = remotePlayerInterface;
		// When startPlaying is true, the controls are attached and progress is hidden without a
		// video being loaded.
		if (startPlaying) {
			controls.setMediaPlayer(this);
			getManager().hideProgress();
		}
	}

	public void removeRemotePlayerInterface() {
		remotePlayerInterface = null;
	}

	@Override
	public void videoStart(L1VideoProcessResult res) {
		controls.setMediaPlayer(this);
		// Livestreams are sent as an HLS playlist type, and everything else as MP4.
		String mimeType = res.isLivestream() ? "application/x-mpegURL"
				: "video/mp4";
		// With no interface nothing is loaded, but the controls are still attached and progress is
		// hidden.
		if (remotePlayerInterface != null) {
			String mediaUrl = res.getMediaUrl();
			Uri mediaUri = Uri.parse(mediaUrl);
			// For example, "a=1&dw=5" becomes "a=1&dw=0". A URL without dw keeps no dw at all.
			mediaUri = replaceUriParameter(mediaUri, "dw", "0");
			res.setMediaUrl(mediaUri.toString());
			remotePlayerInterface.loadVideo(res.getTitle(), res.getSubTitle(),
					res.getMediaUrl(), res.getTeaserImgUrl(), mimeType,
					res.isLivestream(), (int) res.getCurrentPlayPosition());
		}
		getManager().hideProgress();
	}

	/**
	 * Rebuilds the query from the parameter names, taking the first value of each name. Repeated
	 * names therefore collapse: "x=1&x=2" becomes "x=1". Values are encoded again by
	 * appendQueryParameter.
	 */
	private static Uri replaceUriParameter(Uri uri, String key, String newValue) {
		final Set<String> params = uri.getQueryParameterNames();
		final Uri.Builder newUri = uri.buildUpon().clearQuery();
		for (String param : params) {
			String value;
			if (param.equals(key)) {
				value = newValue;
			} else {
				value = uri.getQueryParameter(param);
			}
			newUri.appendQueryParameter(param, value);
		}
		return newUri.build();
	}

	@Override
	public void videoPause() {
		if (remotePlayerInterface != null) {
			remotePlayerInterface.pause();
		}
	}

	@Override
	public void videoResume() {
		if (remotePlayerInterface != null) {
			remotePlayerInterface.play();
		}
	}

	@Override
	public void videoStop() {
		if (remotePlayerInterface != null) {
			remotePlayerInterface.stop();
		}
	}

	@Override
	public void start() {
		if (remotePlayerInterface != null) {
			remotePlayerInterface.play();
		}
		// videoStarted is reported even when no interface is attached.
		getManager().videoStarted();
	}

	@Override
	public void pause() {
		// Unlike videoPause, this also requires the remote player to allow control.
		if (remotePlayerInterface != null && remotePlayerInterface.canControl()) {
			remotePlayerInterface.pause();
			getManager().videoPaused();
		}
	}

	@Override
	public int getDuration() {
		// The remote duration and position are cast to int.
		return (remotePlayerInterface != null) ? (int) remotePlayerInterface
				.getDuration() : 0;
	}

	@Override
	public int getCurrentPosition() {
		return (remotePlayerInterface != null) ? (int) remotePlayerInterface
				.getPosition() : 0;
	}

	@Override
	public void seekTo(int pos) {
		if (remotePlayerInterface != null) {
			remotePlayerInterface.seekTo(pos);
		}
	}

	@Override
	public boolean isPlaying() {
		return remotePlayerInterface != null
				&& remotePlayerInterface.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		// The remote player reports no buffering, so a full buffer is always reported.
		return 100;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		// Seeking is off for livestreams and whenever no interface is attached.
		return remotePlayerInterface != null
				&& !remotePlayerInterface.isCurrentVideoLivestream();
	}

	@Override
	public boolean canSeekForward() {
		return remotePlayerInterface != null
				&& !remotePlayerInterface.isCurrentVideoLivestream();
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	@Override
	public boolean isFullScreen() {
		// The remote view always counts as fullscreen, so toggling does nothing.
		return true;
	}

	@Override
	public void toggleFullScreen() {

	}

	@Override
	public void seekFinished() {
	}

	@Override
	public void showYourself() {
		// With no interface the device name is empty, and the text is just the prefix string.
		String deviceName = remotePlayerInterface == null ? ""
				: remotePlayerInterface.getDeviceName();
		localPlayerOverlay.setVisibility(View.VISIBLE);
		localPlayerOverlay.requestFocus();
		remoteDeviceTxt.setText(remoteDeviceString + deviceName);
	}

	@Override
	public void hideYourself() {
		localPlayerOverlay.setVisibility(View.GONE);
	}
}
