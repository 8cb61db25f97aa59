package com.welnetra.alchemy.push.gcm;

import android.os.Bundle;

/**
 * A GCM message: its "data" extra holds the push data as JSON.
 */
public class GcmMessage {

    private final String data;

    public GcmMessage(Bundle extras) {
        // Null when there are no extras or no "data" string.
        data = extras == null ? null : extras.getString("data");
    }

    public String getData() {
        return data;
    }
}
