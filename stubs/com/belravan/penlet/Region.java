// Stand-in for the smartpen SDK: a region of the paper; printed controls have an area id.
package com.belravan.penlet;

public class Region {

    private final int areaId;

    public Region(int areaId) {
        this.areaId = areaId;
    }

    public int getAreaId() {
        return areaId;
    }
}
