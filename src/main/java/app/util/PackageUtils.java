/*
 * Checks whether an app package is installed by looking up its package info; a
 * NameNotFoundException from the lookup means it is not installed.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    /** 该包名的应用是否已安装 */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
