// Stand-in for the smartpen SDK: what the pen display can show.
package com.belravan.display;

public abstract class Displayable {

    Display display; // the display showing this, null while hidden

    protected void notifyShown(Display display) {
    }

    protected void notifyHidden(Display display) {
    }

    /** Shows the current content again when this is the one shown. */
    protected abstract void update();

    /** Prints the text as the display's content when this is the one shown. */
    protected final void show(String text) {
        Display d = display;
        if (d != null)
            d.print(text);
    }
}
