// Stand-in for the smartpen SDK: splits a text at one separator character; pieces are not trimmed.
package com.belravan.util;

public class Tokenizer {

    private final String text;
    private final char separator;
    private int pos = 0;

    public Tokenizer(String text, char separator) {
        this.text = text;
        this.separator = separator;
    }

    public boolean hasMoreTokens() {
        return pos < text.length();
    }

    public String nextToken() {
        int end = text.indexOf(separator, pos);
        if (end < 0)
            end = text.length();
        String token = text.substring(pos, end);
        pos = end + 1;
        return token;
    }
}
