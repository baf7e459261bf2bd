/*
 * Drives the lock_gprs MIDlet through its forms' commands, with LicenceServer on this machine
 * acting as the HTTP proxy and answering every request with false. The tests run in name order
 * because each one starts on the screen the one before left it on: welcome, connection error, code
 * entry, then wrong code.
 */
import static org.junit.Assert.*;

import java.net.ServerSocket;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The licence lock, through its forms' commands; the licence server is the
 * stand-in, reached as the HTTP proxy. The tests follow one another on the lock's screens.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LockTest {

    private static LicenceServer server;

    @BeforeClass
    public static void startLock() throws Exception {
        // Port 0 lets the system pick a free port. Only the host is set here, because each test
        // sets http.proxyPort to steer its own connection.
        server = new LicenceServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        Phone.start("lock_gprs");
        Phone.waitFor("the lock", 5000, () -> Phone.current() instanceof Form);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void a_startShowsTheWelcomeForm() {
        assertEquals(" MAVI KALE ", Phone.current().getTitle());
        assertTrue(text().contains("Hosgeldiniz."));
        assertCommands("CIKIS", "DEVAM");
    }

    @Test
    public void b_devamWithNoServerShowsTheConnectionError() throws Exception {
        // Opening and then closing a socket yields a port with nothing listening, so the proxy
        // connection fails.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        Phone.command("DEVAM");
        // Waiting for the connect thread to end keeps it from changing the screen under the next
        // test.
        Phone.waitFor("the connection error and the end of its thread", 10000,
                () -> text().contains("Baglanti Hatasi!") && !connecting());
        assertCommands("CIKIS", "Tekrar dene");
    }

    @Test
    public void c_theServersRefusalLeadsToTheCodeEntry() {
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Phone.command("Tekrar dene");
        // The code field appearing marks the server's refusal; code() returns null until the form
        // holds that field.
        Phone.waitFor("the code entry and the end of its thread", 10000, () -> code() != null && !connecting());
        assertTrue(text().contains("Sifreniz"));
        assertCommands("Devam", "Yeni sifre al", "CIKIS");
    }

    @Test
    public void d_aWrongCodeShowsHataliSifre() {
        code().setString("12345678");               // longer than any lock code's key
        Phone.command("Devam");
        // The result is read straight after the command, with no wait.
        assertTrue(text().contains("Hatali Sifre!"));
        assertCommands("Tekrar dene", "Yeni sifre al", "CIKIS");
    }

    private static String text() {
        Form form = (Form) Phone.current();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) {
                text.append(((StringItem) form.get(i)).getText());
            }
        }
        return text.toString();
    }

    /** Whether a thread still runs connect.run, which starts no other until it has ended. */
    private static boolean connecting() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if ("connect".equals(frame.getClassName()) && "run".equals(frame.getMethodName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Finds the field by its label and returns null when the current form has none.
     */
    private static TextField code() {
        Form form = (Form) Phone.current();
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            if (item instanceof TextField && "Sifre : ".equals(item.getLabel())) {
                return (TextField) item;
            }
        }
        return null;
    }

    /**
     * Checks only that each label is present, not the order of the commands or that no others
     * exist.
     */
    private static void assertCommands(String... labels) {
        for (String label : labels) {
            assertTrue("command " + label, Phone.hasCommand(label));
        }
    }
}
