// Stand-in for the smartpen SDK: a stroke has been stored.
package com.belravan.event;

import com.belravan.afp.PageInstance;
import com.belravan.penlet.Region;

public interface StrokeListener {

    void strokeCreated(long time, Region region, PageInstance page);
}
