/*
 * Gson target for a host reply holding a country code, a string under dn and a list of HostInfo
 * entries under hosts.
 */
package com.galdenix.android.internal.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HostResponse {

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("dn")
    private String mDeviceNum;

    @SerializedName("hosts")
    private List<HostInfo> mHostInfoList;

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeviceNum() {
        return mDeviceNum;
    }

    public List<HostInfo> getHostInfoList() {
        return mHostInfoList;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeviceNum(String deviceNum) {
        mDeviceNum = deviceNum;
    }

    public void setHostInfoList(List<HostInfo> hostInfoList) {
        mHostInfoList = hostInfoList;
    }
}
