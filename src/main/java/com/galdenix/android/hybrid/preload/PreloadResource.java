package com.galdenix.android.hybrid.preload;

import java.util.List;

/**
 * A web page and the static resources (scripts, styles, images) it loads.
 */
public class PreloadResource {
    private final String mWebUrl;
    private final List<String> mResources;

    public PreloadResource(String webUrl, List<String> resources) {
        mWebUrl = webUrl;
        // The list is kept as given, not copied, so later changes by the caller show through
        // getResources.
        mResources = resources;
    }

    public String getWebUrl() {
        return mWebUrl;
    }

    public List<String> getResources() {
        return mResources;
    }
}
