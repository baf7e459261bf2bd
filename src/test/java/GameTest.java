/*
 * Starts the game once for the whole class with texts.jad as its descriptor, then checks start-up,
 * the options screen, help, the phone pausing and resuming, and descriptor texts. All tests share
 * that one running game, so each one leaves it at the start menu or on its canvas for the next.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * The game started behind the lock: start-up, start menu, options, help and texts.
 */
public class GameTest {

    @BeforeClass
    public static void startGame() {
        Phone.start("PlatformGame", "--propertiesjad", "src/test/resources/texts.jad");
        Phone.waitFor("the start menu", 20000, () -> PlatformGame.gameState == PlatformGame.GAME_PAUSE);
    }

    @Test
    public void startUpLoadsEverySpriteAndReachesTheStartMenu() {
        assertSame(MenuCanvas.startMenuItems, MenuCanvas.currentMenu);
        assertEquals(146, LevelLoader.images.length);
        // Several sprite numbers can share one image slot, so the loop checks the slot each number
        // points to rather than every slot.
        for (int i = 0; i < LevelLoader.frameIndex.length; i++) {
            assertNotNull("sprite " + i, LevelLoader.images[LevelLoader.frameIndex[i]]);
        }
        assertEquals(32, LevelLoader.frameIndex[33]);   // a mirrored copy
        assertEquals(75, LevelLoader.frameIndex[74]);
    }

    @Test
    public void optionsChangeWithTheKeysAndAreLoadedAtTheNextStart() {
        // Phone.choose also accepts state 4 as a menu, so the same call can work the options
        // items.
        Phone.choose(3);
        assertEquals(4, PlatformGame.gameState);
        Phone.choose(1);
        Phone.choose(2);
        Phone.choose(3);
        assertFalse(PlatformGame.sfxOn);
        assertFalse(PlatformGame.musicOn);
        assertEquals(1, PlatformGame.difficultyLevel);
        Phone.choose(0);
        Phone.waitFor("the start menu", 2000, () -> PlatformGame.gameState == PlatformGame.GAME_PAUSE);

        // Flipping the fields first means the asserts after loadAssets prove the chosen options
        // were stored and read back, not just left in memory.
        PlatformGame.sfxOn = PlatformGame.musicOn = true;
        PlatformGame.difficultyLevel = 0;
        PlatformGame.instance.loadAssets();
        assertFalse(PlatformGame.sfxOn);
        assertFalse(PlatformGame.musicOn);
        assertEquals(1, PlatformGame.difficultyLevel);
    }

    @Test
    public void helpShowsTheHelpText() {
        Phone.choose(2);
        Phone.waitFor("the help", 2000, () -> Phone.current() instanceof Alert);
        assertTrue(((Alert) Phone.current()).getString().contains("#: pause."));
        // Puts the canvas back over the help Alert so later tests find the game screen.
        PlatformGame.instance.setScreen(PlatformGame.canvas);
    }

    @Test
    public void thePhonePausingAndResumingTheGameLeavesItRunning() throws Exception {
        MIDletAccess access = MIDletBridge.getMIDletAccess(PlatformGame.instance);
        // These lifecycle calls come from outside the game, as the phone would make them, not
        // through its keys.
        access.pauseApp();
        access.startApp();
        assertTrue(PlatformGame.gameThread.isAlive());
        assertSame(PlatformGame.canvas, Phone.current());
    }

    @Test
    public void aDescriptorPropertyReplacesItsMenuText() {
        assertEquals("Yardim", MenuCanvas.startMenuItems[2]);
        assertEquals("Yardim", MenuCanvas.pauseMenuItems[1]);
    }
}
