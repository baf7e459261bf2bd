import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Runs a MIDlet in MicroEmulator without a window (one a JVM, record stores in
 * memory) and works it as its user does: keys on the game's canvas, commands on forms.
 */
public class Phone {

    /**
     * Negative key codes, as the canvas receives them; SOFT_LEFT is the left soft key's -6.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6;

    public static void start(String midlet, String... options) {
        // The system class loader makes the MIDlet's classes the same ones whose static fields the
        // tests read.
        List<String> args = new ArrayList<String>(Arrays.asList("--appclassloader", "system", midlet));
        args.addAll(Arrays.asList(options));
        Headless.main(args.toArray(new String[0]));
    }

    public static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // The condition is always checked once before the deadline can fail the wait.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    /** Holds a key on the game's canvas for a while, as a thumb does. */
    public static void hold(int key, long millis) {
        // Calls the canvas directly on the test's thread, bypassing the emulator's key events.
        PlatformGame.canvas.keyPressed(key);
        sleep(millis);
        PlatformGame.canvas.keyReleased(key);
        // The gap keeps two presses in a row from merging into one.
        sleep(80);
    }

    public static void press(int key) {
        hold(key, 120);
    }

    /** Moves the menu cursor down to an item and selects it. */
    public static void choose(int item) {
        // States 4 and 11 also show a menu; state 4 is the options.
        waitFor("a menu", 10000, () -> PlatformGame.gameState == PlatformGame.GAME_PAUSE || PlatformGame.gameState == 4 || PlatformGame.gameState == 11);
        // After 6 presses the current item is selected even if it is not the one asked for, and
        // nothing fails here.
        for (int i = 0; i < 6 && MenuCanvas.menuIndex != item; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(PlatformGame.instance).getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    /** Gives the current screen's command with this label, as its soft key does. */
    public static void command(String label) {
        Command command = find(label);
        if (command == null) {
            fail("no command " + label);
        }
        display().commandAction(command, current());
    }

    public static boolean hasCommand(String label) {
        return find(label) != null;
    }

    private static Command find(String label) {
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            // The first command with this label wins.
            if (command.getLabel().equals(label)) {
                return command;
            }
        }
        return null;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of letting it go on early.
            throw new RuntimeException(e);
        }
    }
}
