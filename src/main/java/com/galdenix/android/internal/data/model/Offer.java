/*
 * Models one offer from a placement reply and turns it into a CreativeMaterial. The getters for
 * title, content and image URL read through the nested OfferAsset, and the click URL also through
 * its OfferAction. When the asset is missing they return an empty string instead of failing, so
 * toCreativeMaterial needs no null checks of its own.
 */
package com.galdenix.android.internal.data.model;

import com.google.gson.annotations.SerializedName;
import com.galdenix.android.creative.model.CreativeMaterial;

import java.util.List;

public class Offer {

    /**
     * Known assetType values; getCreativeImageUrl handles BADGE on its own and sends every other
     * value, listed here or not, to the image lookup.
     */
    public static final String ASSET_TYPE_BANNER = "BANNER";
    public static final String ASSET_TYPE_BADGE = "BADGE";
    public static final String ASSET_TYPE_INTERSTITIAL = "INTERSTITIAL";
    public static final String ASSET_TYPE_NATIVE = "NATIVE";
    public static final String ASSET_TYPE_PUSHER = "PUSHER";
    public static final String ASSET_TYPE_E_NATIVE = "E_NATIVE";
    public static final String ASSET_TYPE_E_INTERSTITIAL = "E_INTERSTITIAL";
    public static final String ASSET_TYPE_HTML_INTERSTITIAL = "HTML_INTERSTITIAL";
    public static final String ASSET_TYPE_LARGE_BANNER = "LARGE_BANNER";
    public static final String ASSET_TYPE_HTML_BANNER = "HTML_BANNER";
    public static final String ASSET_TYPE_HTML_LARGE_BANNER = "HTML_LARGE_BANNER";

    @SerializedName("asset")
    private OfferAsset asset;
    @SerializedName("assetType")
    private String assetType;
    @SerializedName("tId")
    private String tId;
    @SerializedName("offerId")
    private String offerId;
    @SerializedName("tags")
    private List<String> tags;

    public OfferAsset getAsset() {
        return asset;
    }

    public String getAssetType() {
        return assetType;
    }

    public String getContent() {
        final OfferAsset asset = getAsset();
        // Only a missing asset maps to the empty string; an asset with no content still returns
        // null.
        return (asset == null) ? "" : asset.getContent();
    }

    public String getCreativeClickUrl() {
        final OfferAsset asset = getAsset();
        if (asset == null) {
            return "";
        }
        final OfferAction action = asset.getAction();
        // Empty string when the asset or its action is missing, otherwise the action's URL as it
        // stands, which doAfterDeserialize may have extended with a gaid parameter.
        return (action == null) ? "" : action.getIntentUrl();
    }

    public String getCreativeImageUrl() {
        final OfferAsset asset = getAsset();
        if (asset == null) {
            return "";
        }
        // Reached only with a non-null asset; assetType must also be non-null here, because a
        // switch on a null String throws NullPointerException.
        switch (assetType) {
            case ASSET_TYPE_BADGE:
                return asset.getIcon() == null ? "" : asset.getIcon().getUrl();
            case ASSET_TYPE_LARGE_BANNER:
            case ASSET_TYPE_BANNER:
            // Banners, large banners and unknown types all use the first entry of images. Gson's
            // LinkedTreeMap keeps insertion order, so that entry is the first image in the JSON.
            default:
                if (asset.getImages() == null || asset.getImages().isEmpty()) {
                    return "";
                } else {
                    final OfferImage image = asset.getImages().values().iterator().next();
                    return (image == null) ? "" : image.getUrl();
                }
        }
    }

    public String getOfferId() {
        return offerId;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTid() {
        return tId;
    }

    public String getTitle() {
        final OfferAsset asset = getAsset();
        return (asset == null) ? "" : asset.getTitle();
    }

    public void setAsset(OfferAsset asset) {
        this.asset = asset;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTid(String tId) {
        this.tId = tId;
    }

    /**
     * The caller's placement id passes through unchanged, alongside the offer id and the title,
     * content and image URL from the getters above, so a missing asset gives empty strings for
     * those three.
     */
    public CreativeMaterial toCreativeMaterial(String placementId) {
        return new CreativeMaterial(
                getOfferId(),
                placementId,
                getTitle(),
                getContent(),
                getCreativeImageUrl());
    }
}
