/*
 * Draws a looping sequence of frame images through the shared DirectGraphics in PlatformGame,
 * moving to the next frame after every frameDelay calls to draw and wrapping back to the first. A
 * copy shares the same frame array but starts its own timing.
 */
import javax.microedition.lcdui.Image;

public class Animation {

    public int frameCount;
    public int frameTick;
    public int frameDelay = 1;
    public int frameIndex;
    public boolean flipped = false;
    public Image[] frames;
    public static int instanceCount;
    public int frameX;
    public int frameY;

    public boolean visible = true;

    public void draw(int x, int y) {
        if (visible) {
            // 8192 — горизонтальное отражение в DirectGraphics
            int paintMode = 0;
            if (flipped) {
                paintMode = 8192;
            }

            // Anchor 20 is TOP|LEFT, so x and y give the image's top-left corner.
            PlatformGame.directGraphics.drawImage(frames[frameIndex], x, y, 20, paintMode);
            frameTick++;
            // With frameDelay 3, the frame changes on every third draw; a delay of 0 or less never
            // matches, so the frame never advances.
            if (frameTick == frameDelay) {
                if (frameIndex != frameCount - 1) {
                    ++frameIndex;
                } else {
                    frameIndex = 0;
                }
                frameTick = 0;
            }
        }
    }

    /**
     * The copy starts at frame 0 with tick 0 and is visible, whatever this instance's state is.
     */
    public Animation copy() {
        Animation anim = new Animation(this.frames);
        anim.flipped = this.flipped;
        anim.frameDelay = this.frameDelay;
        anim.frameX = this.frameX;
        anim.frameY = this.frameY;
        return anim;
    }

    public Animation(int frames) {
        this.frameCount = frames;
        this.frames = new Image[this.frameCount];
    }

    public Animation(Image[] frames) {
        this.frameCount = frames.length;
        this.frames = frames;
    }
}
