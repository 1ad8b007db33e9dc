// Stand-in for the smartpen SDK: a coordinate reported by the pen.
package com.belravan.geom;

public class Coordinate {

    public int x;
    public int y;

    public Coordinate(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
