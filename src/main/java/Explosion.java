/**
 * This class keeps track of an explosion
 */
public class Explosion {

    // lifetime of explosion
    public int lifetime = 50;
    // locations of explosions
    public int originX,  originY;
    // current frame
    public int frame;
    // The sprite used to generate the explosion
    public static Animation sprite;
    // factor of how much the explosion spreads
    public int spread;
    // X/Y offsets of explosion branches
    public static int[] xOffsets1 = {-2 * 1, 4 * 1, 10 * 1, 17 * 1, 24 * 1,
        30 * 1, 37 * 1, 44 * 1, 50 * 1};
    public static int[] yOffsets1 = {-24 * 1, -34 * 1, -43 * 1, -39 * 1,
        -35 * 1, -30 * 1, -22 * 1, -13 * 1, -4 * 1};
    public static int[] xOffsets2 = {-2 * 1, 10 * 1, 4 * 1, 13 * 1, 22 * 1,
        31 * 1, 39 * 1, 41 * 1, 42 * 1};
    public static int[] yOffsets2 = {-17 * 1, -25 * 1, -32 * 1, -25 * 1,
        -18 * 1, -11 * 1, -4 * 1, -4 * 1, -4 * 1};
    public static int[] xOffsets3 = {-2 * 1, 1 * 1, 4 * 1, 7 * 1, 9 * 1,
        11 * 1, 13 * 1, 14 * 1, 15 * 1};
    public static int[] yOffsets3 = {-8 * 1, -15 * 1, -22 * 1, -29 * 1,
        -20 * 1, -12 * 1, -4 * 1, -4 * 1, -4 * 1};
    public static int[] xOffsets4 = {6 * 1, 10 * 1, 15 * 1, 20 * 1, 25 * 1,
        29 * 1, 30 * 1, 31 * 1, 33 * 1};
    public static int[] yOffsets4 = {-20 * 1, -20 * 1, -20 * 1, -15 * 1,
        -10 * 1, -4 * 1, -4 * 1, -4 * 1, -4 * 1};
    public static int[] xOffsets5 = {6 * 1, 9 * 1, 12 * 1, 17 * 1, 21 * 1,
        21 * 1, 22 * 1, 22 * 1, 23 * 1};
    public static int[] yOffsets5 = {-10 * 1, -11 * 1, -12 * 1, -8 * 1,
        -4 * 1, -4 * 1, -4 * 1, -4 * 1, -4 * 1};

    /**
     * Used to create an initial explosion
     * @param originX X origin of explosion
     * @param originY Y origin of explosion
     */
    public Explosion(int originX, int originY) {
        // set origin coordinates
        this.originX = originX;
        this.originY = originY;
    }

    /**
     * Draws and advances explosion
     * @return true when the explosion has finished
     */
    public boolean advance() {
        // get screen coordinates
        int x = originX - Camera.cameraX;
        int y = originY - Camera.cameraY;
        // get pointer to current frame
        int i = frame >> 1;
        // draw the five branches
        sprite.draw(x + xOffsets1[i] * spread, y + yOffsets1[i]);
        sprite.draw(x + xOffsets2[i] * spread, y + yOffsets2[i]);
        sprite.draw(x + xOffsets3[i] * spread, y + yOffsets3[i]);
        sprite.draw(x + xOffsets4[i] * spread, y + yOffsets4[i]);
        sprite.draw(x + xOffsets5[i] * spread, y + yOffsets5[i]);
        // increment frame and repeat if we are at end
        if (++frame == 18) {
            frame--;
            sprite.frameIndex = 0;
            // see if entire explosion is finished
            if (--lifetime == 0) {
                return true;
            }
        }
        return false;
    }
}
