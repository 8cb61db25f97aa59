/*
 * Serialises the app's package record as JSON text on each toString call, reading it fresh from
 * the package manager of the held context.
 */
package com.welnetra.analytics.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.welnetra.base.component.ContextHolder;

import org.json.JSONObject;

/**
 * The package information record: package name, version, installer and the system version.
 */
public class DefaultBaseInfo extends BaseInfo {

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        // Fields are put one by one, so when a lookup throws, the fields already put stay and the
        // rest are missing; an early failure, such as a null context, yields an empty object {}.
        try {
            Context context = ContextHolder.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            object.put("pkg", info.packageName);
            object.put("versionName", info.versionName);
            object.put("versionCode", info.versionCode);
            object.put("installer", context.getPackageManager().getInstallerPackageName(info.packageName));
            object.put("sdk", Build.VERSION.SDK_INT);
        } catch (Exception e) {
            // what could be read is kept
        }
        return object.toString();
    }
}
