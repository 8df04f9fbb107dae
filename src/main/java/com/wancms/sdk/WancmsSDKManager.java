/*
 * Keeps one lazily built SDK manager whose constructor loads the agent string resource into
 * WancmsSDKAppService. recycle clears both, so a later getInstance reloads the resource.
 */
package com.wancms.sdk;

import android.content.Context;

import com.wancms.sdk.util.MResource;

public class WancmsSDKManager {
    public static WancmsSDKManager instance;

    public WancmsSDKManager(Context context) {
        // A missing resource gives id 0, and getString throws Resources.NotFoundException for that
        // id.
        WancmsSDKAppService.agent = context.getString(MResource.getIdByName(context, "string", "wancms_agent"));
    }

    /** SDK的入口，只建一个实例 */
    public static synchronized WancmsSDKManager getInstance(Context context) {
        if (instance == null) {
            instance = new WancmsSDKManager(context.getApplicationContext());
        }
        return instance;
    }

    /** 释放SDK持有的实例和渠道号 */
    public void recycle() {
        WancmsSDKAppService.agent = null;
        instance = null;
    }
}
