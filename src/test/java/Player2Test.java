/*
 * Runs Player2.update against a 352 by 208 world that holds a floor along y 192 and a 16 by 48
 * wall at x 200. Each test starts from state 7 with no cooldown and no death timer.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The player against level objects placed in the grid as LevelLoader places them.
 */
public class Player2Test {

    @Before
    public void level() {
        Camera.worldWidth = 352;
        Camera.worldHeight = 208;
        SpatialGrid.initGrid();
        place(0, 0, 192, 352, 16);   // floor
        place(0, 200, 144, 16, 48);  // wall
        SpatialGrid.setPosition(0, 0);
        Player2.state = 7;
        Player2.cooldown = 0;
        Player2.deathTimer = 0;
    }

    @Test
    public void fallsOntoTheFloorAndStandsOnIt() {
        Player2.playerX = 40;
        Player2.playerY = 100;
        for (int i = 0; i < 60; i++) {
            Player2.update();
        }
        // The player is 22 tall, so standing on the floor at 192 puts its top at 170.
        assertEquals(192 - 22, Player2.playerY);
        assertEquals(7, Player2.state);
    }

    @Test
    public void walkingIntoAWallStopsAtItsEdge() {
        Player2.playerX = 150;
        Player2.playerY = 170;
        PlatformGame.rightPressed = true;    // right held
        try {
            for (int i = 0; i < 30; i++) {
                Player2.update();
            }
        } finally {
            // rightPressed is static, so it is cleared even when an update throws.
            PlatformGame.rightPressed = false;
        }
        // The player stops with its right edge at the wall's left edge, 200 - 22 = 178, and stays
        // standing at 170.
        assertEquals(200 - 22, Player2.playerX);
        assertEquals(170, Player2.playerY);
    }

    private static void place(int state, int x, int y, int w, int h) {
        Enemy2 obj = new Enemy2();
        obj.state = state;
        obj.x = x;
        obj.y = y;
        obj.width = w;
        obj.height = h;
        obj.hitBox = new Rect(x, y, w, h);
        SpatialGrid.addToGrid(x, y, w, h, 0, obj);
    }
}
