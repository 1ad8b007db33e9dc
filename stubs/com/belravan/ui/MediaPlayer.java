// Stand-in for the smartpen SDK: the pen's speaker; play prints "[sound] <path>".
package com.belravan.ui;

import com.belravan.penlet.Penlet;

public class MediaPlayer {

    public static MediaPlayer newInstance(Penlet penlet) {
        return new MediaPlayer();
    }

    public void play(String path) {
        System.out.println("[sound] " + path);
    }
}
