package com.evravel.app.app.init;

import java.io.File;

/**
 * An app shipped for a silent install: its APK file.
 */
public class SilentApkInfo {

    private final File apkFile;

    /**
     * Holds the file as given; nothing here checks that it exists.
     */
    public SilentApkInfo(File apkFile) {
        this.apkFile = apkFile;
    }

    public File getApkFile() {
        return apkFile;
    }
}
