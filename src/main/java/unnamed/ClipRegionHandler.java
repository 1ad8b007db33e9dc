package unnamed;

public class ClipRegionHandler extends Element {
    private ClipRegion clip = new ClipRegion();

    public void addChild(Element node) {
        if (node instanceof ElementHandler) {
            // Get the text value for this clip region
            clip.text = (String)node.getValue();
        }
    }

    public void setAttribute(String namespace, String name, String value) {
        try {
            if (name.equals("x"))
                clip.x = Integer.parseInt(value);
            else if (name.equals("y"))
                clip.y = Integer.parseInt(value);
            else if (name.equals("x1"))
                clip.x1 = Integer.parseInt(value);
            else if (name.equals("y1"))
                clip.y1 = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void endElement(String namespace, String name) {
    }

    public Object getValue() {
        return clip;
    }
}
