package com.renlalia.extractor.external.regexp;

/**
 * Finds the matches of a Pattern in one text, by index or by group name.
 */
public class Matcher {

    private final java.util.regex.Matcher matcher;

    Matcher(java.util.regex.Matcher matcher) {
        this.matcher = matcher;
    }

    public boolean find() {
        return matcher.find();
    }

    public String group(int group) {
        return matcher.group(group);
    }

    /**
     * Throws IllegalArgumentException when the pattern has no group of that name.
     */
    public String group(String name) {
        return matcher.group(name);
    }
}
