// Stand-in for the smartpen SDK: an image read with javax.imageio; only its width is kept.
package com.belravan.display;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class Image {

    private final int width;

    private Image(int width) {
        this.width = width;
    }

    public static Image createImage(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        return new Image(image.getWidth());
    }

    public int getWidth() {
        return width;
    }
}
