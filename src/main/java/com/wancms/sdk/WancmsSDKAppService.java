/*
 * Holds the channel agent as static state, set by the WancmsSDKManager constructor and cleared by
 * its recycle.
 */
package com.wancms.sdk;

/** SDK的全局状态 */
public class WancmsSDKAppService {
    public static String agent;//渠道号
}
