package com.evravel.app.module.media_detail.model;

import java.io.Serializable;

/**
 * A media's detail as the detail screens show it; layoutType 2 is shown in the mini screen.
 * It travels in the screens' intent under "arg_argument".
 */
public class MediaDetailResult implements Serializable {

    /**
     * 2 means the mini screen; other values go to MediaDetailLargeActivity.
     */
    private int layoutType;
    private Detail detail;

    public int getLayoutType() {
        return layoutType;
    }

    public Detail getDetail() {
        return detail;
    }

    /**
     * The nested classes are Serializable too, or the intent extra fails to serialise.
     */
    public static class Detail implements Serializable {

        private Media media;

        public Media getMedia() {
            return media;
        }
    }

    public static class Media implements Serializable {

        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
