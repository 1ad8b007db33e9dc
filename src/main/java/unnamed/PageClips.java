package unnamed;

import java.util.Vector;

public class PageClips {
    public int pageNumber = 0;
    public String documentAddress = "";
    public Vector clips = new Vector();
    public PageClips() {
    }

    public void addClip(int x, int y, int x1, int y1, String text) {
        ClipRegion clip = new ClipRegion();
        clip.x = x;
        clip.y = y;
        clip.x1 = x1;
        clip.y1 = y1;
        clip.text = text;
        addClip(clip);
    }

    public void addClip(ClipRegion clip) {
        // Add the clipping region
        if (clip != null)
            clips.addElement(clip);
        logState();
    }

    public void logState() {
        App.log("Page " + pageNumber);
        App.log("Num clipping regions: " + clips.size());
    }
}
