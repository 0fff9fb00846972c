/*
 * Static checks on the device and the app. They report whether a given package is installed,
 * whether the manufacturer is Amazon (ignoring case), and whether the app's own package name
 * contains "amazon".
 */
package at.cyvovio.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class LaolaCheckDeviceUtils {
    /**
     * Checks whether a package is installed or not
     * @return true if the package is installed
     */
    public static boolean checkIfPackageExists(Context ctx, String pack_uri) {
        boolean app_installed = false;
        try {
            // Only the thrown NameNotFoundException signals that the package is absent; the
            // returned info is discarded.
            ctx.getPackageManager().getPackageInfo(pack_uri, PackageManager.GET_META_DATA);
            app_installed = true;
        }
        catch(PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static boolean usesAmazonDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("Amazon");
    }

    public static boolean isAppInstalledFromAmazonStore(Context ctx) {
        String packageName = ctx.getPackageName();

        return (packageName != null && packageName.contains("amazon"));
    }
}
