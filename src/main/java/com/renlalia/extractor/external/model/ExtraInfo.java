package com.renlalia.extractor.external.model;

/**
 * Extra details an extractor may add to its result (none of the current ones does).
 */
public class ExtraInfo {
}
