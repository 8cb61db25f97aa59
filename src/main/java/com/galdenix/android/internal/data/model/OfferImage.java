/*
 * Gson model of an offer image, holding only its url.
 */
package com.galdenix.android.internal.data.model;

import com.google.gson.annotations.SerializedName;

public class OfferImage {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
