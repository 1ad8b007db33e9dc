// Stand-in for the smartpen SDK: text in fonts; only the text is kept.
package com.belravan.display;

public class AttributedText {

    private final StringBuilder text = new StringBuilder();

    public void addText(Font font, String s) {
        text.append(s);
    }

    public String toString() {
        return text.toString();
    }
}
