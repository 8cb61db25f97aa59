/*
 * Checks ApiConfigLoader.load against a local PageServer whose URL is given through the
 * evravel.api.host property. Load gives null while the server has no config at PATH and the region
 * once it has one. After the server stops, it still gives the same region from its cache.
 */
package com.renlalia.extractor.external.yt_api.models.api_config;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pageserver.PageServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** What the VIP card reads: the config's region. */
@RunWith(RobolectricTestRunner.class)
public class ApiConfigLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fetchesConfigFromServerThenUsesCache() throws Exception {
        PageServer server = new PageServer();
        System.setProperty("evravel.api.host", server.getUrl() + "/");
        try {
            // Nothing has been put at PATH yet, so no config can be loaded.
            assertNull(ApiConfigLoader.load(context, false));

            server.put(server.getUrl() + "/" + ApiConfigLoader.PATH, "{\"userConfig\":{\"region\":{\"countryCode\":\"in\"}}}");
            assertEquals("in", ApiConfigLoader.load(context, false).getUserConfig().getRegion().getCountryCode());

            // With the server stopped, the region can only come from the config cached by the
            // previous load.
            server.stop();
            assertEquals("in", ApiConfigLoader.load(context, false).getUserConfig().getRegion().getCountryCode());
        } finally {
            System.clearProperty("evravel.api.host");
            server.stop();
        }
    }
}
