/*
 * Plays media through the app's screens and through the video library's players while AppRunner
 * advances time, and checks order, timing and hand-over rather than pixels. Every test starts from
 * the main screen opened in openMain; screen tests follow a video link on the info page, the
 * others put an L1VideoManager on the main activity and feed it through play, whose listener sets
 * mid-rolls and videos before start. Progress is read from request counts on StandInServer, always
 * compared with a count taken before the action, and from player positions. RemotePlayer and
 * LaolaVideoSurface tests drive hand-over to a device and the surface player's life cycle.
 */
package at.cyvovio.del;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import at.cyvovio.del.activities.DELMainActivity;
import at.cyvovio.del.activities.DELVideoActivity;
import at.cyvovio.del.util.DELVideoProcessHelper;
import at.cyvovio.l1videolibrary.L1ChromecastConnectionListener;
import at.cyvovio.l1videolibrary.L1VideoProcessHelper;
import at.cyvovio.l1videolibrary.L1VideoRemoteConnectionListener;
import at.cyvovio.l1videolibrary.L1VideoRemotePlayerInterface;
import at.cyvovio.l1videolibrary.L1VideoStreamProcess;
import at.cyvovio.l1videolibrary.activities.L1VideoBasicFullscreenActivity;
import at.cyvovio.l1videolibrary.ads.L1AdConfigBuilder;
import at.cyvovio.l1videolibrary.ads.L1VideoAdLogicConfig;
import at.cyvovio.l1videolibrary.ads.L1VideoAdLogicItem;
import at.cyvovio.l1videolibrary.config.L1VideoMP3AudioConfiguration;
import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;
import at.cyvovio.l1videolibrary.ui.L1ExoVideoController;
import at.cyvovio.l1videolibrary.ui.L1VideoManager;
import at.cyvovio.l1videolibrary.ui.L1VideoMediaControls;
import at.cyvovio.media.LaolaVideoSurface;

import com.google.android.exoplayer.AspectRatioFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.StandInServer;

public class VideoPlayerTest extends AppTest {

    AppRunner app;
    /**
     * Set anew before each test; the manager-based tests replace this activity's content with
     * their own views.
     */
    DELMainActivity main;

    @Before
    public void openMain() throws Exception {
        app = AppRunner.launchToMain();
        main = (DELMainActivity) app.current();
    }

    /** Follows a video link on the info page, as a user tapping it. */
    void openVideoLink(String query) {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
        // Opens drawer entry 4, whose page holds the web view used below.
        drawer.performItemClick(null, 4, 4);
        app.run(500);
        WebView web = (WebView) main.findViewById(R.id.main_viewpager).findViewById(R.id.webview);
        // Calls the web view client's onPageStarted directly with a video link, which is how the
        // app is expected to catch such links and open its video screen.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://feeds.example/pages/video.html?" + query, null);
        // A short run lets the new activity come up, so callers can check app.current() at once.
        app.run(20);
    }

    /**
     * Counts every request StandInServer has had to that host and path; earlier requests stay in
     * the list, so tests compare with a count taken before acting.
     */
    static int count(String hostAndPath) {
        return StandInServer.requestsTo(hostAndPath).size();
    }

    @Test
    public void videoScreenPlaysPrerollThenStreamAndCloses() {
        int impressions = count("austria1.adverserve.net/track/impression");
        int completes = count("austria1.adverserve.net/track/complete");
        // Baselines are taken before the link is followed, since these paths may already appear in
        // the list.
        int streams = count("media.example/hls/7/index.m3u8");
        openVideoLink("videoid=7");
        assertTrue(app.current() instanceof DELVideoActivity);
        app.runUntil(() -> count("austria1.adverserve.net/track/impression") > impressions);
        // When the first impression arrives the stream has not been asked for yet: the pre-roll
        // plays first.
        assertEquals("the main stream waits for the ad", streams, count("media.example/hls/7/index.m3u8"));
        app.runUntil(() -> count("media.example/hls/7/index.m3u8") > streams);
        // By the time the stream is requested the pre-roll has also sent its complete tracking.
        assertTrue(count("austria1.adverserve.net/track/complete") > completes);
        // Index streams is the first new request to the stream, and its query must start with the
        // token.
        assertTrue(StandInServer.requestsTo("media.example/hls/7/index.m3u8").get(streams).query.startsWith("hdnea=exp="));
        // The screen is expected to close on its own when the stream ends and hand back to the
        // main screen.
        app.runUntil(() -> app.current() instanceof DELMainActivity);
    }

    @Test
    public void liveLinkPlaysTheLiveStream() {
        int streams = count("media.example/live/7/index.m3u8");
        openVideoLink("videoid=7&live=1");
        app.runUntil(() -> count("media.example/live/7/index.m3u8") > streams);
        // Live requests carry the b and dw parts; dw's value is left unmatched.
        assertTrue(StandInServer.requestsTo("media.example/live/7/index.m3u8").get(streams).query.contains("&b=250-950&dw="));
        // Ten seconds pass without the screen closing.
        app.run(10000);
        assertTrue("a live stream has no end", app.current() instanceof DELVideoActivity);
    }

    @Test
    public void blockedVideoEndsTheScreen() {
        int tokens = count("unas.example/unas/vod/102/8.xml");
        openVideoLink("videoid=8");
        // The token request for video 8 must happen first; its blocked answer then closes the
        // screen and shows the comment as the latest toast.
        app.runUntil(() -> count("unas.example/unas/vod/102/8.xml") > tokens);
        app.runUntil(() -> app.current() instanceof DELMainActivity);
        assertEquals("Dieses Video ist in Ihrem Land nicht verfügbar", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mp4LinkWithoutVideoIdPlaysTheMp4() {
        int clips = count("feeds.example/pages/clip.mp4");
        // The baseline for the -1 token path lets the test show it stays unchanged while the MP4
        // plays.
        int tokens = count("unas.example/unas/vod/102/-1.xml");
        openVideoLink("video=http://feeds.example/pages/clip.mp4");
        assertTrue(app.current() instanceof DELVideoActivity);
        L1VideoManager manager = (L1VideoManager) app.current().findViewById(R.id.video_player_view);
        // Waits for both the MP4 request and a position above 0, so playback has really begun.
        app.runUntil(() -> count("feeds.example/pages/clip.mp4") > clips && manager.getCurrentVideoPosition() > 0);
        assertEquals("no token is asked for", tokens, count("unas.example/unas/vod/102/-1.xml"));
    }

    /**
     * Extras the fullscreen activity is given: video id, partner id, secret, app label, live flag
     * and the title shown in its controls.
     */
    Intent fullscreen(int videoId) {
        return new Intent(main, L1VideoBasicFullscreenActivity.class)
                .putExtra("videoId", videoId).putExtra("partnerId", 102).putExtra("unasSecret", "YOUR_AKAMAI_SALT")
                .putExtra("inputLabel", "androidappdel").putExtra("isLivestream", false).putExtra("videoTitle", "Highlights");
    }

    @Test
    public void fullscreenPlayerPlaysWithControlsAndTitle() {
        int streams = count("media.example/hls/7/index.m3u8");
        main.startActivity(fullscreen(7));
        // Waits for both the activity and its stream request, since the activity can be on top
        // before the process has run.
        app.runUntil(() -> app.current() instanceof L1VideoBasicFullscreenActivity && count("media.example/hls/7/index.m3u8") > streams);
        L1VideoManager manager = (L1VideoManager) app.current().findViewById(at.cyvovio.l1videolibrary.R.id.videoPlayerView);
        app.runUntil(() -> manager.getCurrentVideoPosition() > 0);

        // The touch goes to the surface's parent frame, and a touch down there is what makes the
        // media controls visible.
        View surface = (View) app.current().findViewById(at.cyvovio.l1videolibrary.R.id.exoplayerSurface).getParent();
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        L1VideoMediaControls controls = manager.getMediaControls();
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertTrue(app.texts().contains("Highlights"));
        assertEquals("Highlights", ((TextView) controls.findViewById(at.cyvovio.l1videolibrary.R.id.l1video_title)).getText());
        Button pausePlay = (Button) controls.findViewById(at.cyvovio.l1videolibrary.R.id.l1video_pause_play);
        // The button text flips between Pause and Play; while paused the position must not move
        // over a full second.
        assertEquals("Pause", pausePlay.getText());
        pausePlay.performClick();
        long paused = manager.getCurrentVideoPosition();
        app.run(1000);
        assertEquals(paused, manager.getCurrentVideoPosition());
        assertEquals("Play", pausePlay.getText());
        pausePlay.performClick();
        app.run(1000);
        // After Play again, the position has moved past the paused one.
        assertTrue(manager.getCurrentVideoPosition() > paused);
        // The fullscreen player closes at the end of the stream and returns to main.
        app.runUntil(() -> app.current() instanceof DELMainActivity);
    }

    @Test
    public void fullscreenPlayerShowsTheBlockedComment() {
        // Video 8 is blocked: the fullscreen activity shows the comment as a toast and is gone
        // after a short run, leaving main on top.
        main.startActivity(fullscreen(8));
        app.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Dieses Video ist in Ihrem Land nicht verfügbar", ShadowToast.getTextOfLatestToast());
        app.run(100);
        assertSame(main, app.current());
    }

    /** Plays video 7 in a manager with the given mid-roll rules, as a caller of the library does. */
    L1VideoManager playWithMidrolls(List<L1VideoAdLogicItem> mids) {
        // Video 7 with no pre-rolls; only the given mid-roll rules go into the ad config.
        L1VideoProcessHelper helper = new L1VideoProcessHelper(main);
        helper.addMainMedia(DELVideoProcessHelper.getInstance(main).getDELAkamaiBuilder(main, 7, false));
        return play(helper, mids);
    }

    L1VideoManager play(L1VideoProcessHelper helper, List<L1VideoAdLogicItem> mids) {
        L1VideoManager manager = new L1VideoManager(main);
        // The manager replaces main's content, so its child views are attached to a window.
        main.setContentView(manager);
        L1VideoAdLogicConfig config = new L1VideoAdLogicConfig();
        config.setBaseAdUrl("http://austria1.adverserve.net/video/");
        config.setPhoneIdent("android.del.org");
        // Only mid-rolls are set, so no pre- or post-roll rules are added.
        config.setMidrolls(mids);
        helper.addAds(new L1AdConfigBuilder(main, config, false));
        final List<Boolean> loaded = new ArrayList<>();
        // getProcess is called twice; the test relies on both calls reaching the same process, so
        // the listener set here sees the run started below.
        helper.getProcess().setOnDownloadListener(new L1VideoStreamProcess.OnDownloadListener() {
            @Override
            public void onDownloadFinished(List<L1VideoProcessResult> resultList, List<L1VideoProcessResult> midRolls) {
                // The order a caller uses: activity, mid-rolls and videos are set before start.
                manager.setActivity(main);
                manager.setMidrolls(midRolls);
                manager.setVideos(resultList);
                manager.start();
                loaded.add(true);
            }

            @Override
            public void onDownloadError(Exception e) {
            }
        });
        helper.getProcess().execute("");
        // Returns only after start, so tests measure time from a manager already playing.
        app.runUntil(() -> !loaded.isEmpty());
        return manager;
    }

    @Test
    public void mp3PlaysWithItsLength() {
        L1VideoProcessHelper helper = new L1VideoProcessHelper(main);
        // An MP3 goes straight into the process without a builder, and play adds an empty mid-roll
        // list around it.
        helper.getProcess().addVideo(new L1VideoMP3AudioConfiguration("http://media.example/audio/clip.mp3"));
        L1VideoManager manager = play(helper, new ArrayList<>());
        app.runUntil(() -> manager.getCurrentVideoPosition() > 0);
        // At 8 kbit/s a file plays 1000 bytes per second, one byte per millisecond, so 2002 bytes
        // give a length of 2002 ms.
        assertEquals("8 kbit/s over 2002 bytes", 2002, manager.getVideoDuration());
    }

    /**
     * An ad rule that starts at startMs into the main video.
     */
    static L1VideoAdLogicItem rule(int type, String position, long startMs) {
        L1VideoAdLogicItem item = VideoLibraryTest.item(type, position);
        item.setStartTime(startMs);
        return item;
    }

    @Test
    public void midrollAndOverlayStartAtTheirTimeAndGiveWay() {
        L1VideoAdLogicItem overlay = rule(10, "Overlay", 2500);
        overlay.setOverlayLayout("item_laola_footer");
        overlay.setDuration(500);
        // Mid1 starts at 1000 ms; the overlay starts at 2500 ms and lasts 500 ms.
        L1VideoManager manager = playWithMidrolls(Arrays.asList(rule(1, "Mid1", 1000), overlay));
        VideoView midroll = null;
        ViewGroup overlayView = null;
        // The mid-roll is the plain VideoView child and the overlay the plain FrameLayout child
        // that is not the remote screen holding playingOnRemoteTxt; exact class checks skip
        // subclasses.
        for (int i = 0; i < manager.getChildCount(); i++) {
            View child = manager.getChildAt(i);
            if (child.getClass() == VideoView.class) {
                midroll = (VideoView) child;
            } else if (child.getClass() == android.widget.FrameLayout.class && child.findViewById(R.id.playingOnRemoteTxt) == null) {
                overlayView = (ViewGroup) child;
            }
        }
        app.run(900);
        assertEquals(View.GONE, midroll.getVisibility());
        app.run(200);
        // Hidden at 900 ms, visible at 1100 ms: the mid-roll comes up around its 1000 ms start.
        assertEquals(View.VISIBLE, midroll.getVisibility());
        assertTrue(shadowOf(midroll).getVideoURIString().matches("http://austria1.adverserve.net/video/android.del.org/1\\d+@Mid1"));
        manager.pause();
        manager.resume();
        // Pause and resume during the mid-roll must start the mid-roll's VideoView again, state
        // START, rather than the main video.
        assertEquals("the mid-roll goes on where it was", ShadowVideoView.START, shadowOf(midroll).getCurrentVideoState());
        app.run(1000);
        // Completion is fired through the shadow's listener to end the mid-roll at this point.
        shadowOf(midroll).getOnCompletionListener().onCompletion(null);
        assertEquals(View.GONE, midroll.getVisibility());
        long resumed = manager.getCurrentVideoPosition();
        // The main video stood still under the mid-roll, so after about 2100 ms of run time (900 +
        // 200 + 1000) its position is still below 1500 ms.
        assertTrue("the main video waited under the mid-roll: " + resumed, resumed > 0 && resumed < 1500);
        app.run(500);
        assertEquals(View.VISIBLE, overlayView.getVisibility());
        // 500 ms later the overlay is visible with one child, its inflated layout.
        assertEquals(1, overlayView.getChildCount());
        app.run(600);
        // After 600 ms more, past its 500 ms duration, the overlay is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, overlayView.getVisibility());
        manager.pause();
        long paused = manager.getCurrentVideoPosition();
        app.run(500);
        assertTrue(paused > resumed);
        // Pausing the main video must freeze its position over 500 ms.
        assertEquals(paused, manager.getCurrentVideoPosition());
    }

    @Test
    public void exoControllerWithoutHeaderPlaysEachNewResult() {
        L1VideoManager manager = new L1VideoManager(main);
        main.setContentView(manager);
        AspectRatioFrameLayout layout = new AspectRatioFrameLayout(main, null);
        SurfaceView surface = new SurfaceView(main);
        layout.addView(surface);
        manager.addView(layout);
        // Builds the controller on a frame and surface the test adds itself, not on the manager's
        // own layout.
        L1ExoVideoController exo = new L1ExoVideoController(manager, layout, surface, manager.getMediaControls());
        assertFalse("no player yet", exo.isPlaying());
        L1VideoProcessResult first = new L1VideoProcessResult();
        first.setMediaUrl("http://feeds.example/pages/clip.mp4");
        exo.videoStart(first);
        app.runUntil(() -> exo.getCurrentPosition() > 0);
        exo.videoPause();
        int clips = count("media.example/audio/clip.mp3");
        L1VideoProcessResult second = new L1VideoProcessResult();
        second.setMediaUrl("http://media.example/audio/clip.mp3");
        exo.videoStart(second);
        // After pausing the first result, starting a second must request the new URL: one
        // controller serves each new result.
        app.runUntil(() -> count("media.example/audio/clip.mp3") > clips);
    }

    @Test
    public void stopEndsWaitingMidrollsAndThePlayTimeLimit() {
        L1VideoManager manager = playWithMidrolls(Arrays.asList(rule(1, "Mid1", 1000)));
        // Stop comes before the mid-roll's 1000 ms start; after 1200 ms no mid-roll VideoView may
        // be showing.
        manager.stop();
        app.run(1200);
        for (int i = 0; i < manager.getChildCount(); i++) {
            if (manager.getChildAt(i).getClass() == VideoView.class) {
                assertEquals("no mid-roll after stop", View.GONE, manager.getChildAt(i).getVisibility());
            }
        }

        // Records only onAllCompleted; the other callbacks are left empty.
        final List<String> heard = new ArrayList<>();
        manager.setVideoListener(new L1VideoManager.VideoListener() {
            public void onAllCompleted() { heard.add("all completed"); }
            public void onStarted(int position, L1VideoProcessResult res) { }
            public void onCompleted(L1VideoProcessResult res) { }
            public boolean isFullscreen() { return false; }
            public void toggleFullscreen() { }
            public void onVideoPaused() { }
            public void onVideoResumed() { }
            public void onVideoSeeked() { }
            public void onError(L1VideoProcessResult res, Exception e) { }
        });
        L1VideoProcessResult clip = new L1VideoProcessResult();
        clip.setMediaUrl("http://feeds.example/pages/clip.mp4");
        // Gives the clip a play time limit of 1; once the clip is stopped, 1500 ms of run time
        // must not lead to onAllCompleted.
        clip.setPlayFor(1);
        manager.setVideos(Arrays.asList(clip));
        manager.start();
        app.runUntil(() -> manager.getCurrentVideoPosition() > 0);
        manager.stop();
        app.run(1500);
        assertEquals("the play time of a stopped video ends nothing", List.of(), heard);
    }

    /** A remote player of the caller's, connected to a device. */
    static class RemotePlayer implements L1VideoRemotePlayerInterface {
        /**
         * Set by the manager; the test calls it to fire connect and disconnect.
         */
        L1VideoRemoteConnectionListener listener;
        String url;
        /**
         * -1 until loadVideo is called.
         */
        int startedAt = -1;
        boolean playing;

        public void setOnRemoteStatusChangedListener(L1VideoRemoteConnectionListener listener) { this.listener = listener; }
        public boolean isConnected() { return true; }
        public String getDeviceName() { return "Wohnzimmer"; }
        public void loadVideo(String title, String subTitle, String url, String imageUrl, String mimeType, boolean isLive, int positionMs) {
            this.url = url;
            startedAt = positionMs;
            playing = true;
        }
        public void play() { playing = true; }
        public void pause() { playing = false; }
        public void stop() { playing = false; }
        public boolean canControl() { return true; }
        public boolean isPlaying() { return playing; }
        public boolean isCurrentVideoLivestream() { return false; }
        public long getDuration() { return 4000; }
        public long getPosition() { return startedAt + 1000; }
        public void seekTo(int positionMs) { }
    }

    @Test
    public void remotePlayerTakesOverAndHandsBack() {
        L1VideoManager manager = playWithMidrolls(new ArrayList<>());
        // Plays past 500 ms first, so the hand-over position is known to be above 500.
        app.runUntil(() -> manager.getCurrentVideoPosition() > 500);
        final RemotePlayer remote = new RemotePlayer();
        final List<Long> disconnected = new ArrayList<>();
        manager.setChromecastConnectionListener(new L1ChromecastConnectionListener() {
            public void onChromecastConnected() { }
            public void onChromecastDisconnected(long leftAtPos) {
                disconnected.add(leftAtPos);
                // Restarts local play where the remote left off, as a caller of the library would.
                manager.startVideoAtPosition(leftAtPos);
            }
        });
        manager.setRemotePlayerInterface(remote);
        // After setRemotePlayerInterface has set the listener, onConnected must make the manager
        // load the current stream on the device at its current position.
        remote.listener.onConnected();
        assertTrue(remote.url.startsWith("http://media.example/hls/7/index.m3u8?hdnea="));
        assertTrue(remote.startedAt > 500);
        // The remote screen is the parent of the playingOnRemoteTxt text.
        View remoteScreen = (View) manager.findViewById(R.id.playingOnRemoteTxt).getParent();
        assertEquals(View.VISIBLE, remoteScreen.getVisibility());
        // A fixed phrase followed by the name getDeviceName returns.
        assertEquals("Wiedergabe auf Wohnzimmer", ((TextView) remoteScreen.findViewById(R.id.playingOnRemoteTxt)).getText());

        remote.listener.onDisconnected(remote.getPosition());
        // Disconnect reports startedAt + 1000, and the connection listener must receive that value
        // unchanged.
        assertEquals(remote.startedAt + 1000L, (long) disconnected.get(0));
        app.run(500);
        assertEquals(View.GONE, remoteScreen.getVisibility());
        // Local play resumes at or after the position where the device stopped.
        assertTrue(manager.getCurrentVideoPosition() >= remote.startedAt + 1000L);
        // The exo surface's parent must be an AspectRatioFrameLayout and visible again; -1 makes
        // the check fail if the parent is of another type.
        assertEquals(View.VISIBLE, manager.findViewById(R.id.exoplayerSurface).getParent() instanceof AspectRatioFrameLayout
                ? ((View) manager.findViewById(R.id.exoplayerSurface).getParent()).getVisibility() : -1);
    }

    @Test
    public void surfacePlayerPreparesPlaysAndReports() {
        String url = "http://feeds.example/pages/clip.mp4";
        // MediaInfo(3000, 0) declares a 3000 ms clip with no preparation delay for this URL;
        // onStart must report that duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // the device's decoder reports the video's size
        final List<android.media.MediaPlayer> players = new ArrayList<>();
        // Keeps every MediaPlayer created and gives each a 640x360 video size through its shadow's
        // fields.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
        });
        LaolaVideoSurface surface = new LaolaVideoSurface(main);
        surface.init();
        main.setContentView(surface);
        final List<String> events = new ArrayList<>();
        surface.setMediaListener(new LaolaVideoSurface.MediaListener() {
            public void onBufferFinished(int percent) { }
            public void onEnd() { events.add("end"); }
            public void onStart(long duration) { events.add("start " + duration); }
            public void onProgress(long position) { events.add("progress"); }
            public void onError() { events.add("error"); }
            public void onShowControls(boolean once) { events.add("controls"); }
            public void onHideControls() { }
        });
        surface.playVideo(url);
        app.runUntil(() -> events.contains("start 3000"));
        app.run(1500);
        // Within 1.5 s of playing, controls have been shown and progress reported.
        assertTrue(events.toString(), events.contains("controls") && events.contains("progress"));
        assertFalse(surface.isPaused());

        String second = "http://feeds.example/pages/second.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse(second)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        surface.playVideo(second);
        // A second URL on the same surface reports its own 5000 ms duration.
        app.runUntil(() -> events.contains("start 5000"));

        long starts = events.stream().filter("start 3000"::equals).count();
        // Three plays but two players in all: the first player served both URLs, and after
        // surfaceDestroyed a new one was made instead of the released one being used.
        surface.surfaceDestroyed(surface.getHolder());
        surface.playVideo(url);
        app.runUntil(() -> events.stream().filter("start 3000"::equals).count() > starts);
        assertEquals("the released player is not used again", 2, players.size());
    }
}
