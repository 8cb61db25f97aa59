package com.galdenix.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdenix.adserver.AdServer;
import com.galdenix.android.internal.GaldeNixController;
import com.galdenix.android.internal.data.DataRepository;
import com.galdenix.android.internal.data.DataResult;
import com.galdenix.android.service.TDServiceProvider;
import com.galdenix.android.service.TDWebContentProvider;
import com.welnetra.stub.LogServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The ad and log server stand-ins the SDK is pointed at (stop() after a class), and init runs
 * that wait for their callback.
 */
public class TestSdk {
    public static final String APP_KEY = "evravel";
    private static AdServer server;
    private static LogServer logServer;

    /**
     * Built once and shared by every test in a class. Port 0 takes a free port, and the system
     * properties point the SDK at both servers.
     */
    public static synchronized AdServer server() throws Exception {
        if (server == null) {
            server = new AdServer(0);
            server.addApp(APP_KEY);
            // The "web" host is the page the default web opens, e.g. <server url>/page.
            server.putHost("web", server.getUrl() + "/page");
            System.setProperty("galdenix.server", server.getUrl());
            logServer = new LogServer(0);
            System.setProperty("welnetra.log.host", logServer.host());
        }
        return server;
    }

    public static LogServer logServer() {
        return logServer;
    }

    /**
     * Only the ad server reference is cleared. server() checks that one alone, so its next call
     * makes both servers anew.
     */
    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            logServer.stop();
            server = null;
        }
    }

    /** Inits with the key as a fresh process would, once settled: null on success. */
    public static Exception init(String key) throws Exception {
        settle();
        return run(key);
    }

    /**
     * Lets the chain AppContext started finish, then makes the SDK a fresh process's again (its
     * state outlives each test's application).
     */
    public static void settle() throws Exception {
        // Order matters. The servers and providers must exist before the running chain is joined,
        // and the state is reset only after that chain and the looper have finished, so nothing
        // still running can overwrite the reset.
        server();
        providers();
        run(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Resetting this field makes the next init run as it would in a fresh process.
        ReflectionHelpers.setField(GaldeNixController.instance(), "mCurrentState", 0);
    }

    /** Reads the server again, e.g. for a changed config. */
    public static void refresh() throws InterruptedException {
        Wait<DataResult> wait = new Wait<>(1);
        DataRepository.getInstance().refresh(true, wait);
        wait.await();
    }

    /** A callback a test waits for: the result or the error of its last call. */
    public static class Wait<T> implements DataActionCallback<T> {
        /**
         * Counts down once per callback, so with calls > 1, await returns after that many.
         */
        private final CountDownLatch latch;
        private Object result;

        public Wait(int calls) {
            latch = new CountDownLatch(calls);
        }

        @Override
        public void onSucceed(T value) {
            result = value;
            latch.countDown();
        }

        @Override
        public void onFailed(Exception e) {
            result = e;
            latch.countDown();
        }

        /**
         * Waits at most 10 seconds and does not fail on a timeout. It then returns null, or
         * whatever arrived last.
         */
        public Object await() throws InterruptedException {
            latch.await(10, TimeUnit.SECONDS);
            return result;
        }
    }

    /** Inits with the key (null: registers for the chain under way) and waits for the callback. */
    public static Exception run(String key) throws Exception {
        // The callback can arrive while await idles the looper, so it writes to arrays the
        // anonymous class can reach.
        final Exception[] result = new Exception[1];
        final boolean[] done = new boolean[1];
        ActionCallback callback = new ActionCallback() {
            @Override
            public void onSucceed() {
                done[0] = true;
            }

            @Override
            public void onFailed(Exception e) {
                result[0] = e;
                done[0] = true;
            }
        };
        if (key == null) {
            GaldeNixController.instance().registerInitializeCallback(callback);
        } else {
            GaldeNixController.instance().init(RuntimeEnvironment.getApplication(), key, callback);
        }
        await(done);
        return result[0];
    }

    public static void await(boolean[] done) throws InterruptedException {
        // Gives up after 500 rounds of idling plus a 20 ms sleep, about 10 seconds. run then
        // returns whatever result was set, which is null if no failure came.
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done[0]) {
                Thread.sleep(20);
            }
        }
    }

    /**
     * Registers the service and preference providers before a chain reaches them (Robolectric would
     * create them on first use) and drops the main loop TDWebContentProvider re-enters.
     */
    private static TDWebContentProvider providers() {
        // The default handler is saved and put back around the provider setup, so it stays as it
        // was before.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Robolectric.setupContentProvider(TDServiceProvider.class, "com.evravel.app.galdenix.service");
        TDWebContentProvider provider = Robolectric.setupContentProvider(TDWebContentProvider.class, "com.evravel.app.tdweb");
        shadowOf(Looper.getMainLooper().getQueue()).reset();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        return provider;
    }
}
