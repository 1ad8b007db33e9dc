// Stand-in for the smartpen SDK: a display font; 6 pixels a character (4 for the 8-size font).
package com.belravan.display;

import com.belravan.i18n.Locale;

public class Font {

    private final int charWidth;

    private Font(int size) {
        charWidth = size == 8 ? 4 : 6;
    }

    public static Font getFont(String face, int style, int size) {
        return new Font(size);
    }

    public static Font getFont(Locale locale, String face, int style, int size) {
        return new Font(size);
    }

    public int stringWidth(String s) {
        return charWidth * s.length();
    }
}
