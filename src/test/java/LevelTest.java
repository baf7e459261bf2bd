/*
 * Plays levels 1, 2 and 10 with Phone's keys on one game started once, reading the game's static
 * fields for state, positions, ammo, kills and level. Before each test, toStartMenu brings the
 * game back to the start menu from wherever the previous test stopped. play and killTheEnemy are
 * the shared steps of starting level 1 and shooting the enemy ahead.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Playing the levels, started behind the lock; each test begins at the start menu.
 */
public class LevelTest {

    @BeforeClass
    public static void startGame() {
        Phone.start("PlatformGame");
    }

    @Before
    public void toStartMenu() {
        // The condition both acts and tests: each poll presses the one key that moves the game a
        // step nearer the start menu. From play, '#' opens the pause menu and item 3 of that menu
        // leads to the start menu; from a loading screen, FIRE first starts play.
        Phone.waitFor("the start menu", 20000, () -> {
            if (PlatformGame.gameState == PlatformGame.GAME_UPDATE) {
                Phone.press('#');
            } else if (PlatformGame.gameState == PlatformGame.GAME_BEGIN) {
                Phone.press(Phone.FIRE);
            } else if (PlatformGame.gameState == PlatformGame.GAME_PAUSE && MenuCanvas.currentMenu == MenuCanvas.pauseMenuItems) {
                Phone.choose(3);
            }
            return PlatformGame.gameState == PlatformGame.GAME_PAUSE && MenuCanvas.currentMenu == MenuCanvas.startMenuItems;
        });
    }

    @Test
    public void startLoadsLevelOneAndTheCameraFollowsThePlayer() {
        // Cleared first so that the assertSame below proves loading level 1 set it to midiLevel
        // under these sound settings.
        PlatformGame.currentPlayer = null;
        PlatformGame.sfxOn = false;                 // sound effects off, music on
        PlatformGame.musicOn = true;
        Phone.choose(0);
        Phone.waitFor("Loading 1", 5000, () -> PlatformGame.gameState == PlatformGame.GAME_BEGIN);
        assertEquals("Level 1", Camera.levelName);
        assertSame(PlatformGame.midiLevel, PlatformGame.currentPlayer);
        // Turned back on because the field is static and shared with later tests.
        PlatformGame.sfxOn = true;
        Phone.press(Phone.FIRE);
        Phone.waitFor("play", 2000, () -> PlatformGame.gameState == PlatformGame.GAME_UPDATE);
        assertEquals(40, Player2.playerX);
        assertEquals(0, Camera.cameraX);

        Phone.hold(Phone.RIGHT, 1500);
        assertTrue(Player2.playerX > 100);
        assertTrue(Camera.cameraX > 0);

        Phone.press(Phone.UP);
        // First waits for the player to rise more than 20 above y 170, then for it to be back at
        // 170 in state 7, the standing state Player2Test also expects.
        Phone.waitFor("a jump", 1000, () -> Player2.playerY < 170 - 20);
        Phone.waitFor("landing", 2000, () -> Player2.playerY == 170 && Player2.state == 7);
    }

    @Test
    public void shotsBreakBoxesAndKillEnemies() {
        play();
        Phone.press(Phone.RIGHT);
        Phone.press('0');                           // the ammo gun
        assertEquals(1, Player2.mode);
        Phone.press(Phone.FIRE);
        // After the one shot ammoCount is 2, a coin is then pending in SpatialGrid, and the burst
        // empties Camera.sprites before the walk right.
        Phone.waitFor("the shot", 1000, () -> Player2.ammoCount == 2);
        Phone.waitFor("the coin", 1000, () -> SpatialGrid.pending.size() == 1);
        Phone.waitFor("the ammo shot's burst", 2000, () -> Camera.sprites.isEmpty());
        Phone.hold(Phone.RIGHT, 1000);
        assertEquals(3, Player2.ammoCount);
        assertEquals(1, PlatformGame.itemsTaken);
        assertEquals(1, PlatformGame.itemTotal);

        Phone.press('0');
        killTheEnemy();
        assertEquals(1, PlatformGame.killCounts[0]);
    }

    @Test
    public void theLastEnemyEndsTheLevelAndItsSaveIsContinued() throws Exception {
        play();
        killTheEnemy();
        // Camera.shots being set is taken as the sign that level 2 has finished loading, not just
        // that the state changed.
        Phone.waitFor("the level end, level 2 loaded", 2000, () -> PlatformGame.gameState == PlatformGame.GAME_BEGIN
                && PlatformGame.levelIndex == 2 && Camera.shots != null);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("level 2", 2000, () -> PlatformGame.gameState == PlatformGame.GAME_UPDATE);

        // Returning to the start menu and choosing item 1 checks that the level reached was saved
        // and is what item 1 continues.
        toStartMenu();
        Phone.choose(1);
        Phone.waitFor("Loading 2", 5000, () -> PlatformGame.gameState == PlatformGame.GAME_BEGIN);
        assertEquals("Level 2", Camera.levelName);
    }

    @Test
    public void pauseMenuContinueResumesPlay() {
        play();
        Phone.press('#');
        Phone.waitFor("the pause menu", 1000, () -> PlatformGame.gameState == PlatformGame.GAME_PAUSE);
        assertSame(MenuCanvas.pauseMenuItems, MenuCanvas.currentMenu);
        Phone.choose(0);
        Phone.waitFor("play", 1000, () -> PlatformGame.gameState == PlatformGame.GAME_UPDATE);
    }

    @Test
    public void losingTheLastLifeEndsInGameOverAndTheStartMenu() {
        play();
        Phone.press('#');                           // a pause on the way leaves the pause menu behind
        Phone.choose(0);
        Phone.hold(Phone.RIGHT, 3000);              // in front of the enemy, which shoots
        // Allows up to 30 seconds for the enemy's shots to take every life; GAME_END comes first,
        // then GAME_GAMEOVER with the kill counts.
        Phone.waitFor("game over", 30000, () -> PlatformGame.gameState == PlatformGame.GAME_END);
        Phone.waitFor("the kill counts", 10000, () -> PlatformGame.gameState == PlatformGame.GAME_GAMEOVER);
        assertEquals(0, Player2.lifeCount);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the start menu", 1000, () -> PlatformGame.gameState == PlatformGame.GAME_PAUSE);
        assertSame(MenuCanvas.startMenuItems, MenuCanvas.currentMenu);
    }

    @Test
    public void clearingLevelTenShowsVsAndTheStartMenu() throws Exception {
        // Record ids in a record store start at 1, so record 1 is the first one added; an empty
        // store needs addRecord because setRecord on a missing id throws. The store lives in
        // memory for the whole JVM, so earlier tests may already have left a save there.
        RecordStore rs = RecordStore.openRecordStore("save", true);
        byte[] save = {10, 3, 3, 7, 0, 0, 0, 0, 0};
        if (rs.getNumRecords() == 0) {
            rs.addRecord(save, 0, save.length);
        } else {
            rs.setRecord(1, save, 0, save.length);
        }
        rs.closeRecordStore();
        Phone.choose(1);
        Phone.waitFor("Loading 10", 5000, () -> PlatformGame.gameState == PlatformGame.GAME_BEGIN);
        assertEquals("Level 10", Camera.levelName);
        Phone.press(Phone.FIRE);
        killTheEnemy();
        // After level 10 the game shows GAME_SCOREBOARD, then returns to the start menu with
        // levelIndex reset to 0.
        Phone.waitFor("vs", 2000, () -> PlatformGame.gameState == PlatformGame.GAME_SCOREBOARD);
        Phone.waitFor("the start menu", 10000, () -> PlatformGame.gameState == PlatformGame.GAME_PAUSE);
        assertEquals(0, PlatformGame.levelIndex);
    }

    /** Starts a new game and plays level 1. */
    private static void play() {
        // Item 0 starts a new game, and FIRE leaves the loading screen once GAME_BEGIN is reached.
        Phone.choose(0);
        Phone.waitFor("Loading 1", 5000, () -> PlatformGame.gameState == PlatformGame.GAME_BEGIN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("play", 2000, () -> PlatformGame.gameState == PlatformGame.GAME_UPDATE);
    }

    /** Walks right until the enemy is on the screen and shoots it, a shot at a time. */
    private static void killTheEnemy() {
        // The count taken before the attempt lets the loop stop at the first kill and lets the
        // final assert require exactly one more kill.
        int kills = PlatformGame.killCounts[0];
        Phone.waitFor("play", 2000, () -> PlatformGame.gameState == PlatformGame.GAME_UPDATE);
        Phone.hold(Phone.RIGHT, 3000);
        // At most five shots, each given up to 1.5 seconds to land before the next one is fired.
        for (int shot = 0; shot < 5 && PlatformGame.killCounts[0] == kills; shot++) {
            Phone.press(Phone.FIRE);
            long end = System.currentTimeMillis() + 1500;   // its flight; no key lands on what follows
            while (PlatformGame.killCounts[0] == kills && System.currentTimeMillis() < end) {
                Phone.sleep(10);
            }
        }
        assertEquals(kills + 1, PlatformGame.killCounts[0]);
    }
}
