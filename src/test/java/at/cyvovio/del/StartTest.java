/*
 * Drives the app from launch through the splash screen with AppRunner and checks what the splash
 * does before the main screen: loading the config, push registration and channel subscription, the
 * three outcomes of the notifier dialog, going on with a stored config, and Back on the splash.
 * Config variants reach the app only through StandInServer.changedFiles, which notifier fills and
 * restoreConfig empties after each test, so a changed config never carries over into the next
 * test. Tests wait with runUntil on a condition wherever the order of background work is open, and
 * use fixed run times only where a screen must settle.
 */
package at.cyvovio.del;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import at.cyvovio.del.activities.DELMainActivity;
import at.cyvovio.del.activities.DELSplashActivity;
import at.cyvovio.del.util.DELSettings;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.parse.ParseInstallation;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServer;

public class StartTest extends AppTest {

    /**
     * One path names the file in two places: notifier reads its base copy under stubs/www, and the
     * same string is the key under which StandInServer.changedFiles replaces it.
     */
    static final String CONFIG = "config.example/data/del/android/1_6_1/config.json";

    @After
    public void restoreConfig() {
        // Runs after every test, so a config changed or removed by one test (including the null
        // entry in failedConfigGoesOnWithTheStoredOne) does not reach the next.
        StandInServer.changedFiles.clear();
    }

    /** Serves the config with the given notifier. */
    static void notifier(String notifier) throws Exception {
        // Starts from the file's own contents, so only the notifier key differs from what the app
        // gets otherwise.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/www/" + CONFIG)), "UTF-8"));
        // JSONObject accepts the lenient form the tests pass, with unquoted keys and single-quoted
        // strings such as {active: true}, and put replaces any notifier the file already has.
        config.put("notifier", new JSONObject(notifier));
        StandInServer.changedFiles.put(CONFIG, config.toString().getBytes("UTF-8"));
    }

    /**
     * Parse returns null for a key the installation does not have yet, which is why every caller
     * checks for null before contains.
     */
    static List<?> channels() {
        return ParseInstallation.getCurrentInstallation().getList("channels");
    }

    @Test
    public void splashLoadsConfigSubscribesDeregistersAndOpensMain() throws Exception {
        // The test relies on the app's own registration giving this same token, as the wait on
        // registrations keyed by it shows.
        String token = GoogleCloudMessaging.getInstance(RuntimeEnvironment.getApplication()).register("YOUR_GCM_SENDER_ID");
        AppRunner app = AppRunner.launch();
        assertTrue(app.current() instanceof DELSplashActivity);
        app.runUntil(() -> app.current() instanceof DELMainActivity);

        app.runUntil(() -> StandInServer.registrations.containsKey(token));
        // The server must hold the token with active set to false, which is what the test name
        // calls deregistering.
        assertFalse(new JSONObject(StandInServer.registrations.get(token)).getBoolean("active"));
        // An empty-string channel is the subscription expected while the news push setting is off;
        // newsPushSettingSubscribesNews checks the other case.
        app.runUntil(() -> channels() != null && channels().contains(""));
        assertTrue(DELSettings.isPushRegistered(app.current()));

        ListView drawer = (ListView) app.current().findViewById(R.id.left_drawer);
        // The same count of 9 is checked in failedConfigGoesOnWithTheStoredOne, where it shows
        // that the stored config was used.
        assertEquals(9, drawer.getAdapter().getCount());
        // Gives the home page time to fill before its texts are read.
        app.run(1000);
        assertTrue(app.texts().contains("Home"));
        assertTrue(app.texts().contains("Eisbaeren gewinnen Auftaktspiel"));
    }

    @Test
    public void newsPushSettingSubscribesNews() throws Exception {
        // Set before launch, so the setting is already in place when the app starts.
        DELSettings.setNewsPushActive(RuntimeEnvironment.getApplication(), true);
        AppRunner app = AppRunner.launch();
        app.runUntil(() -> app.current() instanceof DELMainActivity && channels() != null && channels().contains("NEWS"));
        // With news on, the empty channel must not be there next to NEWS.
        assertFalse(channels().contains(""));
    }

    @Test
    public void activeNotifierShowsItsDialogAndOkOpensMain() throws Exception {
        // The update block has minVersionCode 1 and, per the assertion message below, the app's
        // versionCode is 1, so the update button must stay hidden.
        notifier("{active: true, bomb: false, title: 'Wartung', message: 'Heute Abend Wartung.',"
                + " update: {active: true, buttonText: 'Update', storeLink: 'market://details?id=at.cyvovio.del', minVersionCode: 1}}");
        AppRunner app = AppRunner.launch();
        app.runUntil(() -> AppRunner.dialog() != null);
        // Exactly title, message and one button; a visible update button would add its text and
        // break this list.
        assertEquals(List.of("Wartung", "Heute Abend Wartung.", "OK"), app.texts());
        assertTrue("versionCode 1 is not below 1", ((AlertDialog) AppRunner.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() != View.VISIBLE);
        ((AlertDialog) AppRunner.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button is the OK here; on a notifier without bomb it lets the start go on
        // to the main screen.
        app.runUntil(() -> app.current() instanceof DELMainActivity);
    }

    @Test
    public void newerVersionOffersTheStore() throws Exception {
        // minVersionCode 2 is above the versionCode 1 of the previous test, so the positive button
        // is shown with the given text.
        notifier("{active: true, bomb: false, title: 'Update', message: 'Neue Version',"
                + " update: {active: true, buttonText: 'Zum Store', storeLink: 'market://details?id=at.cyvovio.del', minVersionCode: 2}}");
        AppRunner app = AppRunner.launch();
        app.runUntil(() -> AppRunner.dialog() != null);
        assertTrue(app.texts().contains("Zum Store"));
        ((AlertDialog) AppRunner.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(100);
        // app.started lists the intents the app started; the first must carry the store link as
        // its data, and after it no activity is left.
        assertEquals("market://details?id=at.cyvovio.del", app.started.get(0).getDataString());
        assertNull(app.current());
    }

    @Test
    public void bombEndsTheAppAfterOk() throws Exception {
        // bomb true and no update block: the only choice is OK, and afterwards no activity may
        // remain.
        notifier("{active: true, bomb: true, title: 'Ende', message: 'Diese Version wird nicht mehr unterstützt.'}");
        AppRunner app = AppRunner.launch();
        app.runUntil(() -> AppRunner.dialog() != null);
        ((AlertDialog) AppRunner.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.run(500);
        assertNull(app.current());
    }

    @Test
    public void failedConfigGoesOnWithTheStoredOne() throws Exception {
        // Reaches the main screen once so a config is stored; the null entry for the config path
        // is how this test makes the next fetch fail.
        AppRunner.launchToMain();
        StandInServer.changedFiles.put(CONFIG, null);
        AppRunner app = AppRunner.launch();
        app.runUntil(() -> app.current() instanceof DELMainActivity);
        assertEquals(9, ((ListView) app.current().findViewById(R.id.left_drawer)).getAdapter().getCount());
    }

    @Test
    public void backOnSplashEndsTheApp() throws Exception {
        AppRunner app = AppRunner.launch();
        // Back right after launch, then 3 s of run time: the splash must end without the main
        // screen ever taking over.
        app.back();
        app.run(3000);
        assertNull(app.current());
    }
}
