/*
 * Sends a broadcast that asks for a notification on behalf of the given package name; only
 * receivers that hold PERMISSION_INVOKE_NOTIFICATION receive it.
 */
package com.samsung.tmowfc.wfcutils;

import android.content.Context;
import android.content.Intent;

public class WfcInvokeNotificationHelper {

    //-------------------------------------------------------------------------
    // Public Member Variables
    //-------------------------------------------------------------------------
    
    public static final String ACTION_INVOKE_NOTIFICATION       = "com.samsung.tmowfc.wfccontroller.action.INVOKE_NOTIFICATION";
    /**
     * Extra key under which the package name travels; the receiver must read the same key string.
     */
    public static final String EXTRA_INVOKE_NOTIFICATION        = "PAKAGE_NAME";
    public static final String PERMISSION_INVOKE_NOTIFICATION   = "com.samsung.tmowfc.wfccontroller.permission.INVOKE_NOTIFICATION";

    public static void invokeNotification(Context context, String pkgName) {
        Intent i = new Intent(ACTION_INVOKE_NOTIFICATION);
        i.putExtra(EXTRA_INVOKE_NOTIFICATION, pkgName);
        // The permission argument limits delivery to receivers granted that permission.
        context.sendBroadcast(i, PERMISSION_INVOKE_NOTIFICATION);
    }
}
