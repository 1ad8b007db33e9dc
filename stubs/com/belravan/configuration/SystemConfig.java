// Stand-in for the smartpen SDK: the pen's clock and hover settings.
package com.belravan.configuration;

public class SystemConfig {

    private static final SystemConfig INSTANCE = new SystemConfig();
    private static long last = 0;

    /** Milliseconds, strictly increasing from call to call. */
    public static synchronized long getInternalTime() {
        last = Math.max(System.currentTimeMillis(), last + 1);
        return last;
    }

    public static SystemConfig getInstance() {
        return INSTANCE;
    }

    public void setCoordinateFrequencyDivider(int divider) {
    }

    /** Hover coordinates reach the penlet only while hover mode is on. */
    public boolean hoverModeEnabled;

    public void setHoverModeEnabled(boolean enabled) {
        hoverModeEnabled = enabled;
    }
}
