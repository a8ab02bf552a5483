/*
 * Reads the installed versionName of the app's own package from PackageManager, and returns an
 * empty string if that lookup throws NameNotFoundException.
 */
package com.norbedex.verbaltalk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 读取应用版本
 */
public class APKVersionCodeUtils {

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
