/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves:
 * only the image drawing the game calls.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Has no FLIP or ROTATE constants, unlike Nokia's interface.
 */
public interface DirectGraphics {

    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
