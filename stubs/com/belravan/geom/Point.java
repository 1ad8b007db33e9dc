// Stand-in for the smartpen SDK: a point on paper.
package com.belravan.geom;

public class Point {

    private final int x;
    private final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getDistance(int x, int y) {
        return (int) Math.round(Math.hypot(x - this.x, y - this.y));
    }
}
