/*
 * A mutable description of one stream, built empty and filled in field by field through setters
 * that do not check their values. Only the protocol, quality label and URL can be read back; the
 * video and audio flags, extension and format type are write-only here.
 */
package com.renlalia.extractor.external.model;

/**
 * One playable stream of a media: its URL and what it holds.
 */
public class MediaFormat {

    /**
     * Both flags default to false, so a format whose setters are never called claims neither video
     * nor audio.
     */
    private boolean hasVideo;
    private boolean hasAudio;
    private String extension;
    private String formatType;
    private String protocol;
    private String qualityLabel;
    private String url;

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getQualityLabel() {
        return qualityLabel;
    }

    public void setQualityLabel(String qualityLabel) {
        this.qualityLabel = qualityLabel;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
