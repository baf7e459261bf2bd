import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * Camera class
 */
public class Camera {

    // vector of active sprite objects
    public static Vector sprites = new Vector(1);
    // vector of explosion objects
    public static Vector explosions = new Vector(1);
    // vector of player shot objects
    public static Vector shots;
    // coordinate offset values for camera
    public static int cameraX,  cameraY;
    // name of level
    public static String levelName;
    // width and height of entire level
    public static int worldWidth,  worldHeight;
    // width and height of a background tile
    public static final int tileWidth = 170,  tileHeight = 130;

    /**
     * Updates objects in level (movement, transformations, etc.)
     *  
     */
    public static void update() {

        // scroll camera left
        if ((Player2.playerX - cameraX)
                < 100
                && ((Player2.state >= 0) && (Player2.state <= 5))) {
            if (cameraX > 0) {
                // The camera and SpatialGrid move by the same step so grid positions stay matched
                // to the view. Change both together.
                cameraX -= 3;
                SpatialGrid.moveLeft(3);
            }
        }

        // scroll camera right
        if ((176 - Player2.playerX + cameraX - 22) < 100
                && ((Player2.state >= 7) && (Player2.state <= 13))) {
            // 176 is the view width in pixels. Scrolling right stops once the right edge of the
            // view reaches worldWidth.
            if (cameraX + 176 < worldWidth) {
                cameraX += 3;
                SpatialGrid.moveRight(3);
            }
        }
        // scroll camera up
        if ((Player2.playerY - cameraY) < 15
                && (cameraY > 0)) {
            cameraY -= 15;
            SpatialGrid.moveUp(15);
        }

        // scroll camera down
        if ((208 - Player2.playerY + cameraY - 22)
                < 15
                && ((cameraY + 208) < worldHeight)) {
            // Vertical scrolling moves 15 pixels at a time inside a view 208 pixels tall, and the
            // grid moves by the same amount.
            cameraY += 15;
            SpatialGrid.moveDown(15);
        }
        // update shots
        for (int i = 0; i < shots.size(); i++) {
            Enemy shot = (Enemy) shots.elementAt(i);
            if (!shot.move()) {
                // Step back after a removal so the element that slid into slot i is not skipped.
                shots.removeElementAt(i--);
            }
        }

        // update walkers
        for (int i = 0; i < SpatialGrid.walkerCount; i++) {
            SpatialGrid.walkers[i].update();
        }
        // move active objects
        for (int i = 0; i < sprites.size(); i++) {
            ((Figure) sprites.elementAt(i)).tick();
        }
        // update visible objects
        for (int i = 0; i < SpatialGrid.objectCount; i++) {
            SpatialGrid.visibleObjs[i].update();
        }
    }

    /**
     * Draws the camera scene
     *  
     */
    public static void render() {
        // clear graphics
        PlatformGame.graphics.setColor(0);

        // compute parallax background top left position
        int x = (-cameraX >> 2) % tileWidth;
        // The background scrolls at a quarter of camera speed. The arithmetic shift rounds toward
        // minus infinity and Java's % keeps the sign of the dividend, so x stays in (-170, 0]. For
        // cameraX = 1000, -1000 >> 2 = -250 and -250 % 170 = -80.
        int y = (-cameraY >> 2) % tileHeight;

        // draw 6 background tiles
        PlatformGame.graphics.drawImage(PlatformGame.backImage, x, y,
                Graphics.TOP | Graphics.LEFT);
        PlatformGame.graphics.drawImage(PlatformGame.backImage, x
                + tileWidth, y,
                Graphics.TOP | Graphics.LEFT);
        PlatformGame.graphics.drawImage(PlatformGame.backImage, x
                + tileWidth, y + tileHeight,
                Graphics.TOP | Graphics.LEFT);
        PlatformGame.graphics.drawImage(PlatformGame.backImage, x,
                y + tileHeight,
                Graphics.TOP | Graphics.LEFT);
        PlatformGame.graphics.drawImage(PlatformGame.backImage, x
                + tileWidth, y + tileHeight + tileHeight,
                Graphics.TOP | Graphics.LEFT);
        PlatformGame.graphics.drawImage(PlatformGame.backImage, x,
                y + tileHeight + tileHeight,
                Graphics.TOP | Graphics.LEFT);

        // draw 6 background sprites
        PlatformGame.backSprite.draw(x + 8 * 7, y + 15);
        PlatformGame.backSprite1.draw(x + 8 * 7, y + 15
                + tileHeight);
        PlatformGame.backSprite2.draw(x + 8 * 7,
                y + 15
                + tileHeight + tileHeight);
        PlatformGame.backSprite3.draw(x + 8 * 7
                + tileWidth,
                y + 15);
        PlatformGame.backSprite4.draw(x + 8 * 7
                + tileWidth,
                y + 15 + tileHeight);
        PlatformGame.backSprite5.draw(x + 8 * 7
                + tileWidth,
                y + 15
                + tileHeight + tileHeight);

        // draw 6 background flags
        PlatformGame.graphics.drawImage(PlatformGame.flagImage,
                x + 8 * 7, y + 15,
                Graphics.TOP | Graphics.LEFT);
        PlatformGame.graphics.drawImage(PlatformGame.flagImage,
                x + 8 * 7, y + 15
                + tileHeight + tileHeight,
                Graphics.TOP | Graphics.LEFT);
        PlatformGame.graphics.drawImage(PlatformGame.flagImage,
                x + 8 * 7, y + 15 + tileHeight,
                Graphics.TOP | Graphics.LEFT);
        PlatformGame.graphics.drawImage(PlatformGame.flagImage,
                x + 8 * 7
                + tileWidth, y + 15,
                Graphics.TOP | Graphics.LEFT);
        PlatformGame.graphics.drawImage(PlatformGame.flagImage,
                x + 8 * 7
                + tileWidth, y + 15 + tileHeight
                + tileHeight,
                Graphics.TOP | Graphics.LEFT);
        PlatformGame.graphics.drawImage(PlatformGame.flagImage,
                x + 8 * 7
                + tileWidth, y + 15 + tileHeight,
                Graphics.TOP | Graphics.LEFT);

        // draw solid objects
        for (int i = 0; i < SpatialGrid.solidCount; i++) {
            SpatialGrid.solidObjs[i].draw();
        }
        // draw enemies
        for (int i = 0; i < SpatialGrid.objectCount; i++) {
            SpatialGrid.visibleObjs[i].draw();
        }
        // draw active sprites
        for (int i = 0; i < sprites.size(); i++) {
            // Sprites whose moveParts() returns false are dropped here during rendering, not in
            // update().
            Figure sprite = (Figure) sprites.elementAt(i);
            // move parts, remove sprite when false is returned
            if (!sprite.moveParts()) {
                // remove sprite from vector
                sprites.removeElementAt(i--);
            }
        }

        // draw and advance explosions
        for (int i = 0; i < explosions.size(); i++) {
            Explosion explosion = (Explosion) explosions.elementAt(i);
            // expand explosion, remove if finished
            if (explosion.advance()) {
                // Unlike moveParts(), advance() returns true when the explosion has finished.
                explosions.removeElementAt(i--);
            }
        }
        // draw walkers
        for (int i = 0; i < SpatialGrid.walkerCount; i++) {
            SpatialGrid.walkers[i].draw();
        }
        // render pending objects on top of walkers
        for (int i = 0; i < SpatialGrid.pending.size(); i++) {
            // Drawn after the walkers so pending entities appear on top of them.
            Entity pendingObj = (Entity) SpatialGrid.pending.elementAt(i);
            pendingObj.draw();
        }
        // draw shots
        for (int i = 0; i < shots.size(); i++) {
            ((Enemy) shots.elementAt(i)).draw();
        }
    }

    /**
     * Centers the scene on the player
     *  
     */
    public static void centerCamera() {
        // center camera on player
        cameraX = Player2.playerX + 11
                - 88;
        // 11 is half the 22 pixel player box and 104 is half the view height. The extra 30 puts
        // the player's centre 30 pixels below the middle of the view. For playerY = 500, cameraY =
        // 377.
        cameraY = Player2.playerY + 11
                - 104
                - 30;
        // don't let camera go over left edge of world
        if (cameraX < 0) {
            // Only the left and bottom edges are clamped here.
            cameraX = 0;
        }
        // don't let camera go over bottom edge of world
        if (cameraY + 208 > worldHeight) {
            // Lines up the bottom edge of the view with the bottom edge of the world.
            cameraY = worldHeight - 208;
        }
    }
}
