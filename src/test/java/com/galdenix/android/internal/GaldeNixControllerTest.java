/*
 * Tests the controller singleton against the ad server that TestSdk sets up. The first test covers
 * init with a rejected key, a null key and the accepted key. The second covers, once initialized,
 * loading a placement's offers and then streaming one of their images. TestSdk.settle and
 * TestSdk.init reset the controller before a run, because its state outlives each test's
 * application. The servers are shared by the class and stopped once after it.
 */
package com.galdenix.android.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.galdenix.android.GaldeNixException;
import com.galdenix.android.TestSdk;
import com.galdenix.android.creative.CreativeRequest;
import com.galdenix.android.creative.model.CreativeMaterial;
import com.galdenix.android.internal.data.model.Offer;
import com.galdenix.android.internal.data.model.PlacementResponse;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GaldeNixControllerTest {
    /**
     * This is the same singleton in every test, so earlier runs leave their state on it until
     * TestSdk.settle resets its current state.
     */
    private final GaldeNixController controller = GaldeNixController.instance();

    @AfterClass
    public static void stopServers() {
        TestSdk.stop();
    }

    @Test
    public void initFailsForUnknownOrMissingKeyThenSucceeds() throws Exception {
        TestSdk.settle();
        Exception error = TestSdk.run("unknown");
        // The server answers a key it does not know with HTTP 403. Init passes this on as a
        // GaldeNixException whose message starts with that status, and the controller stays
        // uninitialized.
        assertTrue(error instanceof GaldeNixException && error.getMessage().startsWith("HTTP 403 "));
        assertFalse(controller.isSdkInitialized());
        final Exception[] missing = new Exception[1];
        controller.init(RuntimeEnvironment.getApplication(), null, new com.galdenix.android.ActionCallback() {
            @Override
            public void onSucceed() {
            }

            @Override
            public void onFailed(Exception e) {
                missing[0] = e;
            }
        });
        // The failure for a null key is delivered through the main looper, so the looper is idled
        // before the check. The error is a NullPointerException, not a server answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(missing[0] instanceof NullPointerException);

        // Both Counters share this array: slot 0 counts successes and slot 1 counts failures.
        final int[] told = new int[2];
        controller.init(RuntimeEnvironment.getApplication(), TestSdk.APP_KEY, new Counter(told));
        controller.init(RuntimeEnvironment.getApplication(), TestSdk.APP_KEY, new Counter(told));
        // By the time this awaited init returns, the two inits issued just before it have each
        // been told success once and failure never, which gives {2, 0}.
        assertNull(TestSdk.run(TestSdk.APP_KEY));
        assertArrayEquals(new int[]{2, 0}, told);
        assertTrue(controller.isSdkInitialized());
    }

    @Test
    public void loadCreativeGivesTheServersOffers() throws Exception {
        TestSdk.server().addOffer("p1", "o1", Offer.ASSET_TYPE_BANNER, "Title", "Body", "img1", "http://127.0.0.1/go?x=1");
        TestSdk.server().putImage("img1", new byte[]{1, 2, 3});
        // The advertising id is put in secure settings before init, so the offer's click URL comes
        // back with gaid=ga-1 appended after its own query.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "advertising_id", "ga-1");
        assertNull(TestSdk.init(TestSdk.APP_KEY));

        TestSdk.Wait<PlacementResponse> empty = new TestSdk.Wait<>(1);
        // An empty placement id fails with a GaldeNixException.
        controller.loadCreative(new CreativeRequest(""), empty);
        assertTrue(empty.await() instanceof GaldeNixException);

        TestSdk.Wait<PlacementResponse> placement = new TestSdk.Wait<>(1);
        controller.loadCreative(new CreativeRequest("p1"), placement);
        Offer offer = ((PlacementResponse) placement.await()).getOffers().get(0);
        CreativeMaterial material = CreativeMaterial.from(offer, "p1");
        // The image URL is the server's base URL plus /image/ and the offer's image id.
        assertEquals("o1 p1 Title Body " + TestSdk.server().getUrl() + "/image/img1",
                material.getCreativeId() + " " + material.getPlacementId() + " " + material.getTitle() + " "
                        + material.getContent() + " " + material.getImageUrl());
        assertEquals("http://127.0.0.1/go?x=1&gaid=ga-1", offer.getCreativeClickUrl());

        TestSdk.Wait<InputStream> image = new TestSdk.Wait<>(1);
        controller.requestImageStream(material.getImageUrl(), image);
        byte[] bytes = new byte[4];
        // Reading into a 4-byte buffer returns 3, the stored bytes, and the last slot stays 0.
        assertEquals(3, ((InputStream) image.await()).read(bytes));
        assertArrayEquals(new byte[]{1, 2, 3, 0}, bytes);
    }

    /**
     * Counts each callback into the shared array instead of recording it, so several inits can be
     * tallied at once.
     */
    private static class Counter implements com.galdenix.android.ActionCallback {
        private final int[] told;

        Counter(int[] told) {
            this.told = told;
        }

        @Override
        public void onSucceed() {
            told[0]++;
        }

        @Override
        public void onFailed(Exception e) {
            told[1]++;
        }
    }
}
