// Stand-in for the smartpen SDK: a view on the strokes of a page, kept by the firmware per page address and time.
package com.belravan.storage;

import com.belravan.afp.PageInstance;
import com.belravan.geom.Point;
import com.belravan.geom.Rectangle;
import com.belravan.geom.Stroke;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class StrokeStorage {

    private static final Map<Long, TreeMap<Long, Stroke>> strokes = new HashMap<>();
    private static final Map<Long, Point> lastCoords = new HashMap<>();

    /** Used by the firmware: the pen touched the page at that point. */
    public static synchronized void penAt(long pageAddress, Point p) {
        lastCoords.put(pageAddress, p);
    }

    /** Used by the firmware: stores a stroke of the page, under its time. */
    public static synchronized void addStroke(long pageAddress, long time, Stroke s) {
        strokes.computeIfAbsent(pageAddress, a -> new TreeMap<>()).put(time, s);
        int last = s.getNumberofVertices() - 1;
        lastCoords.put(pageAddress, new Point(s.getX(last), s.getY(last)));
    }

    private final long pageAddress;

    public StrokeStorage(PageInstance page) {
        pageAddress = page.getPageAddress();
    }

    /** The last point the pen touched on the page, or null. */
    public Point getLastCoord() {
        synchronized (StrokeStorage.class) {
            return lastCoords.get(pageAddress);
        }
    }

    /** The time of the page's last stroke, 0 when it has none. */
    public long getLastStroke() {
        synchronized (StrokeStorage.class) {
            TreeMap<Long, Stroke> page = strokes.get(pageAddress);
            return page == null || page.isEmpty() ? 0 : page.lastKey();
        }
    }

    public Stroke getStroke(long time) {
        synchronized (StrokeStorage.class) {
            TreeMap<Long, Stroke> page = strokes.get(pageAddress);
            return page == null ? null : page.get(time);
        }
    }

    public Rectangle getStrokeBoundingBox(long time) {
        Stroke s = getStroke(time);
        return s == null ? null : s.getBoundingBox();
    }
}
