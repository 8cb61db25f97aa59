/*
 * Holds an offer's click action: a description, an icon, the target URL, and a url type string
 * whose known values are the inner and outer constants.
 */
package com.galdenix.android.internal.data.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.welnetra.base.util.DeviceUtils;
import com.welnetra.base.util.PostDeserializable;

public class OfferAction implements PostDeserializable {

    public static final String URL_TYPE_INNER = "inner";
    public static final String URL_TYPE_OUTER = "outer";

    @SerializedName("desc")
    private String desc;
    @SerializedName("icon")
    private OfferImage image;
    @SerializedName("url")
    private String intentUrl;
    @SerializedName("urlType")
    private String urlType;

    /**
     * Adds a "gaid" query parameter with the value of DeviceUtils.getAdvertisingId(). Any exception
     * leaves intentUrl as it was, so a null URL stays null.
     */
    @Override
    public void doAfterDeserialize() {
        try {
            // buildUpon keeps the existing query, so a URL ending in ?b=1 becomes ?b=1&gaid=
            // followed by the id. A second call would add another gaid parameter, not replace the
            // first.
            Uri.Builder builder = Uri.parse(intentUrl).buildUpon();
            builder.appendQueryParameter("gaid", DeviceUtils.getAdvertisingId());
            intentUrl = builder.toString();
        } catch (Exception e) {
        }
    }

    public String getDesc() {
        return desc;
    }

    public OfferImage getImage() {
        return image;
    }

    public String getIntentUrl() {
        return intentUrl;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImage(OfferImage image) {
        this.image = image;
    }

    public void setIntentUrl(String intentUrl) {
        this.intentUrl = intentUrl;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }
}
