package com.welnetra.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.welnetra.base.component.ContextHolder;

import java.util.List;

public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The name of the current process, e.g. "com.example" or "com.example:tdWeb"; empty when it
     * cannot be found.
     */
    public static String getProcessName() {
        // ContextHolder must be initialised first.
        Context context = ContextHolder.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, and then the result is empty.
        List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
        if (infos != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                // The match is by pid because the list can hold several processes of the same app.
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Returns an empty string, not null, so callers can compare it without a null check.
        return "";
    }

    /**
     * Authority of the SDK's web preferences provider: the package name + ".tdweb".
     */
    public static String getProviderAuthority() {
        // For the package "com.example" this gives "com.example.tdweb".
        return ContextHolder.getContext().getPackageName() + ".tdweb";
    }
}
