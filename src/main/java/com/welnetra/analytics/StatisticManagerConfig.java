/*
 * Immutable configuration built through Builder: the constructor packs the interval, expire time,
 * custom string params, per-type rolling configs and user id into one MessageParams under numeric
 * keys. StatisticManager.refreshConfig hands this on to the collector and the uploader.
 */
package com.welnetra.analytics;

import android.support.annotation.Keep;

import com.welnetra.base.collection.MessageParams;

import java.util.HashMap;
import java.util.Map;

@Keep
public class StatisticManagerConfig {

    private MessageParams config;

    private StatisticManagerConfig(Builder builder) {
        // Fields left unset on the builder are put as null values.
        config = MessageParams.of(3006, builder.customParams)
                .put(3004, builder.interval)
                .put(3005, builder.expireTime)
                .put(3007, builder.rollingConfigs)
                .put(3008, builder.userId);

    }

    public MessageParams getConfig() {
        return config;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        Long interval;
        Long expireTime;
        String userId;
        final Map<String, String> customParams = new HashMap<>(8);
        final Map<String, MessageParams> rollingConfigs = new HashMap<>(8);

        public Builder() {
        }

        /**
         * A null argument keeps the earlier value instead of clearing it.
         */
        public Builder setInterval(Long interval) {
            if (interval == null) {
                return this;
            }
            this.interval = interval;
            return this;
        }

        /**
         * Same rule as setInterval: null leaves the stored value untouched.
         */
        public Builder setExpireTime(Long expireTime) {
            if (expireTime == null) {
                return this;
            }
            this.expireTime = expireTime;
            return this;
        }

        /**
         * Unlike the Long setters, null here does clear the user id.
         */
        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Channel and device id are plain custom params under the keys "channel" and "deviceId"; a
         * later putParam with the same key overwrites them.
         */
        public Builder setChannel(String channel) {
            putParam("channel", channel);
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            putParam("deviceId", deviceId);
            return this;
        }

        public Builder putParam(String k, String v) {
            customParams.put(k, v);
            return this;
        }

        /**
         * config.build() runs when the config is put; a repeated typeName replaces the earlier
         * entry, and a null config throws NullPointerException.
         */
        public Builder putConfig(String typeName, ParamSource config) {
            rollingConfigs.put(typeName, config.build());
            return this;
        }

        public StatisticManagerConfig build() {
            return new StatisticManagerConfig(this);
        }
    }
}
