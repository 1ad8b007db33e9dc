// Stand-in for the smartpen SDK: an image read with javax.imageio; only its size is kept.
package com.belravan.display;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class Image {

    private final int width;
    private final int height;

    private Image(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static Image createImage(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        return new Image(image.getWidth(), image.getHeight());
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
