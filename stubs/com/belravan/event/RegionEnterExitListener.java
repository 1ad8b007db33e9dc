// Stand-in for the smartpen SDK: the pen enters or leaves a printed control.
package com.belravan.event;

import com.belravan.afp.PageInstance;
import com.belravan.penlet.Region;

public interface RegionEnterExitListener {

    void regionEnter(long time, Region region, PageInstance page);

    void regionExit(long time, Region region, PageInstance page);
}
