/*
 * Runs the video library's process pipeline the way the app sets it up and checks the ordered
 * results or the single error. A video id and the app's ad rules go into L1VideoProcessHelper, the
 * process runs against StandInServer, and run collects whatever the listener reports. Because run
 * drops mid-rolls and returns as soon as anything arrives, every test reads either the main result
 * list in play order or one exception at index 0. The last test calls the two ad builders
 * directly, without running a process, to see how rules map to configurations.
 */
package at.cyvovio.del;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import at.cyvovio.del.util.DELVideoProcessHelper;
import at.cyvovio.l1videolibrary.L1VideoProcessHelper;
import at.cyvovio.l1videolibrary.L1VideoStreamAdProcess;
import at.cyvovio.l1videolibrary.L1VideoStreamProcess;
import at.cyvovio.l1videolibrary.ads.L1AdConfigBuilder;
import at.cyvovio.l1videolibrary.ads.L1AdTechConfigBuilder;
import at.cyvovio.l1videolibrary.ads.L1VideoAdLogicConfig;
import at.cyvovio.l1videolibrary.ads.L1VideoAdLogicItem;
import at.cyvovio.l1videolibrary.ads.L1VideoAdTechLogicConfig;
import at.cyvovio.l1videolibrary.ads.L1VideoAdTechLogicItem;
import at.cyvovio.l1videolibrary.config.L1VideoAdverserveConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoAkamaiConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoConfiguration.AdStateType;
import at.cyvovio.l1videolibrary.config.L1VideoConfiguration.PlayTime;
import at.cyvovio.l1videolibrary.config.L1VideoMP4Configuration;
import at.cyvovio.l1videolibrary.config.L1VideoOverlayConfiguration;
import at.cyvovio.l1videolibrary.exceptions.L1VideoBlockedException;
import at.cyvovio.l1videolibrary.exceptions.L1VideoErrorException;
import at.cyvovio.l1videolibrary.exceptions.L1VideoRestrictedException;
import at.cyvovio.l1videolibrary.result.L1VideoAdverserveProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoAkamaiProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoMP4ProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServer;

public class VideoLibraryTest extends AppTest {

    /**
     * The application, used as the Context for every builder and helper below.
     */
    DELApp app;

    @Before
    public void config() {
        app = (DELApp) RuntimeEnvironment.getApplication();
        // Loads the app config before each test, ahead of any use of DELVideoProcessHelper.
        DataLayerTest.loadConfig(app);
    }

    /** Runs a process and returns its results, or its error as the only element. */
    static List<Object> run(L1VideoStreamAdProcess process) {
        // Filled only by the listener: the main result list in one addAll, or one exception;
        // midRolls are ignored here.
        final List<Object> out = new ArrayList<>();
        process.setOnDownloadListener(new L1VideoStreamProcess.OnDownloadListener() {
            @Override
            public void onDownloadFinished(List<L1VideoProcessResult> resultList, List<L1VideoProcessResult> midRolls) {
                out.addAll(resultList);
            }

            @Override
            public void onDownloadError(Exception e) {
                out.add(e);
            }
        });
        // Starts the process; its outcome comes later through the listener, hence the wait below.
        process.execute("");
        // Ends at the first callback; since addAll adds the whole list in one step, a finished
        // process is never read half-filled.
        Wait.until(() -> !out.isEmpty());
        return out;
    }

    /** The app's process for a video: its main stream and its pre-rolls. */
    List<Object> appProcess(int videoId, boolean live) {
        // A fresh helper per call keeps the results of one call apart from the next.
        L1VideoProcessHelper helper = new L1VideoProcessHelper(app);
        helper.addMainMedia(DELVideoProcessHelper.getInstance(app).getDELAkamaiBuilder(app, videoId, live));
        // Ads are added after the main media with the same live flag, yet the results list the
        // pre-roll before the stream, as the test below shows.
        helper.addAds(new L1AdConfigBuilder(app, DELVideoProcessHelper.getInstance(app).getVideoAdLogicConfig(live), false));
        return run(helper.getProcess());
    }

    @Test
    public void videoIdBecomesPrerollThenTokenedStream() {
        List<Object> vod = appProcess(7, false);
        // One pre-roll plus the main stream, in play order.
        assertEquals(2, vod.size());
        assertTrue(vod.get(0) instanceof L1VideoAdverserveProcessResult);
        // The ad URL is the base ad path, the phone ident, a seven-digit number starting with 1,
        // then @ and the ad position, here Video1.
        assertTrue(((L1VideoProcessResult) vod.get(0)).getMediaUrl().matches("http://austria1.adverserve.net/video/android.del.org/1\\d{6}@Video1"));
        L1VideoProcessResult main = (L1VideoProcessResult) vod.get(1);
        assertTrue(main instanceof L1VideoAkamaiProcessResult);
        // The token query hdnea holds an expiry, an acl covering every path and a 32-hex-digit
        // hmac; the expiry changes from run to run, so only its digits are matched.
        assertTrue(main.getMediaUrl(), main.getMediaUrl().matches("http://media.example/hls/7/index.m3u8\\?hdnea=exp=\\d+~acl=/\\*~hmac=[0-9a-f]{32}"));
        // The token was asked for on the vod path under 102 for video 7.
        assertTrue(StandInServer.requestsTo("unas.example/unas/vod/102/7.xml").size() > 0);

        List<Object> live = appProcess(7, true);
        // With live true the pre-roll position becomes Live1.
        assertTrue(((L1VideoProcessResult) live.get(0)).getMediaUrl().endsWith("@Live1"));
        main = (L1VideoProcessResult) live.get(1);
        assertTrue(main.isLivestream());
        // Live URLs add b=250-950 and dw=0 after the token.
        assertTrue(main.getMediaUrl(), main.getMediaUrl().matches("http://media.example/live/7/index.m3u8\\?hdnea=.*&b=250-950&dw=0"));
        // For live the token comes from the live path under 101, not the vod path under 102.
        assertTrue(StandInServer.requestsTo("unas.example/unas/live/101/7.xml").size() > 0);
    }

    @Test
    public void mp4ConfigurationGivesMp4Result() {
        L1VideoProcessHelper helper = new L1VideoProcessHelper(app);
        // An MP4 source gets no token step and no ads here; the title set on the builder is
        // carried into the result.
        helper.addMainMedia(new L1VideoMP4Configuration.MP4SpecificDataBuilder(app, "http://feeds.example/pages/clip.mp4").title("Clip"));
        List<Object> out = run(helper.getProcess());
        assertTrue(out.get(0) instanceof L1VideoMP4ProcessResult);
        assertEquals("Clip", ((L1VideoProcessResult) out.get(0)).getTitle());
    }

    @Test
    public void tokenStatusesMapToBlockedAndRestricted() {
        // Video 8's token answer must end the process with the blocked exception as the only
        // element, carrying the comment that VideoPlayerTest also expects as a toast.
        Object blocked = appProcess(8, false).get(0);
        assertTrue(blocked instanceof L1VideoBlockedException);
        assertEquals("Dieses Video ist in Ihrem Land nicht verfügbar", ((L1VideoErrorException) blocked).getComment());
        assertTrue(appProcess(9, false).get(0) instanceof L1VideoRestrictedException);
    }

    @Test
    public void missingSecretOrLabelIsReported() {
        L1VideoProcessHelper helper = new L1VideoProcessHelper(app);
        // The third builder argument is the app label and the fourth the secret, as the two
        // messages show; each null alone fails the process with its own message before any result.
        helper.addMainMedia(new L1VideoAkamaiConfiguration.AkamaiSpecificDataBuilder(app, 102, "androidappdel", null, 7, false, 0));
        assertEquals("No UNAS Secret Token was provided.", ((Exception) run(helper.getProcess()).get(0)).getMessage());
        helper = new L1VideoProcessHelper(app);
        helper.addMainMedia(new L1VideoAkamaiConfiguration.AkamaiSpecificDataBuilder(app, 102, null, "YOUR_AKAMAI_SALT", 7, false, 0));
        assertEquals("No App Label was provided.", ((Exception) run(helper.getProcess()).get(0)).getMessage());
    }

    @Test
    public void fallbackPlaysOnlyWhenThePrimeFails() {
        // A prime rule (type 1) whose position Missing is expected to fail, then two fallbacks
        // (type 2); only the first fallback may play.
        L1VideoAdLogicConfig config = new L1VideoAdLogicConfig();
        config.setBaseAdUrl("http://austria1.adverserve.net/video/");
        config.setPhoneIdent("android.del.org");
        config.setPrerolls(Arrays.asList(item(1, "Missing"), item(2, "Video1"), item(2, "Live1")));
        L1VideoProcessHelper helper = new L1VideoProcessHelper(app);
        helper.addMainMedia(DELVideoProcessHelper.getInstance(app).getDELAkamaiBuilder(app, 7, false));
        helper.addAds(new L1AdConfigBuilder(app, config, false));
        List<Object> out = run(helper.getProcess());
        // Two results, one ad and the stream, so Live1 was skipped once Video1 had played.
        assertEquals(2, out.size());
        assertTrue(((L1VideoProcessResult) out.get(0)).getMediaUrl().endsWith("@Video1"));
        assertTrue(out.get(1) instanceof L1VideoAkamaiProcessResult);
    }

    /**
     * Type sets the rule's role as the test below shows (1 prime, 2 fallback, 10 overlay, 0 no
     * video ad), and position is the slot name that ends the ad URL.
     */
    static L1VideoAdLogicItem item(int type, String position) {
        L1VideoAdLogicItem item = new L1VideoAdLogicItem();
        item.setType(type);
        item.setAdPosition(position);
        return item;
    }

    @Test
    public void adRulesBecomePrimeFallbackAndOverlayConfigurations() {
        L1VideoAdLogicConfig config = new L1VideoAdLogicConfig();
        config.setBaseAdUrl("http://austria1.adverserve.net/video/");
        config.setPhoneIdent("android.del.org");
        L1VideoAdLogicItem overlay = item(10, "Overlay");
        overlay.setOverlayLayout("player_chromecast_active");
        overlay.setStartTime(1000);
        overlay.setDuration(2000);
        config.setPrerolls(Arrays.asList(item(1, "Video1"), item(2, "Video2")));
        config.setMidrolls(Arrays.asList(overlay, item(0, "Banner")));
        config.setPostrolls(Arrays.asList(item(1, "Post1")));
        // build returns one configuration per rule in the order pre, mid, post, keeping a null
        // slot for a rule that is no video ad: 2 + 2 + 1 gives 5 entries with the banner at index
        // 3.
        List<L1VideoConfiguration> built = new L1AdConfigBuilder(app, config, false).build();

        assertEquals(5, built.size());
        assertEquals(AdStateType.TYPE_PRIME, built.get(0).getStateType());
        assertEquals(PlayTime.PLAY_PRE, built.get(0).getPlayTime());
        assertEquals(AdStateType.TYPE_FALLBACK, built.get(1).getStateType());
        assertEquals("android.del.org", ((L1VideoAdverserveConfiguration) built.get(1)).getAdAppIdentifier());
        L1VideoOverlayConfiguration overlayConfig = (L1VideoOverlayConfiguration) built.get(2);
        // The overlay layout name resolves to the library's layout resource of that name, and the
        // rule's duration becomes the show time.
        assertEquals(at.cyvovio.l1videolibrary.R.layout.player_chromecast_active, overlayConfig.getAdLayoutId());
        assertEquals(2000, overlayConfig.getShowTime());
        assertNull("a banner rule is no video ad", built.get(3));
        assertEquals(PlayTime.PLAY_POST, built.get(4).getPlayTime());

        L1VideoAdTechLogicConfig techConfig = new L1VideoAdTechLogicConfig();
        techConfig.setBaseAdUrl("http://austria1.adverserve.net/adtech/");
        techConfig.setPhoneIdent("android.del.org");
        L1VideoAdTechLogicItem mid = new L1VideoAdTechLogicItem();
        mid.setAdPosition("Mid1");
        mid.setType(2);
        mid.setPlayTime("PLAY_MID");
        techConfig.addAdTechLogicItem(mid);
        // The ad-tech builder takes the list of wanted positions; the one item Mid1, type 2 with
        // play time given as the string PLAY_MID, becomes a single mid-roll fallback.
        List<L1VideoConfiguration> tech = new L1AdTechConfigBuilder(app, techConfig, false).build(Arrays.asList("Mid1"));
        assertEquals(1, tech.size());
        assertEquals(PlayTime.PLAY_MID, tech.get(0).getPlayTime());
        assertEquals(AdStateType.TYPE_FALLBACK, tech.get(0).getStateType());
    }
}
