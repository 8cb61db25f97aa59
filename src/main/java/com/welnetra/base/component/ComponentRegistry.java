package com.welnetra.base.component;

import android.os.Handler;
import android.os.HandlerThread;

import com.welnetra.base.BaseComponent;
import com.welnetra.base.collection.MessageParams;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The components of a process and the thread their messages are delivered on, one at a time in
 * the order they were sent.
 */
public final class ComponentRegistry {

    /**
     * Copy-on-write lets components register while a message is being delivered; the loop keeps
     * the list it started with.
     */
    private static final List<BaseComponent> sComponents = new CopyOnWriteArrayList<>();
    private static Handler sHandler;

    private ComponentRegistry() {
    }

    /**
     * Starts the message thread; later calls keep the running one.
     */
    public static synchronized void init() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("ComponentRegistry");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
    }

    public static void register(BaseComponent component) {
        // There is no duplicate check: a component registered twice gets each message twice.
        // Components are never removed.
        sComponents.add(component);
    }

    /**
     * Delivers the message to every registered component's handleMessage on the message thread.
     */
    public static void post(final int identifier, final MessageParams params, final Object attachment) {
        // Starts the thread on first use, so posting works before ComponentInit.
        init();
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // An exception from a handleMessage is not caught here.
                for (BaseComponent component : sComponents) {
                    component.handleMessage(identifier, params, attachment);
                }
            }
        });
    }
}
