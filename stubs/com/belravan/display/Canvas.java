// Stand-in for the smartpen SDK: a displayable painted by its own code; repaint paints at once while shown.
package com.belravan.display;

public abstract class Canvas extends Displayable {

    protected abstract void paint(Graphics g);

    public void repaint() {
        if (display != null) {
            Graphics g = new Graphics();
            paint(g);
            show(g.text());
        }
    }

    protected void update() {
        repaint();
    }
}
