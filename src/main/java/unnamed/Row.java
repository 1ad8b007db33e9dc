package unnamed;

import java.util.Vector;

/**
 * One keyboard row. Height and key widths are in key units; layoutKeys turns them into page units
 * for hover hit-testing.
 */
public class Row
{
    /**
     * In key units; layoutKeys multiplies it by the key height.
     */
    int height;
    int labelOffset;
    boolean centered;
    Vector keys;
    /**
     * Height of the row on paper, and the thresholds within it that HoverPad.hover uses to keep
     * the selection steady near a border: an earlier row is taken above hitTop, a later one below
     * hitBottom.
     */
    int hitStart;
    int hitTop;
    int hitBottom;
    
    public Row(final int height, final int labelOffset, final boolean centered) {
        this.height = height;
        this.labelOffset = labelOffset;
        this.centered = centered;
        this.keys = new Vector();
    }
    
    public void addKey(final Key key) {
        this.keys.addElement(key);
    }
    
    Key getKey(final int index) {
        return (Key) this.keys.elementAt(index);
    }
    
    int getKeyCount() {
        return this.keys.size();
    }
    
    /**
     * Uses the current static key size of HoverPad, so it is run again after each zoom change.
     */
    void layoutKeys() {
        this.hitStart = this.height * HoverPad.getKeyHeight();
        // Height 2 at key height 40 gives hitStart 80, hitTop 60 and hitBottom 20.
        this.hitTop = this.hitStart * 3 / 4;
        this.hitBottom = this.hitStart / 4;
        for (int i = 0; i < this.keys.size(); ++i) {
            final Key key = this.getKey(i);
            key.hitStart = key.width * HoverPad.getKeyWidth();
            // The same quarters for key widths, with integer division: width 1 at key width 30
            // gives 30, 22 and 7.
            key.hitMid = key.hitStart * 3 / 4;
            key.hitEnd = key.hitStart / 4;
        }
    }
}
