// Stand-in for the smartpen SDK: calls notifyNoActivity once after the delay unless stopped first.
package com.belravan.util;

public abstract class InactivityTimer {

    private java.util.Timer timer;

    public synchronized void startTimer(long delay) {
        stopTimer();
        timer = new java.util.Timer(true);
        timer.schedule(new java.util.TimerTask() {
            public void run() {
                notifyNoActivity();
            }
        }, delay);
    }

    public synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected abstract void notifyNoActivity();
}
