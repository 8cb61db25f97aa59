/*
 * Immutable value that holds one creative's ids, text and image URL for a placement. from copies
 * those fields out of an Offer and tags them with the given placement id, and toString prints
 * every field.
 */
package com.galdenix.android.creative.model;

import com.galdenix.android.internal.data.model.Offer;

public class CreativeMaterial {
    private final String placementId;
    private final String creativeId;
    private final String title;
    private final String content;
    private final String imageUrl;

    public CreativeMaterial(String creativeId, String placementId, String title, String content, String imageUrl) {
        this.creativeId = creativeId;
        this.placementId = placementId;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
    }

    /**
     * The constructor takes creativeId before placementId, so the offer id goes first here;
     * swapping the two arguments would mislabel both ids.
     */
    public static CreativeMaterial from(Offer offer, String placementId){
        return new CreativeMaterial(offer.getOfferId(), placementId, offer.getTitle(), offer.getContent(), offer.getCreativeImageUrl());
    }

    public String getContent() {
        return content;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "CreativeMaterial{" +
                "creativeId='" + creativeId + '\'' +
                ", placementId='" + placementId + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
