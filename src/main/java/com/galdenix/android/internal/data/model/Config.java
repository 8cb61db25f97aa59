package com.galdenix.android.internal.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * One named config value of the config reply.
 */
public class Config {

    /**
     * Values are strings even for flags, e.g. "true" for openUrlWithBrowser.
     */
    @SerializedName("name")
    private String name;

    @SerializedName("value")
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
