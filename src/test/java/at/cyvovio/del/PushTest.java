/*
 * Robolectric tests of push handling and push registration. Receiver and Service fill the hooks
 * the library's base classes leave open; deliver() broadcasts a message as the system would, runs
 * the service that the receiver started, and returns every notification posted so far. The
 * registration tests drive the register helpers and read back what the server stored for a token
 * in StandInServer.registrations. Responses records the success and error callbacks in the order
 * they arrive, and Wait.until polls for results that come back from background network calls.
 */
package at.cyvovio.del;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;

import at.cyvovio.del.activities.DELSplashActivity;
import at.cyvovio.gcm.LaolaGcmBroadcastReceiver;
import at.cyvovio.gcm.LaolaGcmIntentService;
import at.cyvovio.gcm.LaolaGcmRegisterHelper;
import at.cyvovio.gcm.LaolaKangarooRegisterHelper;
import at.cyvovio.gcm.LaolaOnKangarooResponseListener;
import at.cyvovio.gcm.LaolaPushSettings;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.StandInServer;

public class PushTest extends AppTest {

    /** The caller's receiver: hands GCM messages to its service. */
    public static class Receiver extends LaolaGcmBroadcastReceiver {
        @Override
        protected String getIntentServiceClassName() {
            return Service.class.getName();
        }
    }

    /** The caller's service: the notification's title, icons and target. */
    public static class Service extends LaolaGcmIntentService {
        public Service() {
            super("push");
        }

        @Override
        protected String getTitle() {
            return "DEL";
        }

        @Override
        protected int getIconResource() {
            return R.drawable.ic_del_ab_logo;
        }

        @Override
        protected Bitmap getLargeIcon() {
            // A small blank bitmap is enough for the large icon here.
            return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        }

        @Override
        protected String getMainActivityComponentName() {
            // The component is given in the package/.class short form;
            // messagePostsNotificationWithTarget checks that it resolves to DELSplashActivity.
            return "at.cyvovio.del/.activities.DELSplashActivity";
        }
    }

    /** Delivers a GCM message as the system does, to the registered receiver, and runs the service it starts. */
    static List<Notification> deliver(Intent message) {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing earlier starts means getNextStartedService returns the service started by this
        // message.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        app.registerReceiver(new Receiver(), new IntentFilter("com.google.android.c2dm.intent.RECEIVE"));
        // The action is set on the message so it matches the filter the receiver was registered
        // with.
        app.sendOrderedBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE"), null);
        // Idling the main looper dispatches the broadcast to the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        Intent toService = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Service.class.getName(), toService.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread, so the notification exists as
        // soon as this returns.
        Robolectric.buildIntentService(Service.class, toService).create().handleIntent();
        // The list holds every notification posted during the test, so counts grow across repeated
        // deliver calls.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void messagePostsNotificationWithTarget() {
        // The l1_text extra becomes the notification text, and the type in the data.l1_data JSON
        // must come back as an extra on the intent the notification opens.
        List<Notification> posted = deliver(new Intent()
                .putExtra("from", "123").putExtra("l1_text", "Tor für Berlin!").putExtra("collapse_key", "3")
                .putExtra("data.l1_data", "{\"type\":5}"));
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("DEL", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tor für Berlin!", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_del_ab_logo, notification.getSmallIcon().getResId());
        Intent target = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DELSplashActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(5, target.getIntExtra("KangarooPushType", 0));
    }

    @Test
    public void eachNotificationOpensWithItsOwnPush() {
        deliver(new Intent().putExtra("from", "123").putExtra("l1_text", "Tor").putExtra("collapse_key", "3")
                .putExtra("data.l1_data", "{\"type\":12}"));
        // Two messages with different collapse keys give two notifications, and each must keep its
        // own type rather than the last one's.
        List<Notification> posted = deliver(new Intent().putExtra("from", "123").putExtra("l1_text", "Strafe").putExtra("collapse_key", "4")
                .putExtra("data.l1_data", "{\"type\":13}"));
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            assertEquals("Tor".equals(notification.extras.getString(Notification.EXTRA_TEXT)) ? 12 : 13,
                    shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("KangarooPushType", 0));
        }
        // A non-numeric collapse key still posts a third notification, even though this message
        // carries no data extra.
        assertEquals("a textual collapse key", 3, deliver(new Intent().putExtra("from", "123").putExtra("l1_text", "Endstand")
                .putExtra("collapse_key", "do_not_collapse")).size());
    }

    @Test
    public void sendErrorAndDeletedPostNothing() {
        // Messages with message_type send_error or deleted_messages must not post anything.
        assertTrue(deliver(new Intent().putExtra("message_type", "send_error").putExtra("from", "123")).isEmpty());
        assertTrue(deliver(new Intent().putExtra("message_type", "deleted_messages").putExtra("from", "123")).isEmpty());
    }

    static class Responses implements LaolaOnKangarooResponseListener {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onKangarooSuccess() {
            heard.add("success");
        }

        @Override
        public void onKangarooError(Exception e) {
            heard.add("error");
        }
    }

    @Test
    public void registrationReachesThePushServerAndUpdates() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Responses responses = new Responses();
        // The value 5 is the app number that the server stores with the registration; the listener
        // gets the result of each transmission.
        LaolaGcmRegisterHelper.getInstance(app).configureAll("push", "DEL Android", "http://push.example/pushnotify/pushreg.php?api=1",
                5, false, false, responses);
        LaolaGcmRegisterHelper.getInstance(app).register("SENDER");
        // Registration goes over the network in the background, so the test waits for the success
        // callback.
        Wait.until(() -> responses.heard.contains("success"));

        String token = LaolaPushSettings.readGcmRegistrationId(app, "push");
        // The token is stored per tag ("push") and carries the sender id it was registered with.
        assertTrue(token.startsWith("gcm-SENDER-"));
        JSONObject registration = new JSONObject(StandInServer.registrations.get(token));
        assertEquals(5, registration.getInt("app"));
        assertTrue(registration.getBoolean("active"));
        // Type 30 is registered even though this test never added it.
        assertEquals(30, registration.getJSONArray("messageTypes").getJSONObject(0).getInt("type"));

        LaolaKangarooRegisterHelper kangaroo = LaolaKangarooRegisterHelper.getInstance(app);
        // Removing type 30 with empty parameters matches the stored entry and returns true.
        assertTrue(kangaroo.removeRegistrationType(30, new JsonObject()));
        kangaroo.addRegistrationType(40, "{\"team\":7}");
        kangaroo.transmitRegistration();
        // The second transmission must report a second success before the stored registration is
        // read again.
        Wait.until(() -> responses.heard.size() == 2);
        registration = new JSONObject(StandInServer.registrations.get(token));
        assertEquals(1, registration.getJSONArray("messageTypes").length());
        // Only type 40 is left, with its parameters stored as a JSON object.
        assertEquals(7, registration.getJSONArray("messageTypes").getJSONObject(0).getJSONObject("parameters").getInt("team"));
    }

    @Test
    public void unreachablePushServerReportsError() {
        Context app = RuntimeEnvironment.getApplication();
        Responses responses = new Responses();
        LaolaKangarooRegisterHelper kangaroo = LaolaKangarooRegisterHelper.getInstance(app);
        kangaroo.configure("push", "DEL Android", "http://push.unreachable.example/pushreg.php", 5, false, false);
        kangaroo.setOnKangarooResponseListener(responses);
        kangaroo.setToken("token-1");
        // A host that cannot be reached leads to the error callback.
        kangaroo.transmitRegistration();
        Wait.until(() -> !responses.heard.isEmpty());
        assertEquals(List.of("error"), responses.heard);

        kangaroo.configure("push", "DEL Android", "http://push.example/pushnotify/missing.php", 5, false, false);
        kangaroo.setToken("token-1");
        kangaroo.transmitRegistration();
        Wait.until(() -> responses.heard.size() == 2);
        // A 404 reply counts as an error, not a success.
        assertEquals("a 404 is no success", List.of("error", "error"), responses.heard);
        kangaroo.transmitRegistration("{\"type\": ");
        // Type JSON that cannot be parsed reports the error at once, without any network call, so
        // no wait is needed.
        assertEquals("malformed types", List.of("error", "error", "error"), responses.heard);
    }

    @Test
    public void registrationTypesCompareByTypeAndParameters() {
        LaolaKangarooRegisterHelper kangaroo = LaolaKangarooRegisterHelper.getInstance(RuntimeEnvironment.getApplication());
        kangaroo.configure("types", "DEL Android", "http://push.example/pushnotify/pushreg.php?api=1", 5, false, false);
        assertTrue(kangaroo.addRegistrationType(40, "{\"team\":7}"));
        // Types compare by type and parameters, so the same pair is rejected while the same type
        // with other parameters is added.
        assertFalse("the same type and parameters again", kangaroo.addRegistrationType(40, "{\"team\":7}"));
        assertTrue(kangaroo.addRegistrationType(40, "{\"team\":8}"));
        assertTrue(kangaroo.hasRegistrationType(40, "{\"team\":8}"));
        // Null parameters do not match a type stored with parameters.
        assertFalse(kangaroo.hasRegistrationType(40, (String) null));
        assertTrue(kangaroo.removeRegistrationType(40, "{\"team\":7}"));
        // A second removal of the same pair finds nothing and returns false.
        assertFalse(kangaroo.removeRegistrationType(40, "{\"team\":7}"));
        assertTrue(kangaroo.hasRegistrationType(40, "{\"team\":8}"));

        assertTrue(kangaroo.removeRegistrationType(40, "{\"team\":8}"));
        kangaroo.setToken("token-types");
        kangaroo.transmitRegistration();
        // After removing every type and transmitting, configuring again must allow the same type
        // to be added once more.
        kangaroo.configure("types", "DEL Android", "http://push.example/pushnotify/pushreg.php?api=1", 5, false, false);
        assertTrue("types again after all were removed", kangaroo.addRegistrationType(40, "{\"team\":7}"));
    }
}
