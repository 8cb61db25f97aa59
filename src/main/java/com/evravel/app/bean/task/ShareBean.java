package com.evravel.app.bean.task;

/**
 * A share template from the server: the title and the link to share.
 */
public class ShareBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
