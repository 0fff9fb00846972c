/*
 * Keeps the list of push message types the app subscribes to and posts it, with the token and app
 * data, to a configured server URL. configure restores the saved token and types and must run
 * first, since regTypes is created there. The add, remove and has methods then edit that list, and
 * setToken updates the token. transmitRegistration serializes everything to JSON, saves it locally
 * and posts it as a form field on a background task, reporting the outcome to an optional
 * listener.
 */
package at.cyvovio.gcm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class LaolaKangarooRegisterHelper {
    /**
     * System code sent in every registration from this platform.
     */
    private static final int ANDROID_SYSTEM = 1;

    private String token, userAgent, kangarooUrl;
    private int kangarooBackendId;
    private boolean isDebug;
    private Context context;
    /**
     * Set only by configure; other classes check it before calling setToken.
     */
    private boolean isConfigured = false;
    /**
     * Null until configure; every edit method works on this list directly.
     */
    private ArrayList<LaolaKangarooPushRegistrationType> regTypes;
    private String pushPrefsName;
    private String pushRegSettingsKey;
    private LaolaOnKangarooResponseListener kangarooResponseListener;

    private static LaolaKangarooRegisterHelper instance;

    public static GsonBuilder getExclusiveGsonBuilder() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
    }

    /**
     * Later calls ignore their context; the first one fixes the application context.
     */
    public static LaolaKangarooRegisterHelper getInstance(Context context) {
        if(instance == null) {
            instance = new LaolaKangarooRegisterHelper(context);
        }
        return instance;
    }

    private LaolaKangarooRegisterHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void configure(String pushPrefsName, String userAgent, String kangarooURL, int appId, boolean isTv, boolean isDebugVersion) {
        configure(pushPrefsName, null, userAgent, kangarooURL, appId, isDebugVersion);
    }

    public void configure(String pushPrefsName, String pushRegSettingsKey, String userAgent, String kangarooURL, int appId, boolean isDebugVersion) {
        this.pushPrefsName = pushPrefsName;
        this.pushRegSettingsKey = pushRegSettingsKey;
        this.userAgent = userAgent;
        this.kangarooUrl = kangarooURL;
        this.kangarooBackendId = appId;
        this.isDebug = isDebugVersion;

        LaolaKangarooPushRegistration reg;
        // With a settings key the saved registration is read under that key, otherwise through the
        // name-only overload.
        if(pushRegSettingsKey != null) {
            reg = LaolaPushSettings.readPushConfiguration(context, pushPrefsName, pushRegSettingsKey);
        }
        else {
            reg = LaolaPushSettings.readPushConfiguration(context, pushPrefsName);
        }

        if(reg == null) {
            this.regTypes = new ArrayList<LaolaKangarooPushRegistrationType>();
        }
        else {
            // A registration saved with no types holds no list; it starts empty too.
            this.regTypes = reg.getMessageTypes() != null ? reg.getMessageTypes() : new ArrayList<LaolaKangarooPushRegistrationType>();
            // A saved token is restored; when nothing is saved the token is left untouched, so one
            // set earlier survives.
            this.token = reg.getToken();
        }

        isConfigured = true;
    }

    public void transmitRegistration() {
        transmitRegistration(null);
    }

    public void transmitRegistration(String messageTypes) {
        try {
            // Without a token nothing is built, saved or sent, and the listener is not called.
            if(token != null && !token.equals("")) {

                if(messageTypes != null) {
                    // messageTypes param basically contains a json representation of
                    // one single or multiple registration types.
                    Type translationType = new TypeToken<List<LaolaKangarooPushRegistrationType>>(){}.getType();
                    // The string is wrapped in brackets, so two objects joined by a comma become a
                    // two-element list; the parsed list replaces every type held before.
                    regTypes = getExclusiveGsonBuilder()
                            .create()
                            .fromJson("[" + messageTypes + "]", translationType);
                }

                LaolaKangarooPushRegistration reg = createRegistration();
                final String strReg = getExclusiveGsonBuilder().create().toJson(reg);

                // Saved before the post, so the stored types and token match what was sent even if
                // the request fails.
                saveRegistration(reg);

                Log.d(this.getClass().getName(),"pre-registration: " + strReg);

                new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        // The whole JSON goes into a single form field named data.
                        String strReg = params[0];

                        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
                        nvp.add(new BasicNameValuePair("data", strReg));
                        String respStr = null;

                        // init client, post and parameter
                        HttpClient httpclient = new DefaultHttpClient();
                        // A fresh client for each call; the finally block shuts its connection
                        // manager down on every path.
                        HttpPost httppost = new HttpPost(kangarooUrl);
                        try {
                            httppost.setEntity(new UrlEncodedFormEntity(nvp));
                            Log.d("LaolaPushRegister.java", "transmitRegistration: " + nvp.toString());

                            // execute request
                            HttpResponse response = httpclient.execute(httppost);

                            // get response string
                            String responseString = EntityUtils.toString(response.getEntity());
                            Log.d("LaolaPushRegister.java", "received response: " + responseString);

                            // A status other than 2xx is an error. Listener callbacks run on the
                            // background thread.
                            if(response.getStatusLine().getStatusCode() / 100 != 2) {
                                // Thrown into the catch blocks below, so a non-2xx answer reaches
                                // onKangarooError with its status and body.
                                throw new HttpResponseException(response.getStatusLine().getStatusCode(), responseString);
                            }
                            if(kangarooResponseListener != null) {
                                kangarooResponseListener.onKangarooSuccess();
                            }

                            respStr = response.toString();
                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                            if(kangarooResponseListener != null) {
                                kangarooResponseListener.onKangarooError(e);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if(kangarooResponseListener != null) {
                                kangarooResponseListener.onKangarooError(e);
                            }
                        }
                        catch (Exception e) {
                            // Any other exception from the request is reported the same way.
                            e.printStackTrace();
                            if(kangarooResponseListener != null) {
                                kangarooResponseListener.onKangarooError(e);
                            }
                        } finally {
                            httpclient.getConnectionManager().shutdown();
                        }
                        return respStr;
                    }
                }.execute(strReg);
            }
        } catch (Exception e) {
            // Failures on the caller's thread, such as a malformed messageTypes string, go to the
            // listener on that thread.
            if(kangarooResponseListener != null) {
                kangarooResponseListener.onKangarooError(e);
            }
        }
    }

    /**
     * Returns null when the package lookup fails.
     */
    private LaolaKangarooPushRegistration createRegistration() {
        LaolaKangarooPushRegistration reg;

        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // The installed package's versionCode is sent as appversion.
            int version = info.versionCode;

            reg = new LaolaKangarooPushRegistration();
            reg.setApp(this.kangarooBackendId);
            reg.setSystem(LaolaKangarooRegisterHelper.ANDROID_SYSTEM);
            reg.setDev(this.isDebug);
            reg.setAppversion(version);
            reg.setToken(this.token);
            reg.setUserAgent(this.userAgent);
            reg.setActive(true);
            // A null or empty list leaves the message types unset on the registration.
            if(this.regTypes != null && !this.regTypes.isEmpty()) {
                reg.setMessageTypes(this.regTypes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            reg = null;
        }

        return reg;
    }

    public void setOnKangarooResponseListener(LaolaOnKangarooResponseListener listener) {
        this.kangarooResponseListener = listener;
    }

    /**
     * Parses the string as a JSON object; text that parses to another JSON kind makes the cast
     * throw. Null means a type without parameters.
     */
    public boolean addRegistrationType(int type, String parameters) {
        JsonObject jsonParameter = null;
        if(parameters != null) {
            JsonParser parser = new JsonParser();
            jsonParameter = (JsonObject)parser.parse(parameters);
        }

        return addRegistrationType(type, jsonParameter);
    }

    public boolean addRegistrationType(int type, JsonObject parameters) {
        // Short-circuits, so a type equal to one already present is not added again and false is
        // returned.
        return !hasRegistrationType(type, parameters) && regTypes.add(new LaolaKangarooPushRegistrationType(type, parameters));
    }

    public boolean removeRegistrationType(int type, String parameters) {
        JsonObject jsonParameter = null;
        if(parameters != null) {
            JsonParser parser = new JsonParser();
            jsonParameter = (JsonObject)parser.parse(parameters);
        }

        return removeRegistrationType(type, jsonParameter);
    }

    public boolean removeRegistrationType(int type, JsonObject parameters) {
        // ArrayList.remove drops only the first entry equal to a new type built from the arguments
        // and returns whether one was found.
        return regTypes.remove(new LaolaKangarooPushRegistrationType(type, parameters));
    }

    public boolean hasRegistrationType(int type, String parameter) {
        JsonObject jsonParameter = null;
        if(parameter != null) {
            JsonParser parser = new JsonParser();
            jsonParameter = (JsonObject)parser.parse(parameter);
        }

        return hasRegistrationType(type, jsonParameter);
    }

    public boolean hasRegistrationType(int type, JsonObject parameter) {
        // Membership is decided by the type class's equals against a new object built from the
        // arguments.
        return regTypes.contains(new LaolaKangarooPushRegistrationType(type, parameter));
    }

    /**
     * Writes under the same preferences name and key that configure reads, so the next configure
     * restores it.
     */
    public void saveRegistration(LaolaKangarooPushRegistration reg) {
        if(pushRegSettingsKey != null) {
            LaolaPushSettings.writePushConfiguration(context, pushPrefsName, reg, pushRegSettingsKey);
        }
        else {
            LaolaPushSettings.writePushConfiguration(context, pushPrefsName, reg);
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        // Only stored here; it is sent with the next transmitRegistration.
        this.token = token;
    }

    public boolean isConfigured() {
        return this.isConfigured;
    }
}
