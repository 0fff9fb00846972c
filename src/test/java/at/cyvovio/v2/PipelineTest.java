/*
 * Builds DataProcess pipelines of library tasks against feeds on StandInServer and checks what the
 * process listener hears, what lands in the bundle and each task's result. Run puts the url into
 * the process bundle, gives the task list and itself as listener to a DataProcess on a
 * single-thread executor, and starts it. It then blocks in Wait.until, pumping the main looper,
 * until finished is heard. Each task's process receives the previous task's result: a fetch, then
 * a SAX, JSON or image step, then optionally TeamsWriter into SQLite and a success notifier.
 * Failure cases check that a failed task ends the chain and leaves later tasks without a result.
 */
package at.cyvovio.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import at.cyvovio.data.dataio.connection.LaolaHttpClient;
import at.cyvovio.data.dataprocessing.handler.LaolaParserHandler;
import at.cyvovio.del.Wait;
import at.cyvovio.v2.data.process.DataProcess;
import at.cyvovio.v2.data.tasks.DataDBWriter;
import at.cyvovio.v2.data.tasks.DataHttpInputStreamTask;
import at.cyvovio.v2.data.tasks.DataHttpStringTask;
import at.cyvovio.v2.data.tasks.DataImageDecoderTask;
import at.cyvovio.v2.data.tasks.DataJSONTask;
import at.cyvovio.v2.data.tasks.DataModifiedCheckerTask;
import at.cyvovio.v2.data.tasks.DataSuccessNotifierTask;
import at.cyvovio.v2.data.tasks.DataTask;
import at.cyvovio.v2.data.tasks.DataTaskResult;
import at.cyvovio.v2.data.tasks.DataXMLTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xml.sax.Attributes;

import stubs.StandInServer;

/** The task pipeline run by a caller of the library against feeds on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PipelineTest {

    static final String FEEDS = "http://feeds.example/feeds/";

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the whole class, before any pipeline runs.
        StandInServer.start();
    }

    /** The caller's SAX handler: the teams of the feed. */
    public static class TeamsHandler extends LaolaParserHandler {
        public final List<String> teams = new ArrayList<>();

        public TeamsHandler(Context context) {
            super(context);
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // Both names are checked because a parser that is not namespace-aware may leave
            // localName empty and fill only qName.
            if ("team".equals(localName) || "team".equals(qName)) {
                // Stores id, a space, then the name, for TeamsWriter to split.
                teams.add(attributes.getValue("id") + " " + attributes.getValue("name"));
            }
        }
    }

    /** The caller's database writer: the parsed teams into a table. */
    static class TeamsWriter extends DataDBWriter {
        TeamsWriter(Context ctx) {
            super(ctx, new DataTaskDBWriterConfig());
        }

        @Override
        protected DataTaskResult process(DataTaskResult previousResult) {
            // Opens teams.db on each run, creates the table if absent, and appends the rows.
            SQLiteDatabase db = getContext().openOrCreateDatabase("teams.db", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS team (id INTEGER, name TEXT)");
            for (String team : ((TeamsHandler) ((DataXMLTask.DataTaskXMLResult) previousResult).handler).teams) {
                // A limit of 2 splits only at the first space, so "3 Blue Lions" gives id 3 and
                // name "Blue Lions".
                String[] parts = team.split(" ", 2);
                // Integer.valueOf throws on a non-numeric id; the values go in as bound arguments.
                db.execSQL("INSERT INTO team VALUES (?, ?)", new Object[] {Integer.valueOf(parts[0]), parts[1]});
            }
            db.close();
            return new DataTaskDBWriterResult(getContext());
        }
    }

    /** A process over the url with the tasks, and what its listener heard. */
    static class Run implements DataProcess.ProcessListener {
        /**
         * Listener calls in the order they arrived, so a test can check that success or failure
         * comes before finished.
         */
        final List<String> heard = new ArrayList<>();
        final Bundle bundle = new Bundle();
        final List<DataTask> tasks;

        Run(String url, DataTask... tasks) {
            bundle.putString("url", url);
            this.tasks = new ArrayList<>(Arrays.asList(tasks));
            DataProcess process = new DataProcess(RuntimeEnvironment.getApplication(), Executors.newSingleThreadExecutor(), bundle);
            process.setTasks(this.tasks);
            process.setProcessListener(this);
            process.startDataProcess();
            // Wait.until throws an AssertionError after 15 seconds, so a process that never
            // finishes fails the test instead of hanging.
            Wait.until(() -> heard.contains("finished"));
        }

        public void onProcessSuccess(DataProcess process, Bundle bundle) { heard.add("success"); }
        public void onProcessFinished(DataProcess process, Bundle bundle) { heard.add("finished"); }
        public void onProcessFailed(DataProcess process, Bundle bundle) { heard.add("failed"); }
    }

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    static DataXMLTask teamsXml() {
        DataXMLTask.DataTaskXMLConfig config = new DataXMLTask.DataTaskXMLConfig();
        // A new task per call, because a task keeps its result and tests read it after the run.
        config.handler = (Class) TeamsHandler.class;
        return new DataXMLTask(ctx(), config);
    }

    @Test
    public void xmlFeedIsParsedAndWritten() {
        Run run = new Run(FEEDS + "teams.xml", new DataHttpInputStreamTask(ctx(), new DataHttpInputStreamTask.DataTaskHttpConfig()),
                teamsXml(), new TeamsWriter(ctx()), new DataSuccessNotifierTask(ctx(), new DataSuccessNotifierTask.DataTaskSuccessNotifierConfig()));
        // The feed holds three teams, and ordering by id puts the expected first name in row 0.
        assertEquals(List.of("success", "finished"), run.heard);
        Cursor rows = ctx().openOrCreateDatabase("teams.db", Context.MODE_PRIVATE, null).rawQuery("SELECT name FROM team ORDER BY id", null);
        assertEquals(3, rows.getCount());
        rows.moveToFirst();
        assertEquals("Eisbaeren Berlin", rows.getString(0));
    }

    @Test
    public void jsonFeedIsParsed() {
        DataJSONTask json = new DataJSONTask(ctx(), new DataJSONTask.DataTaskJSONConfig());
        Run run = new Run("http://config.example/data/del/android/1_6_1/config.json",
                new DataHttpStringTask(ctx(), new DataHttpInputStreamTask.DataTaskHttpConfig()), json,
                new DataSuccessNotifierTask(ctx(), new DataSuccessNotifierTask.DataTaskSuccessNotifierConfig()));
        assertEquals(List.of("success", "finished"), run.heard);
        // The parsed object's first menu_items entry must have content_key home.
        assertEquals("home", ((DataJSONTask.DataTaskJSONResult) json.getResult()).result.optJSONArray("menu_items").optJSONObject(0).optString("content_key"));
    }

    @Test
    public void imageIsDecodedToABitmap() {
        DataImageDecoderTask decoder = new DataImageDecoderTask(ctx(), new DataImageDecoderTask.DataTaskImageDecoderConfig());
        new Run("http://feeds.example/images/news1.png", new DataHttpInputStreamTask(ctx(), new DataHttpInputStreamTask.DataTaskHttpConfig()), decoder);
        DataImageDecoderTask.DataTaskImageDecoderResult image = (DataImageDecoderTask.DataTaskImageDecoderResult) decoder.getResult();
        assertNotNull(image.result);
        // The decoded image must be 160 pixels wide.
        assertEquals(160, image.result.getWidth());
    }

    @Test
    public void modifiedCheckerStopsUnchangedFeedsAndPassesNewerOnes() throws Exception {
        String url = FEEDS + "teams.xml";
        // The server's current header date, read before the runs so it can be compared with the
        // bundle later.
        String serverDate = LaolaHttpClient.getHttpHeaderDate(url, 1000);
        int gets = count(url);
        Run unchanged = new Run(url, checker(), new DataHttpInputStreamTask(ctx(), new DataHttpInputStreamTask.DataTaskHttpConfig()));
        assertTrue(unchanged.heard.contains("finished"));
        // When the stored date equals the server's, the checker ends the process before the fetch,
        // so no GET is added but finished is still heard.
        assertEquals(gets, count(url));

        Run stale = new Run(url, checkerWith("Thu, 01 Jan 2015 00:00:00 GMT"),
                new DataHttpInputStreamTask(ctx(), new DataHttpInputStreamTask.DataTaskHttpConfig()));
        // An older stored date lets the fetch run, which adds exactly one GET, and puts the
        // server's date into modified.
        assertFalse(stale.heard.contains("failed"));
        assertEquals(gets + 1, count(url));
        assertEquals(serverDate, stale.bundle.getString("modified"));
    }

    static int count(String url) {
        return (int) StandInServer.requestsTo(url.substring(7)).stream().filter(r -> r.method.equals("GET")).count();
    }

    DataModifiedCheckerTask checker() throws Exception {
        return checkerWith(LaolaHttpClient.getHttpHeaderDate(FEEDS + "teams.xml", 1000));
    }

    /** A checker whose process's stored date is the given one. */
    static DataModifiedCheckerTask checkerWith(final String stored) {
        // Writes the given date into the process's config bundle before the checker compares, as
        // if an earlier run had stored it.
        return new DataModifiedCheckerTask(ctx(), new DataModifiedCheckerTask.DataTaskCacheCheckerConfig()) {
            @Override
            protected DataTaskResult process(DataTaskResult previousResult) {
                getDataProcessProvider().getConfigBundle().putString("modified", stored);
                return super.process(previousResult);
            }
        };
    }

    @Test
    public void missingFeedAndWrongInputFailTheProcess() {
        Run missing = new Run(FEEDS + "missing.xml", new DataHttpInputStreamTask(ctx(), new DataHttpInputStreamTask.DataTaskHttpConfig()), teamsXml());
        // A 404 fails the fetch; the listener hears failed then finished, and ResultError names
        // the status.
        assertEquals(List.of("failed", "finished"), missing.heard);
        assertTrue(missing.bundle.getString("ResultError"), missing.bundle.getString("ResultError").contains("404"));

        DataHttpInputStreamTask failing = new DataHttpInputStreamTask(ctx(), new DataHttpInputStreamTask.DataTaskHttpConfig()) {
            @Override
            protected DataTaskResult process(DataTaskResult previousResult) {
                DataTaskResult result = super.process(previousResult);
                // The fetch itself succeeds, but its result is forced to failed, so the XML task
                // after it never runs and keeps a null result.
                result.setState(DataTaskResult.TASK_STATE.TASK_FAILED);
                return result;
            }
        };
        DataXMLTask after = teamsXml();
        assertEquals("a failed result ends the chain", List.of("failed", "finished"), new Run(FEEDS + "teams.xml", failing, after).heard);
        assertNull(after.getResult());

        // With no fetch first, the XML task gets an input it rejects, and the error says it is not
        // accepted.
        Run wrong = new Run(FEEDS + "teams.xml", teamsXml());
        assertEquals(List.of("failed", "finished"), wrong.heard);
        assertTrue(wrong.bundle.getString("ResultError").contains("is not accepted"));
    }
}
