// Stand-in for the smartpen SDK: pen down, pen up and taps.
package com.belravan.event;

import com.belravan.afp.PageInstance;
import com.belravan.penlet.Region;

public interface PenTipListener {

    void penDown(long time, Region region, PageInstance page);

    void penUp(long time, Region region, PageInstance page);

    void singleTap(long time, int x, int y);

    void doubleTap(long time, int x, int y);
}
