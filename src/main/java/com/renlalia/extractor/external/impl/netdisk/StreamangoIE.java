/*
 * Extractor for the host URLs matched by urlPattern; its extract step returns an ExtractorResult
 * carrying error code 8 through createResult, and it supplies no extra info. The inner JavaScript
 * bridge takes page HTML, scans it for video tags with a quoted src attribute and turns each
 * non-empty src into an HD mp4 MediaFormat in the shared streams list. Once one html call has
 * found a src, hasVideo makes later html calls skip the scan, and error() supplies an empty list
 * only when no html call has come.
 */
package com.renlalia.extractor.external.impl.netdisk;

import android.content.Context;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.renlalia.extractor.external.BaseExtractor;
import com.renlalia.extractor.external.model.ExtractorError;
import com.renlalia.extractor.external.model.ExtractorResult;
import com.renlalia.extractor.external.model.ExtraInfo;
import com.renlalia.extractor.external.model.MediaFormat;
import com.renlalia.extractor.external.regexp.Matcher;
import com.renlalia.extractor.external.regexp.Pattern;
import com.renlalia.extractor.external.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StreamangoIE extends BaseExtractor {

    private static final Pattern urlPattern = Pattern.compile("https?://(?:www\\.)?(?:streamango|streamcherry|fruitstreams|cherry\\.fruithosts|fruithosts)\\.(?:net|com)/(?:f|embed)/(?<id>[^/?#&]+)");
    private WindowManager windowManager;
    private boolean hasVideo = false;
    private List<MediaFormat> streams;
    private boolean initialized = false;

    String pageHtml = null;

    public StreamangoIE(Context context, String arg, String sourceName){

        super(context, arg, sourceName);

        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

    }

    protected ExtractorResult createResult() {
        return new ExtractorResult(new ExtractorError(8));
    }

    @Override
    protected ExtraInfo getExtraInfo() {
        return null;
    }

    @Override
    protected Object extract() {
        return createResult();
    }


    public class MyJavaScriptInterface {

        boolean responded;

        /**
         * Synchronized so two bridge calls cannot interleave their changes to hasVideo and
         * streams.
         */
        @JavascriptInterface
        public synchronized void html(String html) {

            responded = true;

            // All matches in this call are added, since hasVideo is only checked before the loop
            // starts.
            if (!StringUtils.isEmpty(html) && !hasVideo){

                pageHtml = html;

                //    search within the video tags
                Pattern videoPattern = Pattern.compile("<[\\s\\n]*?video[^>]*?src[\\s\\n]*?=[\\s\\n]*?\"(?<url>[^\"]+?)\"");
                Matcher videoMatcher = videoPattern.matcher(html);

                while (videoMatcher.find()) {

                    String videoUrl = videoMatcher.group("url");

                    if (!StringUtils.isEmpty(videoUrl)){

                        hasVideo = true;

                        MediaFormat stream = new MediaFormat();
                        stream.setHasVideo(true);
                        stream.setHasAudio(true);
                        stream.setExtension("mp4");
                        stream.setFormatType("primary");
                        stream.setQualityLabel("HD");
                        stream.setUrl(normalizeUrl(videoUrl, "https"));

                        if (streams == null)
                            streams = new ArrayList<>();
                        streams.add(stream);

                    }

                }

            }

            // After any html call streams is non-null, and empty when no src was found.
            if (streams == null) {
                streams = new ArrayList<>();
            }

        }


        @JavascriptInterface
        public void error(){
            // If html already ran, its list is kept; the empty list is set only when no page
            // content came.
            if (!responded)
                streams = new ArrayList<>();
        }

    }


}
