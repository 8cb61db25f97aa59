/*
 * Request body that asks for offers for one placement. Two factories build it; they differ in how
 * many offers they request and in how they treat tags.
 */
package com.galdenix.android.internal.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfferRequest {

    private final static int MAX_VALUE = 20;

    @SerializedName("appId")
    private String appId;

    @SerializedName("num")
    private int num;

    @SerializedName("pid")
    private String placementId;

    @SerializedName("tags")
    private List<String> tags;

    public static OfferRequest createDefault(String placementId) {
        final OfferRequest request = new OfferRequest();
        // Asks for a single offer with no tags; neither factory sets appId, so it stays null until
        // setAppId is called.
        request.setNum(1);
        request.setTags(null);
        request.setPlacementId(placementId);
        return request;
    }

    public static OfferRequest createMultiRequest(String placementId,
            List<String> tags) {
        final OfferRequest request = new OfferRequest();
        // Asks for up to MAX_VALUE, that is 20, offers.
        request.setNum(MAX_VALUE);
        // An empty tag list becomes null, while null and non-empty lists pass through as given, so
        // an empty list and null both end up as null.
        request.setTags(tags != null && tags.isEmpty()
                ? null
                : tags);
        request.setPlacementId(placementId);
        return request;
    }

    public String getAppId() {
        return appId;
    }

    public int getNum() {
        return num;
    }

    public String getPlacementId() {
        return placementId;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
