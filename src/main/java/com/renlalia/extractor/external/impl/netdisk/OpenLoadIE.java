/*
 * Resolving an OpenLoad-family link returns error 8 on every call, without any network access. The
 * rest turns a stream token into a result. The page script takes the token from a fixed element id
 * or from a hidden paragraph holding 10 to 70 non-space characters and passes it to decodedID;
 * onError maps known page texts to specific errors.
 */
package com.renlalia.extractor.external.impl.netdisk;

import android.content.Context;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.renlalia.extractor.external.BaseExtractor;
import com.renlalia.extractor.external.model.ExtraInfo;
import com.renlalia.extractor.external.model.ExtractorError;
import com.renlalia.extractor.external.model.Subtitle;
import com.renlalia.extractor.external.model.ExtractorResult;
import com.renlalia.extractor.external.model.Media;
import com.renlalia.extractor.external.model.MediaFormat;
import com.renlalia.extractor.external.regexp.Matcher;
import com.renlalia.extractor.external.regexp.Pattern;
import com.renlalia.extractor.external.utils.NetUtils;
import com.renlalia.extractor.external.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OpenLoadIE extends BaseExtractor {

    /**
     * Accepts three host names, any suffix and a "/f/" or "/embed/" path; e.g. path
     * "/embed/AbC-1_x" gives id "AbC-1_x", since '-' and '_' are allowed.
     */
    public static final Pattern urlPattern = Pattern.compile("https?://(?:www.)?(?:openload|oload|oladblock).(?:[a-zA-Z0-9-_]+?)/(?:f|embed)/(?<id>[a-zA-Z0-9-_]+)");

    /**
     * Tries each listed element id first, then the hidden-paragraph regular expression, and calls
     * onError when neither finds a token or anything throws.
     */
    private String pageScript = "javascript: try{var streamuri=null;if(!streamuri)for(var contenders=[\"lqEH1\"],i=0;i<contenders.length;i++)try{if(streamuri=document.getElementById(contenders[i]).innerHTML){HtmlViewer.decodedID(document.documentElement.innerHTML,streamuri);break}}catch(e){}streamuri||(streamuri=/<div[^>]*?display:none[\\s\\S]*?<p[^>]*id=['\"][^\"']+['\"][^>]*?>[\\n\\s\\r]*?([^\\s\\n\\r<]{10,70})[\\n\\s\\r]*?<\\/p>/.exec(document.documentElement.innerHTML))&&(streamuri=streamuri[1],HtmlViewer.decodedID(document.documentElement.innerHTML,streamuri)),streamuri||HtmlViewer.onError(document.documentElement.innerHTML)}catch(e){HtmlViewer.onError(document.documentElement.innerHTML)}";

    private ExtractorResult result;
    private WindowManager windowManager;
    private String videoId;
    private boolean canRetry = true;
    private boolean resultReceived = false;


    @Override
    protected Object extract() {

        return resolveMedia();
    }


    public OpenLoadIE(Context context, String url, String sourceName, List<Subtitle> subtitles) {

        super(context, url, sourceName, subtitles);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }


    // resolving always reports failure for this host
    protected ExtractorResult resolveMedia() {

        // Constant failure; nothing else in this class is reached from extract.
        return new ExtractorResult(new ExtractorError(8));
    }

    public class MyJavaScriptInterface {

        volatile boolean succeeded;

        /**
         * Builds one MP4 format from the token; an empty token is handled as an error with the
         * page HTML.
         */
        @JavascriptInterface
        public void decodedID(String html, String streamUrl) {

            resultReceived = true;

            succeeded = true;

            if (StringUtils.isEmpty(streamUrl)) {
                succeeded = false;
                onError(html);
                return;
            }

            try {
                String title = extractTitle(html);
                String description = extractDescription(html);
                String thumbnail = extractThumbnail(html);

                if (StringUtils.isEmpty(title)) {
                    Matcher m = Pattern.compile("<span[^>]+class=[\"\\']title[\"\\'][^>]*>([^<]+)").matcher(html);
                    title = (m.find() ? m.group(1) : "");
                }

                if (StringUtils.isEmpty(title)) {
                    // The hash of the token, not the time, names an untitled video, so the same
                    // token always gives the same title.
                    title = StringUtils.isEmpty(description)
                            ? "Openload Video " + streamUrl.hashCode()
                            : StringUtils.truncate(description.replaceAll("\n", " "),
                            80, false);
                }

                MediaFormat mf = new MediaFormat();
                mf.setHasVideo(true);
                mf.setHasAudio(true);
                mf.setExtension("mp4");
                mf.setFormatType("primary");
                mf.setQualityLabel("HD");
                mf.setUrl(String.format("%s/stream/%s?mime=true", NetUtils.getBaseUrl(arg), streamUrl));

                Media media = new Media(videoId, arg, sourceName, title);
                media.setThumbnail(thumbnail);
                media.setDescription(description);

                List<MediaFormat> mfs = new ArrayList<>();
                mfs.add(mf);
                result = createResult(media, mfs);

            } catch (Exception ex) {
                ex.printStackTrace();
                succeeded = false;
                // Unlike the other hosts, the HTML is passed on, so the message checks in onError
                // still apply.
                onError(html);
            }
        }

        @JavascriptInterface
        public void onError(String html) {

            resultReceived = true;

            if (!succeeded) {
                // A missing page gives the generic error 8.
                if (html == null) {
                    result = new ExtractorResult(new ExtractorError(8));
                } else {
                    // Removal notices become error 12 with a readable message; a page containing a
                    // known block-page URL becomes error 6; anything else is error 8.
                    if (html.contains("deleted by the owner") || html.contains("File not found")) {
                        result = new ExtractorResult(new ExtractorError(12,
                                "Video has been removed from website"));

                    } else if (html.contains("http://www.airtel.in/dot/")) {
                        result = new ExtractorResult(new ExtractorError(6,
                                "You ISP is blocking this url." +
                                        " Install a free VPN like 'Turbo VPN' from PlayStore to overcome this"));

                    } else {
                        result = new ExtractorResult(new ExtractorError(8));
                    }
                }
            }
        }
    }

    @Override
    protected ExtraInfo getExtraInfo() {
        return null;
    }
}
