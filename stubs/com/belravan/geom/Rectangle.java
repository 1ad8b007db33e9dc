// Stand-in for the smartpen SDK: a rectangle; vertex 0 is its top left corner, vertex 1 its bottom right.
package com.belravan.geom;

public class Rectangle extends Shape {

    public Rectangle(int x, int y, int width, int height) {
        super(new int[] {x, x + width}, new int[] {y, y + height});
    }

    public int getX() {
        return getX(0);
    }

    public int getY() {
        return getY(0);
    }

    public int getWidth() {
        return getX(1) - getX(0);
    }

    public int getHeight() {
        return getY(1) - getY(0);
    }

    public boolean contains(int x, int y) {
        return x >= getX(0) && x < getX(1) && y >= getY(0) && y < getY(1);
    }
}
