/*
 * Gson target for a jump instruction, with a URL under jumpUrl and a number under delayTime.
 */
package com.galdenix.android.internal.data.model;

import com.google.gson.annotations.SerializedName;

public class UVJumpResponse {

    @SerializedName("delayTime")
    private long delayTime;

    @SerializedName("jumpUrl")
    private String jumpUrl;

    public long getDelayTime() {
        return delayTime;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
