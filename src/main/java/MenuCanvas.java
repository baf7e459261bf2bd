/*
 * Full-screen Nokia canvas that paints the splash images, the loading bar, the level summary, the
 * game-over tally and the start, pause and options menus, picking one by PlatformGame's static
 * flags and gameState. Key events only set PlatformGame's static boolean flags. paint reads and
 * clears them, so menu navigation and selection run during painting. drawHud waits on the summary
 * screens until any key is pressed, then jumps to PlatformGame.nextState. Progress lives in the
 * RecordStore "save" as one 9-byte record: drawHud writes it and loadSave reads it back.
 */
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.EOFException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class MenuCanvas extends FullCanvas {

    /**
     * Row highlighted by drawMenuItem. paint wraps it at the row count of the menu being shown.
     */
    public static int menuIndex;
    /**
     * Summary screens paint their full content only once while this is set. Later paints refresh
     * just the bottom strip through drawHud.
     */
    public static boolean needsRedraw;
    public static int frameCounter;
    public static boolean cursorBlink;
    /**
     * Time counting starts here when a level begins or is resumed. elapsedTime is taken from it
     * once, when the summary icons are first loaded.
     */
    public static long startTime;
    public static long elapsedTime;
    public static long accumulatedTime;
    public static Image timeIcon;
    public static Image accuracyIcon;
    public static String loadingText = "Loading ";
    public static String backText = "Back";
    /**
     * Holds either startMenuItems or pauseMenuItems. paint tells them apart by reference, not by
     * contents.
     */
    public static String[] currentMenu;
    public static String[] startMenuItems = new String[]{
        "Start", "Continue", "Help", "Options", "Exit"
    };
    /**
     * Has no "Start" row, so paint adds one to the selected index to share the start menu's
     * numbering.
     */
    public static String[] pauseMenuItems = new String[]{
        "Continue", "Help", "Options", "Exit"
    };
    public static String gameOverText = "Game Over!";
    public static String[] soundMenuItems = new String[]{
        "Sound ON", "Sound OFF"
    };
    public static String[] vibraMenuItems = new String[]{
        "Vibra ON", "Vibra OFF"
    };
    public static String[] difficultyMenuItems = new String[]{
        "Diff: NORMAL", "Diff: HARD", "Diff: ULTIMATE"
    };
    public static String pressKeyText = "Press a Key";
    public static String secondsUnit = "sec";
    public static String minutesUnit = "min";
    public static String fragUnit = "frag";
    public static String fragsUnit = "frags";
    public static String optionsTitle = "OPTIONS";
    public static String okText = "OK";
    public static String topGuyText = "TOP GUY";
    public static String saveText = "Save";
    public static String nextText = "Next";

    @Override
    protected void paint(Graphics g) {
        // Draws through PlatformGame.graphics, the Graphics kept from an earlier menu paint,
        // rather than through g.
        if (PlatformGame.showLoading) {
            PlatformGame.graphics.drawImage(PlatformGame.fsImage, 0, 0, 20);
            PlatformGame.graphics.drawImage(PlatformGame.loadingImage, 73, 160, 20);
        } else if (PlatformGame.showLogo) {
            g.setColor(16711422);
            g.fillRect(0, 0, 255, 255);

            try {
                Image logo = Image.createImage("/r/jl");
                // Anchor 3 (HCENTER | VCENTER) centres the image. A missing resource is swallowed
                // and leaves only the fill.
                g.drawImage(logo, PlatformGame.canvas.getWidth() >> 1, PlatformGame.canvas.getHeight() >> 1, 3);
            } catch (Exception ex) {
            }
        } else if (PlatformGame.showVs) {
            g.setColor(0);
            g.fillRect(0, 0, 255, 255);

            try {
                Image logo = Image.createImage("/r/vs");
                g.drawImage(logo, PlatformGame.canvas.getWidth() >> 1, PlatformGame.canvas.getHeight() >> 1, 3);
            } catch (Exception ex) {
            }
        } else if (PlatformGame.showGo) {
            g.setColor(0);
            g.fillRect(0, 0, 255, 255);

            try {
                Image logo = Image.createImage("/r/go");
                g.drawImage(logo, PlatformGame.canvas.getWidth() >> 1, PlatformGame.canvas.getHeight() >> 1, 3);
            } catch (Exception ex) {
            }
        } else {
            // Skips painting while another displayable, such as the help Alert, is in front.
            if (Display.getDisplay(PlatformGame.instance).getCurrent() != this) {
                return;
            }

            // Kept in statics so drawMenuItem and drawHud can draw without a Graphics argument.
            PlatformGame.graphics = g;
            PlatformGame.directGraphics = DirectUtils.getDirectGraphics(g);
            int h = getHeight();
            int w = getWidth();
            // Proportional face, plain style, small size.
            g.setFont(Font.getFont(64, 0, 8));
            if (PlatformGame.gameState == PlatformGame.GAME_UPDATE) {
                PlatformGame.resetObjects();
            } else if (PlatformGame.gameState == PlatformGame.GAME_LOAD) {
                g.setColor(2327237);
                g.drawRect(49, 170, 77, 7);
                // loadProgress is the fill width in pixels, drawn inside a 77-pixel-wide frame.
                g.fillRect(51, 172, PlatformGame.loadProgress, 4);
            } else if (PlatformGame.gameState == PlatformGame.GAME_BEGIN) {
                g.setColor(0);
                // Clears the prompt strip on every paint, so the blinking text from drawHud
                // vanishes in its off phase.
                g.fillRect(5, 192, 168, 12);
                long minutes;
                long seconds;
                int percent;
                String timeText;
                if (needsRedraw) {
                    needsRedraw = false;
                    g.fillRect(0, 0, 255, 255);
                    g.setColor(2327237);
                    // Anchor 17 (TOP | HCENTER) centres the title. It sits lower, at y 40, only
                    // for level 1.
                    g.drawString(loadingText + PlatformGame.levelIndex, getWidth() >> 1, PlatformGame.levelIndex == 1 ? 40 : 7, 17);

                    g.setColor(16711422);
                    PlatformGame.graphics.drawRect(1, 1, 173, 205);
                    // On a fresh start the screen shows just the title and frame, with no
                    // statistics.
                    if (!PlatformGame.freshStart) {
                        // Icons load once per summary, and elapsedTime is fixed at that moment.
                        // drawHud sets both icons back to null when a key moves on.
                        if (timeIcon == null) {
                            try {
                                timeIcon = Image.createImage("/r/c");
                                accuracyIcon = Image.createImage("/r/a");
                                elapsedTime = System.currentTimeMillis() - startTime + accumulatedTime;
                            } catch (Exception e) {
                            }
                        }

                        PlatformGame.graphics.drawImage(timeIcon, 64, 50, 20);
                        PlatformGame.graphics.drawImage(accuracyIcon, 65, 80, 20);
                        PlatformGame.directGraphics.drawImage(LevelLoader.images[23], 63, 110, 20, 0);
                        PlatformGame.directGraphics.drawImage(LevelLoader.images[24], 63, 140, 20, 0);
                        percent = 0;
                        // Integer accuracy: 7 hits from 9 shots gives 77. With no shots it stays
                        // 0, and anything above 100 is clamped.
                        if (PlatformGame.shotsFired != 0) {
                            percent = PlatformGame.shotsHit * 100 / PlatformGame.shotsFired;
                        }

                        if (percent > 100) {
                            percent = 100;
                        }

                        PlatformGame.graphics.drawString(percent + "%", 87, 82, 20);
                        // For example, 125000 ms gives 2 minutes and 5 seconds, shown as "2 min 5
                        // sec". Under a minute only the seconds part is shown.
                        minutes = elapsedTime / 60000;
                        seconds = (elapsedTime % 60000) / 1000;
                        timeText = seconds + " " + secondsUnit;
                        if (minutes > 0) {
                            timeText = minutes + " " + minutesUnit + " " + timeText;
                        }

                        PlatformGame.graphics.drawString(timeText, 83, 54, 20);
                        PlatformGame.graphics.drawString(PlatformGame.bonusTaken + " / " + PlatformGame.bonusTotal, 83, 140, 20);
                        PlatformGame.graphics.drawString(PlatformGame.itemsTaken + " / " + PlatformGame.itemTotal, 83, 110, 20);
                    }
                }
                // Draws the progress bar, or the blinking prompt once a key is awaited.
                drawHud(1);
            } else if (PlatformGame.gameState == PlatformGame.GAME_GAMEOVER) {
                g.setColor(0);
                g.fillRect(5, 192, 120, 12);
                String fragSuffix;
                if (needsRedraw) {
                    needsRedraw = false;
                    g.fillRect(0, 0, 255, 255);
                    g.setColor(16711422);
                    PlatformGame.graphics.drawRect(1, 1, 173, 205);
                    // Five images with their kill counts: killCounts[1] top left, [3] top right,
                    // [0] lower left, [4] lower right and [2] centred at the bottom.
                    PlatformGame.directGraphics.drawImage(LevelLoader.images[75], 10, 40, 20, 0);
                    PlatformGame.directGraphics.drawImage(LevelLoader.images[102], 10, 105, 20, 0);
                    PlatformGame.directGraphics.drawImage(LevelLoader.images[114], 98, 40, 20, 0);
                    PlatformGame.directGraphics.drawImage(LevelLoader.images[140], 98, 105, 20, 0);
                    PlatformGame.directGraphics.drawImage(LevelLoader.images[113], 67, 145, 20, 0);
                    fragSuffix = " " + fragUnit;
                    PlatformGame.graphics.drawString(PlatformGame.killCounts[0] + fragSuffix, 32, 110, 20);
                    PlatformGame.graphics.drawString(PlatformGame.killCounts[1] + fragSuffix, 32, 50, 20);
                    PlatformGame.graphics.drawString(PlatformGame.killCounts[3] + fragSuffix, 120, 50, 20);
                    PlatformGame.graphics.drawString(PlatformGame.killCounts[4] + fragSuffix, 120, 110, 20);
                    PlatformGame.graphics.drawString(PlatformGame.killCounts[2] + fragSuffix, 100, 152, 20);
                    // The title is drawn in the large font with anchor 65 (BASELINE | HCENTER),
                    // then the small font is restored for later text.
                    PlatformGame.graphics.setFont(Font.getFont(32, 0, 0));
                    g.drawString(gameOverText, getWidth() >> 1, 15, 65);
                    g.setFont(Font.getFont(64, 0, 8));
                }

                drawHud(2);
            } else if (PlatformGame.gameState == PlatformGame.GAME_PAUSE || PlatformGame.gameState == 4 || PlatformGame.gameState == 11) {
                PlatformGame.graphics.setColor(0);
                g.drawImage(PlatformGame.fsImage, 0, 0, 20);
                g.setFont(Font.getFont(64, 1, 8));
                // Places the "OK" label at the bottom-right corner with a 2-pixel margin, measured
                // in the bold font.
                int textWidth = g.getFont().stringWidth(okText) + 4;
                int textHeight = g.getFont().getHeight() + 4;
                g.setColor(0);
                g.setColor(16711422);
                g.drawString(okText, this.getWidth() - textWidth + 2, this.getHeight() - textHeight + 2, 20);
                int index;
                if (PlatformGame.gameState == PlatformGame.GAME_PAUSE) {
                    for (index = 0; index < currentMenu.length; index++) {
                        drawMenuItem(currentMenu[index], index);
                    }
                } else {
                    // Option rows: 0 is Back, 1 shows the sound setting from sfxOn and 2 is the
                    // vibra row. Row 3 shows the difficulty only in state 4.
                    drawMenuItem(backText, 0);
                    if (PlatformGame.sfxOn) {
                        drawMenuItem(soundMenuItems[0], 1);
                    } else {
                        drawMenuItem(soundMenuItems[1], 1);
                    }

                    drawMenuItem(vibraMenuItems[1], 2);
                    if (PlatformGame.gameState == 4) {
                        drawMenuItem(difficultyMenuItems[PlatformGame.difficultyLevel], 3);
                    }
                }

                // Each flag is cleared as soon as it is handled, so one key press moves the cursor
                // or selects once, not on every repaint.
                if (PlatformGame.downPressed) {
                    PlatformGame.downPressed = false;
                    if (PlatformGame.gameState == PlatformGame.GAME_PAUSE) {
                        menuIndex++;
                        if (menuIndex == currentMenu.length) {
                            menuIndex = 0;
                        }
                    } else if (PlatformGame.gameState == 11) {
                        menuIndex++;
                        // Options from the pause menu have three rows and options from the start
                        // menu have four, so each wraps at its own count.
                        if (menuIndex == 3) {
                            menuIndex = 0;
                        }
                    } else {
                        menuIndex++;
                        if (menuIndex == 4) {
                            menuIndex = 0;
                        }
                    }
                } else if (PlatformGame.upPressed) {
                    PlatformGame.upPressed = false;
                    menuIndex--;
                    if (menuIndex < 0) {
                        if (PlatformGame.gameState == PlatformGame.GAME_PAUSE) {
                            menuIndex = currentMenu.length - 1;
                        } else if (PlatformGame.gameState == 11) {
                            // State 11 is entered only while currentMenu is pauseMenuItems, whose
                            // length is 4, so this gives row 2, the last of its three rows.
                            menuIndex = currentMenu.length - 2;
                        } else {
                            menuIndex = 3;
                        }
                    }
                } else if (PlatformGame.firePressed) {
                    PlatformGame.firePressed = false;
                    // Soft keys also raise firePressed in handleKey, so the right soft flag is
                    // dropped along with it.
                    PlatformGame.rightSoftPressed = false;
                    if (PlatformGame.gameState == PlatformGame.GAME_PAUSE) {
                        // Maps pause rows onto start-menu numbering: in the pause menu, "Continue"
                        // at menuIndex 0 becomes index 1.
                        index = menuIndex;
                        if (currentMenu == pauseMenuItems) {
                            ++index;
                        }

                        if (index == 0) {
                            // "Start": the level is reset and begun as a fresh start, so the
                            // summary screen shows no statistics.
                            PlatformGame.resetLevel();
                            PlatformGame.freshStart = true;
                            PlatformGame.startLevel();
                        } else if (index == 1) {
                            // From the start menu "Continue" loads the save. From the pause menu
                            // it resumes play and restarts startTime.
                            if (currentMenu == startMenuItems) {
                                PlatformGame.freshStart = true;
                                loadSave();
                            } else {
                                startTime = System.currentTimeMillis();
                                PlatformGame.gameState = PlatformGame.GAME_UPDATE;
                            }
                        } else if (index == 2) {
                            showHelp();
                        } else if (index == 3) {
                            if (currentMenu == startMenuItems) {

                                // Options open as state 4 from the start menu or state 11 from the
                                // pause menu, always on the Back row.
                                PlatformGame.gameState = 4;

                            } else {

                                PlatformGame.gameState = 11;

                            }
                            menuIndex = 0;
                        } else if (index == 4) {
                            // "Exit" quits from the start menu. From the pause menu it returns to
                            // the start menu with the first row selected.
                            if (currentMenu == startMenuItems) {
                                PlatformGame.instance.exitGame();
                            } else {
                                currentMenu = startMenuItems;
                                PlatformGame.gameState = PlatformGame.GAME_PAUSE;
                                menuIndex = 0;
                            }
                        }
                    } else if (PlatformGame.gameState == 4 || PlatformGame.gameState == 11) {
                        if (menuIndex == 0) {
                            // Back returns to whichever menu currentMenu still holds and stores
                            // the options.
                            PlatformGame.gameState = PlatformGame.GAME_PAUSE;
                            PlatformGame.saveOptions();
                        } else if (menuIndex == 1) {
                            PlatformGame.sfxOn = !PlatformGame.sfxOn;
                        } else if (menuIndex == 2) {
                            PlatformGame.musicOn = !PlatformGame.musicOn;
                        } else if (menuIndex == 3 && PlatformGame.gameState == 4) {
                            // Difficulty cycles 0, 1, 2 and back to 0, matching the three
                            // difficultyMenuItems entries.
                            ++PlatformGame.difficultyLevel;
                            if (PlatformGame.difficultyLevel > 2) {
                                PlatformGame.difficultyLevel = 0;
                            }
                        }
                    }
                }
            }
        }
    }

    protected void keyPressed(int keyCode) {
        handleKey(keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        handleKey(keyCode, false);
    }

    // Обработка нажатий и отпусканий клавиш
    protected void handleKey(int keyCode, boolean pressed) {
        // Every flag is written on both press and release, so it stays true exactly while the key
        // is held until something clears it. Codes -6 and -7 are the Nokia left and right soft
        // keys.
        if (keyCode == -6) {
            PlatformGame.leftSoftPressed = pressed;
        }


        if (keyCode == -7) {
            PlatformGame.rightSoftPressed = pressed;
        }

        // The digit keys 2, 9, 4 and 7 return at once and are never mapped to game actions. Key 2,
        // for instance, never raises upPressed here.
        if (keyCode == 50) { // '2'
            PlatformGame.key2Pressed = pressed;
            return;
        }
        if (keyCode == 57) { // '9'
            PlatformGame.key9Pressed = pressed;
            return;
        }
        if (keyCode == 52) { // '4'
            PlatformGame.key4Pressed = pressed;
            return;
        }
        if (keyCode == 55) { // '7'
            PlatformGame.key7Pressed = pressed;
            return;
        }

        int gameAction = getGameAction(keyCode);

        if (gameAction == UP) {
            PlatformGame.upPressed = pressed;
        }

        if (gameAction == LEFT) {
            PlatformGame.leftPressed = pressed;
        }

        if (gameAction == RIGHT) {
            PlatformGame.rightPressed = pressed;
        }

        if (keyCode == 48) { // '0'
            PlatformGame.key0Pressed = pressed;
        }

        if (gameAction == DOWN) {
            PlatformGame.downPressed = pressed;
        }

        // While loading, the left soft key acts as pause and returns before it can count as fire.
        if (PlatformGame.gameState == PlatformGame.GAME_LOAD && keyCode == -6) {
            PlatformGame.pausePressed = pressed;
            return;
        }

        // Either soft key counts as fire, so soft keys confirm menu rows and the summary screens.
        if (gameAction == FIRE || keyCode == -6 || keyCode == -7) {
            PlatformGame.firePressed = pressed;
        }

        if (keyCode == 35) { // '#'
            PlatformGame.pausePressed = pressed;
        }
    }

    // Отрисовка пункта меню
    public static final void drawMenuItem(String text, int index) {
        // Drawing the text in black at four one-pixel offsets gives an outline. The real text goes
        // on top, in the highlight colour for the selected row. Rows are 15 pixels apart from y
        // 115, so row 2 sits at 145.
        PlatformGame.graphics.setColor(0);
        PlatformGame.graphics.drawString(text, (PlatformGame.canvas.getWidth() >> 1) - 1, 115 + index * 15, 17);
        PlatformGame.graphics.drawString(text, (PlatformGame.canvas.getWidth() >> 1) + 1, 115 + index * 15, 17);
        PlatformGame.graphics.drawString(text, PlatformGame.canvas.getWidth() >> 1, 114 + index * 15, 17);
        PlatformGame.graphics.drawString(text, PlatformGame.canvas.getWidth() >> 1, 116 + index * 15, 17);
        if (menuIndex == index) {
            PlatformGame.graphics.setColor(16448250);
        } else {
            PlatformGame.graphics.setColor(6579300);
        }

        PlatformGame.graphics.drawString(text, PlatformGame.canvas.getWidth() >> 1, 115 + index * 15, 17);
    }

    // Сброс флагов ввода (возвращает true, если что-то было активно)
    public static boolean consumeInput() {
        // Looks only at the nine movement, digit and fire flags. Soft key and pause flags are
        // neither tested nor cleared. When any one is set all nine are cleared together and true
        // is returned.
        if ((PlatformGame.upPressed | PlatformGame.leftPressed | PlatformGame.rightPressed | PlatformGame.key9Pressed | PlatformGame.key4Pressed |
                PlatformGame.key7Pressed | PlatformGame.key0Pressed | PlatformGame.downPressed | PlatformGame.firePressed)) {
            PlatformGame.firePressed = false;
            PlatformGame.downPressed = false;
            PlatformGame.key0Pressed = false;
            PlatformGame.key7Pressed = false;
            PlatformGame.key4Pressed = false;
            PlatformGame.key9Pressed = false;
            PlatformGame.rightPressed = false;
            PlatformGame.leftPressed = false;
            PlatformGame.upPressed = false;
            return true;
        }
        return false;
    }

    // Отрисовка нижней строки в зависимости от типа сцены
    public static void drawHud(int hudType) {
        // Before a key is awaited, type 1 draws the progress bar and type 2 draws nothing.
        if (!PlatformGame.waitingForKey) {
            if (hudType == 1) {
                PlatformGame.graphics.setColor(25800);
                PlatformGame.graphics.drawRect(27, 195, 75, 5);
                PlatformGame.graphics.setColor(13055);
                PlatformGame.graphics.fillRect(28, 195, PlatformGame.loadProgress, 5);
            }
        } else {
            // Мигание подсказок внизу экрана
            frameCounter++;
            // The blink phase flips every 10 calls, so the prompt shows for 10 paints and is
            // hidden for the next 10.
            if (frameCounter == 10) {
                cursorBlink = !cursorBlink;
                frameCounter = 0;
            }

            if (cursorBlink) {
                PlatformGame.graphics.setColor(12954659);
                // Save and Next labels appear only on a level summary after real play. Every other
                // waiting screen shows "Press a Key".
                if (PlatformGame.gameState == PlatformGame.GAME_BEGIN && !PlatformGame.freshStart) {
                    // Подписи Save/Next над софт-клавишами
                    PlatformGame.graphics.drawString(saveText, 5, 192, 20);
                    PlatformGame.graphics.drawString(nextText, PlatformGame.canvas.getWidth() - 5, 192, 24);
                } else {
                    PlatformGame.graphics.drawString(pressKeyText, PlatformGame.canvas.getWidth() >> 1, 192, 17);
                }
            }

            // Сохранение по левой софт-клавише
            if (PlatformGame.leftSoftPressed && !PlatformGame.freshStart && PlatformGame.gameState == PlatformGame.GAME_BEGIN) {
                try {
                    RecordStore rs = RecordStore.openRecordStore("save", true);
                    byte[] data = new byte[9];
                    if (rs.getNumRecords() == 0) {
                        rs.addRecord(data, 0, data.length);
                    }
                    data[0] = (byte) PlatformGame.levelIndex;
                    data[1] = (byte) Player2.ammoCount;
                    data[2] = (byte) Player2.lifeCount;
                    data[3] = (byte) Player2.state;
                    data[4] = (byte) PlatformGame.killCounts[0];
                    data[5] = (byte) PlatformGame.killCounts[1];
                    data[6] = (byte) PlatformGame.killCounts[2];
                    data[7] = (byte) PlatformGame.killCounts[3];
                    data[8] = (byte) PlatformGame.killCounts[4];
                    rs.setRecord(1, data, 0, data.length);
                    rs.closeRecordStore();
                    rs = null;
                } catch (Exception e) {
                }
                // Raising fire makes consumeInput below succeed in this same call, so saving also
                // moves on to the next state.
                PlatformGame.firePressed = true;
            }

            // При нажатии любой клавиши — переход к следующему состоянию
            if (consumeInput()) {
                PlatformGame.waitingForKey = false;
                PlatformGame.gameState = PlatformGame.nextState;
                timeIcon = null;
                accuracyIcon = null;
                PlatformGame.shotsHit = 0;
                PlatformGame.shotsFired = 0;
                accumulatedTime = 0;
                PlatformGame.freshStart = false;
                startTime = System.currentTimeMillis();
                System.gc();
            }
        }
    }

    // Показать экран помощи
    public static final void showHelp() {
        // The Alert is titled with startMenuItems[1] and stays up until dismissed, then the game
        // canvas returns.
        Alert alert = new Alert(startMenuItems[1]);
        alert.setTimeout(Alert.FOREVER);
        try {
            String line = "";
            // The help resource is a sequence of UTF strings, each added as one text line, until
            // EOF ends the loop. Any other failure skips setString and leaves the alert without
            // text.
            DataInputStream dis = new DataInputStream(PlatformGame.instance.getClass().getResourceAsStream("/r/help"));
            while (true) {
                try {
                    String byteText = dis.readUTF();
                    if (byteText == null) {
                        dis.close();
                        break;
                    }
                    line += byteText + "\n";
                } catch (EOFException e) {
                    break;
                }
            }
            alert.setString(line);
        } catch (Exception ex) {
        }

        Display.getDisplay(PlatformGame.instance).setCurrent(alert, PlatformGame.canvas);
    }

    // Загрузка сохранения
    public static void loadSave() {
        try {
            RecordStore rs = RecordStore.openRecordStore("save", true);
            // An empty store means there is no save, so the level is only reset before startLevel.
            if (rs.getNumRecords() == 0) {
                PlatformGame.resetLevel();
            } else {
                byte[] data = rs.getRecord(1);
                // The stored level is decremented by one, so a saved 3 becomes levelIndex 2 before
                // startLevel runs. Each byte is sign-extended into its int field.
                PlatformGame.levelIndex = --data[0];
                Player2.ammoCount = data[1];
                Player2.lifeCount = data[2];
                Player2.state = data[3];
                PlatformGame.killCounts[0] = data[4];
                PlatformGame.killCounts[1] = data[5];
                PlatformGame.killCounts[2] = data[6];
                PlatformGame.killCounts[3] = data[7];
                PlatformGame.killCounts[4] = data[8];
            }

            rs.closeRecordStore();
            rs = null;
            // Runs for both an empty and a filled store. Any exception skips it, leaving the menu
            // in place.
            PlatformGame.startLevel();
            System.gc();
        } catch (Exception e) {
        }
    }
}
