package com.welnetra.base.component;

import android.content.Context;

/**
 * Prepares the base components of a process: the context holder and the component registry.
 */
public final class ComponentInit {

    private ComponentInit() {
    }

    public static void init(Context context) {
        ContextHolder.init(context);
        // post also calls init, so this only starts the thread earlier.
        ComponentRegistry.init();
    }
}
