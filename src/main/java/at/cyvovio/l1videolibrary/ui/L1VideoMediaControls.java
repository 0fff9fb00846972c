/*
 * Draws a control bar along the bottom of an anchor view and drives a MediaPlayerControl from it.
 * Taps on play/pause and drags on the seek bar go to the player, while a repeating runnable reads
 * the player's position back into the bar and the time label. show() starts that refresh and, when
 * auto-hide is on, schedules hide() after three seconds; hide() cancels both. The bar only appears
 * once setAnchorView has placed it in a ViewGroup. Fullscreen taps and the end of a seek go to an
 * optional ExtendedPlayerControl.
 */
package at.cyvovio.l1videolibrary.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import at.cyvovio.l1videolibrary.R;

/**
 * The player's controls at the bottom of its anchor: play/pause, seek bar, time, title and a
 * fullscreen button. With auto-hide on they hide a while after being shown.
 */
public class L1VideoMediaControls extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public interface ExtendedPlayerControl {
        boolean isFullScreen();

        void toggleFullScreen();

        void seekFinished();
    }

    /**
     * Both values are in ms: the controls hide 3 s after the last show(), and the position
     * refreshes once a second while they are visible.
     */
    private static final int SHOW_TIME = 3000;
    private static final int PROGRESS_INTERVAL = 1000;

    private MediaController.MediaPlayerControl player;
    private ExtendedPlayerControl extendedPlayerControl;
    private boolean shouldHide = true;
    private final Button pausePlay;
    private final Button fullscreen;
    private final SeekBar seekBar;
    private final TextView title;
    private final TextView time;

    private final Runnable hider = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Requiring a positive duration avoids dividing by zero before the stream length is
            // known. Example: position 45000 of 180000 ms gives 1000*45000/180000 = 250 on the
            // 0..1000 bar and the label 0:45 / 3:00. The 1000L keeps the product in long, which
            // matters past about 35 minutes of position.
            if (player != null && player.getDuration() > 0) {
                seekBar.setProgress((int) (1000L * player.getCurrentPosition() / player.getDuration()));
                time.setText(format(player.getCurrentPosition()) + " / " + format(player.getDuration()));
            }
            // Reschedules itself only while visible, so the loop ends once the bar is gone; hide()
            // also removes it at once.
            if (getVisibility() == VISIBLE) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public L1VideoMediaControls(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.l1video_media_controls, this, true);
        pausePlay = (Button) findViewById(R.id.l1video_pause_play);
        fullscreen = (Button) findViewById(R.id.l1video_fullscreen);
        seekBar = (SeekBar) findViewById(R.id.l1video_seek_bar);
        title = (TextView) findViewById(R.id.l1video_title);
        time = (TextView) findViewById(R.id.l1video_time);
        // The 0..1000 range gives per-mille seek resolution. setProgress, the updater and
        // onProgressChanged all assume it.
        seekBar.setMax(1000);
        pausePlay.setOnClickListener(this);
        fullscreen.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // Starts hidden until show() is called.
        setVisibility(GONE);
    }

    public void setAnchorView(View anchor) {
        // A view may have only one parent, so the bar first detaches from any previous one. The
        // anchor must be a ViewGroup or the cast throws.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ((ViewGroup) anchor).addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
        updatePausePlay();
    }

    public void setExtendedPlayerControl(ExtendedPlayerControl extendedPlayerControl) {
        this.extendedPlayerControl = extendedPlayerControl;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setSeekerThumb(Drawable thumb) {
        seekBar.setThumb(thumb);
    }

    public void setSeekerProgressDrawable(Drawable progress) {
        seekBar.setProgressDrawable(progress);
    }

    public void setShouldHide(boolean shouldHide) {
        this.shouldHide = shouldHide;
        // Cancels a pending hide, so turning auto-hide off takes effect even while a timer is
        // running. Turning it on takes effect at the next show().
        removeCallbacks(hider);
    }

    public void setShowsFullscreenButton(boolean shows) {
        fullscreen.setVisibility(shows ? VISIBLE : GONE);
    }

    /** Live streams pin the bar at 100. */
    public void setProgress(int percent) {
        // Scales 0..100 onto the 0..1000 bar, so 50 becomes 500.
        seekBar.setProgress(percent * 10);
    }

    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
        updatePausePlay();
        // Removing before posting keeps a single refresh loop however often show() is called. The
        // hide timer likewise restarts from now on each call.
        removeCallbacks(progressUpdater);
        post(progressUpdater);
        removeCallbacks(hider);
        if (shouldHide) {
            postDelayed(hider, SHOW_TIME);
        }
    }

    public void hide() {
        setVisibility(GONE);
        removeCallbacks(hider);
        removeCallbacks(progressUpdater);
    }

    public void updatePausePlay() {
        pausePlay.setText(player != null && player.isPlaying() ? R.string.l1video_pause : R.string.l1video_play);
    }

    @Override
    public void onClick(View v) {
        if (v == pausePlay && player != null) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            updatePausePlay();
        } else if (v == fullscreen && extendedPlayerControl != null) {
            extendedPlayerControl.toggleFullScreen();
        }
        // Every tap counts as activity and restarts the hide timer.
        show();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only user drags seek. The updater's own setProgress calls arrive with fromUser false, so
        // they never loop back into seekTo. Example: progress 500 on a 240000 ms stream seeks to
        // 120000 ms; the long cast keeps duration*progress from overflowing int.
        if (fromUser && player != null && player.getDuration() > 0) {
            player.seekTo((int) ((long) player.getDuration() * progress / 1000));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // Keeps the controls up for the whole drag; show() in onStopTrackingTouch then restarts
        // the timer.
        removeCallbacks(hider);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (extendedPlayerControl != null) {
            extendedPlayerControl.seekFinished();
        }
        show();
    }

    private static String format(int ms) {
        // Integer division drops the milliseconds, so 61999 ms shows as 1:01. Minutes never roll
        // into hours, so 3725000 ms shows as 62:05.
        int seconds = ms / 1000;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
