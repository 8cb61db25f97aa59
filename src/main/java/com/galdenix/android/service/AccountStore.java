package com.galdenix.android.service;

/**
 * The user the SDK was given by the server, read in any process.
 */
public interface AccountStore {
    /**
     * Each value may be null when it was never saved or cannot be read.
     */
    String getUserId();

    String getAppToken();

    /** The page showDefaultWeb opens. */
    String getWebHost();
}
