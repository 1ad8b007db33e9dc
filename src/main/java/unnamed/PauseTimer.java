/*
 * Key repeat for HoverPad: when the timer reports no activity, it types the current key again and
 * rearms itself for 500 ms, until a hover clears it.
 */
package unnamed;

import com.belravan.util.InactivityTimer;

class PauseTimer extends InactivityTimer {
    private final HoverPad hoverPad;
    
    PauseTimer(final HoverPad hoverPad) {
        this.hoverPad = hoverPad;
    }
    
    @Override
    protected void notifyNoActivity() {
        this.hoverPad.handleKey();
        this.hoverPad.idleTimer.startTimer(500L);
    }
}
