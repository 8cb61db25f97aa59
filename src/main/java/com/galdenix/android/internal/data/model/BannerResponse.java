/*
 * Gson target for a response whose pushMessageList array is left untyped; with Gson's default
 * handling, its JSON objects arrive as maps and its numbers as Double.
 */
package com.galdenix.android.internal.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerResponse {

    @SerializedName("pushMessageList")
    private List<Object> pushMessageList;

    public List<Object> getPushMessageList() {
        return pushMessageList;
    }

    public void setPushMessageList(List<Object> pushMessageList) {
        this.pushMessageList = pushMessageList;
    }
}
