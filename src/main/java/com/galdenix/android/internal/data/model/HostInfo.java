package com.galdenix.android.internal.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * One named host of the host reply, e.g. "web": the page showDefaultWeb opens.
 */
public class HostInfo {

    @SerializedName("name")
    private String name;

    /**
     * DataRepository saves this as the web host, and BrowserUtils opens it as given.
     */
    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
