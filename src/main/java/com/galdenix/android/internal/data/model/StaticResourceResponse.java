/*
 * Holds a web URL and a list of resource strings; Gson fills them from JSON, and the object moves
 * between Android components as a Parcelable.
 */
package com.galdenix.android.internal.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StaticResourceResponse implements Parcelable {

    @SerializedName("resource")
    private List<String> resource;

    @SerializedName("webUrl")
    private String webUrl;

    public List<String> getResource() {
        return resource;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setResource(List<String> resource) {
        this.resource = resource;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // webUrl goes first and resource second; the Parcel constructor must read them in this
        // same order, because a Parcel stores no field names.
        dest.writeString(this.webUrl);
        dest.writeStringList(this.resource);
    }

    public StaticResourceResponse() {
    }

    protected StaticResourceResponse(Parcel in) {
        this.webUrl = in.readString();
        // writeStringList records a null list as -1, and createStringArrayList turns that back
        // into null, so a missing resource list stays null after the round trip.
        this.resource = in.createStringArrayList();
    }

    public static final Parcelable.Creator<StaticResourceResponse> CREATOR = new Parcelable.Creator<StaticResourceResponse>() {
        @Override
        public StaticResourceResponse createFromParcel(Parcel source) {
            return new StaticResourceResponse(source);
        }

        @Override
        public StaticResourceResponse[] newArray(int size) {
            return new StaticResourceResponse[size];
        }
    };
}
