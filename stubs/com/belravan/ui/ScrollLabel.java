// Stand-in for the smartpen SDK: a one-line label on the pen display.
package com.belravan.ui;

import com.belravan.display.AttributedText;
import com.belravan.display.Displayable;
import com.belravan.geom.Rectangle;

public class ScrollLabel extends Displayable {

    private String text = "";

    public void draw(String text, boolean scroll) {
        this.text = text;
        update();
    }

    public void draw(String text) {
        draw(text, false);
    }

    public void draw(AttributedText text, Rectangle clip, int x, int y, int width, int height, boolean scroll) {
        draw(text.toString(), scroll);
    }

    protected void update() {
        show(text);
    }
}
