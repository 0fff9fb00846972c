package at.cyvovio.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Forwards every received intent to the subclass's service, holding a wake lock until the service
 * calls completeWakefulIntent.
 */
public abstract class LaolaGcmBroadcastReceiver extends WakefulBroadcastReceiver {
    private Context ctx;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The class name must be fully qualified and belong to this app's package.
        ComponentName comp = new ComponentName(context.getPackageName(),
                getIntentServiceClassName());

        /**
         * Starting the Service
         */
        startWakefulService(context, (intent.setComponent(comp)));
        // Marks an ordered broadcast as handled.
        setResultCode(Activity.RESULT_OK);
    }

    /**
     * this method is to be overriden by your class implementation,
     * it should return a string <code>your.app.playground.MyGCMHandleService.class.getName()</code>
     *
     * @return the class name to be exec (by name) from Android BroadcastReceiver
     */
    protected abstract String getIntentServiceClassName();
}
