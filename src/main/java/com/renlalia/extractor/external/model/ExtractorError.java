package com.renlalia.extractor.external.model;

/**
 * Why an extraction failed: a code (8 no media found, 12 removed or permission needed, 6 blocked)
 * and an optional message for the user.
 */
public class ExtractorError {

    private final int code;
    private final String message;

    public ExtractorError(int code) {
        this(code, null);
    }

    public ExtractorError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
