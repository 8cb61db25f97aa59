/*
 * Gson target for one placement's reply, holding its offers, its tags and a placement id.
 */
package com.galdenix.android.internal.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlacementResponse {

    @SerializedName("offers")
    private List<Offer> offers;
    private String pid;
    @SerializedName("tags")
    private List<String> tags;

    public List<Offer> getOffers() {
        return offers;
    }

    public String getPid() {
        return pid;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setOffers(List<Offer> offers) {
        this.offers = offers;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
