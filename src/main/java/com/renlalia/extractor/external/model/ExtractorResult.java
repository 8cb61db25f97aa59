package com.renlalia.extractor.external.model;

import java.util.List;

/**
 * The outcome of an extraction: the media and its formats, or an error.
 */
public class ExtractorResult {

    private ExtractorError error;
    private Media media;
    private List<MediaFormat> formats;
    private List<Subtitle> subtitles;
    private ExtraInfo extraInfo;

    /**
     * A failed result: media, formats, subtitles and extra info all stay null.
     */
    public ExtractorResult(ExtractorError error) {
        this.error = error;
    }

    /**
     * A successful result; error stays null, so getStatus() returns true.
     */
    public ExtractorResult(Media media, List<MediaFormat> formats, List<Subtitle> subtitles, ExtraInfo extraInfo) {
        this.media = media;
        this.formats = formats;
        this.subtitles = subtitles;
        this.extraInfo = extraInfo;
    }

    /**
     * True only for a successful result.
     */
    public boolean getStatus() {
        return error == null;
    }

    public ExtractorError getError() {
        return error;
    }

    public Media getMedia() {
        return media;
    }

    /**
     * Null for a failed result.
     */
    public List<MediaFormat> getFormats() {
        return formats;
    }
}
