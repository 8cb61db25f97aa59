package com.welnetra.base.component;

import java.util.HashMap;
import java.util.Map;

/**
 * The instances {@link com.welnetra.base.pattern.Singletons} keeps, one per class.
 */
public final class ComponentCache {

    /**
     * Guarded by the class monitor, which every method here and Singletons.get hold.
     */
    private static final Map<Class<?>, Object> sCache = new HashMap<>();

    private ComponentCache() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Class<T> clazz) {
        return (T) sCache.get(clazz);
    }

    public static synchronized <T> void put(Class<T> clazz, T instance) {
        sCache.put(clazz, instance);
    }

    /**
     * Drops every kept instance; the next get creates new ones.
     */
    public static synchronized void clear() {
        // Instances already handed out stay in use; only later gets see the new ones.
        sCache.clear();
    }
}
