package com.renlalia.extractor.external.model;

/**
 * A subtitle handed to an extractor, passed on with its result.
 */
public class Subtitle {
}
