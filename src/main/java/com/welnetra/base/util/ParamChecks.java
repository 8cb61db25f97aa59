package com.welnetra.base.util;

public final class ParamChecks {

    private ParamChecks() {
    }

    /**
     * Throws a NullPointerException naming the parameter when it is null.
     */
    public static void checkNotNull(Object param, String name) {
        if (param == null) {
            // For example, checkNotNull(x, "context") throws "context must not be null".
            throw new NullPointerException(name + " must not be null");
        }
    }
}
