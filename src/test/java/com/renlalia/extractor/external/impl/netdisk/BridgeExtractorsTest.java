/*
 * Drives OpenLoadIE and StreamangoIE through their JavaScript bridge classes directly. The test
 * calls the bridge methods with page text and reads the private result fields by reflection. For
 * OpenLoadIE, a decoded id becomes a stream URL carrying the page title, and error pages map to
 * codes 12, 6 or 8. For StreamangoIE, each video source in the first html becomes a stream, and
 * protocol-relative sources get https.
 */
package com.renlalia.extractor.external.impl.netdisk;

import android.content.Context;

import com.renlalia.extractor.external.model.ExtractorResult;
import com.renlalia.extractor.external.model.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Extraction answers error 8; the bridges work from the page text they are given. */
@RunWith(RobolectricTestRunner.class)
public class BridgeExtractorsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void openLoadBridgeResultsAndPageErrors() throws Exception {
        String url = "https://openload.co/embed/Xy_12";
        OpenLoadIE ie = new OpenLoadIE(context, url, "OpenLoad", null);
        assertEquals(8, ((ExtractorResult) ie.start()).getError().getCode());

        // decodedID takes the page html and the decoded id. The stream URL is the stream path plus
        // the id and ?mime=true, and the title comes from the span with class title.
        ie.new MyJavaScriptInterface().decodedID("<span class=\"title\">Trip</span>", "Xy_12~1557~token");
        ExtractorResult r = ReflectionHelpers.getField(ie, "result");
        assertTrue(r.getStatus());
        assertEquals("Trip", r.getMedia().getTitle());
        assertEquals("https://openload.co/stream/Xy_12~1557~token?mime=true", r.getFormats().get(0).getUrl());

        String[] pages = {"This file was deleted by the owner", "<iframe src=\"http://www.airtel.in/dot/\">", "", null};
        // A page saying the owner deleted the file gives 12, the page holding that iframe gives 6,
        // and empty or null text gives 8.
        int[] codes = {12, 6, 8, 8};
        for (int i = 0; i < pages.length; i++) {
            ie.new MyJavaScriptInterface().onError(pages[i]);
            assertEquals(codes[i], ((ExtractorResult) ReflectionHelpers.getField(ie, "result")).getError().getCode());
        }
    }

    @Test
    public void streamangoBridgeTakesEveryVideoSource() throws Exception {
        StreamangoIE ie = new StreamangoIE(context, "https://streamango.com/f/abc", "Streamango");
        assertEquals(8, ((ExtractorResult) ie.start()).getError().getCode());

        StreamangoIE.MyJavaScriptInterface bridge = ie.new MyJavaScriptInterface();
        bridge.html("<video class=\"v\" src=\"//s.fruithosts.net/1.mp4\"></video><video src=\"https://s.net/2.mp4\">");
        bridge.html("<video src=\"//later/3.mp4\">");
        bridge.error();
        List<MediaFormat> streams = ReflectionHelpers.getField(ie, "streams");
        // After the later html call and error(), streams holds only the two sources from the first
        // html call.
        assertEquals(2, streams.size());
        // A source starting with // is given the https scheme.
        assertEquals("https://s.fruithosts.net/1.mp4", streams.get(0).getUrl());
        assertEquals("https://s.net/2.mp4", streams.get(1).getUrl());
    }
}
