/*
 * One key of the hover keyboard: either a text label drawn centred in a font, or an image with an
 * optional pressed image. width is in layout units and feeds HoverPad's row measurements;
 * hitStart, hitMid and hitEnd are the hit boundaries HoverPad.hover measures from the key's left
 * edge.
 */
package unnamed;

import com.belravan.display.Font;
import com.belravan.display.Graphics;
import com.belravan.display.Image;

public class Key
{
    Font font;
    String label;
    Image image;
    Image pressedImage;
    int width;
    int hitStart;
    int hitEnd;
    int hitMid;
    
    public Key(final Font font, final String label, int width) {
        this.font = font;
        this.label = label;
        // A width of 0 means the label is measured in the font, as the .COM, .ORG and .NET keys
        // do.
        if (width == 0) {
            width = font.stringWidth(label);
        }
        this.width = width;
    }
    
    public Key(final String label, final Image image, final Image pressedImage) {
        this.image = image;
        this.width = image.getWidth();
        this.label = label;
        this.pressedImage = pressedImage;
    }
    
    public void setImages(final Image image, final Image pressedImage) {
        this.image = image;
        this.pressedImage = pressedImage;
    }
    
    protected void draw(final Graphics graphics, final int x, final int y, final boolean selected) {
        // Text keys ignore selected; the brush colour set by the caller marks them.
        if (this.image == null) {
            graphics.setFont(this.font);
            graphics.drawString(this.label, x + (this.width / 2 - this.font.stringWidth(this.label) / 2), y, 0);
        }
        else if (selected && this.pressedImage != null) {
            graphics.drawImage(this.pressedImage, x, y);
        }
        else {
            graphics.drawImage(this.image, x, y);
        }
    }
}
