/*
 * Gson target for an offer's creative content: texts, prices, a rating, an icon, a keyed set of
 * images, free-form extra strings and the click action. Offer reads the title, content, icon,
 * images and action from it; the other fields are reached only through their getters.
 */
package com.galdenix.android.internal.data.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;

public class OfferAsset {

    @SerializedName("action")
    private OfferAction action;
    @SerializedName("brand")
    private String brand;
    @SerializedName("content")
    private String content;
    @SerializedName("currency")
    private String currency;
    @SerializedName("extra")
    private Map<String, String> extra;
    @SerializedName("icon")
    private OfferImage icon;
    @SerializedName("images")
    private LinkedTreeMap<String, OfferImage> images;
    @SerializedName("oriPrice")
    private float oriPrice;
    @SerializedName("salePrice")
    private float salePrice;
    @SerializedName("star")
    private float star;
    @SerializedName("title")
    private String title;

    public OfferAction getAction() {
        return action;
    }

    public String getBrand() {
        return brand;
    }

    public String getContent() {
        return content;
    }

    public String getCurrency() {
        return currency;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public OfferImage getIcon() {
        return icon;
    }

    public LinkedTreeMap<String, OfferImage> getImages() {
        return images;
    }

    public float getOriPrice() {
        return oriPrice;
    }

    public float getSalePrice() {
        return salePrice;
    }

    public float getStar() {
        return star;
    }

    public String getTitle() {
        return title;
    }

    public void setAction(OfferAction action) {
        this.action = action;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public void setIcon(OfferImage icon) {
        this.icon = icon;
    }

    public void setImages(LinkedTreeMap images) {
        this.images = images;
    }

    public void setOriPrice(float oriPrice) {
        this.oriPrice = oriPrice;
    }

    public void setSalePrice(float salePrice) {
        this.salePrice = salePrice;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
