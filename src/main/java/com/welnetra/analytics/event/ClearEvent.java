package com.welnetra.analytics.event;

/**
 * Sent (message 3002) after the uploaded data of a rolling name was cleared.
 */
public class ClearEvent {

    private final String name;

    /**
     * The rolling name whose file was deleted after upload.
     */
    public ClearEvent(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}
