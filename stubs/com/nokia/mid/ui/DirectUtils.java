/*
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves:
 * hands out a DirectGraphics that draws through the MIDP Graphics,
 * mirroring with MIDP 2.0's drawRegion and a Sprite transform.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            // manipulation 8192 mirrors the image left to right
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                int transform = manipulation == 8192 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
            }
        };
    }
}
