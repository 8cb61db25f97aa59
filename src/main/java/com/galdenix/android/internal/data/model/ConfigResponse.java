/*
 * Gson target for a config reply, with a list of Config entries under configs and a string under
 * sn.
 */
package com.galdenix.android.internal.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigResponse {

    @SerializedName("configs")
    private List<Config> mConfigs;

    @SerializedName("sn")
    private String mSn;

    public List<Config> getConfigs() {
        return mConfigs;
    }

    public String getSn() {
        return mSn;
    }

    public void setConfigs(List<Config> configs) {
        mConfigs = configs;
    }

    public void setSn(String sn) {
        mSn = sn;
    }
}
