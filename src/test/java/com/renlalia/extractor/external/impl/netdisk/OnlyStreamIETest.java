/*
 * Tests OnlyStreamIE against pages served by a local PageServer that the JVM's HTTP proxy
 * properties point at, so requests to the real host names get canned text back. The page's
 * og:title and og:image become the media title and thumbnail. Only the first player source decides
 * the formats: a master playlist yields one hls format per variant, while a media playlist or a
 * plain file yields a single format. A page that is not registered, or one with no player source,
 * gives error 8.
 */
package com.renlalia.extractor.external.impl.netdisk;

import com.renlalia.extractor.external.model.ExtractorResult;
import com.renlalia.extractor.external.model.MediaFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import pageserver.PageServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The page and playlists come from the page server stand-in, reached as the proxy. */
@RunWith(RobolectricTestRunner.class)
public class OnlyStreamIETest {

    private static final String PAGE = "http://onlystream.tv/e/abc123";
    private PageServer server;

    @Before
    public void setUp() throws Exception {
        server = new PageServer();
        // The proxy properties are set for each test and cleared in tearDown, because system
        // properties would otherwise reach later tests in the same JVM.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    private ExtractorResult extract() throws Exception {
        return (ExtractorResult) new OnlyStreamIE(RuntimeEnvironment.getApplication(), PAGE, "OnlyStream").start();
    }

    private void page(String src) {
        // The og:image meta puts content before property and uses single quotes, so both attribute
        // orders and both quote styles are exercised.
        server.put(PAGE, "<html><head><meta property=\"og:title\" content=\"A film\">"
                + "<meta content='http://onlystream.tv/p.jpg' property='og:image'></head><body><script>"
                + "player.setup({sources: [{src: \"" + src + "\"}, {src: \"http://x/second.mp4\"}]});</script></body></html>");
    }

    @Test
    public void masterPlaylistGivesOneFormatPerVariant() throws Exception {
        page("http://cdn.onlystream.tv/hls/master.m3u8");
        server.put("http://cdn.onlystream.tv/hls/master.m3u8", "#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=2400000,RESOLUTION=1280x720\n720/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nhttp://cdn2.onlystream.tv/360.m3u8\n");

        ExtractorResult r = extract();

        assertTrue(r.getStatus());
        assertEquals("A film", r.getMedia().getTitle());
        assertEquals("http://onlystream.tv/p.jpg", r.getMedia().getThumbnail());
        List<MediaFormat> f = r.getFormats();
        assertEquals(2, f.size());
        // A relative variant resolves against the master playlist's folder, so 720/index.m3u8
        // becomes hls/720/index.m3u8 on the same host. An absolute variant is kept as it is.
        assertEquals("http://cdn.onlystream.tv/hls/720/index.m3u8", f.get(0).getUrl());
        // The label is the height from RESOLUTION plus p, so 1280x720 gives 720p.
        assertEquals("720p", f.get(0).getQualityLabel());
        assertEquals("http://cdn2.onlystream.tv/360.m3u8", f.get(1).getUrl());
        assertEquals("hls", f.get(1).getProtocol());
    }

    @Test
    public void mediaPlaylistOrFileGivesOneFormat() throws Exception {
        page("http://cdn.onlystream.tv/hls/index.m3u8");
        // A playlist with no stream-inf lines is a media playlist, and the source URL itself
        // becomes the single hls format.
        server.put("http://cdn.onlystream.tv/hls/index.m3u8", "#EXTM3U\n#EXTINF:10,\nseg0.ts\n#EXT-X-ENDLIST\n");
        List<MediaFormat> f = extract().getFormats();
        assertEquals(1, f.size());
        assertEquals("http://cdn.onlystream.tv/hls/index.m3u8", f.get(0).getUrl());
        assertEquals("hls", f.get(0).getProtocol());

        page("http://cdn.onlystream.tv/v.mp4");
        f = extract().getFormats();
        assertEquals(1, f.size());
        assertEquals("http://cdn.onlystream.tv/v.mp4", f.get(0).getUrl());
        // A plain file gets no protocol.
        assertEquals(null, f.get(0).getProtocol());
    }

    @Test
    public void noPageOrNoSourceIsError8() throws Exception {
        // With no page registered, extraction fails with code 8. A page that has no player setup
        // fails the same way.
        ExtractorResult r = extract();
        assertFalse(r.getStatus());
        assertEquals(8, r.getError().getCode());

        server.put(PAGE, "<html><h3>Gone</h3></html>");
        assertEquals(8, extract().getError().getCode());
    }
}
