// Stand-in for the smartpen SDK: records the strings painted; those drawn with the black brush are wrapped in [ ].
package com.belravan.display;

public class Graphics {

    private final StringBuilder text = new StringBuilder();
    private boolean black = false;

    String text() {
        return text.toString();
    }

    public int getClipWidth() {
        return Display.getWidth();
    }

    public void clearRect() {
        text.setLength(0);
    }

    public void setBrushColor(int color) {
        black = color == Display.getBlackColor();
    }

    public void setFont(Font font) {
    }

    public void drawString(String s, int x, int y, int anchor) {
        if (text.length() > 0)
            text.append(' ');
        text.append(black ? "[" + s + "]" : s);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
    }

    public void fillRect(int x, int y, int width, int height) {
    }

    public void drawImage(Image image, int x, int y) {
    }
}
