package com.welnetra.base.collection;

import java.util.HashMap;
import java.util.Map;

/**
 * Values of a message or a configuration, by int key.
 */
public class MessageParams {

    private final Map<Integer, Object> values = new HashMap<>();

    public static MessageParams of(int key, Object value) {
        return new MessageParams().put(key, value);
    }

    public MessageParams put(int key, Object value) {
        values.put(key, value);
        // Returns this, so puts chain: MessageParams.of(1, a).put(2, b).
        return this;
    }

    /**
     * The value under key, or def when it is missing or null.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(int key, T def) {
        Object value = values.get(key);
        // The cast is unchecked. A wrong T fails only where the caller uses the value, with
        // ClassCastException.
        return value == null ? def : (T) value;
    }
}
