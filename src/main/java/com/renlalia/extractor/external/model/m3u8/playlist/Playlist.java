package com.renlalia.extractor.external.model.m3u8.playlist;

import android.net.Uri;

/**
 * An m3u8 playlist; a plain one lists media segments, a MasterPlaylist lists variant streams.
 */
public class Playlist {

    private final Uri uri;

    public Playlist(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
