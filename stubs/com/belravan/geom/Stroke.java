// Stand-in for the smartpen SDK: a stroke written on paper.
package com.belravan.geom;

public class Stroke extends Shape {

    public Stroke(int[] xs, int[] ys) {
        super(xs, ys);
    }
}
