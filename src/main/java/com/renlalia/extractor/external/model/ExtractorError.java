package com.renlalia.extractor.external.model;

/**
 * Why an extraction failed: a code (8 no media found, 12 removed or permission needed, 6 blocked);
 * the extractors' message for the user is not kept, nothing shows it.
 */
public class ExtractorError {

    private final int code;

    /**
     * Same as the two-argument form without a message; only the code is kept.
     */
    public ExtractorError(int code) {
        this(code, null);
    }

    public ExtractorError(int code, String message) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
