/*
 * Obtains a push token and hands it to the Kangaroo registration helper. Callers configure the
 * preferences name first, since register reads the stored token under it. register either reuses a
 * stored token or fetches a new one on a background task and stores it. After a successful fetch,
 * the main thread makes a one-time registration of type 30, guarded by the broadcast-checked flag.
 * Both helpers are process-wide singletons holding the application context.
 */
package at.cyvovio.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import at.cyvovio.settings.LaolaSharedSettings;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;

import java.io.IOException;

public class LaolaGcmRegisterHelper {
    /**
     * Created lazily on the first register call.
     */
    private GoogleCloudMessaging gcm;
    private Context context;
    /**
     * Last known token; an empty string means none.
     */
    private String regId;
    private String pushPrefsName;
    private String pushPrefsSettingsKey;
    /**
     * Lazily created singleton; later getInstance calls ignore their context argument.
     */
    private static LaolaGcmRegisterHelper instance;

    private LaolaGcmRegisterHelper(Context context) {
        // The application context keeps the long-lived singleton from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    public static LaolaGcmRegisterHelper getInstance(Context context) {
        if(instance == null) {
            instance = new LaolaGcmRegisterHelper(context);
        }
        return instance;
    }

    public void configure(String pushPrefsName) {
        configure(pushPrefsName, null);
    }

    public void configure(String pushPrefsName, String pushPrefsSettingsKey) {
        this.pushPrefsName = pushPrefsName;
        this.pushPrefsSettingsKey = pushPrefsSettingsKey;
    }

    public void configureAll(String pushPrefsName, String mobileUserAgent, String kangarooURL, int appId, boolean isTv, boolean isDebugVersion) {
        configureAll(pushPrefsName, mobileUserAgent, kangarooURL, appId, isTv, isDebugVersion, null);
    }

    public void configureAll(String pushPrefsName, String mobileUserAgent, String kangarooURL, int appId, boolean isTv, boolean isDebugVersion, LaolaOnKangarooResponseListener kangarooResponseListener) {
        configureAll(pushPrefsName, null, mobileUserAgent, kangarooURL, appId, isTv, isDebugVersion, kangarooResponseListener);
    }

    /**
     * Also configures the Kangaroo helper so register can pass the token on; a null listener keeps
     * any listener set before.
     */
    public void configureAll(String pushPrefsName, String pushPrefsSettingsKey, String mobileUserAgent, String kangarooURL, int appId, boolean isTv, boolean isDebugVersion, LaolaOnKangarooResponseListener kangarooResponseListener) {
        this.pushPrefsName = pushPrefsName;
        this.pushPrefsSettingsKey = pushPrefsSettingsKey;
        LaolaKangarooRegisterHelper.getInstance(context).configure(pushPrefsName, pushPrefsSettingsKey, mobileUserAgent, kangarooURL, appId, isDebugVersion);

        if(kangarooResponseListener != null) {
            LaolaKangarooRegisterHelper.getInstance(context).setOnKangarooResponseListener(kangarooResponseListener);
        }
    }

    public void register(String senderId) {
        if(gcm == null) {
            gcm = GoogleCloudMessaging.getInstance(context);
        }

        regId = getRegistrationId(context);
        // An empty token, whether none was stored or it was cleared by getRegistrationId, triggers
        // a new fetch; a stored one is only handed to a configured Kangaroo helper, without
        // transmitting.
        if (regId.isEmpty()) {
            registerInBackground(context, senderId);
        }
        else if(LaolaKangarooRegisterHelper.getInstance(context).isConfigured()) {
            LaolaKangarooRegisterHelper.getInstance(context).setToken(regId);
        }
    }

    private void registerInBackground(final Context ctx, final String senderId) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(ctx);
                    }
                    // Blocking network call; on IOException regId keeps the empty value from
                    // getRegistrationId, so nothing is stored or passed on.
                    regId = gcm.register(senderId);

                    if(LaolaKangarooRegisterHelper.getInstance(context).isConfigured()) {
                        LaolaKangarooRegisterHelper.getInstance(context).setToken(regId);
                    }

                    // Persist the regID - no need to register again.
                    LaolaPushSettings.writeGcmRegistrationId(context, pushPrefsName, regId);

                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Runs on the main thread after an attempt that got a token; a failed one leaves
                // this to the next register call. Once per preferences name, it ensures type 30
                // with empty parameters is registered and transmits it. Then it sets the flag so
                // this does not repeat.
                if(!regId.isEmpty() && LaolaKangarooRegisterHelper.getInstance(context).isConfigured()) {
                    if(!LaolaPushSettings.getBroadcastChecked(context.getApplicationContext(), pushPrefsName)) {
                        Log.i("Auto Registration", "Broadcast Registations");

                        if (!LaolaKangarooRegisterHelper.getInstance(context).hasRegistrationType(30, new JsonObject())) {
                            LaolaKangarooRegisterHelper.getInstance(context).addRegistrationType(30, new JsonObject());
                        }

                        // Sends all types currently held, not only type 30, and saves them first.
                        LaolaKangarooRegisterHelper.getInstance(context).transmitRegistration();

                        // Set right after the transmit starts, not after the server answers, so a
                        // failed post is not retried from here.
                        LaolaPushSettings.setBroadcastChecked(context.getApplicationContext(), pushPrefsName, true);
                    }
                }
            }
        }.execute(null, null, null);
    }

    private String getRegistrationId(Context ctx) {
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.

        String registrationId = LaolaPushSettings.readGcmRegistrationId(ctx, pushPrefsName);
        // Expects a non-null string from readGcmRegistrationId, since isEmpty is called on it.
        if (registrationId.isEmpty()) {
            registrationId = "";
        } else {
            boolean isFirst = LaolaSharedSettings.checkFirstTimeUsePerAppVersion(ctx, "at.cyvovio.LaolaSettings");
            if (isFirst) {
                registrationId = "";
            }
        }
        return registrationId;
    }
}
