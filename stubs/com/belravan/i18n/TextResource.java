// Stand-in for the smartpen SDK: one text of the resource bundle.
package com.belravan.i18n;

public class TextResource {

    private final String text;

    TextResource(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
