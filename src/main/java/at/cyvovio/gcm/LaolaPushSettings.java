/*
 * Stores push settings in a SharedPreferences file that the caller names and opens in private
 * mode. It keeps three values: a registration object saved as a JSON string, a GCM registration
 * id, and a broadcast-checked flag. Each writer opens the file, puts one value and commits at
 * once. Each reader returns a default when the key is absent: null, the empty string or false. The
 * two-argument push configuration methods pass the default key to the variants that take a
 * property name, so one file can hold several registrations under different keys.
 */
package at.cyvovio.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public class LaolaPushSettings {

    private static final String PROPERTY_REG_JSON = "gcmjson";
    private static final String PROPERTY_REG_ID = "GCM_REG_ID";
    private static final String PROPERTY_BROADCAST_CHECK = "broadcastChecked";

    // PUSH -----------------------------------------------------------------------------

    public static void writePushConfiguration(Context ctx, String prefName, LaolaKangarooPushRegistration reg) {
        // Uses the default key, so this pairs with the two-argument readPushConfiguration.
        writePushConfiguration(ctx, prefName, reg, PROPERTY_REG_JSON);
    }

    public static LaolaKangarooPushRegistration readPushConfiguration(Context ctx, String prefName) {
        return readPushConfiguration(ctx, prefName, PROPERTY_REG_JSON);
    }

    public static void writePushConfiguration(Context ctx, String prefName, LaolaKangarooPushRegistration reg, String propertyName) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                prefName,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        // Serializes with the builder from LaolaKangarooRegisterHelper, the same source
        // readPushConfiguration uses to parse, so both directions share one configuration.
        String jsonString = LaolaKangarooRegisterHelper.getExclusiveGsonBuilder().create().toJson(reg);
        editor.putString(propertyName, jsonString);
        // commit writes synchronously, so a read straight after this call sees the new value.
        editor.commit();
    }

    public static LaolaKangarooPushRegistration readPushConfiguration(Context ctx, String prefName, String propertyName) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                prefName,
                Context.MODE_PRIVATE);

        String currentJSON = prefs.getString(propertyName, "");
        // A missing key yields the empty default, which is returned as null instead of being
        // parsed.
        if (currentJSON.isEmpty()) {
            return null;
        } else {
            return LaolaKangarooRegisterHelper.getExclusiveGsonBuilder().create().fromJson(currentJSON, LaolaKangarooPushRegistration.class);
        }
    }

    public static void writeGcmRegistrationId(Context ctx, String prefName, String gcmRegistrationId) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                prefName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, gcmRegistrationId);

        editor.commit();
    }

    public static String readGcmRegistrationId(Context ctx, String prefName) {
        // A null file name returns the empty string without opening preferences; the writers have
        // no such check.
        if(prefName == null) {
            return "";
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
                prefName,
                Context.MODE_PRIVATE);
        return prefs.getString(PROPERTY_REG_ID, "");
    }

    public static void setBroadcastChecked(Context ctx, String prefName, boolean value) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                prefName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PROPERTY_BROADCAST_CHECK, value);

        editor.commit();
    }

    public static boolean getBroadcastChecked(Context ctx, String prefName) {
        if(prefName != null) {
            SharedPreferences prefs = ctx.getSharedPreferences(
                    prefName,
                    Context.MODE_PRIVATE);
            // Stays false until setBroadcastChecked has stored a value in this file.
            return prefs.getBoolean(PROPERTY_BROADCAST_CHECK, false);
        } else {
            return false;
        }
    }
}
