package com.welnetra.analytics.model;

import com.welnetra.analytics.impl.UploadDelegate;

import java.io.File;

/**
 * A kind of data collected into rolling files and uploaded by its delegate. Subclasses have a
 * private constructor and are got through Singletons.
 */
public abstract class RollingData {

    private final String type;
    private final long uploadFrequency;

    protected RollingData(String type, long uploadFrequency) {
        this.type = type;
        this.uploadFrequency = uploadFrequency;
    }

    /** The type name, sent as "btype" with each record and used to look up its rolling config. */
    public String type() {
        return type;
    }

    /** The least time in milliseconds between two uploads. */
    public long uploadFrequency() {
        return uploadFrequency;
    }

    public abstract Class<? extends UploadDelegate> getUploadDelegateClass();

    /** The size in bytes past which records go into a new file. */
    protected long getMaxPerFileSize() {
        // 16 * 1024 = 16,384 bytes. Subclasses may override this to change where files split.
        return 16 * 1024;
    }

    public boolean isFull(File file) {
        // The test is >=, so a file that reaches the limit exactly counts as full. A missing file
        // has length 0, so it is never full.
        return file.length() >= getMaxPerFileSize();
    }
}
