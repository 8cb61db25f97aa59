/*
 * Wraps java.util.regex.Pattern so callers get this package's Matcher instead. compile is the only
 * way to create one, and each matcher call wraps a fresh java.util.regex.Matcher over its input.
 */
package com.renlalia.extractor.external.regexp;

/**
 * A compiled regular expression with named groups, over java.util.regex.
 */
public class Pattern {

    private final java.util.regex.Pattern pattern;

    private Pattern(java.util.regex.Pattern pattern) {
        this.pattern = pattern;
    }

    public static Pattern compile(String regex) {
        return new Pattern(java.util.regex.Pattern.compile(regex));
    }

    public Matcher matcher(CharSequence input) {
        return new Matcher(pattern.matcher(input));
    }
}
