package com.galdenix.android.creative;

import android.support.annotation.Keep;

/**
 * Asks for the creatives of one placement.
 */
@Keep
public class CreativeRequest {
    private final String mPid;

    /**
     * Keeps the placement id unchanged; pid() returns it.
     */
    public CreativeRequest(String pid) {
        mPid = pid;
    }

    public String pid() {
        return mPid;
    }
}
