package com.renlalia.extractor.external.model.m3u8.playlist;

import java.util.List;

/**
 * An m3u8 master playlist: one variant stream per #EXT-X-STREAM-INF entry.
 */
public class MasterPlaylist extends Playlist {

    private final List<Variant> variants;

    /**
     * The list is kept, not copied; PlaylistParser never passes an empty one.
     */
    public MasterPlaylist(List<Variant> variants) {
        this.variants = variants;
    }

    public List<Variant> getVariants() {
        return variants;
    }

    public static class Variant {

        /** Absolute URL of the variant's own playlist. */
        public final String url;
        /**
         * Bits per second from BANDWIDTH, 0 when not given.
         */
        public final long bandwidth;
        /** Frame height from RESOLUTION, 0 when not given. */
        public final int height;

        public Variant(String url, long bandwidth, int height) {
            this.url = url;
            this.bandwidth = bandwidth;
            this.height = height;
        }
    }
}
