package com.renlalia.extractor.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renlalia.common.net.HttpHeader;
import com.renlalia.extractor.external.model.ExtraInfo;
import com.renlalia.extractor.external.model.ExtractorResult;
import com.renlalia.extractor.external.model.Media;
import com.renlalia.extractor.external.model.MediaFormat;
import com.renlalia.extractor.external.model.Subtitle;
import com.renlalia.extractor.external.model.m3u8.playlist.MasterPlaylist;
import com.renlalia.extractor.external.regexp.Matcher;
import com.renlalia.extractor.external.regexp.Pattern;
import com.renlalia.extractor.external.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the extractors: each turns one page URL (arg) into an ExtractorResult in extract().
 * Pages are fetched through the system's proxy settings.
 */
public abstract class BaseExtractor {

    /**
     * Shared by all extractors: one HTTP client, and a pool that creates threads as needed with no
     * upper bound.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    /**
     * (?is) makes matching case-insensitive and lets . match newlines, so tags split across lines
     * are still found.
     */
    private static final Pattern META_TAG = Pattern.compile("(?is)<meta\\s[^>]*>");
    private static final Pattern META_KEY = Pattern.compile("(?is)\\s(?:property|name|itemprop)\\s*=\\s*[\"']([^\"']*)[\"']");
    /**
     * The value is in group dq or sq depending on the quote used; the other group is null.
     */
    private static final Pattern META_CONTENT = Pattern.compile("(?is)\\scontent\\s*=\\s*(?:\"(?<dq>[^\"]*)\"|'(?<sq>[^']*)')");

    protected Context context;
    protected String arg;
    protected String sourceName;
    protected List<Subtitle> subtitles;

    public BaseExtractor(Context context, String arg, String sourceName) {
        this(context, arg, sourceName, null);
    }

    public BaseExtractor(Context context, String arg, String sourceName, List<Subtitle> subtitles) {
        this.context = context;
        this.arg = arg;
        this.sourceName = sourceName;
        this.subtitles = subtitles;
    }

    protected abstract Object extract();

    protected abstract ExtraInfo getExtraInfo();

    /**
     * Runs extract() on a worker thread and returns its result. The WebView extractors need the
     * main thread free meanwhile, so they must not be started from it.
     */
    public Object start() throws Exception {
        // Blocks until extract finishes. An exception from extract comes out wrapped in
        // ExecutionException.
        return WORKERS.submit(this::extract).get();
    }

    protected void runOnUiThread(Runnable runnable) {
        // A new Handler on each call. The runnable runs later on the main thread, not before this
        // method returns.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * GETs the URL with the given headers (may be null) and gives the body, or null on failure.
     */
    protected String fetchPage(String url, List<HttpHeader> headers) {
        try {
            Request.Builder request = new Request.Builder().url(url);
            if (headers != null) {
                for (HttpHeader header : headers) {
                    request.header(header.getName(), header.getValue());
                }
            }
            try (Response response = HTTP.newCall(request.build()).execute()) {
                // A status outside 2xx gives null, the same as a network error.
                return response.isSuccessful() && response.body() != null ? response.body().string() : null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Makes a scheme-relative ("//host/...") or root-relative ("/...") URL absolute.
     */
    protected String normalizeUrl(String url, String scheme) {
        if (url.startsWith("//")) {
            return scheme + ":" + url;
        }
        if (url.startsWith("/")) {
            // Resolved against the base URL of arg, not the page's directory. Other forms, such as
            // "a/b", come back unchanged.
            return NetUtils.getBaseUrl(arg) + url;
        }
        return url;
    }

    protected ExtractorResult createResult(Media media, List<MediaFormat> formats) {
        return new ExtractorResult(media, formats, subtitles, getExtraInfo());
    }

    /**
     * One HLS format per variant of the master playlist.
     */
    protected List<MediaFormat> extractFormats(MasterPlaylist playlist) {
        List<MediaFormat> formats = new ArrayList<>();
        for (MasterPlaylist.Variant variant : playlist.getVariants()) {
            MediaFormat mf = new MediaFormat();
            // Every variant is marked as video with audio in mp4, whatever the playlist declares.
            mf.setHasVideo(true);
            mf.setHasAudio(true);
            mf.setExtension("mp4");
            // E.g. bandwidth 1280000 gives "hls-1280". Integer division drops the remainder, so
            // variants less than 1000 apart can share a type.
            mf.setFormatType("hls-" + variant.bandwidth / 1000);
            mf.setProtocol("hls");
            // Height 720 gives "720p". Without a height, bandwidth 1280000 gives "1280k".
            mf.setQualityLabel(variant.height > 0 ? variant.height + "p" : variant.bandwidth / 1000 + "k");
            mf.setUrl(variant.url);
            formats.add(mf);
        }
        return formats;
    }

    protected String extractTitle(String html) {
        return metaContent(html, "og:title", "twitter:title", "title");
    }

    protected String extractDescription(String html) {
        return metaContent(html, "og:description", "twitter:description", "description");
    }

    protected String extractThumbnail(String html) {
        return metaContent(html, "og:image", "twitter:image", "thumbnailUrl");
    }

    protected String extractUploader(String html) {
        return metaContent(html, "author", "og:video:director");
    }

    protected String extractDuration(String html) {
        return metaContent(html, "og:video:duration", "video:duration", "duration");
    }

    /**
     * The content of the first meta tag whose property, name or itemprop is one of keys, trying
     * the keys in order; null when there is none.
     */
    private static String metaContent(String html, String... keys) {
        if (html == null) {
            return null;
        }
        // Keys form the outer loop, so an earlier key wins even when a later key's tag comes first
        // in the page.
        for (String key : keys) {
            // Each key rescans the whole page from the start.
            Matcher tags = META_TAG.matcher(html);
            while (tags.find()) {
                String tag = tags.group(0);
                Matcher k = META_KEY.matcher(tag);
                Matcher c = META_CONTENT.matcher(tag);
                // A tag with the key but no content attribute is skipped and the search goes on.
                if (k.find() && key.equalsIgnoreCase(k.group(1)) && c.find()) {
                    return c.group("dq") != null ? c.group("dq") : c.group("sq");
                }
            }
        }
        return null;
    }
}
