/*
 * Tests StatisticManager end to end against a LogServer stub whose host is given through the
 * welnetra.log.host property. Pegged data is written to files listed by
 * StatisticCollector.filesOf, and uploads go to the server through LogServiceUploadDelegate.
 * Because the work travels as BaseComponent messages, flush() waits for it before checking. Tests
 * check the upload's JSON header and body, that the file is deleted and the upload time stamped,
 * that a failed upload keeps both, that a refused response counts as no success, and that files
 * roll over past their size limit and are dropped once backdated.
 */
package com.welnetra.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.welnetra.analytics.impl.BaseInfo;
import com.welnetra.analytics.impl.LogServiceUploadDelegate;
import com.welnetra.analytics.impl.UploadDelegate;
import com.welnetra.analytics.model.EventData;
import com.welnetra.analytics.model.PkgInfoData;
import com.welnetra.analytics.model.UploadTimeStore;
import com.welnetra.base.BaseComponent;
import com.welnetra.base.collection.MessageParams;
import com.welnetra.base.component.ComponentCache;
import com.welnetra.base.component.ComponentInit;
import com.welnetra.base.pattern.Singletons;
import com.welnetra.stub.LogServer;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticManagerTest {

    /** Small files, never due for upload. */
    private static class SmallData extends EventData {
        private SmallData() {
            super("SMALL", 1, Long.MAX_VALUE);
        }

        @Override
        public Class<? extends UploadDelegate> getUploadDelegateClass() {
            return LogServiceUploadDelegate.class;
        }

        @Override
        protected long getMaxPerFileSize() {
            // A 64-byte limit with 42-byte records: the first record leaves 42 bytes, the second
            // brings the file to 84, past the limit, so the third starts a new file.
            return 64;
        }
    }

    private LogServer server;
    private StatisticManager manager;

    @Before
    public void setUp() throws Exception {
        // Gives the components the application context and empties the component cache, so an
        // earlier test's components are not reused.
        ComponentInit.init(RuntimeEnvironment.getApplication());
        ComponentCache.clear();
        server = new LogServer(0);
        // The log host is set before the manager is created.
        System.setProperty("welnetra.log.host", server.host());
        manager = StatisticManager.createInstance("app-1", "device-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits until the messages sent so far, and those they send, have been handled. */
    private static void flush() throws InterruptedException {
        // Each round queues a marker message from a throwaway component and waits until its own
        // handler sees it. The handler ignores any attachment that is not its latch. Three rounds
        // also drain messages that earlier handling posted in turn.
        for (int i = 0; i < 3; i++) {
            final CountDownLatch latch = new CountDownLatch(1);
            new BaseComponent() {
                @Override
                public void handleMessage(int identifier, MessageParams params, Object attachment) {
                    if (attachment == latch) {
                        latch.countDown();
                    }
                }
            }.sendMessage(-1, null, latch);
            // A marker not handled within 10 seconds fails the test instead of letting it hang.
            assertTrue(latch.await(10, TimeUnit.SECONDS));
        }
    }

    private static File[] pkgFiles() {
        return StatisticCollector.filesOf(PkgInfoData.class.getName());
    }

    @Test
    public void pegUploadsToLogServerWithConfigThenClears() throws Exception {
        // The userId and channel set here are expected in the upload header, alongside the appId
        // passed to createInstance.
        manager.refreshConfig(StatisticManagerConfig.newBuilder().setUserId("user-7").setChannel("play").build());
        manager.pegPkgInfo();
        flush();

        assertEquals(1, server.uploads().size());
        JSONObject upload = server.uploads().get(0);
        JSONObject header = upload.getJSONObject("header");
        assertEquals("app-1", header.getString("appId"));
        assertEquals("user-7", header.getString("userId"));
        assertEquals("play", header.getString("channel"));
        assertTrue(header.has("uploadtime"));
        JSONObject item = upload.getJSONArray("body").getJSONObject(0);
        assertEquals("PKG", item.getString("btype"));
        // The item's data field is a JSON string of its own, parsed again to read pkg.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                new JSONObject(item.getString("data")).getString("pkg"));
        // the file is deleted and the clear message stamps the upload time
        assertEquals(0, pkgFiles().length);
        assertTrue(Singletons.get(UploadTimeStore.class).getTime(PkgInfoData.class.getName(), 0L) > 0);
    }

    @Test
    public void failedUploadKeepsTheFile() throws Exception {
        // With the server stopped before the peg, the upload fails, so the file must stay and the
        // upload time keeps its default of 0.
        server.stop();
        manager.pegPkgInfo();
        flush();

        assertEquals(1, pkgFiles().length);
        assertEquals(0L, Singletons.get(UploadTimeStore.class).getTime(PkgInfoData.class.getName(), 0L));
    }

    @Test
    public void logServerRefusalIsNoSuccess() throws Exception {
        // Built directly with an empty header map. The test feeds it the server's answer to a post
        // whose body is {"body":1} and expects false.
        LogServiceUploadDelegate delegate = new LogServiceUploadDelegate(server.host(), "/log/upload",
                Collections.<String, String>emptyMap(), Singletons.get(PkgInfoData.class));
        Request request = new Request.Builder().url(server.host() + "/log/upload")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"body\":1}")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertFalse(delegate.handleUploadResponse(response));
        }
    }

    @Test
    public void rollingFilesSplitPastMaxSizeAndExpire() throws Exception {
        manager.register("small", SmallData.class);
        // A 40-character record takes 42 bytes in its file, as the size checks below show: 2 × 42
        // = 84 for the first file.
        String record = "0123456789012345678901234567890123456789";
        manager.peg("small", info(record));
        manager.peg("small", info(record));
        manager.peg("small", info(record));
        File[] files = StatisticCollector.filesOf("small");
        assertEquals(2, files.length);
        assertEquals(2 * (record.length() + 2), files[0].length());

        // The config for SMALL is given as a MessageParams built from these two numbers.
        manager.refreshConfig(StatisticManagerConfig.newBuilder()
                .putConfig("SMALL", () -> MessageParams.of(3005, 60_000L)).build());
        for (File file : files) {
            // Dates both files 120 000 ms back. The next peg then leaves one file holding only the
            // new 42-byte record.
            file.setLastModified(System.currentTimeMillis() - 120_000L);
        }
        manager.peg("small", info(record));
        files = StatisticCollector.filesOf("small");
        assertEquals(1, files.length);
        assertEquals(record.length() + 2, files[0].length());
        flush();
        // SmallData is never due for upload, so even after flushing nothing reaches the server.
        assertTrue(server.uploads().isEmpty());
    }

    /**
     * The record is whatever toString returns, so each call to peg writes exactly the given line.
     */
    private static BaseInfo info(final String line) {
        return new BaseInfo() {
            @Override
            public String toString() {
                return line;
            }
        };
    }
}
