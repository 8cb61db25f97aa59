package com.welnetra.base;

import com.welnetra.base.collection.MessageParams;
import com.welnetra.base.component.ComponentRegistry;
import com.welnetra.base.debug.Logger;

/**
 * A component registers itself with {@link ComponentRegistry} when created; the messages sent
 * with {@link #sendMessage} reach every component's handleMessage on the registry's thread.
 */
public abstract class BaseComponent {

    /**
     * Registration happens before the subclass constructor body runs, so a message may reach
     * handleMessage before subclass fields are set.
     */
    protected BaseComponent() {
        ComponentRegistry.register(this);
    }

    /**
     * The message goes to every registered component, the sender included.
     */
    public void sendMessage(int identifier, MessageParams params, Object attachment) {
        ComponentRegistry.post(identifier, params, attachment);
    }

    /**
     * Called for a message no subclass processed.
     */
    public void handleMessage(int identifier, MessageParams params, Object attachment) {
        Logger.debug(getClass().getSimpleName(), "Message not processed: " + identifier);
    }
}
