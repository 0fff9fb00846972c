/*
 * Runs the older data framework under Robolectric inside an App whose base is LaolaApplication.
 * Each interest for a URI goes through a LaolaInterestManager, which loads feeds from
 * StandInServer, parses them and reports to a Heard listener. Tests count server requests before
 * and after an action to see which fetches happened, and block on Wait.until while background work
 * runs. Further tests cover the config URI, URI format errors, the bitmap cache, a SQLite store
 * and the debug dump.
 */
package at.cyvovio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import at.cyvovio.app.LaolaApplication;
import at.cyvovio.data.dataio.contentretriever.LaolaDataWorker;
import at.cyvovio.data.dataio.contentretriever.LaolaInterestManager;
import at.cyvovio.data.dataio.contentretriever.LaolaParseInterest;
import at.cyvovio.data.datastorage.LaolaDebugDataSafe;
import at.cyvovio.data.datastorage.sqlite.LaolaSQLiteData;
import at.cyvovio.data.datastorage.sqlite.LaolaSQLiteOpenHelper;
import at.cyvovio.data.error.LaolaUriFormatError;
import at.cyvovio.del.Wait;
import at.cyvovio.error.LaolaError;
import at.cyvovio.settings.LaolaDataSettings;
import at.cyvovio.util.LaolaBitmapImageCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.StandInServer;

/** The older data framework as an app whose Application is a LaolaApplication uses it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OldFrameworkTest.App.class)
public class OldFrameworkTest {

    /** The caller's application. */
    public static class App extends LaolaApplication {
    }

    /**
     * Runs once for the class; PARSER_PACKAGE is set to this test package, where TeamsHandler
     * lives.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
        LaolaDataSettings.PARSER_PACKAGE = "at.cyvovio.data";
    }

    static App app() {
        // The cast holds because @Config names App as the application class.
        return (App) RuntimeEnvironment.getApplication();
    }

    /** A data listener that records what it hears. */
    static class Heard implements LaolaDataWorker.ILaolaDataProcessingListener {
        /**
         * Holds errors and ready URIs in arrival order; progress is not recorded, so a non-empty
         * list means the interest has ended.
         */
        final List<Object> heard = new ArrayList<>();

        public void dataProgress(float progress, Uri result) { }
        public void dataError(LaolaError err) { heard.add(err); }
        public void dataContentReady(Uri result) { heard.add(result); }
    }

    static Heard interest(LaolaInterestManager manager, String uri) {
        Heard heard = new Heard();
        // Hands over one interest and blocks until its listener hears an error or a ready URI;
        // callers then read heard.get(0).
        manager.handleInterest(new LaolaParseInterest(app(), Uri.parse(uri), heard, null));
        Wait.until(() -> !heard.heard.isEmpty());
        return heard;
    }

    @Test
    public void dataUriFetchesAndParsesItsConfiguredFeed() {
        // Counted first so the check holds whatever earlier tests already fetched, since the
        // request log is read through static calls.
        int fetches = StandInServer.requestsTo("feeds.example/feeds/teams.xml").size();
        Heard heard = interest(new LaolaInterestManager(app()), "/laola/data/teams");
        assertEquals(Uri.parse("/laola/data/teams"), heard.heard.get(0));
        // Exactly one new request to the teams feed for this interest.
        assertEquals(fetches + 1, StandInServer.requestsTo("feeds.example/feeds/teams.xml").size());
        // TeamsHandler's static list holds the names in document order.
        assertEquals(Arrays.asList("Eisbaeren Berlin", "Koelner Haie", "Adler Mannheim"), TeamsHandler.teams);
    }

    static long loadingEnded() {
        // Counts every LOADING_ENDED broadcast the shadowed application has recorded so far; the
        // count only grows, so tests compare it with an earlier value.
        return shadowOf(app()).getBroadcastIntents().stream().filter(i -> "at.cyvovio.actions.LOADING_ENDED".equals(i.getAction())).count();
    }

    @Test
    public void mergedInterestsEndLoadingOnceAndCancelledOneIsNotFetched() {
        LaolaInterestManager manager = new LaolaInterestManager(app());
        // A first load of teams, so the baseline count below already includes its broadcast.
        interest(manager, "/laola/data/teams");
        long ended = loadingEnded();
        List<Heard> merged = Arrays.asList(new Heard(), new Heard(), new Heard());
        for (Heard heard : merged) {
            // Three interests for the same URI are handed over back to back; the assertion below
            // expects them to be served by one load.
            manager.handleInterest(new LaolaParseInterest(app(), Uri.parse("/laola/data/teams"), heard, null));
        }
        Wait.until(() -> merged.stream().allMatch(heard -> !heard.heard.isEmpty()));
        assertEquals("one LOADING_ENDED for three merged interests", ended + 1, loadingEnded());

        int fetches = StandInServer.requestsTo("feeds.example/feeds/teams.xml").size();
        Heard cancelled = new Heard();
        LaolaParseInterest interest = new LaolaParseInterest(app(), Uri.parse("/laola/data/teams"), cancelled, null);
        manager.handleInterest(interest);
        // Cancelled straight after being handed over: its listener must stay silent and no teams
        // request may follow.
        manager.cancelInterest(interest);
        interest(manager, "/laola/data/news");
        // After the news interest has ended, half a second of wall-clock waiting gives a cancelled
        // load time to show up.
        long end = System.currentTimeMillis() + 500;
        Wait.until(() -> System.currentTimeMillis() > end);
        assertTrue(cancelled.heard.isEmpty());
        assertEquals(fetches, StandInServer.requestsTo("feeds.example/feeds/teams.xml").size());
    }

    @Test
    public void configUriFillsTheProvider() {
        // FEED_URI_IDENTIFIER loads the configuration itself; afterwards the provider maps data
        // URIs such as the news one to their feed location.
        Heard heard = interest(new LaolaInterestManager(app()), LaolaDataSettings.FEED_URI_IDENTIFIER);
        assertEquals(Uri.parse(LaolaDataSettings.FEED_URI_IDENTIFIER), heard.heard.get(0));
        assertTrue(app().getLaolaConfigContentProvider().uriConfigFilled());
        assertEquals("http://feeds.example/feeds/news.xml", app().getLaolaConfigContentProvider().getConfig(Uri.parse("/laola/data/news"), null).xmlLocation);
    }

    @Test
    public void unknownUriReportsFormatError() {
        LaolaInterestManager manager = new LaolaInterestManager(app());
        interest(manager, "/laola/data/teams");
        // A wrong path segment and an unknown data name both report LaolaUriFormatError.
        assertTrue(interest(manager, "/laola/video/teams").heard.get(0) instanceof LaolaUriFormatError);
        assertTrue(interest(manager, "/laola/data/unknown").heard.get(0) instanceof LaolaUriFormatError);
    }

    @Test
    public void imageCacheFetchesOnceThenServesFromMemory() {
        String url = "http://feeds.example/images/news2.png";
        int fetches = StandInServer.requestsTo("feeds.example/images/news2.png").size();
        LaolaBitmapImageCache cache = new LaolaBitmapImageCache(new LaolaDataWorker(app()));
        final List<Bitmap> images = new ArrayList<>();
        // Asks for the image fitted to 100 px; the callback keeps each bitmap it gets.
        cache.fetch(url, 100, (u, image) -> images.add(image));
        Wait.until(() -> !images.isEmpty());
        assertEquals("scaled to fit 100 px", 80, images.get(0).getWidth());
        // There is no wait before the next assertion: a cached image must reach the callback
        // during the fetch call itself, as the same Bitmap object, without a new request.
        cache.fetch(url, 100, (u, image) -> images.add(image));
        assertSame(images.get(0), images.get(1));
        assertEquals(fetches + 1, StandInServer.requestsTo("feeds.example/images/news2.png").size());
    }

    /** The caller's store: one table of teams. */
    static class Store extends LaolaSQLiteData {
        Store() {
            super(app());
        }

        @Override
        public LaolaSQLiteOpenHelper getSQLiteOpenHelper() {
            // Each call builds a new helper for LaolaConfig.db at version 1, with one table and a
            // view over its names.
            return new LaolaSQLiteOpenHelper(app(), "LaolaConfig.db", 1) {
                protected String[] returnCreateTableStatements() {
                    return new String[] {"CREATE TABLE team (id INTEGER PRIMARY KEY, name TEXT)"};
                }

                protected String[] returnCreateViewStatements() {
                    return new String[] {"CREATE VIEW team_names AS SELECT name FROM team"};
                }

                protected String[] returnTableNames() {
                    return new String[] {"team"};
                }
            };
        }

        void put(int id, String name) {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("name", name);
            // insertOrUpdate matches on id, so a second put with the same id renames the row
            // instead of adding one.
            insertOrUpdate("team", values, "id = ?", new String[] {String.valueOf(id)});
        }
    }

    @Test
    public void sqliteDataWritesAndReadsRows() {
        Store store = new Store();
        store.put(7, "Eisbaeren");
        store.put(8, "Haie");
        // Three puts over two ids leave two rows, and the first in name order is the renamed one.
        store.put(7, "Eisbaeren Berlin");
        // Reads through the view, so the view statement is checked too.
        Cursor names = store.getSQLiteDatabase().rawQuery("SELECT name FROM team_names ORDER BY name", null);
        assertEquals(2, names.getCount());
        names.moveToFirst();
        assertEquals("Eisbaeren Berlin", names.getString(0));
        store.close();
        // Writing after close, closing twice and closing a fresh Store must all pass without
        // throwing.
        store.put(9, "Adler Mannheim");
        store.close();
        new Store().close();
    }

    @Test
    public void debugDumpCopiesDatabasesAndFeeds() {
        Store store = new Store();
        store.put(7, "Eisbaeren Berlin");
        store.close();
        interest(new LaolaInterestManager(app()), "/laola/data/teams");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Copies the app's databases and feeds into a subfolder of cyvovio_backup on external
        // storage.
        LaolaDebugDataSafe.safeAllDataForApp(activity, app().getPackageName());
        File backup = new File(Environment.getExternalStorageDirectory(), "cyvovio_backup");
        // The copy runs in the background; the news feed file appearing in the first subfolder is
        // taken as the sign that copying has reached the feeds.
        Wait.until(() -> backup.list() != null && backup.list().length > 0
                && new File(backup.listFiles()[0], "xmls/news.xml").isFile());
        File dump = backup.listFiles()[0];
        File database = new File(dump, "datenbanken/LaolaConfig.db");
        // The copied database has the same size in bytes as the app's own.
        assertEquals(app().getDatabasePath("LaolaConfig.db").length(), database.length());
        assertTrue(new File(dump, "xmls/teams.xml").length() > 0);
        // Runs pending main-looper work before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
