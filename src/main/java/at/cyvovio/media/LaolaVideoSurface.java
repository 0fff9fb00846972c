/*
 * Plays a video URL through a MediaPlayer drawn on this surface and reports playback to a
 * MediaListener. init must run first so surface callbacks arrive, and surfaceCreated then signals
 * the OnReadyListener. playVideo builds or reuses the player on a worker thread and hands control
 * to PrepareHandler. PrepareHandler calls onPrepared, which sizes the surface and calls resume to
 * start playback and the one-second tick. The tick hides controls after CONTROLS_TIMEOUT without
 * taps, reports position, and reschedules itself while not paused. surfaceDestroyed releases the
 * player, so the next playVideo creates a fresh one.
 */
package at.cyvovio.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class LaolaVideoSurface extends SurfaceView 
	implements SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
	
	/** If unpaused, controls disappears after this time without interaction */
	public static final int CONTROLS_TIMEOUT = 3000;

	private MediaListener mMediaListener = null;
	private OnReadyListener mOnReadyListener = null;
	private int width = 0;
	private int height = 0;
	private boolean paused = false;
	private SurfaceHolder holder;
	private MediaPlayer player;
	private boolean created = false;
	/**
	 * Elapsed-realtime stamp of the last tap or start; 0 means the tick never hides controls. It
	 * is reset after each hide, so hiding repeats at most once per timeout window rather than
	 * every second.
	 */
	private long lastActionTime = 0;

	/**
	 * The no-argument Handler binds to the looper of the thread constructing this view, so
	 * onPrepared runs there instead of on playVideo's worker thread.
	 */
	private PrepareHandler prepared = new PrepareHandler();
	
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			lastActionTime = SystemClock.elapsedRealtime();
			if (mMediaListener != null) {
				mMediaListener.onShowControls(true);
			}
			return true;
		}
	};

	public interface TapListener {
		public void onTap(MotionEvent e);
	}

	public void setMediaListener(MediaListener list) {
		mMediaListener = list;
	}

	public void setOnReadyListener(OnReadyListener list) {
		mOnReadyListener = list;
	}
	
	public LaolaVideoSurface(Context inContext, AttributeSet inAttrs,
			int inDefStyle) {
		super(inContext, inAttrs, inDefStyle);
	}

	public boolean isPaused() {
		return paused;
	}
	
	public LaolaVideoSurface(Context inContext, AttributeSet inAttrs) {
		super(inContext, inAttrs);
	}

	public LaolaVideoSurface(Context inContext) {
		super(inContext);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP counts as a tap. Returning true for every event keeps the later events of
		// a gesture coming, so the UP is received after the DOWN.
		if (event.getAction() == MotionEvent.ACTION_UP)  gestureListener.onSingleTapUp(event);
		return true;
	}

	private Runnable onEverySecond = new Runnable() {
		public void run() {
			// Example: a tap at 10000 ms and a tick at 13500 ms give 3500 > 3000, so controls
			// hide; a tick at 12900 ms does nothing.
			if (lastActionTime > 0) {
				// Wait until last touch + TIMEOUT is over
				if (SystemClock.elapsedRealtime() - lastActionTime > CONTROLS_TIMEOUT) {
					if (mMediaListener != null) {
						mMediaListener.onHideControls();
					}
					lastActionTime = SystemClock.elapsedRealtime();
				}
			}

			if (!paused && player != null && mMediaListener != null) {
				mMediaListener.onProgress(player.getCurrentPosition());
			}
			// The loop ends itself once paused is set; resume is the only place that starts it
			// again.
			if (!paused) postDelayed(onEverySecond, 1000);
		}
	};

	private class PrepareHandler extends Handler {
		public PrepareHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// The message carries no data; the player field set by the worker thread is what gets
			// prepared.
			onPrepared(player);
			super.handleMessage(msg);
		}					
	}

	public void stop() {
		if (player != null) {
			paused = true;
			player.stop();
			// reset returns the player to its idle state, from which a new data source can be set.
			player.reset();
		}
	}

	public void pause() {
		if (player != null && player.isPlaying()) {
			paused = true;
			player.pause();
		}
	}

	public void init() {
		holder = this.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void resume() {
		if (player != null && !player.isPlaying()) {
			requestFocus();
			player.start();
			
			if (mMediaListener != null) {
				mMediaListener.onShowControls(false);
			}
			
			// A tick still pending from before a short pause is dropped, so one loop runs.
			removeCallbacks(onEverySecond);
			postDelayed(onEverySecond, 1000);
			paused = false;
		}
	}

	public void seek(long position) {
		if (player != null) {
			player.seekTo((int)position);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer inMp, int inPercent) {
		if (mMediaListener != null) {
			mMediaListener.onBufferFinished(inPercent);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder inHolder, int inFormat, int inWidth,
			int inHeight) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder inHolder) {
		if (mOnReadyListener != null) {
			mOnReadyListener.onReady();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder inHolder) {
		if (player != null) {
			// stop() throws IllegalStateException if the player is not in a stoppable state; the
			// player is released and dropped either way, so a later playVideo builds a new one.
			try {
				player.stop();
			} catch (IllegalStateException ex) {
			} finally {
				player.release();
				player = null;
			}
		}
		paused = true;
	}

	@Override
	public void onCompletion(MediaPlayer inMp) {
		if (mMediaListener != null) {
			mMediaListener.onEnd();
		}
	}

	@Override
	public void onPrepared(MediaPlayer inMp) {
		player = inMp;
		width = player.getVideoWidth();
		height = player.getVideoHeight();
		// A zero width or height leaves the player unstarted and sends no onStart.
		if (width != 0 && height != 0) {
			lastActionTime = SystemClock.elapsedRealtime();
			if (mMediaListener != null) {
				mMediaListener.onStart(player.getDuration());
			}
			// Matches the surface buffer to the video's own pixel size.
			holder.setFixedSize(width, height);
			resume();
		}
		
	}

	public interface MediaListener {
		public void onBufferFinished(int percent);

		public void onEnd();

		public void onStart(long duration);

		public void onProgress(long position);

		public void onError();

		public void onShowControls(boolean once);

		public void onHideControls();
	}

	public interface OnReadyListener {
		public void onReady();
	}

	@Override
	public boolean onError(MediaPlayer inMp, int inWhat, int inExtra) {
		if (mMediaListener != null) {
			mMediaListener.onError();
		}
		// Returning true marks the error as handled, so MediaPlayer does not follow it with
		// onCompletion.
		return true;
	}

	public void playVideo(final String url) {
		// Creating and preparing the player block, so they run off the caller's thread. Every
		// outcome ends either in the prepared message or in onError.
		new Thread() {

			@Override
			public void run() {
				try {
					if (player == null) {
						// MediaPlayer.create returns null on failure, which leads to the onError
						// branch below instead of a message.
						player = MediaPlayer.create(LaolaVideoSurface.this.getContext(),
								Uri.parse(url), holder);
						player.setOnPreparedListener(LaolaVideoSurface.this);
						player.setScreenOnWhilePlaying(true);
						player.setOnCompletionListener(LaolaVideoSurface.this);
						player.setOnErrorListener(LaolaVideoSurface.this);
					} else {
						player.stop();
						player.reset();
						// The surface must be attached before prepare so video frames have a
						// target.
						player.setDisplay(holder);
						player.setDataSource(LaolaVideoSurface.this.getContext(), Uri.parse(url));
						player.prepare();
					}
					if (player != null) {
						prepared.sendEmptyMessage(0);
					} else if (mMediaListener != null) {
						mMediaListener.onError();
						
					}
				} catch (Exception t) {
					t.printStackTrace();
					if (mMediaListener != null) {
						mMediaListener.onError();
					}
				}

				super.run();
			}
		}.start();
	}
}
