/*
 * Drives LaolaVersioning through the answers it can get from the version server. Each case puts an
 * answer for updates.example/version.php into StandInServer.changedFiles, starts the notifier and
 * waits until either the listener was called or a dialog is showing. Buttons are then clicked and
 * the main looper is idled. The test then checks the recorded callbacks or the intent the activity
 * started. changedFiles is static, so it is cleared after every test.
 */
package at.cyvovio.versioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import at.cyvovio.del.AppTest;
import at.cyvovio.del.Wait;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandInServer;

public class VersioningTest extends AppTest {

    /**
     * A fully set-up activity gives the versioning code a window to show dialogs on and records
     * the activities it starts.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Each listener call adds "continue" or "end" plus its afterDialog flag, so assertions compare
     * exact call sequences.
     */
    final List<String> heard = new ArrayList<>();

    final LaolaVersioning.OnVersioningListener listener = new LaolaVersioning.OnVersioningListener() {
        public void continueApp(boolean afterDialog) { heard.add("continue " + afterDialog); }
        public void endApp(boolean afterDialog) { heard.add("end " + afterDialog); }
    };

    @After
    public void restoreAnswer() {
        // Removing the key makes the server fall back to the file under stubs/www, so one test's
        // answer never reaches the next.
        StandInServer.changedFiles.clear();
    }

    /** Starts a LAOLA check with the given answer of the version server (null: none). */
    AlertDialog check(String answer) {
        // A null value makes the server answer 404 for this path, which stands for "no answer".
        StandInServer.changedFiles.put("updates.example/version.php", answer != null ? answer.getBytes() : null);
        new LaolaVersioning(activity, "del", "web", "5", listener).startNotifier(LaolaVersioning.TYPE_LAOLA);
        Wait.until(() -> !heard.isEmpty() || (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        // Returns null whenever the listener has already been called. A dialog left over from an
        // earlier check in the same test is then not mistaken for a new one.
        return heard.isEmpty() ? ShadowAlertDialog.getLatestAlertDialog() : null;
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Click handlers may post their work; idling the main looper runs it before the assertions
        // look at heard or the started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateAnswerShowsDialogWhoseButtonOpensTheStore() {
        AlertDialog dialog = check("{\"type\":\"update\",\"title\":\"Update\",\"text\":\"Neue Version\",\"target\":\"market://details?id=at.cyvovio.del\",\"ignorable\":false}");
        assertEquals("Neue Version", shadowOf(dialog).getMessage());
        // The recorded requests are never cleared, so the last request to the version endpoint is
        // taken as this check's one.
        StandInServer.Request request = StandInServer.requestsTo("updates.example/version.php").get(StandInServer.requestsTo("updates.example/version.php").size() - 1);
        // a, t and i echo the constructor's "del", "web" and "5"; s only has to be digits.
        assertTrue(request.query, request.query.matches("d=android&a=del&t=web&s=\\d+&i=5&v=1"));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the answer's target as the started intent's data.
        assertEquals("market://details?id=at.cyvovio.del", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backOnTheUpdateDialogGoesOn() {
        check("{\"type\":\"update\",\"title\":\"Update\",\"text\":\"Neue Version\",\"target\":\"market://details?id=at.cyvovio.del\",\"ignorable\":false}").cancel();
        // Cancelling acts like the back key. Its listener runs only after the looper is idled, and
        // it continues the app with afterDialog true.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("continue true"), heard);
    }

    @Test
    public void bombAnswerEndsTheApp() {
        AlertDialog dialog = check("{\"type\":\"bomb\",\"title\":\"Ende\",\"text\":\"Nicht mehr unterstützt\"}");
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        // A bomb answer's positive button ends the app and reports that a dialog was shown.
        assertEquals(List.of("end true"), heard);
    }

    @Test
    public void ignorableInfoContinuesAndIsShownOnce() {
        String info = "{\"type\":\"info\",\"title\":\"Info\",\"text\":\"Neue Saison\",\"ignorable\":true}";
        click(check(info), DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("continue true"), heard);
        // Cleared so the next assertion sees only the second check's call.
        heard.clear();
        // The same ignorable info a second time shows no dialog and continues with afterDialog
        // false.
        assertNull("already shown", check(info));
        assertEquals(List.of("continue false"), heard);
    }

    @Test
    public void noAnswerContinuesWithoutDialog() {
        assertNull(check(null));
        assertEquals(List.of("continue false"), heard);
    }

    @Test
    public void hockeyCheckOffersTheNewerVersion() {
        // Goes without check(), so no answer is put into changedFiles; the dialog's content comes
        // from what the server serves.
        new LaolaVersioning(activity, "del", "web", "5", listener).startNotifier(LaolaVersioning.TYPE_HOCKEY);
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("DEL 1.7", shadowOf(dialog).getTitle());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://updates.example/apps/del", shadowOf(activity).getNextStartedActivity().getDataString());
        // The negative button on the same dialog continues the app with afterDialog true, and the
        // positive click did not call the listener.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("continue true"), heard);
    }
}
