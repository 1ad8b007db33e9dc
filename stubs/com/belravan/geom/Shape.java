// Stand-in for the smartpen SDK: a shape given by its vertices.
package com.belravan.geom;

public class Shape {

    private final int[] xs;
    private final int[] ys;

    Shape(int[] xs, int[] ys) {
        this.xs = xs;
        this.ys = ys;
    }

    public int getNumberofVertices() {
        return xs.length;
    }

    public int getX(int vertex) {
        return xs[vertex];
    }

    public int getY(int vertex) {
        return ys[vertex];
    }

    public Rectangle getBoundingBox() {
        int x0 = xs[0], y0 = ys[0], x1 = x0, y1 = y0;
        for (int i = 1; i < xs.length; i++) {
            x0 = Math.min(x0, xs[i]);
            x1 = Math.max(x1, xs[i]);
            y0 = Math.min(y0, ys[i]);
            y1 = Math.max(y1, ys[i]);
        }
        return new Rectangle(x0, y0, x1 - x0, y1 - y0);
    }

    /** The smallest rectangle holding both; a null one gives the other. */
    public static Rectangle getUnion(Rectangle a, Rectangle b) {
        if (a == null)
            return b;
        if (b == null)
            return a;
        int x0 = Math.min(a.getX(), b.getX());
        int y0 = Math.min(a.getY(), b.getY());
        int x1 = Math.max(a.getX(1), b.getX(1));
        int y1 = Math.max(a.getY(1), b.getY(1));
        return new Rectangle(x0, y0, x1 - x0, y1 - y0);
    }
}
