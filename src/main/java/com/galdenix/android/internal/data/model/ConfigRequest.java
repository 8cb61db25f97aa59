/*
 * Request body naming an app, the config keys it wants and a service name; Gson maps each field to
 * the JSON key in its annotation.
 */
package com.galdenix.android.internal.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ConfigRequest {

    @SerializedName("appId")
    private String appId;

    @SerializedName("configs")
    private List<String> configs = new ArrayList<>();

    /**
     * Sent as "galdenix" unless overridden with setService.
     */
    @SerializedName("service")
    private String service = "galdenix";

    public ConfigRequest(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public List<String> getConfigs() {
        return configs;
    }

    public String getService() {
        return service;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setConfigs(List<String> configs) {
        this.configs = configs;
    }

    public void setService(String service) {
        this.service = service;
    }
}
