package com.welnetra.base.data;

import com.welnetra.analytics.StatisticManager;
import com.welnetra.analytics.impl.BaseInfo;
import com.welnetra.base.TDLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks numbered events as records of the rolling data registered under {@link #ROLLING_NAME}.
 */
public final class EventTracker {

    /** The name the business events' rolling data is registered under. */
    public static final String ROLLING_NAME = "EBD";

    /**
     * Created eagerly with the class.
     */
    private static final EventTracker sInstance = new EventTracker();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return sInstance;
    }

    /**
     * Pegs the event with the time it happened; without a StatisticManager in this process it is
     * only logged.
     */
    public void track(final int eventId) {
        try {
            // eventId is final so the anonymous record can capture it.
            StatisticManager.getInstance().peg(ROLLING_NAME, new BaseInfo() {
                // The time is taken when track is called, not when the record is written.
                private final long time = System.currentTimeMillis();

                @Override
                public String toString() {
                    try {
                        return new JSONObject().put("event", eventId).put("time", time).toString();
                    } catch (JSONException e) {
                        // An empty record is written if the JSON cannot be built.
                        return "";
                    }
                }
            });
        } catch (IllegalStateException e) {
            // Only IllegalStateException is caught; other exceptions from peg reach the caller.
            TDLog.e("Event " + eventId + " not tracked: " + e.getMessage());
        }
    }
}
