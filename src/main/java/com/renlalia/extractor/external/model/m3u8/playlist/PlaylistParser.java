/*
 * Parses m3u8 text line by line, pairing each #EXT-X-STREAM-INF tag with the next line that is
 * neither blank nor a comment, and taking that line as the variant's URL. If at least one pair is
 * found it returns a MasterPlaylist; otherwise it returns an empty plain Playlist, and the
 * segments of a media playlist are not kept.
 */
package com.renlalia.extractor.external.model.m3u8.playlist;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an m3u8 playlist; variant URLs are resolved against the playlist's own URL.
 */
public class PlaylistParser {

    /**
     * The leading [:,] anchors each attribute at the start of the list or after a comma, so
     * AVERAGE-BANDWIDTH is not read as BANDWIDTH. RESOLUTION keeps only the height, e.g.
     * RESOLUTION=1280x720 gives 720.
     */
    private static final Pattern BANDWIDTH = Pattern.compile("[:,]BANDWIDTH=(\\d+)");
    private static final Pattern RESOLUTION = Pattern.compile("[:,]RESOLUTION=\\d+x(\\d+)");

    public Playlist parse(Uri uri, InputStream in) throws IOException {

        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line = reader.readLine();
        // The first line must be the #EXTM3U header; an empty stream also fails here.
        if (line == null || !line.trim().startsWith("#EXTM3U")) {
            throw new IOException("Not an m3u8 playlist: " + uri);
        }

        List<MasterPlaylist.Variant> variants = new ArrayList<>();
        // Holds the latest stream tag until its URL line arrives; a second tag before any URL
        // replaces the first.
        String streamInf = null;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                streamInf = line;
            } else if (streamInf != null && !line.isEmpty() && !line.startsWith("#")) {
                Matcher b = BANDWIDTH.matcher(streamInf);
                Matcher r = RESOLUTION.matcher(streamInf);
                // A relative line such as 720p/index.m3u8 is resolved against the playlist URL, so
                // .../live/master.m3u8 yields .../live/720p/index.m3u8. A missing attribute gives
                // 0.
                variants.add(new MasterPlaylist.Variant(URI.create(uri.toString()).resolve(line).toString(),
                        b.find() ? Long.parseLong(b.group(1)) : 0,
                        r.find() ? Integer.parseInt(r.group(1)) : 0));
                // Clearing the tag means each tag yields at most one variant; a later URL line
                // without a new tag is skipped.
                streamInf = null;
            }
        }

        return variants.isEmpty() ? new Playlist() : new MasterPlaylist(variants);
    }
}
