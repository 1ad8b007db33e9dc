// Stand-in for the smartpen SDK: the base class of a penlet, driven by the firmware.
package com.belravan.penlet;

public abstract class Penlet {

    protected PenletContext context;

    public abstract void initApp();

    public abstract void activateApp(int reason, Object[] args);

    public abstract void deactivateApp(int reason);

    public abstract void destroyApp();

    public PenletContext getContext() {
        return context;
    }

    public boolean canProcessOpenPaperEvents() {
        return true;
    }
}
