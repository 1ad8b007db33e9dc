/*
 * Timer task that repaints the pad on each tick; each paint advances a running scroll by one
 * pixel.
 */
package unnamed;

import com.belravan.util.TimerTask;

class RepaintTask extends TimerTask {
    private final HoverPad hoverPad;
    
    RepaintTask(final HoverPad hoverPad) {
        this.hoverPad = hoverPad;
    }
    
    @Override
    public void run() {
        this.hoverPad.repaint();
    }
}
