/*
 * Wraps one host reply and one config reply and answers lookups by name; the user id is the host
 * reply's device number and the app token is the config reply's sn.
 */
package com.galdenix.android.internal.data;

import com.galdenix.android.internal.data.model.Config;
import com.galdenix.android.internal.data.model.ConfigResponse;
import com.galdenix.android.internal.data.model.HostInfo;
import com.galdenix.android.internal.data.model.HostResponse;

/**
 * What one refresh read from the server: the hosts with the user's device number, and the config
 * with the session token.
 */
public class DataResult {
    private final HostResponse mHost;
    private final ConfigResponse mConfig;

    DataResult(HostResponse host, ConfigResponse config) {
        mHost = host;
        mConfig = config;
    }

    public String getUserId() {
        return mHost.getDeviceNum();
    }

    public String getAppToken() {
        return mConfig.getSn();
    }

    /**
     * Linear search that returns the url of the first entry with that name, or null when the list
     * is missing or nothing matches; name must not be null.
     */
    public String getHost(String name) {
        if (mHost.getHostInfoList() != null) {
            for (HostInfo info : mHost.getHostInfoList()) {
                if (name.equals(info.getName())) {
                    return info.getUrl();
                }
            }
        }
        return null;
    }

    /**
     * Same first-match rule for configs; a missing list gives null.
     */
    public String getConfig(String name) {
        if (mConfig.getConfigs() != null) {
            for (Config config : mConfig.getConfigs()) {
                if (name.equals(config.getName())) {
                    return config.getValue();
                }
            }
        }
        return null;
    }
}
