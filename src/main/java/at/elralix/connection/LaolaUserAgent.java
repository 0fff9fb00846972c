/*
 * Builds a device and app user agent string once and keeps it in a static field for later calls.
 * build takes the name from the user_agent string resource, then app_name, then the package name.
 * It adds version name and code when package info is found, and ends with manufacturer, model, API
 * level and default locale in parentheses.
 */
package at.elralix.connection;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

public class LaolaUserAgent {
    private static String USER_AGENT = null;

    /**
     * standard UserAgent, built on first use and cached
     */
    public static String getUserAgent(Context context) {
        // The first Context passed fixes the value; later locale changes do not alter the cached
        // string.
        if (USER_AGENT == null) {
            USER_AGENT = build(context);
        }

        return USER_AGENT;
    }

    /**
     * Build a standard user agent string
     * <p>
     * \the app name_/\the version__/\rv:xyz__/\(manufacturer model;API Level;locale)
     */
    private final static String build(Context ctx) {

        PackageInfo pinfo = null;
        try {
            pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // name version, if found
        String _version = "";
        String _build = "";

        if (pinfo != null) {
            _version = pinfo.versionName + " ";
            _build = "rv:" + pinfo.versionCode + " ";
        }
        String app_name = ctx.getPackageName() + " ";
        int name_id = ctx.getResources().getIdentifier("user_agent", "string", ctx.getPackageName());
        if (name_id > 0) {
            app_name = ctx.getString(name_id) + " ";
        } else {
            int fallbackNameId = ctx.getResources().getIdentifier("app_name", "string", ctx.getPackageName());

            if (fallbackNameId > 0) {
                app_name = ctx.getString(fallbackNameId) + " ";
            }
        }

        // get device
        final String _device = Build.MODEL;
        final String _manufactorer = Build.MANUFACTURER;

        // get SDK, Build.VERSION.SDK_INT
        final String _os = "Android API Lvl " + Build.VERSION.SDK_INT;

        final String _locale = Locale.getDefault().toString();

        // For example, name "Demo", version "1.2", code 12, API 33 and locale en_US give "Demo 1.2
        // rv:12 (M X;Android API Lvl 33;en_US)"; without package info the version and rv parts are
        // empty.
        String userAgent = app_name + _version + _build + "(" + _manufactorer + " " + _device + ";" + _os + ";" + _locale + ")";

        return userAgent;
    }

}
