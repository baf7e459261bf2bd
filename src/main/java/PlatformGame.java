/*
 * Runs the whole game as a MIDlet with one worker thread. The constructor swaps menu texts for
 * application properties and builds the tone sounds and MIDI players. startApp shows the canvas
 * and starts the thread. The thread's run method waits for a Graphics, loads the shared assets,
 * then loops at about 35 ms per frame, calling updateGame in GAME_UPDATE and repainting. Levels,
 * menus, score counters and loaded art are held in static fields that Camera, Player2,
 * SpatialGrid, MenuCanvas, Enemy and Walker read and write directly.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class PlatformGame extends MIDlet implements Runnable {

    /**
     * Codes kept in gameState. The values are not contiguous, and the loop in run advances
     * gameplay only while the state is GAME_UPDATE.
     */
    public static final int GAME_SPLASH = -1;
    public static final int GAME_LOAD = 0;
    public static final int GAME_BEGIN = 2;
    public static final int GAME_PAUSE = 3;
    public static final int GAME_UPDATE = 5;
    public static final int GAME_GAMEOVER = 9;
    public static final int GAME_SCOREBOARD = 10;
    public static final int GAME_END = 12;
    public static int gameState;
    /**
     * Set together with waitingForKey: GAME_UPDATE when a level begins and GAME_PAUSE after a game
     * over.
     */
    public static int nextState;
    public static int frameCounter;
    public static boolean freshStart;
    public static int shotsFired;
    public static int shotsHit;
    public static int bonusTotal;
    public static int bonusTaken;
    public static int itemsTaken, itemTotal;
    public static int stage;
    public static int round;
    /**
     * Indexed by Walker.type (0 to 4) and incremented in Walker.takeHit; resetLevel zeroes all
     * five.
     */
    public static int[] killCounts = new int[5];
    public static Animation shotSprite,
            ammoIcon,
            burstSprite,
            lightIcon,
            darkIcon,
            lifeIcon,
            breakSprite,
            ammoShotSprite;
    /**
     * Templates that Enemy copies when it breaks an object in state 5 (life) or state 4 (ammo);
     * clearLevel sets both to null.
     */
    public static Entity lifePickup;
    public static Entity ammoPickup;
    public static int levelIndex;
    /**
     * Decremented each time a Walker leaves play. updateGame starts the next level when it reaches
     * 0.
     */
    public static int activeEnemies;
    public static long lastFrameTime;
    public static final int FRAME_DELAY = 10;
    /**
     * musicOn and sfxOn start true and are overwritten from the stored options in loadAssets.
     */
    public static boolean waitingForKey = false,
            musicOn = true,
            sfxOn = true;
    /**
     * Byte 2 of the options record. A value of 1 gives walkers an 8-update shot cooldown and
     * 2-pixel approach steps; any other value gives 16 updates and 1 pixel.
     */
    public static int difficultyLevel;
    public static Image backImage,
            tileImage1,
            tileImage2,
            tileImage3,
            flagImage,
            fsImage,
            loadingImage;
    public static Animation backSprite,
            backSprite1,
            backSprite2,
            backSprite3,
            backSprite4,
            backSprite5;
    /**
     * Each flag is raised only around one repaint and serviceRepaints pair, so only that
     * synchronous paint sees it set.
     */
    public static boolean showLoading, showVs, showGo, showLogo;
    public static Sound sndBurst, sndJump, sndShot, sndPickup;
    public static Sound currentSound;
    public static Player midiLevel, currentPlayer, midiMenu;

    /*processes application's properties, loads sounds and prepares the game thread */
    public PlatformGame() {
        System.gc();
        // Must be set before the first getProp call, because getProp reads through instance.
        instance = this;

        canvas = new MenuCanvas();
        gameThread = new Thread(this);
        String tmp = "";
        // Each start-menu entry is used as its own property key, from last to first, and is
        // replaced only when the property exists.
        int i = MenuCanvas.startMenuItems.length;
        while (i-- != 0) {
            tmp = getProp(MenuCanvas.startMenuItems[i]);
            if (tmp != null) {
                MenuCanvas.startMenuItems[i] = tmp;
            }
        }
        // Applied after the loop, so a ContinueGame property wins over any property keyed by the
        // old text of slot 1.
        tmp = getProp("ContinueGame");
        if (tmp != null) {
            MenuCanvas.startMenuItems[1] = tmp;
        }

        // Shifts the start menu down by one: pauseMenuItems[0] gets startMenuItems[1], and so on.
        // startMenuItems needs at least one more entry than pauseMenuItems.
        for (i = 1; i < MenuCanvas.pauseMenuItems.length + 1; ++i) {
            MenuCanvas.pauseMenuItems[i - 1] = MenuCanvas.startMenuItems[i];
        }
        tmp = getProp("Loading");
        if (tmp != null) {
            MenuCanvas.loadingText = tmp;
        }

        tmp = getProp("GameOver");
        if (tmp != null) {
            MenuCanvas.gameOverText = tmp;
        }

        // The current default text doubles as the property name here, as with the units, the
        // options title and okText below.
        tmp = getProp(MenuCanvas.backText);
        if (tmp != null) {
            MenuCanvas.backText = tmp;
        }
        tmp = getProp("SoundON");
        if (tmp != null) {
            MenuCanvas.soundMenuItems[0] = tmp;
        }
        tmp = getProp("SoundOFF");
        if (tmp != null) {
            MenuCanvas.soundMenuItems[1] = tmp;
        }
        tmp = getProp("VibraON");
        if (tmp != null) {
            MenuCanvas.vibraMenuItems[0] = tmp;
        }
        tmp = getProp("VibraOFF");
        if (tmp != null) {
            MenuCanvas.vibraMenuItems[1] = tmp;
        }
        tmp = getProp("DiffNORMAL");
        if (tmp != null) {
            MenuCanvas.difficultyMenuItems[0] = tmp;
        }
        tmp = getProp("DiffHARD");
        if (tmp != null) {
            MenuCanvas.difficultyMenuItems[1] = tmp;
        }
        tmp = getProp("DiffULTIMATE");
        if (tmp != null) {
            MenuCanvas.difficultyMenuItems[2] = tmp;
        }
        tmp = getProp("PressAKey");
        if (tmp != null) {
            MenuCanvas.pressKeyText = tmp;
        }
        tmp = getProp("TopGuy");
        if (tmp != null) {
            MenuCanvas.topGuyText = tmp;
        }
        tmp = getProp(MenuCanvas.secondsUnit);
        if (tmp != null) {
            MenuCanvas.secondsUnit = tmp;
        }
        tmp = getProp(MenuCanvas.minutesUnit);
        if (tmp != null) {
            MenuCanvas.minutesUnit = tmp;
        }
        tmp = getProp(MenuCanvas.fragUnit);
        if (tmp != null) {
            MenuCanvas.fragUnit = tmp;
        }
        tmp = getProp(MenuCanvas.fragsUnit);
        if (tmp != null) {
            MenuCanvas.fragsUnit = tmp;
        }
        tmp = getProp(MenuCanvas.optionsTitle);
        if (tmp != null) {
            MenuCanvas.optionsTitle = tmp;
        }
        tmp = getProp(MenuCanvas.okText);
        if (tmp != null) {
            MenuCanvas.okText = tmp;
        }
        tmp = getProp("Save");
        if (tmp != null) {
            MenuCanvas.saveText = tmp;
        }
        tmp = getProp("Next");
        if (tmp != null) {
            MenuCanvas.nextText = tmp;
        }

        // Raw tone data handed to the Nokia Sound constructor in FORMAT_TONE.
        byte[] bSndBurst = {0x02, 0x4A, 0x3A, 0x40, 0x04, 0x00, 0x09, 0x28, 0x69, (byte) 0x84, 0x58, 0x4D, (byte) 0x80, 0x00, 0x00};
        byte[] bSndJump = {0x02, 0x4A, 0x3A, 0x40, 0x04, 0x00, 0x07, 0x28, (byte) 0x82, 0x6C, 0x00, 0x00, 0x00};
        byte[] bSndShot = {0x02, 0x4A, 0x3A, 0x40, 0x04, 0x00, 0x07, 0x28, (byte) 0x82, (byte) 0xAC, 0x00, 0x00, 0x00};
        byte[] bSndPickup = {0x02, 0x4A, 0x3A, 0x40, 0x04, 0x00, 0x07, 0x28, (byte) 0xA3, 0x4C, 0x00, 0x00, 0x00};

        // Any failure skips the remaining creations silently, so later sounds or players stay
        // null. playSound and playMusic catch the resulting exceptions.
        try {
            sndBurst = new Sound(bSndBurst, Sound.FORMAT_TONE);
            sndJump = new Sound(bSndJump, Sound.FORMAT_TONE);
            sndShot = new Sound(bSndShot, Sound.FORMAT_TONE);
            sndPickup = new Sound(bSndPickup, Sound.FORMAT_TONE);

            midiLevel = Manager.createPlayer(instance.getClass().getResourceAsStream("/r/i.mid"), "audio/midi");
            // realize() takes each player to the REALIZED state before its first start.
            midiLevel.realize();

            midiMenu = Manager.createPlayer(instance.getClass().getResourceAsStream("/r/l.mid"), "audio/midi");
            midiMenu.realize();
        } catch (Exception ex) {
        }
    }
    public static Thread gameThread;
    public static PlatformGame instance;
    public static MenuCanvas canvas;
    public static int loadProgress;
    public static volatile Graphics graphics;
    public static DirectGraphics directGraphics;

    public final void exitGame() {
        // Clears the screen before notifyDestroyed tells the platform the MIDlet has finished.
        gameThread = null;

        setScreen(null);
        notifyDestroyed();
    }

    protected void destroyApp(boolean arg0) {

        exitGame();
    }

    protected void pauseApp() {
    }

    protected void startApp() {
        setScreen(canvas);
        // startApp can run again after a pause. Calling start on a thread that has already started
        // throws, so it is called only once.
        if (!gameThread.isAlive()) {
            gameThread.start();
        }
    }
    public static boolean leftPressed = false,
            rightPressed = false,
            upPressed = false,
            key9Pressed = false,
            key7Pressed = false,
            key2Pressed = false,
            key4Pressed = false,
            firePressed = false,
            downPressed = false,
            key0Pressed = false,
            pausePressed = false,
            leftSoftPressed = false,
            rightSoftPressed = false;

    /*main loop which calls all!*/
    public void run() {
        MenuCanvas.currentMenu = MenuCanvas.startMenuItems;
        // The loop holds this MIDlet's monitor for its whole life. graphics is volatile, so a
        // value stored by another thread ends the busy wait.
        synchronized (this) {
            canvas.repaint();
            while (graphics == null) {
            }
            loadAssets();

            while (true) {
                if (gameState == GAME_UPDATE) {
                    updateGame();
                }
                canvas.repaint();
                canvas.serviceRepaints();

                // Try not to flood the system.
                long delayTime = 35 - (System.currentTimeMillis() - lastFrameTime);

                if (delayTime > 0) {
                    try {
                        Thread.sleep(delayTime);
                    } catch (Exception e) {
                    }
                }

                // Record the time.
                lastFrameTime = System.currentTimeMillis();
            }
        }
    }

    public final void setScreen(Displayable display) {
        Display.getDisplay(this).setCurrent(display);
    }

    public static final void resetLevel() {
        // Prepares a new game: 3 lives, 3 ammo, no kills, and levelIndex 0 so the next startLevel
        // loads level 1.
        gameState = GAME_PAUSE;
        MenuCanvas.currentMenu = MenuCanvas.startMenuItems;
        Player2.lifeCount = 3;
        Player2.ammoCount = 3;
        killCounts[4] = killCounts[3] = killCounts[2] = killCounts[1] = killCounts[0] = 0;
        Player2.state = 0;
        Player2.mode = 0;
        levelIndex = 0;
    }

    public static void startLevel() {
        // After ten levels, startLevel is called with levelIndex 10. It shows the "vs" screen for
        // 5 seconds, blacks the screen and resets to the start menu instead of loading.
        switch (levelIndex) {
            case 10:
                gameState = GAME_SCOREBOARD;
                showMessage("vs");
                graphics.setColor(0x000000);
                graphics.fillRect(0, 0, 255, 255);
                resetLevel();
                break;
            default:
                gameState = GAME_BEGIN;
                MenuCanvas.needsRedraw = true;
                nextState = GAME_UPDATE;
                waitingForKey = true;
                // Releases the previous level's objects before LevelLoader builds the next one, so
                // both are not held at once.
                clearLevel();
                // Pre-increment: levelIndex 0 loads level 1 and 9 loads level 10.
                new LevelLoader(++levelIndex);
                Camera.shots = new Vector(10);
                // Uses the camera position as the loader left it.
                SpatialGrid.setPosition(Camera.cameraX, Camera.cameraY);
                playMusic(midiLevel);
                System.gc();
        }
    }

    public void loadAssets() {
        // Shows the logo for one paint and waits 1.5 s, then paints the loading screen once and
        // drops loadingImage before loading the level art.
        gameState = GAME_SPLASH;
        System.gc();
        try {
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, 255, 255);
            fsImage = Image.createImage("/r/fs");
            loadingImage = Image.createImage("/r/loading");
            showLogo = true;
            canvas.repaint();
            canvas.serviceRepaints();
            showLogo = false;
            Thread.sleep(1500);
            gameState = GAME_LOAD;
            showLoading = true;
            canvas.repaint();
            canvas.serviceRepaints();
            showLoading = false;
            loadingImage = null;
            backImage = Image.createImage("/r/back");
            tileImage1 = Image.createImage("/r/v1");
            tileImage2 = Image.createImage("/r/v2");
            tileImage3 = Image.createImage("/r/v3");
            flagImage = Image.createImage("/r/vf");

            // Five copies of the background animation share the same three tile images.
            backSprite = new Animation(new Image[]{tileImage1, tileImage2, tileImage3});
            backSprite.frameDelay = 1;
            backSprite1 = backSprite.copy();
            backSprite2 = backSprite.copy();
            backSprite3 = backSprite.copy();
            backSprite4 = backSprite.copy();
            backSprite5 = backSprite.copy();
            byte data[] = null;
            // The options record holds three bytes: sound effects, music and difficulty. A new
            // store gets defaults 1, 1, 0, which become record 1 because record IDs start at 1.
            RecordStore rs = RecordStore.openRecordStore("options", true);
            if (rs.getNumRecords() == 0) {
                data = new byte[3];
                data[0] = 1;
                data[1] = 1;
                data[2] = 0;
                rs.addRecord(data, 0, data.length);
            } else {
                data = rs.getRecord(1);
            }
            if (data[0] == 0) {
                sfxOn = false;
            }
            if (data[1] == 0) {
                musicOn = false;
            }
            difficultyLevel = data[2];
            rs.closeRecordStore();

        } catch (Exception ex) {
        }
        System.gc();
        LevelLoader.loadSprites();
        gameState = GAME_PAUSE;
    }

    public static final void resetObjects() {
        Camera.render();
        Player2.drawPlayer();
    }

    /*update method*/
    public static final void updateGame() {

        if (pausePressed == true) {

            pausePressed = false;
            firePressed = false;
            MenuCanvas.menuIndex = 0;
            MenuCanvas.currentMenu = MenuCanvas.pauseMenuItems;
            gameState = GAME_PAUSE;
            // Banks the play time since MenuCanvas.startTime before the pause.
            MenuCanvas.accumulatedTime += (System.currentTimeMillis() - MenuCanvas.startTime);

        }

        // Checked again because the pause handling above may have just left GAME_UPDATE.
        if (gameState == GAME_UPDATE) {
            if (activeEnemies == 0) {
                startLevel();

            }
            // Player2.state 255 starts the game-over path. showMessage("go") blocks for 5 seconds
            // and sets GAME_END, which is then replaced by GAME_GAMEOVER while the game waits for
            // a key.
            if (Player2.state == 255) {
                playMusic(midiMenu);
                showMessage("go");
                MenuCanvas.currentMenu = MenuCanvas.startMenuItems;
                nextState = GAME_PAUSE;
                gameState = GAME_GAMEOVER;
                waitingForKey = true;
                MenuCanvas.needsRedraw = true;
                clearLevel();
            } else {
                Camera.update();
                Player2.update();
            }

        }
    }

    /**
     * Drops every per-level reference and empties the shared vectors so System.gc can reclaim
     * them. Camera.shots stays null until startLevel creates a new Vector.
     */
    public static final void clearLevel() {
        ammoShotSprite = null;
        breakSprite = null;
        lifeIcon = null;
        darkIcon = null;
        lightIcon = null;
        burstSprite = null;
        ammoIcon = null;
        shotSprite = null;
        ammoPickup = null;
        lifePickup = null;
        SpatialGrid.pending.removeAllElements();
        SpatialGrid.solidObjs = null;
        SpatialGrid.visibleObjs = null;
        SpatialGrid.walkers = null;
        Camera.sprites.removeAllElements();
        Camera.explosions.removeAllElements();
        Camera.shots = null;
        SpatialGrid.cells = null;
        Player2.stateSprites = null;
        System.gc();
    }

    public static final void playTone(int i) {
    }

    public static final void playSound(Sound d) {
        // Plays one sound at a time: the previous one is stopped before the new one starts with a
        // loop count of 1. Errors, including a null sound, are ignored.
        try {
            if (sfxOn) {
                if (currentSound != null) {
                    currentSound.stop();
                }
                currentSound = d;
                currentSound.play(1);
            }
        } catch (Exception ex) {
        }
    }

    public static void saveOptions() {
        // Writes the same three-byte layout that loadAssets reads. setRecord(1) expects that
        // record to exist, since loadAssets creates it on first run.
        try {
            RecordStore rs = RecordStore.openRecordStore("options", true);
            byte[] data = new byte[3];
            if (sfxOn) {
                data[0] = 1;
            } else {
                data[0] = 0;
            }
            if (musicOn) {
                data[1] = 1;
            } else {
                data[1] = 0;
            }

            data[2] = (byte) difficultyLevel;
            rs.setRecord(1, data, 0, data.length);
            rs.closeRecordStore();
            rs = null;
        } catch (Exception ex) {
        }
    }

    /**
     * Retrieve a given property
     *
     * @param str String
     * @return String Value of the property defined by arg str
     */
    public static final String getProp(String str) {
        // getAppProperty returns null for an undefined key, and the callers then keep their
        // defaults.
        return instance.getAppProperty(str);
    }

    public static final void showMessage(String string) {
        // Blocks the calling thread for 5 seconds after painting. Only "vs" and "go" do anything,
        // and "go" also switches gameState to GAME_END before the paint.
        try {
            if (string.equals("vs")) {
                showVs = true;
                canvas.repaint();
                canvas.serviceRepaints();
                showVs = false;
                Thread.sleep(5000);
            }
            if (string.equals("go")) {
                showGo = true;
                gameState = GAME_END;
                canvas.repaint();
                canvas.serviceRepaints();
                showGo = false;
                Thread.sleep(5000);
            }
        } catch (Exception ex) {
        }
    }

    public static final void playMusic(Player p) {
        // Does nothing while music is off. Otherwise it stops the current player first, so at most
        // one MIDI track plays; errors such as a null player are ignored.
        if (musicOn) {
            try {
                if (currentPlayer != null) {
                    currentPlayer.stop();
                }
                currentPlayer = p;
                currentPlayer.start();
            } catch (Exception ex) {
            }
        }
    }
}
