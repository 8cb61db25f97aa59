package com.renlalia.extractor.external.model.m3u8.playlist;

/**
 * An m3u8 playlist; a plain one lists media segments, a MasterPlaylist lists variant streams.
 */
public class Playlist {
}
