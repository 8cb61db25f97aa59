/*
 * Holds one download entry of a movie together with the detail it leads to. Every field is
 * read-only except the unlock flag, which callers can change after the item is filled in.
 */
package com.evravel.app.bean.movie;

import com.evravel.app.module.media_detail.model.MediaDetailResult;

/**
 * One download row of a movie: where it comes from, its quality, size and type, and the detail
 * it opens.
 */
public class MovieDownloadItem {

    private String source;
    private String quality;
    /**
     * A long, so sizes beyond the int range still fit.
     */
    private long size;
    private String type;
    private boolean realdebrid;
    private boolean multi;
    private boolean unlock;
    private int index;
    private String originUrl;
    private MediaDetailResult mediaDetailResult;

    public String getSource() {
        return source;
    }

    public String getQuality() {
        return quality;
    }

    public long getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public boolean isRealdebrid() {
        return realdebrid;
    }

    public boolean isMulti() {
        return multi;
    }

    public boolean isUnlock() {
        return unlock;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }

    public int getIndex() {
        return index;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public MediaDetailResult getMediaDetailResult() {
        return mediaDetailResult;
    }

}
