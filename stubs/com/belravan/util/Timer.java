// Stand-in for the smartpen SDK: a timer on java.util.Timer (daemon thread).
package com.belravan.util;

public class Timer {

    private final java.util.Timer timer = new java.util.Timer(true);

    public void schedule(TimerTask task, long delay, long period) {
        timer.schedule(task, delay, period);
    }

    public void cancel() {
        timer.cancel();
    }
}
