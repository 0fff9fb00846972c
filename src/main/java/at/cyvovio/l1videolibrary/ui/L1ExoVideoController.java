/*
 * Plays an L1VideoProcessResult on a SurfaceView through L1VideoExoPlayer and forwards player
 * events to the L1VideoManager. videoStart stores the result, fills the header and calls
 * preparePlayer, which lazily builds a player with an HLS or extractor renderer, binds the
 * controls and an event logger, prepares it once and starts playback on the surface. showYourself
 * registers the audio capabilities receiver, hideYourself unregisters it and releases the player,
 * and capability changes rebuild the player. Touches either reveal the controls or, for results
 * that cannot be controlled, report an ad click to the manager.
 */
package at.cyvovio.l1videolibrary.ui;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import at.cyvovio.l1videolibrary.exoplayer.L1VideoExoEventLogger;
import at.cyvovio.l1videolibrary.exoplayer.L1VideoExoPlayer;
import at.cyvovio.l1videolibrary.exoplayer.L1VideoExtractorRendererBuilder;
import at.cyvovio.l1videolibrary.exoplayer.L1VideoHLSRendererBuilder;
import at.cyvovio.l1videolibrary.result.L1VideoAkamaiProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;
import at.cyvovio.l1videolibrary.ui.views.L1VideoHeaderView;
import at.cyvovio.l1videolibrary.utils.L1VideoUtils;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.util.Util;

public class L1ExoVideoController extends L1AbstractVideoController implements SurfaceHolder.Callback, L1VideoExoPlayer.Listener, AudioCapabilitiesReceiver.Listener, L1VideoMediaControls.ExtendedPlayerControl, View.OnTouchListener {
    private Context context;
    private AspectRatioFrameLayout parentLayout;
    private SurfaceView surfaceView;
    /**
     * The result being played; videoStart compares it by reference to decide whether the player
     * must be torn down and rebuilt.
     */
    private L1VideoProcessResult currentVideo;
    private L1VideoMediaControls controls;
    private L1VideoHeaderView headerView;
    private L1VideoExoEventLogger eventLogger;
    private L1VideoExoPlayer player;
    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;
    /**
     * Last value reported by the receiver; null until the first callback and passed only to the
     * HLS renderer builder.
     */
    private AudioCapabilities audioCapabilities;
    /**
     * Guards register and unregister so that showYourself and hideYourself can each run repeatedly
     * without pairing errors.
     */
    private boolean isAudioRegistered;
    /**
     * Set when a player is built or after onError, so the next preparePlayer calls prepare()
     * exactly once.
     */
    private boolean playerNeedsPrepare;
    private long playerPosition;

    public L1ExoVideoController(L1VideoManager inmanager, AspectRatioFrameLayout parentLayout, SurfaceView surfaceView, L1VideoMediaControls controls) {
        this(inmanager, parentLayout, surfaceView, controls, null);
    }

    /**
     * headerView may be null (the four-argument constructor passes null); initHeaderView and
     * onTouch then skip all header work.
     */
    public L1ExoVideoController(L1VideoManager inmanager, AspectRatioFrameLayout parentLayout, SurfaceView surfaceView, L1VideoMediaControls controls, L1VideoHeaderView headerView) {
        super(inmanager);
        this.parentLayout = parentLayout;
        this.surfaceView = surfaceView;
        this.controls = controls;
        this.headerView = headerView;

        // create private vars
        this.context = inmanager.getContext();
        // The receiver is created here but registered only in showYourself; once registered it
        // reports through onAudioCapabilitiesChanged.
        this.audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(this.context.getApplicationContext(), this);

        // add Callback to the Surfaceview
        this.surfaceView.getHolder().addCallback(this);

        // set the default cookiemanager for the player
        L1VideoUtils.setDefaultCookieManager();
    }

    /**
     * initializes the header view above the player view
     * @param res  L1VideoProcessResult the information need of a video
     */
    private void initHeaderView(L1VideoProcessResult res) {
        // A controller built without a header view has none to fill.
        if (this.headerView == null) {
            return;
        }
        // The title is shown only when requested and a title or share URL exists; otherwise the
        // flag is cleared on the result itself, so onTouch will not show the header later.
        if (res.isShowTitleInPlayer()) {
            if(res.getTitle() == null && res.getShareUrl() == null) {
                res.setShowTitleInPlayer(false);
                this.headerView.hide();
            } else {
                this.headerView.setTitle(res.getTitle());
                this.headerView.setShareUrl(res.getShareUrl());
                this.headerView.setShareSubject(res.getShareMessage());
            }
        } else {
            this.headerView.hide();
        }
    }

    /**
     * Builds a renderer for currentVideo.
     */
    private L1VideoExoPlayer.RendererBuilder getRendererBuilder() {
        String userAgent = Util.getUserAgent(this.getManager().getContext(), this.context.getApplicationInfo().name);
        // preparePlayer calls this only when currentVideo is non-null, so the throw guards direct
        // callers.
        if (this.currentVideo == null)
            throw new NullPointerException("Video is null!");
        // Akamai results are played as HLS and receive the audio capabilities; every other result
        // is opened by URI through the extractor builder.
        if (this.currentVideo instanceof L1VideoAkamaiProcessResult) {
            return new L1VideoHLSRendererBuilder(this.context, userAgent, this.currentVideo.getMediaUrl(), this.audioCapabilities);
        } else {
            return new L1VideoExtractorRendererBuilder(this.context, userAgent, Uri.parse(this.currentVideo.getMediaUrl()));
        }
    }

    private void preparePlayer() {
        // A player is built only when none exists, so repeated calls reuse the current one.
        if (this.player == null && this.currentVideo != null) {
            this.player = new L1VideoExoPlayer(getRendererBuilder(), this.currentVideo.isLivestream());
            this.player.addListener(this);
            // Seeking before prepare() makes playback begin at the result's stored position rather
            // than at zero.
            this.player.seekTo(this.currentVideo.getCurrentPlayPosition());
            this.playerNeedsPrepare = true;
            // Controls are rebound to each new player's control interface, and this controller
            // supplies fullscreen and seek-finished handling to them.
            this.controls.setMediaPlayer(this.player.getPlayerControl());
            this.controls.setEnabled(true);
            this.controls.setExtendedPlayerControl(this);
            // The logger is created together with the player, and releasePlayer discards both
            // together.
            this.eventLogger = new L1VideoExoEventLogger();
            this.eventLogger.startSession();
            this.player.addListener(this.eventLogger);
            this.player.setInfoListener(this.eventLogger);
            this.player.setInternalErrorListener(this.eventLogger);
        }
        if (this.player != null) {
            // prepare() runs once per player, or again after onError set the flag; surface and
            // play-when-ready are reapplied on every call, so calling this on a paused player
            // resumes it.
            if (this.playerNeedsPrepare) {
                this.player.prepare();
                this.playerNeedsPrepare = false;
            }
            this.player.setSurface(this.surfaceView.getHolder().getSurface());
            this.player.setPlayWhenReady(true);
        }
    }

    private void releasePlayer() {
        if (this.player != null) {
            this.playerPosition = this.player.getCurrentPosition();
            this.player.release();
            this.player = null;
            // Safe only because preparePlayer always creates eventLogger together with player, so
            // it is non-null whenever player is.
            this.eventLogger.endSession();
            this.eventLogger = null;
        }
    }

    @Override
    public void seekTo(int position) {
        if (this.player != null)
            this.player.seekTo(position);
    }

    @Override
    public int getCurrentPosition() {
        // Narrowed from the player's long position to int; 0 when no player exists.
        return player != null ? (int)this.player.getCurrentPosition() : 0;
    }

    @Override
    public boolean isCurrentVideoLivestream() {
        return this.currentVideo != null && this.currentVideo.isLivestream();

    }

    @Override
    public Class<?>  getResultClassName() {
        return L1VideoProcessResult.class;
    }

    /**
     * 0 when no player exists, for example after hideYourself released it.
     */
    public long getDuration() {return this.player != null ? this.player.getDuration() : 0; }

    @Override
    public void videoStart(L1VideoProcessResult res) {
        // A reference comparison: starting the same result object again skips header setup and
        // teardown and only prepares or resumes the existing player.
        if (this.currentVideo != res) {
            this.currentVideo = res;
            this.initHeaderView(res);
            if (this.parentLayout.getVisibility() != View.VISIBLE)
                this.parentLayout.setVisibility(View.VISIBLE);
            // A player of the earlier result, playing, paused or ended, makes way for a new one.
            if (this.player != null) {
                this.player.stop();
                releasePlayer();
            }
        }

        // currentVideo must be non-null here, since the livestream check below dereferences it.
        this.preparePlayer();
        // For livestreams the progress bar is set to 100 instead of tracking a position.
        if (this.currentVideo.isLivestream()) this.controls.setProgress(100);
    }

    @Override
    public void videoPause() {
        if (this.player != null)
            this.player.pause();
    }

    @Override
    public void videoResume() {
        if (this.player != null)
            this.player.start();
    }

    @Override
    public void videoStop() {
        // Stopping then hiding means hideYourself also releases the player, so a later videoStart
        // builds a fresh one.
        if (this.player != null)
            this.player.stop();
        this.hideYourself();
    }

    @Override
    public boolean isPlaying() {
        return this.player != null && this.player.isPlaying();
    }

    @Override
    public void showYourself() {
        // Registration happens only while the controller is shown, matching the unregister in
        // hideYourself.
        if (!isAudioRegistered) {
            this.audioCapabilitiesReceiver.register();
            isAudioRegistered = true;
        }
        this.parentLayout.setVisibility(View.VISIBLE);
        // Touches on the layout reach onTouch only while shown; hideYourself removes the listener
        // again.
        this.parentLayout.setOnTouchListener(this);
        this.parentLayout.requestFocus();
    }

    @Override
    public void hideYourself() {
        if (this.isAudioRegistered) {
            this.audioCapabilitiesReceiver.unregister();
            this.isAudioRegistered = false;
        }

        // Releasing here means the player and the event logger are both gone after every hide.
        this.releasePlayer();
        this.parentLayout.setVisibility(View.GONE);
        this.parentLayout.setOnTouchListener(null);
    }

    @Override
    protected void finalize() throws Throwable {
        // Cleans up only when the receiver is still registered, that is, when hideYourself was not
        // called since the last showYourself.
        if (this.isAudioRegistered) {
            this.releasePlayer();
            this.audioCapabilitiesReceiver.unregister();
        }
        super.finalize();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            // A recreated surface is reattached to an existing player; otherwise preparePlayer
            // sets the surface when it runs.
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Do nothing.
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Clears the surface synchronously so the player stops drawing before the surface is
            // destroyed.
            player.blockingClearSurface();
        }
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // STATE_IDLE is grouped with READY, so an idle player also hides the progress indicator
        // and is reported to the manager as started.
        switch (playbackState) {
            case ExoPlayer.STATE_IDLE:
            case ExoPlayer.STATE_READY:
                this.getManager().hideProgress();
                this.getManager().videoStartedPlaying();
                break;
            case ExoPlayer.STATE_BUFFERING:
            case ExoPlayer.STATE_PREPARING:
                this.getManager().showProgress();
                break;
            case ExoPlayer.STATE_ENDED:
                // The manager receives the result that just ended, which lets it choose what plays
                // next.
                this.getManager().onComplete(this.currentVideo);
                break;
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        this.getManager().onError(e, this.currentVideo);
        // After an error the existing player is kept, but the next preparePlayer call, for example
        // from videoStart, prepares it again.
        playerNeedsPrepare = true;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        // Example: 1280 by 720 with a pixel ratio of 1.0 gives 1.777; a height of 0 falls back to
        // 1, avoiding a division by zero.
        parentLayout.setAspectRatio(
                height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
    }

    // AudioCapabilitiesReceiver.Listener methods

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        // equals(null) is false, so the first callback always counts as a change while the stored
        // value is still null.
        boolean audioCapabilitiesChanged = !audioCapabilities.equals(this.audioCapabilities);
        // A change, or having no player, rebuilds the player; preparePlayer then does nothing if
        // no result has been started yet.
        if (player == null || audioCapabilitiesChanged) {
            this.audioCapabilities = audioCapabilities;
            releasePlayer();
            preparePlayer();
        } else {
            // With unchanged capabilities the existing player is kept and only marked as
            // foreground.
            player.setBackgrounded(false);
        }
    }

    @Override
    public boolean isFullScreen() {
        return this.getManager().isFullscreen();
    }

    @Override
    public void toggleFullScreen() {
        this.getManager().toggleFullscreen();
    }

    @Override
    public void seekFinished() {
        this.getManager().seekTo();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            // Controllable results show the controls, plus the header when the title flag survived
            // initHeaderView.
            if (this.currentVideo != null && this.currentVideo.canControl()) {
                this.controls.show();
                if (this.currentVideo.isShowTitleInPlayer() && this.headerView != null)
                    this.headerView.show();
            } else if (this.currentVideo != null) {
                // Otherwise only the finger-up action counts, so one tap reports a single ad click
                // rather than one per move event.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        this.getManager().onAdClicked(this.currentVideo);
                        break;
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and the touch is still consumed.
            Log.e("ExoVideoController", "touch not handled", e);
        }

        return true;
    }
}
