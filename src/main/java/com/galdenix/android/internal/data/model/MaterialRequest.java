/*
 * Request body that pairs a placement id with a list of tags.
 */
package com.galdenix.android.internal.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MaterialRequest {

    @SerializedName("tags")
    private List<String> tag;

    @SerializedName("placementId")
    private String placementId;

    public String getPlacementId() {
        return placementId;
    }

    public List<String> getTag() {
        return tag;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }
}
