package com.belravan.connect.common;

import com.belravan.penlet.Penlet;

/**
 * Empty penlet whose lifecycle callbacks do nothing; it holds no state and registers no listeners.
 */
public class Common extends Penlet
{

  /** Called when the applet is first initialized. */
    public void initApp()
    {
    }

    /** Called when the application becomes the one receiving user input. */
    public void activateApp(int reason, Object[] args)
    {
    }

   /** Called when the application loses input control. */
    public void deactivateApp(int reason)
    {
    }

    /** Called when the penlet is terminated. */
    public void destroyApp()
    {
    }

}
