// Stand-in for bugsnag's wrapping uncaught-exception handler: see the class comment below.
package com.bugsnag.android;

/**
 * Stand-in for bugsnag's wrapping uncaught-exception handler (not public in the served artifact):
 * no crash report is sent; each uncaught exception goes to the handler it wraps.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler wrapped;

    public ExceptionHandler(Thread.UncaughtExceptionHandler wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (wrapped != null) {
            wrapped.uncaughtException(t, e);
        }
    }
}
