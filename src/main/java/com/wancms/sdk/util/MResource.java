/*
 * Looks up a resource id by type and name in the app's own package through
 * Resources.getIdentifier.
 */
package com.wancms.sdk.util;

import android.content.Context;

public class MResource {

    /** 按类型和名称取应用包内资源的id，找不到时为0 */
    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
