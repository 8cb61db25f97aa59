package com.galdenix.android.internal.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Same shape as BannerResponse: an untyped "pushMessageList".
 */
public class PushResponse {

    @SerializedName("pushMessageList")
    private List<Object> pushMessageList;

    public List<Object> getPushMessageList() {
        return pushMessageList;
    }

    public void setPushMessageList(List<Object> pushMessageList) {
        this.pushMessageList = pushMessageList;
    }
}
