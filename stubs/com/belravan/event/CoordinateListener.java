// Stand-in for the smartpen SDK: pen coordinates and hover.
package com.belravan.event;

import com.belravan.geom.Coordinate;

public interface CoordinateListener {

    void coordinate(long time, Coordinate coordinate);

    void coordinateFailed(long time);

    void hover(long time, Coordinate coordinate);

    void hoverAway(long time);

    void whitePaper(long time);
}
