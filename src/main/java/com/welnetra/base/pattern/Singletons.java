/*
 * Lazily creates and caches one instance per class in ComponentCache, holding the cache's class
 * lock across both lookup and creation, so two threads cannot construct the same class twice.
 */
package com.welnetra.base.pattern;

import com.welnetra.base.component.ComponentCache;

import java.lang.reflect.Constructor;

/**
 * One instance per class, made through its no-argument constructor, private ones included.
 */
public final class Singletons {

    private Singletons() {
    }

    public static <T> T get(Class<T> clazz) {
        synchronized (ComponentCache.class) {
            T instance = ComponentCache.get(clazz);
            if (instance == null) {
                try {
                    // Any failure, such as no no-argument constructor or a throwing one, becomes
                    // an IllegalStateException with the cause attached, so callers deal with one
                    // unchecked type.
                    Constructor<T> constructor = clazz.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    instance = constructor.newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot create " + clazz.getName(), e);
                }
                ComponentCache.put(clazz, instance);
            }
            return instance;
        }
    }
}
