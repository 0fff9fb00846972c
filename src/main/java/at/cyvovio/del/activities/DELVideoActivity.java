/*
 * Plays one video full-screen, with ads, using the video library's process and player. The intent
 * extras choose the main media: an MP4 URL or a numeric video id with a live flag. The helper
 * combines that media with the ad configuration into a process. When the download finishes, the
 * player receives the results and starts. A download or playback error, or the end of all videos,
 * finishes the activity.
 */
package at.cyvovio.del.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import at.cyvovio.del.R;
import at.cyvovio.del.util.DELVideoProcessHelper;
import at.cyvovio.l1videolibrary.L1VideoProcessHelper;
import at.cyvovio.l1videolibrary.L1VideoStreamAdProcess;
import at.cyvovio.l1videolibrary.L1VideoStreamProcess;
import at.cyvovio.l1videolibrary.ads.L1AdConfigBuilder;
import at.cyvovio.l1videolibrary.config.L1VideoMP4Configuration;
import at.cyvovio.l1videolibrary.exceptions.L1VideoErrorException;
import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;
import at.cyvovio.l1videolibrary.ui.L1VideoManager;

import java.util.List;

public class DELVideoActivity extends FragmentActivity {

	private L1VideoManager manager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
        // Without a "video" extra the activity finishes at once, and manager stays null.
        if (extras.containsKey("video")) {

            int vidId = extras.getInt("video");
            boolean isLive = extras.getBoolean("is_livestream", false);
            String mp4Url = extras.getString("video_mp4_url");
        	
            setContentView(R.layout.activity_video);

            manager = (L1VideoManager) findViewById(R.id.video_player_view);
            manager.setVideoListener(new DELVideoListener());
            
            L1VideoProcessHelper helper = new L1VideoProcessHelper(this);
            L1AdConfigBuilder adConfigBuilder = new L1AdConfigBuilder(this, DELVideoProcessHelper.getInstance(this).getVideoAdLogicConfig(isLive), false);
            
            // The MP4 builder is used below Honeycomb, or when the id is -1 and an MP4 URL is
            // given. For example, id -1 with a null URL still takes the id-based builder.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || (vidId == -1 && mp4Url != null)) {
            	
            	L1VideoMP4Configuration.MP4SpecificDataBuilder mp4Builder = new L1VideoMP4Configuration.MP4SpecificDataBuilder(this, mp4Url);
                helper.addMainMedia(mp4Builder);
			} else {
	            helper.addMainMedia(DELVideoProcessHelper.getInstance(this).getDELAkamaiBuilder(this, vidId, isLive));                     	
			}
            helper.addAds(adConfigBuilder);
            
            final L1VideoStreamAdProcess process = helper.getProcess();
            process.setOnDownloadListener(new L1VideoStreamProcess.OnDownloadListener() {
				
				@Override
				public void onDownloadFinished(List<L1VideoProcessResult> adsBefore, List<L1VideoProcessResult> adsMid) {
					// The player is given the activity and the adsBefore results, then started.
					DELVideoActivity.this.manager.setActivity(DELVideoActivity.this);
	            	DELVideoActivity.this.manager.setVideos(adsBefore);
	            	DELVideoActivity.this.manager.start();
				}
				
				@Override
				public void onDownloadError(Exception e) {
					// A library error supplies its comment, and other exceptions supply their
					// message. A null message skips the toast, but the activity still finishes.
					String message = e instanceof L1VideoErrorException ? ((L1VideoErrorException) e).getComment() : e.getMessage();
					if (message != null) {
						Toast.makeText(DELVideoActivity.this, message, Toast.LENGTH_LONG).show();
					}
					DELVideoActivity.this.finish();
				}
			});
            process.execute("");
        	
        } else {
        	this.finish();
        }
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onPause()
	 */
	protected void onPause() {
		super.onPause();
		// Guards the case where no "video" extra was given and the player was never set up.
		if(manager != null){
			manager.pause();
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(manager != null){
			manager.stop();
		}
	}

	/**
	 * Reports full screen at all times, and closes the activity on any error or once every video
	 * has completed.
	 */
	private class DELVideoListener implements L1VideoManager.VideoListener {

		
		@Override
		public void onCompleted(L1VideoProcessResult result) { }
		
		@Override
		public void onStarted(int index, L1VideoProcessResult result) { }
		
		@Override
		public void onError(L1VideoProcessResult result, Exception e) {
			DELVideoActivity.this.finish();
		}
		
		@Override
		public void onAllCompleted() {
			DELVideoActivity.this.finish();
		}

		@Override
		public boolean isFullscreen() {
			return true;
		}

		@Override
		public void toggleFullscreen() { }

		@Override
		public void onVideoPaused() { }

		@Override
		public void onVideoResumed() {}

		@Override
		public void onVideoSeeked() { }
		
	}
}
