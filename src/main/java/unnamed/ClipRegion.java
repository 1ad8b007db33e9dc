package unnamed;

public class ClipRegion {
    public int x;
    public int y;
    public int x1;
    public int y1;
    public String text = "";
    public ClipRegion() {
    }
}
