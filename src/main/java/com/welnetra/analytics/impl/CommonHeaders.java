/*
 * Builds a new mutable map on every call from the held application context, the platform build
 * fields and the default locale; ContextHolder must be initialised first, because the package name
 * comes from its context.
 */
package com.welnetra.analytics.impl;

import android.os.Build;

import com.welnetra.base.component.ContextHolder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The headers every upload carries: app package, system and device.
 */
public class CommonHeaders {

    public Map<String, String> build() {
        Map<String, String> headers = new HashMap<>();
        headers.put("pkg", ContextHolder.getContext().getPackageName());
        headers.put("os", "android");
        headers.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        headers.put("model", Build.MODEL);
        headers.put("brand", Build.BRAND);
        // Locale.toString joins language and country with an underscore, e.g. en_US.
        headers.put("lang", Locale.getDefault().toString());
        return headers;
    }
}
