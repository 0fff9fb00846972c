/*
 * Static device checks: whether a package is installed, judged by PackageManager finding it,
 * whether the manufacturer matches a fixed name ignoring case, and whether this app's package name
 * contains a fixed lowercase substring.
 */
package at.elralix.misc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class LaolaCheckDeviceUtils {

    public static boolean checkIfPackageExists(Context ctx, String inPackageName) {
        try {
            ctx.getPackageManager().getPackageInfo(inPackageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean usesAmazonDevice() {
        return (Build.MANUFACTURER.equalsIgnoreCase("Amazon"));
    }

    public static boolean isAppInstalledFromAmazonStore(Context ctx) {
        String packageName = ctx.getPackageName();
        return (packageName != null && packageName.contains("amazon"));
    }
}
