/*
 * Fullscreen player screen. It reads playback settings from the intent extras, optionally styles
 * the seek bar, and starts the process returned by getVideoProcess. When that process succeeds,
 * its main results go to the L1VideoManager, which starts playing. On failure the screen shows a
 * toast and closes. onPause pauses a started player, and onResume hides the system bars again and
 * resumes only what onPause paused. The inner listener closes the activity once all videos
 * complete or an error occurs.
 */
package at.cyvovio.l1videolibrary.activities;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import at.cyvovio.l1videolibrary.L1VideoProcessHelper;
import at.cyvovio.l1videolibrary.L1VideoStreamAdProcess;
import at.cyvovio.l1videolibrary.L1VideoStreamProcess;
import at.cyvovio.l1videolibrary.R;
import at.cyvovio.l1videolibrary.config.L1VideoAkamaiConfiguration;
import at.cyvovio.l1videolibrary.exceptions.L1VideoErrorException;
import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;
import at.cyvovio.l1videolibrary.ui.L1VideoManager;
import at.cyvovio.l1videolibrary.utils.L1VideoConsts;

import java.util.List;

public class L1VideoBasicFullscreenActivity extends AppCompatActivity implements L1VideoConsts.EXTRAS_KEYS {

    private L1VideoManager manager;
    /**
     * This flag becomes true only when onPause actually paused a started manager. onResume reads
     * it to decide whether to call resume.
     */
    private boolean wasPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        wasPaused = false;

        Bundle extras = getIntent().getExtras();

        // Either key is enough to continue. getVideoProcess reads only videoId, through getInt,
        // which yields 0 when the key is absent.
        if (extras == null || (!extras.containsKey("videoId") && !extras.containsKey("videoUrl"))) {
            // if we have no video to play we cant do anything
            finish();
            return;
        }

        // Bundle.getInt returns 0 for a missing key, so 0 means "keep the default drawable" in the
        // checks below.
        int seekerProgressDrawableId = extras.getInt("seekerProgressColorId");
        int seekerThumbId = extras.getInt("seekerThumbId");

        manager = (L1VideoManager) findViewById(R.id.videoPlayerView);
        manager.setVideoListener(new L1BasicVideoListener());

        if (seekerProgressDrawableId != 0) {
            //set custom the progress bar

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                manager.setSeekerProgressDrawable(getResources().getDrawable(
                        seekerProgressDrawableId));
            }else{
                manager.setSeekerProgressDrawable(getDrawable(
                        seekerProgressDrawableId));
            }
        }

        if (seekerThumbId != 0) {
            //set custom the thumb icon

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                manager.setSeekerThumb(getResources().getDrawable(seekerThumbId));
            }else{
                manager.setSeekerThumb(getDrawable(seekerThumbId));
            }
        }

        L1VideoStreamAdProcess process = getVideoProcess(extras);

        // The listener must be attached before execute, because onPostExecute reads it when the
        // download ends.
        process.setOnDownloadListener(new L1VideoStreamProcess.OnDownloadListener() {
            @Override
            public void onDownloadFinished(List<L1VideoProcessResult> resultList, List<L1VideoProcessResult> midRolls) {

                // Only resultList reaches the manager. The midRolls list split off by the process
                // is ignored here.
                manager.setActivity(L1VideoBasicFullscreenActivity.this);
                manager.setFullscreenButtonEnabled(false);
                manager.setVideos(resultList);
                manager.start();
            }

            @Override
            public void onDownloadError(Exception error) {
                handleOnVideoDownloadError(error);
            }
        });


        // AsyncTask.execute must be called on the UI thread, and a task instance can be executed
        // only once.
        process.execute("");

    }

    private void handleOnVideoDownloadError(Exception exception ) {
        String errorMessage;
        // For L1VideoErrorException the text comes from getComment, otherwise from getMessage.
        // With a null text no toast appears, but the activity still finishes.
        if(exception instanceof L1VideoErrorException) {
            L1VideoErrorException le = (L1VideoErrorException)exception;
            errorMessage = le.getComment();
        }
        else {
            errorMessage = exception.getMessage();
        }

        if(errorMessage != null) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }

        //there is nothing to display anymore
        finish();
    }

    /**
     * Subclasses can override this to supply another process. Extras that are absent default to 0
     * for ints, null for strings and false for isLivestream. The Akamai data is added as the main
     * media, with player controls and the title shown.
     */
    protected L1VideoStreamAdProcess getVideoProcess(Bundle extras) {
        String shareMessage = extras.getString("shareMessage");
        int partnerId = extras.getInt("partnerId");
        String unasSecret = extras.getString("unasSecret");
        String inputLabel = extras.getString("inputLabel");
        int vidId = extras.getInt("videoId");
        String title = extras.getString("videoTitle");
        String subTitle = extras.getString("videoSubTitle");
        int playFor = extras.getInt("videoPlayFor");
        String teaserImageUrl = extras.getString("videoTeaserImgUrl");
        String shareUrl = extras.getString("shareUrl");

        boolean isLive = extras.getBoolean("isLivestream", false);
        long serverTimestamp = extras.getLong("serverTimestamp");

        L1VideoProcessHelper helper = new L1VideoProcessHelper(this);

        L1VideoAkamaiConfiguration.AkamaiSpecificDataBuilder dataBuilder = new L1VideoAkamaiConfiguration.AkamaiSpecificDataBuilder(
                this, partnerId, inputLabel, unasSecret, vidId, isLive, serverTimestamp);
        dataBuilder
                .canControl(true)
                .title(title)
                .subTitle(subTitle)
                .playFor(playFor)
                .teaserImgUrl(teaserImageUrl)
                .showTitleInPlayer(true)
                .shareMessage(shareMessage)
                .shareUrl(shareUrl);

        helper.addMainMedia(dataBuilder);
        return helper.getProcess();
    }

    /**
     * The layout must contain a view with id videoPlayerView, because onCreate casts it to
     * L1VideoManager.
     */
    protected int getLayoutResource() {
        return R.layout.activity_video_base_fullscreen;
    }

    @Override
    protected void onPause() {
        // manager is null when onCreate finished early. The isStarted check keeps a player that
        // never started from being paused and later resumed.
        if (manager != null && manager.isStarted()) {
            manager.pause();
            wasPaused = true;
        }

        super.onPause();
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onResume() {
        super.onResume();

        // Below Jelly Bean only the window fullscreen flag is set. Newer versions hide both the
        // status and navigation bars through system UI flags. This is applied on every resume.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;

            // IMMERSIVE_STICKY needs KITKAT, hence the check for above JELLY_BEAN_MR2. @SuppressLint
            // covers these newer constants.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // IMMERSIVE_STICKY keeps the bars hidden, letting a swipe show them only briefly.
                // LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION keep the layout from resizing when the
                // bars appear.
                uiOptions =  uiOptions | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }


        // Resume is called only after an earlier pause by onPause, so a player that was never
        // started is left alone.
        if (manager != null && wasPaused) {
            manager.resume();
        }
    }

    /**
     * Playback listener. Finishing all videos or any error ends the activity. isFullscreen always
     * reports true, and the remaining callbacks do nothing.
     */
    private class L1BasicVideoListener implements L1VideoManager.VideoListener {

        @Override
        public void onStarted(int position, L1VideoProcessResult result) { }

        @Override
        public void onCompleted(L1VideoProcessResult result) { }

        @Override
        public void onAllCompleted() {
            finish();
        }

        @Override
        public void onError(L1VideoProcessResult result, Exception e) {
            finish();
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
        public void onVideoResumed() { }

        @Override
        public void onVideoSeeked() { }
    }
}
