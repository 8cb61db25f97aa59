/*
 * Resolves an onlystream link by downloading the page with a desktop-browser User-Agent and the
 * link itself as Referer, then reading the first "{ src: '...' }" entry in the HTML. An HLS
 * address is expanded into the formats of its master playlist when that can be fetched and parsed;
 * otherwise a single format is returned. MyJavaScriptInterface builds the same kind of result from
 * values a page script supplies and stores it in the result field.
 */
package com.renlalia.extractor.external.impl.netdisk;

import android.content.Context;
import android.net.Uri;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.renlalia.common.net.HttpHeader;
import com.renlalia.extractor.external.BaseExtractor;
import com.renlalia.extractor.external.model.ExtraInfo;
import com.renlalia.extractor.external.model.ExtractorError;
import com.renlalia.extractor.external.model.ExtractorResult;
import com.renlalia.extractor.external.model.Media;
import com.renlalia.extractor.external.model.MediaFormat;
import com.renlalia.extractor.external.model.m3u8.playlist.MasterPlaylist;
import com.renlalia.extractor.external.model.m3u8.playlist.Playlist;
import com.renlalia.extractor.external.model.m3u8.playlist.PlaylistParser;
import com.renlalia.extractor.external.regexp.Matcher;
import com.renlalia.extractor.external.regexp.Pattern;
import com.renlalia.extractor.external.utils.NetUtils;
import com.renlalia.extractor.external.utils.common.StringUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class OnlyStreamIE extends BaseExtractor {

    //<editor-fold desc="Stream fetching script">

    private String pageScript = "javascript: try {\n" +
            "\tvar streamuri = jwplayer().getConfig().playlist[0].file;\n" +
            "\tvar poster = jwplayer().getConfig().playlist[0].image;\n" +
            "\tHtmlViewer.getInfo(document.documentElement.innerHTML, streamuri, poster);\n" +
            "} catch (e) {\n\t" +
            "HtmlViewer.onError(document.documentElement.innerHTML)\n" +
            "}";
    //</editor-fold>

    public static final Pattern urlPattern = Pattern.compile("https?://(?:www.)?onlystream..*?/(?:e/)?(?<id>[0-9a-zA-Z]+)");

    /**
     * Written by the bridge callbacks.
     */
    private ExtractorResult result;
    private WindowManager windowManager;
    private String videoId;
    private boolean canRetry = true;
    private boolean resultReceived = false;


    @Override
    protected Object extract() {

        return resolveMedia();
    }


    public OnlyStreamIE(Context context, String url, String sourceName) {

        super(context, url, sourceName);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }


    /**
     * Works synchronously over HTTP; an empty page or a page without a src entry yields error 8.
     */
    protected ExtractorResult resolveMedia() {

        // If the URL does not match, videoId keeps its earlier value, null on a fresh instance,
        // and resolution still goes on.
        Matcher m = urlPattern.matcher(arg);
        if (m.find()) {
            videoId = m.group("id");
        }

        List<HttpHeader> headers = new ArrayList<>();
        // The link itself is sent as Referer, with a fixed desktop User-Agent.
        headers.add(NetUtils.createHeader("Referer", arg));
        headers.add(NetUtils.createHeader("User-Agent",
                "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/52.0.2743.116 Safari/537.36"));

        String html = fetchPage(arg, headers);
        if (StringUtils.isEmpty(html)) {
            return new ExtractorResult(new ExtractorError(8));
        }

        String streamUrl = null;
        m = Pattern.compile("\\{\\s*src:\\s*[\"'](.*?)[\"']").matcher(html);
        if (m.find()) {
            streamUrl = m.group(1);
        }

        if (streamUrl == null) {
            return new ExtractorResult(new ExtractorError(8));
        }

        String title = extractTitle(html);
        String description = extractDescription(html);
        String thumbnail = extractThumbnail(html);

        // Title falls back to the first <h3>, then to the description truncated to 80 characters,
        // then to a timestamped name.
        if (StringUtils.isEmpty(title)) {
            m = Pattern.compile("<h3>(.*?)</h3>").matcher(html);
            title = (m.find() ? m.group(1) : "");
        }

        if (StringUtils.isEmpty(title)) {
            title = StringUtils.isEmpty(description)
                    ? "OnlyStream Video " + System.currentTimeMillis()
                    : StringUtils.truncate(description.replaceAll("\n", " "),
                    80, false);
        }

        List<MediaFormat> mfs = new ArrayList<>();
        // Any URL containing ".m3u8" is treated as HLS; when the playlist yields no formats, one
        // "hls" format pointing at the playlist itself is used.
        if (streamUrl.contains(".m3u8")) {
            List<MediaFormat> r = parseHlsFormats(streamUrl);
            if (r != null) {
                mfs.addAll(r);
            } else {
                MediaFormat mf = new MediaFormat();
                mf.setHasVideo(true);
                mf.setHasAudio(true);
                mf.setExtension("mp4");
                mf.setFormatType("primary");
                mf.setProtocol("hls");
                mf.setQualityLabel("HD");
                mf.setUrl(streamUrl);

                mfs.add(mf);
            }

        } else {
            MediaFormat mf = new MediaFormat();
            mf.setHasVideo(true);
            mf.setHasAudio(true);
            mf.setExtension("mp4");
            mf.setFormatType("primary");
            mf.setQualityLabel("HD");
            mf.setUrl(streamUrl);

            mfs.add(mf);
        }

        Media media = new Media(videoId, arg, sourceName, title);
        media.setThumbnail(thumbnail);
        media.setDescription(description);

        return createResult(media, mfs);
    }

    /**
     * Returns null when fetching or parsing throws or when the playlist is not a master playlist,
     * so callers fall back to a single format.
     */
    private List<MediaFormat> parseHlsFormats(String streamUrl) {

        List<MediaFormat> r = null;

        try {
            // The fetched text is turned back into UTF-8 bytes because the parser reads a stream.
            Playlist playlist = new PlaylistParser().parse(Uri.parse(streamUrl),
                    new ByteArrayInputStream(fetchPage(streamUrl, null).getBytes("UTF-8")));

            if (playlist instanceof MasterPlaylist) {
                r = extractFormats((MasterPlaylist) playlist);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return r;
    }

    /**
     * The page script calls these methods by the name "HtmlViewer"; onError stores error 8 only
     * while succeeded is false.
     */
    public class MyJavaScriptInterface {

        volatile boolean succeeded;

        @JavascriptInterface
        public void getInfo(String html, String streamUrl, String poster) {

            resultReceived = true;

            succeeded = true;

            if (StringUtils.isEmpty(streamUrl)) {
                succeeded = false;
                onError(html);
                return;
            }

            try {
                // Strips surrounding quotes the same way: the text between the first pair of
                // quotes is kept.
                Matcher ma = Pattern.compile("[\"'](?<url>.*?)[\"']").matcher(streamUrl);
                if (ma.find()) {
                    streamUrl = ma.group("url");
                }

                String title = extractTitle(html);
                String description = extractDescription(html);
                String thumbnail = (StringUtils.isEmpty(poster) ? extractThumbnail(html) : poster);

                if (StringUtils.isEmpty(title)) {
                    Matcher m = Pattern.compile("<h3>(.*?)</h3>").matcher(html);
                    title = (m.find() ? m.group(1) : "");
                }

                if (StringUtils.isEmpty(title)) {
                    title = StringUtils.isEmpty(description)
                            ? "OnlyStream Video " + System.currentTimeMillis()
                            : StringUtils.truncate(description.replaceAll("\n", " "),
                            80, false);
                }

                // Same format choice as resolveMedia: master-playlist variants, a single HLS
                // format, or a single progressive MP4.
                List<MediaFormat> mfs = new ArrayList<>();
                if (streamUrl.contains(".m3u8")) {
                    List<MediaFormat> r = parseHlsFormats(streamUrl);
                    if (r != null) {
                        mfs.addAll(r);
                    } else {
                        MediaFormat mf = new MediaFormat();
                        mf.setHasVideo(true);
                        mf.setHasAudio(true);
                        mf.setExtension("mp4");
                        mf.setFormatType("primary");
                        mf.setProtocol("hls");
                        mf.setQualityLabel("HD");
                        mf.setUrl(streamUrl);

                        mfs.add(mf);
                    }

                } else {
                MediaFormat mf = new MediaFormat();
                mf.setHasVideo(true);
                mf.setHasAudio(true);
                mf.setExtension("mp4");
                mf.setFormatType("primary");
                mf.setQualityLabel("HD");
                mf.setUrl(streamUrl);

                    mfs.add(mf);
                }

                Media media = new Media(videoId, arg, sourceName, title);
                media.setThumbnail(thumbnail);
                media.setDescription(description);

                result = createResult(media, mfs);

            } catch (Exception ex) {
                ex.printStackTrace();
                succeeded = false;
                // succeeded was just cleared, so this stores error 8.
                onError("");
            }
        }

        @JavascriptInterface
        public void onError(String html) {

            resultReceived = true;

            if (!succeeded) {
                result = new ExtractorResult(new ExtractorError(8));
            }
        }
    }

    @Override
    protected ExtraInfo getExtraInfo() {
        return null;
    }
}
