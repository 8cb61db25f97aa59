/*
 * Holds the placement id of an ad request, which Gson writes under the JSON key placementId.
 */
package com.galdenix.android.internal.data.model;

import com.google.gson.annotations.SerializedName;

public class AdRequest {

    @SerializedName("placementId")
    private String placementId;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
