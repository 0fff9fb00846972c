/*
 * Tests the app's data layer under Robolectric with the DEL application. loadConfig fetches the
 * config JSON through LaolaVolleyDataProcessor and DELJSONHandler, which fill the config database,
 * DELSettings and the update notifier. The LaolaConfigurationManager queue fetches XML and string
 * feeds from StandInServer, parses them into DELParsingObjectData, LaolaStringContainer and the
 * database, and reports each request to an ILaolaParsingFinishedListener under its order number.
 * AppTest resets the libraries after each test, and tests wait on background work with Wait.until.
 */
package at.cyvovio.del;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import at.cyvovio.data.v3.LaolaVolleyDataProcessor;
import at.cyvovio.data.v3.configuration.ILaolaParsingFinishedListener;
import at.cyvovio.data.v3.configuration.LaolaConfigurationManager;
import at.cyvovio.data.v3.parsing.json.ILaolaJSONParseListener;
import at.cyvovio.data.v3.parsing.string.LaolaStringContainer;
import at.cyvovio.del.config.DELJSONHandler;
import at.cyvovio.del.dao.DELContentPage;
import at.cyvovio.del.dao.DELMenuItem;
import at.cyvovio.del.dao.DELNotificationsItem;
import at.cyvovio.del.objects.DELGameItem;
import at.cyvovio.del.provider.DELParsingObjectData;
import at.cyvovio.del.provider.DELSystemConfigData;
import at.cyvovio.del.util.DELSettings;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import stubs.StandInServer;

public class DataLayerTest extends AppTest {

    static final String CONFIG = "http://config.example/data/del/android/1_6_1/config.json";
    static final String FEEDS = "http://feeds.example/feeds/";

    /** Fetches the config as the splash does and waits for the handler to finish. */
    static void loadConfig(Context ctx) {
        // Receives either the finished URL or the error as text, so a parse error shows up as the
        // actual value when the assertion below fails.
        final List<String> done = new ArrayList<>();
        LaolaVolleyDataProcessor proc = new LaolaVolleyDataProcessor(ctx);
        proc.addJsonObjectRequest(new DELJSONHandler(ctx, new ILaolaJSONParseListener() {
            @Override
            public void onParseFinished(String url) {
                done.add(url);
            }

            @Override
            public void onJSONParsingError(Exception e, String url) {
                done.add("error " + e);
            }
        }, CONFIG));
        // Sends the queued request; the listener is called later, hence the wait.
        proc.processQueue();
        Wait.until(() -> !done.isEmpty());
        assertEquals(CONFIG, done.get(0));
    }

    @Test
    public void configLandsInDatabaseSettingsAndNotifier() {
        DELApp app = (DELApp) RuntimeEnvironment.getApplication();
        loadConfig(app);

        DELSystemConfigData data = app.getSystemConfigData();
        List<String> keys = new ArrayList<>();
        for (DELMenuItem item : data.getLaolaMenuItemObjects()) {
            keys.add(item.getContentKey());
        }
        // Uses containsAll, so the config may carry further menu keys.
        assertTrue(keys.containsAll(List.of("home", "news", "livescores", "schedule", "info", "imprint", "notifications", "settings", "feedback")));

        List<DELContentPage> schedule = data.getContentPagesByMenuId(data.getMenuItemByKey("schedule").getId());
        assertEquals(2, schedule.size());
        // The first page under the home menu; its fragment class and its two details come from the
        // config.
        DELContentPage home = data.getContentPagesByMenuId(data.getMenuItemByKey("home").getId()).get(0);
        assertEquals("at.cyvovio.del.fragments.DELHomeFragment", home.getFragmentClass());
        assertEquals(2, data.getContentDetailsById(home.getId()).size());
        assertEquals(FEEDS + "news.xml", data.getContentDetailsById(home.getId()).get(0).getUrl());
        // The second home detail carries a parsing interval of 60.
        assertEquals(60, (int) data.getContentToDetails(home.getId(), data.getContentDetailsById(home.getId()).get(1).getId()).getParsingInterval());
        assertEquals(3, data.getAdLogicItems(0).size());

        // Config values are read by key within the "msc" group.
        assertEquals("feedback@example.org", DELSettings.getConfigValue(app, "feedback_mail", "msc"));
        assertEquals("5", DELSettings.getConfigValue(app, "newscount_home", "msc"));
        assertEquals("Hinweis", DELParsingObjectData.getInstance().getUpdateNotifier().getTitle());
        assertFalse(DELParsingObjectData.getInstance().getUpdateNotifier().isActive());
    }

    @Test
    public void reloadedConfigKeepsEachPageAndDropsOldAdRows() throws Exception {
        DELApp app = (DELApp) RuntimeEnvironment.getApplication();
        loadConfig(app);
        // Reads the same config file from disk to build a changed version, which the server then
        // returns instead.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/www/config.example/data/del/android/1_6_1/config.json")), "UTF-8"));
        JSONObject content = config.getJSONObject("content");
        // Info's first page now leads to "first" and has subpages "third" and "fourth", and
        // imprint's leads to "second"; each of those four keys gets two pages, "a" and "b", and
        // the reload must store all of them.
        content.getJSONArray("info").getJSONObject(0).put("following_content", "first").put("subfragments", new JSONArray("['third', 'fourth']"));
        content.getJSONArray("imprint").getJSONObject(0).put("following_content", "second");
        for (String key : List.of("first", "second", "third", "fourth")) {
            content.put(key, new JSONArray("[{content_title: '" + key + " a'}, {content_title: '" + key + " b'}]"));
        }
        // One video_ad_logic entry, against the three rows that the first load left for
        // getAdLogicItems(0).
        config.put("video_ad_logic", new JSONArray("[{timing: 0}]"));
        StandInServer.changedFiles.put(CONFIG.substring(7), config.toString().getBytes("UTF-8"));
        try {
            loadConfig(app);
        } finally {
            // Cleared in finally so later tests get the original file even when loading fails.
            StandInServer.changedFiles.clear();
        }
        List<String> titles = new ArrayList<>();
        for (DELContentPage page : app.getReadableConfigSession().getDELContentPageDao().loadAll()) {
            titles.add(page.getContentTitle());
        }
        for (String key : List.of("first", "second", "third", "fourth")) {
            assertTrue(titles.toString(), titles.containsAll(List.of(key + " a", key + " b")));
        }
        assertEquals("the shorter ad logic replaces the longer", 1, app.getSystemConfigData().getAdLogicItems(0).size());

        // Parcel round trip: both items are written with a null parent id, the position is rewound
        // to 0, and they are read back in the same order; the null must survive.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new DELMenuItem(1L, "home", null, "home"), 0);
        parcel.writeParcelable(new DELContentPage(2L, "home", null, null, null, null, null, null, null, 1, null), 0);
        parcel.setDataPosition(0);
        assertEquals(null, ((DELMenuItem) parcel.readParcelable(DELMenuItem.class.getClassLoader())).getParentId());
        assertEquals(null, ((DELContentPage) parcel.readParcelable(DELContentPage.class.getClassLoader())).getParentId());
    }

    /** A listener that records its calls as text. */
    static class Recorder implements ILaolaParsingFinishedListener {
        /**
         * Calls are kept as text in arrival order, for example "started 3", "finished 3" or "error
         * 5 HTTP 404 ...".
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void parsingStarted(String url, int order) {
            calls.add("started " + order);
        }

        @Override
        public void parsingFinished(String url, int order) {
            calls.add("finished " + order);
        }

        @Override
        public void parsingError(Exception error, String url, int order) {
            calls.add("error " + order + " " + error.getMessage());
        }
    }

    @Test
    public void queueParsesFeedsAndReportsEachOrder() {
        DELApp app = (DELApp) RuntimeEnvironment.getApplication();
        LaolaConfigurationManager manager = app.getConfigurationManager();
        Recorder recorder = new Recorder();
        // The number just before the recorder is the order echoed in every callback, here 0 to 3
        // for the four requests.
        manager.addXMLParsingRequest(FEEDS + "news.xml", "utf-8", 0, "at.cyvovio.del.handler.DELNewsHandler", 0, 0, recorder, false);
        manager.addXMLParsingRequest(FEEDS + "scores.xml", "utf-8", 0, "at.cyvovio.del.handler.DELScoresHandler", 0, 1, recorder, false);
        manager.addXMLParsingRequest(FEEDS + "teams.xml", "utf-8", 0, "at.cyvovio.del.handler.DELNotificationsHandler", 0, 2, recorder, false);
        manager.addStringParsingRequest("http://feeds.example/time", "utf-8", 0, 0, 3, recorder, false);
        manager.parseQueue();
        // Checked straight after parseQueue, with no wait in between.
        assertTrue("callbacks come after the caller has returned", recorder.calls.isEmpty());

        // Waits for all four to finish; only the set of calls is checked, not their interleaving.
        Wait.until(() -> recorder.calls.stream().filter(c -> c.startsWith("finished")).count() == 4);
        assertTrue(recorder.calls.containsAll(List.of("started 0", "started 1", "started 2", "started 3",
                "finished 0", "finished 1", "finished 2", "finished 3")));

        // The news feed yields three items, the scores feed three games, and the teams feed three
        // notification items in the database.
        assertEquals("Eisbaeren gewinnen Auftaktspiel", DELParsingObjectData.getInstance().getNewsItems().get(0).getTitle());
        assertEquals(3, DELParsingObjectData.getInstance().getNewsItems().size());
        List<DELGameItem> games = DELParsingObjectData.getInstance().getGameItems();
        assertEquals(3, games.size());
        assertEquals(DELGameItem.GameStatus.FINAL, games.get(0).getStatus());
        assertEquals(DELGameItem.GameStatus.IN_PROGRESS, games.get(1).getStatus());
        assertEquals("KEC", games.get(0).getGuestTeam().getShortName());
        List<DELNotificationsItem> teams = app.getSystemConfigData().getNotificationItems();
        assertEquals(3, teams.size());
        assertEquals("Eisbaeren Berlin", teams.get(0).getTeamName());
        // The string feed is stored under its URL.
        assertEquals(14, LaolaStringContainer.getInstance().getStringForKey("http://feeds.example/time").length());
        // clearDatabasesExceptNotifications empties the menu items but keeps the three
        // notification items.
        app.clearDatabasesExceptNotifications();
        assertEquals(0, app.getSystemConfigData().getLaolaMenuItemObjects().size());
        assertEquals("notifications are kept", 3, app.getSystemConfigData().getNotificationItems().size());
    }

    @Test
    public void missingFeedReachesParsingError() {
        DELApp app = (DELApp) RuntimeEnvironment.getApplication();
        LaolaConfigurationManager manager = app.getConfigurationManager();
        Recorder recorder = new Recorder();
        // A feed the server does not have; order 5 must produce exactly a start and an error whose
        // message begins with the 404 status.
        manager.addXMLParsingRequest(FEEDS + "missing.xml", "utf-8", 0, "at.cyvovio.del.handler.DELNewsHandler", 0, 5, recorder, false);
        manager.parseQueue();
        Wait.until(() -> recorder.calls.size() == 2);
        assertEquals("started 5", recorder.calls.get(0));
        assertTrue(recorder.calls.get(1), recorder.calls.get(1).startsWith("error 5 HTTP 404"));
    }

    @Test
    public void stoppedQueueDropsResults() {
        DELApp app = (DELApp) RuntimeEnvironment.getApplication();
        LaolaConfigurationManager manager = app.getConfigurationManager();
        Recorder recorder = new Recorder();
        manager.addXMLParsingRequest(FEEDS + "news.xml", "utf-8", 0, "at.cyvovio.del.handler.DELNewsHandler", 0, 0, recorder, false);
        manager.parseQueue();
        // Stopped straight after parseQueue: the news request's callbacks, even the start, must
        // never arrive.
        manager.stopUpdatingAndClearQueue();
        Recorder after = new Recorder();
        // A new request after the stop, with order 0; waiting for it to finish gives any dropped
        // callback time to show up.
        manager.addStringParsingRequest("http://feeds.example/time", "utf-8", 0, 0, after, true);
        manager.parseQueue();
        Wait.until(() -> after.calls.contains("finished 0"));
        assertTrue(recorder.calls.isEmpty());
    }

    @Test
    public void firstStartOfVersionWipesDatabasesAndOpensSessions() throws Exception {
        DELApp app = (DELApp) RuntimeEnvironment.getApplication();
        File databases = app.getDatabasePath("DEL_Config_DB.db").getParentFile();
        File old = new File(databases, "old.db");
        assertTrue(old.createNewFile());
        // Clearing the shared preferences makes the next onCreate see the first start of this app
        // version.
        app.getSharedPreferences("at.cyvovio.del.settings.DELSharedPreferences", Context.MODE_PRIVATE).edit().clear().commit();

        // Lets onCreate initialise Parse, Picasso and the push helpers again.
        resetLibraries();
        app.onCreate();

        // The first start deletes old.db, leaves checkFirstTimeUsePerAppVersion returning false,
        // opens the sessions and leaves the menu empty.
        assertFalse(old.exists());
        assertFalse(DELSettings.checkFirstTimeUsePerAppVersion(app));
        assertNotNull(app.getReadableConfigSession().getDELMenuItemDao());
        assertEquals(0, app.getSystemConfigData().getLaolaMenuItemObjects().size());
    }
}
