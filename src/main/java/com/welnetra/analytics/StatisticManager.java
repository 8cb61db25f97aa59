/*
 * Singleton front end of the analytics component. It wires a collector and an uploader together,
 * registers data types with both, forwards configuration to them, and handles two message events
 * for the base component. createInstance must run before getInstance, which throws otherwise, and
 * later createInstance calls return the first instance. Data is recorded through peg, which turns
 * a BaseInfo into a string and hands it, with its extras, to the collector. A stash event uploads
 * stashed data only once that type's upload frequency has passed since the time stored under its
 * name, and a clear event stores the current time under that name.
 */
package com.welnetra.analytics;

import android.support.annotation.Keep;

import com.welnetra.analytics.event.ClearEvent;
import com.welnetra.analytics.event.StashEvent;
import com.welnetra.analytics.impl.BaseInfo;
import com.welnetra.analytics.impl.DefaultBaseInfo;
import com.welnetra.analytics.model.PkgInfoData;
import com.welnetra.analytics.model.RollingData;
import com.welnetra.analytics.model.UploadTimeStore;
import com.welnetra.base.BaseComponent;
import com.welnetra.base.collection.MessageParams;
import com.welnetra.base.pattern.Singletons;
import com.welnetra.base.util.ParamChecks;

@Keep
public class StatisticManager extends BaseComponent {

    /**
     * Set by the first createInstance call; getInstance only reads it.
     */
    private static StatisticManager sInstance;

    private final StatisticCollector mCollector;
    private final StatisticUploader mUploader;

    private StatisticManager(String appId, String deviceId) {
        mCollector = new StatisticCollector(this);
        mUploader = new StatisticUploader(this, appId, deviceId);

        // PkgInfoData is registered under its class name, the same name pegPkgInfo uses, so
        // callers need not register it themselves.
        register(PkgInfoData.class.getName(), PkgInfoData.class);
    }

    public static StatisticManager createInstance(String appId, String deviceId) {
        ParamChecks.checkNotNull(appId, "appId");
        ParamChecks.checkNotNull(deviceId, "token");

        // Once the instance exists, the arguments of later calls are ignored.
        if (sInstance == null) {
            sInstance = new StatisticManager(appId, deviceId);
        }
        return sInstance;
    }

    public static StatisticManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("StatisticManager::createInstance(String appId, String token)" +
                    " needs to be called before" +
                    " StatisticManager::getInstance()");
        }
        return sInstance;
    }

    /**
     * 刷新配置
     *
     * @param config {@link StatisticManagerConfig}
     */
    public final void refreshConfig(StatisticManagerConfig config) {
        ParamChecks.checkNotNull(config, "StatisticManagerConfig");

        // A config whose params are null is dropped in onConfigRefresh.
        onConfigRefresh(config.getConfig());
    }

    /**
     * 收集数据
     *
     * @param rollingDataName  数据名
     * @param baseInfo 数据
     */
    public final void peg(String rollingDataName, BaseInfo baseInfo) {
        ParamChecks.checkNotNull(baseInfo, "BaseInfo");
        ParamChecks.checkNotNull(rollingDataName, "RollingDataName");

        // The collector gets the string form of baseInfo, with the extras passed separately.
        String data = baseInfo.toString();
        mCollector.collect(rollingDataName, data, baseInfo.getExtras());
    }

    /**
     * 对Pkg信息选择上报
     */
    public final void pegPkgInfo() {
        peg(PkgInfoData.class.getName(), new DefaultBaseInfo());
    }

    /**
     * 注册数据
     *
     * @param rollingDataName  数据名
     * @param rollingDataClass {@link RollingData} 子类
     */
    public final void register(String rollingDataName, Class<? extends RollingData> rollingDataClass) {
        ParamChecks.checkNotNull(rollingDataClass, "RollingDataClass");
        ParamChecks.checkNotNull(rollingDataName, "RollingDataName");

        // The RollingData goes to the collector under this name and its upload delegate class goes
        // to the uploader under the same name, so both sides stay keyed alike.
        RollingData data = Singletons.get(rollingDataClass);
        mCollector.register(rollingDataName, data);
        mUploader.registerDelegate(rollingDataName, data.getUploadDelegateClass());
    }

    //距上次上报超过上报频率时，上报寄存的数据
    private void handleDataMayStashed(final String rollingName,
                                      final RollingData data) {
        UploadTimeStore timeStore = Singletons.get(UploadTimeStore.class);
        // With no stored time the default is 0, so a type never stamped counts as expired as soon
        // as the current time exceeds its upload frequency.
        long uploadTime = timeStore.getTime(rollingName, 0L);

        boolean expired = Math.abs(System.currentTimeMillis() - uploadTime)
                > data.uploadFrequency();

        if (expired) {
            mUploader.uploadStashed(rollingName, data);
        }
    }

    private void onConfigRefresh(MessageParams params) {
        if (params == null) {
            return;
        }

        mCollector.applyConfig(params);
        mUploader.applyConfig(params);
    }

    /*---------------------------------------------------------------
     | Override BaseComponent
     *-------------------------------------------------------------*/
    @Override
    public void handleMessage(final int identifier,
                              MessageParams params,
                              Object attachment) {
        // Only events that are handled skip the base class; other identifiers, and events with
        // nothing under key 1001, go to super.
        boolean processed = false;
        ClearEvent clearEvent; //数据清除事件
        StashEvent stashEvent; //寄存数据事件
        switch (identifier) {
            // Clear event: stores the current time under the event's name, which
            // handleDataMayStashed later compares against.
            case 3002: {

                clearEvent = params.get(1001, null);
                if (clearEvent != null) {
                    processed = true;
                    UploadTimeStore uts = Singletons.get(UploadTimeStore.class);
                    uts.putTime(clearEvent.name(), System.currentTimeMillis());
                }
            }
            break;
            //做存储上报
            case 4001: {

                stashEvent =  params.get(1001, null);

                if (stashEvent != null) {
                    processed = true;
                    handleDataMayStashed(stashEvent.rollingName, stashEvent.rollingData);
                }
            }
        }

        if (!processed) {
            super.handleMessage(identifier, params, attachment);
        }
    }
}
