/*
 * Holds one video's identity, fixed at construction (id, page URL, source name and title), plus
 * page details that an extractor fills in afterwards through setters. Only the title and thumbnail
 * can be read back here; the description, uploader and duration are written but have no getter in
 * this class.
 */
package com.renlalia.extractor.external.model;

/**
 * What an extractor found out about one video: its id, page URL, source and the page's details.
 */
public class Media {

    private final String id;
    private final String url;
    private final String sourceName;
    private final String title;
    /**
     * These optional details start null and stay null unless the extractor sets them.
     */
    private String thumbnail;
    private String description;
    private String uploader;
    private String duration;

    public Media(String id, String url, String sourceName, String title) {
        this.id = id;
        this.url = url;
        this.sourceName = sourceName;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
