/*
 * Turns incoming push messages into system notifications for a subclass that supplies the title,
 * icons and target activity. onHandleIntent filters each delivered intent by message type and
 * sender and passes real messages to handleMessage. handleMessage copies the extras into the
 * shared data map, builds a launcher intent, derives a notification id and picks the notification
 * builder by platform level. Subclasses read data and dataObject through the getters, and can
 * change the intent or cancel the notification through the two hooks, which run in that order.
 */
package at.cyvovio.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LaolaGcmIntentService extends IntentService {
    /**
     * Flattened copy of the current message's extras, filled anew by handleMessage and read by
     * getMessageText and by subclasses.
     */
    HashMap<String, String> data;
    /**
     * Parsed form of the l1_data entry, kept for subclasses through getDataObject.
     */
    JSONObject dataObject;

    /**
     * IntentService handles intents one at a time on a worker thread, so the shared fields hold
     * one message at a time.
     */
    public LaolaGcmIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(this.getClass().getName(),"Received message!");
        Bundle extras = intent.getExtras();

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  /*
             * filter messages based on message type. Since it is likely that GCM
             * will be extended in the future with new message types, just ignore
             * any message types you're not interested in, or that you don't
             * recognize.
             **/

            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Only plain messages with a sender other than google.com/iid reach handleMessage;
                // send-error notices, deleted notices and unknown types fall through and are only
                // acknowledged.
                String from = extras.getString("from");
                if(from != null && !from.equals("google.com/iid")) {
                    handleMessage(extras);
                }
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        LaolaGcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    protected void handleMessage(Bundle extras) {
        data = new HashMap<String, String>();

        // Keys with the data. prefix lose it, so data.l1_text is stored as l1_text; a key present
        // in both forms keeps whichever value the loop meets last.
        for (String key : extras.keySet()) {
            Log.d(this.getClass().getName(),"Message key: " + key + " value: " + extras.getString(key));
            String s;
            if(key.startsWith("data.")) {
                s = key.substring(5);
            }
            else {
                s = key;
            }
            data.put(s, extras.getString(key));
        }

        // An l1_empty key, whatever its value, means no notification is shown for this message.
        if(!data.containsKey("l1_empty")) {
            Intent launcherintent = new Intent(Intent.ACTION_MAIN);
            launcherintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The subclass must return the name in package/class form for unflattenFromString.
            launcherintent.setComponent(ComponentName.unflattenFromString(getMainActivityComponentName()));
            launcherintent.addCategory(Intent.CATEGORY_LAUNCHER);

            // get push type from message data
            try {
                if(data.containsKey("l1_data")) {
                    dataObject = new JSONObject(data.get("l1_data"));
                    if(dataObject.has("type")) {
                        // optInt gives 0 when type is not a number; a malformed l1_data is
                        // swallowed below and the extra is left out.
                        launcherintent.putExtra("KangarooPushType", dataObject.optInt("type"));
                    }
                }
            } catch (JSONException e) {}

            // Runs before the PendingIntent is made, so extras the subclass adds here reach the
            // activity when the notification is tapped.
            beforeCreatePendingIntent(launcherintent);

            // create callback notification
            int collapse_key = 0;
            // With no collapse_key the id stays 0, so all such pushes share one id and replace
            // each other.
            if(data.containsKey("collapse_key")) {
                // collapse_key becomes the notification id, so a push with the same key replaces
                // the earlier notification. A textual key gives its hash code.
                try {
                    collapse_key = Integer.parseInt(data.get("collapse_key"));
                } catch (NumberFormatException e) {
                    collapse_key = data.get("collapse_key").hashCode();
                }
            }

            // create pending intent: one per notification id, so each tap carries its own push's
            // extras, and a replacing push brings its extras along
            PendingIntent contentIntent = PendingIntent.getActivity(this, collapse_key, launcherintent, PendingIntent.FLAG_UPDATE_CURRENT);

            // A false return from the hook drops the notification; API 11 and later use the compat
            // builder, older levels the deprecated Notification fields.
            if(beforeFirePush(contentIntent, collapse_key)) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    fireExtendedPush(contentIntent, collapse_key);
                } else {
                    fireOldschoolPush(contentIntent, collapse_key);
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    protected void fireOldschoolPush(PendingIntent contentIntent, int collapse_key) {
        // Fills the legacy Notification by hand; DEFAULT_ALL adds sound, vibration and lights, and
        // FLAG_AUTO_CANCEL removes it once tapped.
        Notification notification = new Notification();
        notification.icon = getIconResource();
        notification.tickerText = getMessageText();
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = contentIntent;

        notification.setLatestEventInfo(this, getTitle(), getMessageText(), contentIntent);

        String ns = Context.NOTIFICATION_SERVICE;
        Log.d(this.getClass().getName(),"Sending notification using NotificationManager...");
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(ns);
        mNotificationManager.notify(collapse_key, notification);
    }

    protected void fireExtendedPush(PendingIntent contentIntent, int collapse_key) {
        // Looks up the platform's large-icon size by resource name in the android package.
        int largeIconWidthId = getResources().getIdentifier("notification_large_icon_width", "dimen", "android");
        int largeIconHeightId = getResources().getIdentifier("notification_large_icon_height", "dimen", "android");

        int w = getResources().getDimensionPixelSize(largeIconWidthId);
        int h = getResources().getDimensionPixelSize(largeIconHeightId);

        // Makes the box square on the larger side, e.g. 64 by 48 becomes 64 by 64, so the large
        // icon is scaled to a square.
        if(w > h) {
            h = w;
        }
        else {
            w = h;
        }

        NotificationCompat.Builder pnBuilder = new NotificationCompat.Builder(getApplicationContext());
        pnBuilder.setContentTitle(getTitle());
        pnBuilder.setSmallIcon(getIconResource());
        pnBuilder.setContentText(getMessageText());
        pnBuilder.setContentIntent(contentIntent);
        pnBuilder.setDefaults(Notification.DEFAULT_ALL);
        pnBuilder.setAutoCancel(true);
        pnBuilder.setWhen(System.currentTimeMillis());
        pnBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(getMessageText()) );

        // A null large icon leaves it out; otherwise the bitmap is stretched to w by h without
        // filtering.
        if(getLargeIcon() != null) {
            Bitmap largeImg = Bitmap.createScaledBitmap(getLargeIcon(), w, h, false);
            pnBuilder.setLargeIcon(largeImg);
        }

        Notification notification = pnBuilder.build();

        String ns = Context.NOTIFICATION_SERVICE;
        Log.d(this.getClass().getName(), "Sending notification using NotificationManager...");
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(ns);
        mNotificationManager.notify(collapse_key, notification);
    }

    protected HashMap<String, String> getData() {
        return data;
    }

    protected JSONObject getDataObject() {
        return dataObject;
    }

    protected abstract String getTitle();
    protected abstract int getIconResource();
    protected abstract Bitmap getLargeIcon();
    protected abstract String getMainActivityComponentName();

    /**
     * Reads data, so it is meaningful only after handleMessage has filled the map; a missing
     * l1_text gives an empty body.
     */
    protected String getMessageText() {
        if(data.containsKey("l1_text")) {
            return data.get("l1_text");
        }
        return "";
    }

    /**
     * Hook: returning false suppresses the notification for this message.
     */
    protected boolean beforeFirePush(PendingIntent contentIntent, int collapse_key) {
        return true;
    }

    protected void beforeCreatePendingIntent(Intent launcherIntent) {
        // hook method
    }
}
