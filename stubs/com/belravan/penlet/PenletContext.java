// Stand-in for the smartpen SDK: what the firmware offers a penlet; the listener lists are read by the firmware.
package com.belravan.penlet;

import com.belravan.display.Display;
import com.belravan.event.CoordinateListener;
import com.belravan.event.HWRListener;
import com.belravan.event.PaperListener;
import com.belravan.event.PenTipListener;
import com.belravan.event.RegionEnterExitListener;
import com.belravan.event.StrokeListener;
import com.belravan.i18n.ResourceBundle;
import com.belravan.icr.ICRContext;
import com.belravan.storage.PenletStorage;
import java.io.File;
import java.util.Vector;

public class PenletContext {

    public final Vector<PenTipListener> penTipListeners = new Vector<>();
    public final Vector<RegionEnterExitListener> regionListeners = new Vector<>();
    public final Vector<StrokeListener> strokeListeners = new Vector<>();
    public final Vector<PaperListener> paperListeners = new Vector<>();
    public final Vector<CoordinateListener> coordinateListeners = new Vector<>();

    private final Display display = new Display();
    private final PenletStorage storage;
    private final QuickLaunch quickLaunch = new QuickLaunch();
    private ResourceBundle resources;

    /** Used by the firmware: the context of the penlet, with its storage on the folder. */
    public PenletContext(Penlet penlet, File storageFolder) {
        penlet.context = this;
        storage = new PenletStorage(storageFolder);
    }

    public Display getDisplay() {
        return display;
    }

    public ResourceBundle getResourceBundle() {
        if (resources == null)
            resources = new ResourceBundle();
        return resources;
    }

    public void setProperty(String name, String value) {
    }

    public void notifyCanProcessMenuEvents(boolean can) {
    }

    public PenletStorage getInternalPenletStorage() {
        return storage;
    }

    public QuickLaunch getQuickLaunch() {
        return quickLaunch;
    }

    public ICRContext getICRContext(int timeout, HWRListener listener) {
        return new ICRContext(listener);
    }

    public void addPenTipListener(PenTipListener l) {
        penTipListeners.add(l);
    }

    public void removePenTipListener(PenTipListener l) {
        penTipListeners.remove(l);
    }

    public void addRegionEnterExitListener(RegionEnterExitListener l) {
        regionListeners.add(l);
    }

    public void removeRegionEnterExitListener(RegionEnterExitListener l) {
        regionListeners.remove(l);
    }

    public void addStrokeListener(StrokeListener l) {
        strokeListeners.add(l);
    }

    public void removeStrokeListener(StrokeListener l) {
        strokeListeners.remove(l);
    }

    public void addPaperListener(PaperListener l) {
        paperListeners.add(l);
    }

    public void removePaperListener(PaperListener l) {
        paperListeners.remove(l);
    }

    public void addCoordinateListener(CoordinateListener l) {
        if (!coordinateListeners.contains(l))
            coordinateListeners.add(l);
    }

    public void removeCoordinateListener(CoordinateListener l) {
        coordinateListeners.remove(l);
    }
}
