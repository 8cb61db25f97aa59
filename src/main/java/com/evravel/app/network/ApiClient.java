/*
 * Hands out API proxies from one shared Retrofit instance, which is rebuilt whenever the
 * configured host differs from the one it was built with.
 */
package com.evravel.app.network;

import com.evravel.app.R;
import com.evravel.app.util.ResUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the server's API interfaces. The host is a setting: the system property
 * evravel.api.host, else the api_host string.
 */
public class ApiClient {

    private static final ApiClient INSTANCE = new ApiClient();

    private String host;
    /**
     * Built from host; create replaces both together while holding the lock.
     */
    private Retrofit retrofit;

    public static ApiClient getInstance() {
        return INSTANCE;
    }

    public static String getHost() {
        return System.getProperty("evravel.api.host", ResUtils.getString(R.string.api_host));
    }

    /**
     * synchronized so that two callers can't both rebuild at once or read host and retrofit half
     * updated.
     */
    public synchronized <T> T create(Class<T> api) {
        String current = getHost();
        if (retrofit == null || !current.equals(host)) {
            host = current;
            retrofit = new Retrofit.Builder()
                    .baseUrl(host)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(api);
    }
}
