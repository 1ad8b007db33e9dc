// Stand-in for the smartpen SDK: the pen display, printed as "[display] <text>" whenever what it shows changes.
package com.belravan.display;

import java.util.Objects;

public class Display {

    private Displayable current;
    private String printed;

    public static int getWidth() {
        return 96;
    }

    public static int getHeight() {
        return 18;
    }

    public static int getBlackColor() {
        return 0x000000;
    }

    public static int getWhiteColor() {
        return 0xFFFFFF;
    }

    public void setCurrent(Displayable d) {
        if (d != current) {
            Displayable old = current;
            current = d;
            // Hiding a canvas behind another displayable leaves its listeners in place.
            if (old != null)
                old.display = null;
            if (d != null) {
                d.display = this;
                d.notifyShown(this);
            }
        }
        if (d != null)
            d.update();
    }

    synchronized void print(String text) {
        if (!Objects.equals(text, printed)) {
            printed = text;
            System.out.println("[display] " + text);
        }
    }
}
