package com.welnetra.alchemy.push.gcm;

import android.app.IntentService;

/**
 * Handles its intents one after another on a worker thread (an IntentService).
 */
public abstract class SerialIntentService extends IntentService {

    /**
     * The name is given to the worker thread.
     */
    public SerialIntentService(String name) {
        super(name);
    }
}
