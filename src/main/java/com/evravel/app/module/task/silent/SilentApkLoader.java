package com.evravel.app.module.task.silent;

import android.content.Context;

import com.evravel.app.app.init.SilentApkInfo;

import java.io.File;

/**
 * Finds the silent APK the app keeps in its files under "silent/".
 */
public class SilentApkLoader {

    /**
     * @return the first APK found there, or null when there is none
     */
    public static SilentApkInfo findApkInfo(Context context) {
        // listFiles returns null when the folder is missing or unreadable, hence the check below.
        File[] files = new File(context.getFilesDir(), "silent").listFiles();
        if (files != null) {
            // listFiles has no set order, so with several APKs it is not defined which one is
            // returned.
            for (File file : files) {
                if (file.getName().endsWith(".apk")) {
                    return new SilentApkInfo(file);
                }
            }
        }
        return null;
    }
}
