// Stand-in for the smartpen SDK: a handwriting recogniser; it reports the text the firmware is told was written.
package com.belravan.icr;

import com.belravan.afp.PageInstance;
import com.belravan.event.HWRListener;
import com.belravan.geom.Rectangle;
import com.belravan.geom.Shape;
import com.belravan.geom.Stroke;
import com.belravan.storage.StrokeStorage;
import java.util.Vector;

public class ICRContext {

    /** The contexts not yet disposed; read by the firmware. */
    public static final Vector<ICRContext> live = new Vector<>();

    private final HWRListener listener;
    private Rectangle box; // union of the boxes of the strokes given, null when none

    public ICRContext(HWRListener listener) {
        this.listener = listener;
        live.add(this);
    }

    /** Used by the firmware: the recogniser read TEXT from the strokes it was given. */
    public void recognized(long time, String text) {
        if (box != null) {
            listener.hwrResult(time, text);
            listener.hwrUserPause(time, text);
        }
    }

    public void addStroke(Stroke stroke) {
        if (stroke != null)
            box = Shape.getUnion(box, stroke.getBoundingBox());
    }

    public void addStroke(PageInstance page, long time) {
        addStroke(new StrokeStorage(page).getStroke(time));
    }

    public Rectangle getTextBoundingBox() {
        return box;
    }

    public void clearStrokes() {
        box = null;
    }

    public void dispose() {
        live.remove(this);
    }

    public void addResourceSet(Resource[] resources) {
    }

    public void addResource(Resource resource) {
    }

    public Resource createAKSystemResource(String name) {
        return new Resource();
    }

    public Resource createSKSystemResource(String name) {
        return new Resource();
    }

    public Resource createAppResource(String path) {
        return new Resource();
    }

    public Resource getDefaultAlphabetKnowledgeResource() {
        return new Resource();
    }

    public LKDynamicResource createLKDynamicResource() {
        return new LKDynamicResource();
    }
}
