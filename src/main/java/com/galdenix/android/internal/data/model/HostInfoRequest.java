/*
 * Request body naming an app, the hosts to look up and a service name, in the same shape as
 * ConfigRequest.
 */
package com.galdenix.android.internal.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HostInfoRequest {

    @SerializedName("appId")
    private String appId;

    @SerializedName("hosts")
    private List<String> hosts;

    /**
     * Defaults to "galdenix", like ConfigRequest.
     */
    @SerializedName("service")
    private String service = "galdenix";

    public HostInfoRequest(String appId) {
        this.appId = appId;
        // The constructor makes hosts an empty list, and getHosts returns that list itself, so
        // hosts added to it go out with the request.
        this.hosts = new ArrayList<>();
    }

    public String getAppId() {
        return appId;
    }

    public List<String> getHosts() {
        return hosts;
    }

    public String getService() {
        return service;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }

    public void setService(String service) {
        this.service = service;
    }
}
