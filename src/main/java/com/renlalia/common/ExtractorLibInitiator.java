package com.renlalia.common;

import android.util.Log;
import android.view.ViewGroup;

/**
 * Set up once by the app's Application: the communicator through which the extractors reach the
 * host app (a view group to hold their hidden WebViews, and a log).
 */
public class ExtractorLibInitiator {

    /**
     * Null until init is called.
     */
    private static Communicator communicator;

    public static void init(Communicator c) {
        communicator = c;
    }

    public static Communicator getCommunicator() {
        return communicator;
    }

    public interface ILog {
        void d(String tag, String msg);
    }

    /**
     * Gives no view group unless a screen hands one, so the extractors fall back to an overlay
     * window.
     */
    public static class Communicator {

        /**
         * Held strongly until replaced, so a screen's view group stays reachable until another one
         * or null is set.
         */
        private ViewGroup viewGroup;

        public void setViewGroup(ViewGroup viewGroup) {
            this.viewGroup = viewGroup;
        }

        public ViewGroup provideViewGroup() {
            return viewGroup;
        }

        public ILog getILog() {
            // Sends extractor logs to Logcat at debug level.
            return Log::d;
        }
    }
}
