/*
 * Holds back a PlatformGame behind an unlock code until a stored status allows it to start. On
 * start, proccess reads a status string from one record store. If the status is "true", it calls
 * the superclass startApp at once. Otherwise it makes a lock code, saves it in a second store, and
 * shows a form that offers to fetch a password or to take one typed in. The typed code is checked
 * against an arithmetic transform of the saved lock code, and proccessMsg moves the form on
 * according to a reply string. Both stores go through the shared rs field, so each read or write
 * must directly follow the openRecStore for its store.
 */
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class lock_gprs extends PlatformGame
        implements CommandListener {

    public static Display m_display;

    private Form fmMain;

    private Command cmdExit;
    private Command cmdUnlock;
    private Command cmdConnect;
    private TextField tfUnlockKey;

    /**
     * The prefix for every generated lock code; with three time digits added it gives a six-digit
     * input to convertCode.
     */
    private static final String CONST_LOCKID = "573";
    private static final String CONST_APPNAME = "Governator";
    private static final String CONST_SERVICE_NUMBER = "3846";

    /**
     * The lock code the typed password is checked against; it is static and is replaced each time
     * proccess generates a new one.
     */
    private static String lockCode;
    private static String generatedLockCode;
    private static String unlockCode;

    /**
     * The status store holds one of "true", "false", "Connect" or "NotConnect"; proccess treats
     * anything other than "true" or "Connect" as a fresh start.
     */
    private static String rms_isUnlock = "rms_isUnlock";
    private static String rms_lockCode = "rms_lockCode";

    private RecordStore rs;

    /**
     * Once true, commandAction ignores every command, so the lock form can no longer act after the
     * superclass has started.
     */
    private boolean unlock;

    private int digit;

    public lock_gprs() {
        unlock = false;
    }

    /**
     * Writing "false" makes the next proccess generate a new lock code instead of starting
     * straight away.
     */
    public void resetApplication() {
        try {
            openRecStore(rms_isUnlock);
            writeRecord("false");
        } catch (Exception ex) {
        }
    }

    private void initScreen() {
        // m_display is static, so the last call here decides which Display later screens are set
        // on.
        m_display = Display.getDisplay(this);
        fmMain = new Form(" MAVI KALE ");

        cmdExit = new Command("CIKIS", Command.EXIT, 0);
        this.fmMain.addCommand(cmdExit);
        this.fmMain.setCommandListener(this);

        m_display.setCurrent(fmMain);
    }

    // Mixes the leading digits with the last three and replaces the final digit with a checksum.
    private String convertCode(String strCode) {
        // Example with "573123": x1 is "573" and y is "123", so v3=(5+1)%10=6, v2=(7+2)%10=9 and
        // v1=(3+3)%10=6. That builds "3696123", cuts it to "369612" and appends
        // (3+6+9+6+1+2)%10=7, giving "3696127". If x1 is empty or longer than three digits, no
        // branch matches. On any parse failure it returns an empty or partial string.
        String result = "";
        try {
            int xlen = strCode.length() - 3;
            String x1 = strCode.substring(0, xlen);
            String y = strCode.substring(xlen);

            int y3 = Integer.parseInt(y.substring(y.length() - 1));
            int y2 = Integer.parseInt(y.substring(y.length() - 2, y.length() - 1));
            int y1 = Integer.parseInt(y.substring(y.length() - 3, y.length() - 2));

            int v1 = 0, v2 = 0, v3 = 0;

            if (x1.length() == 1) {
                v1 = (Integer.parseInt(x1) + y3) % 10;

                result += y3 + "" + v1 + y;
            } else if (x1.length() == 2) {
                int x1_1 = Integer.parseInt(x1.substring(0, 1));
                int x1_2 = Integer.parseInt(x1.substring(1));

                v2 = (x1_1 + y2) % 10;
                v1 = (x1_2 + y3) % 10;

                result += y3 + "" + v2 + "" + v1 + y;
            } else if (x1.length() == 3) {
                int x1_1 = Integer.parseInt(x1.substring(0, 1));
                int x1_2 = Integer.parseInt(x1.substring(1, 2));
                int x1_3 = Integer.parseInt(x1.substring(2));

                v3 = (x1_1 + y1) % 10;
                v2 = (x1_2 + y2) % 10;
                v1 = (x1_3 + y3) % 10;

                result += y3 + "" + v3 + "" + v2 + "" + v1 + y;
            }

            result = result.substring(0, result.length() - 1);

            int sum = 0;
            for (int i = 0; i < result.length(); i++) {
                String _s = "" + result.charAt(i);
                sum += Integer.parseInt(_s);
            }

            result += sum % 10;
        } catch (Exception e) {
        }

        return result;
    }

    private boolean checkUnlockCode(String _unlockCode) {
        try {
            // Parsing as int drops leading zeros from the typed text, and empty or non-numeric
            // input throws, which leads to false.
            int unlockCode = Integer.parseInt(_unlockCode);

            String _lockCode = lockCode;

            int keyOne = 1;
            // keyOne is ten to the power of the lock code's length, so the expected code keeps
            // only that many low digits.
            int len = _lockCode.length();
            for (int i = 0; i < len; i++) {
                keyOne = keyOne * 10;
            }

            long id = Long.parseLong(_lockCode);

            // Example: for lock code "12", keyOne is 100 and (10421*12+1)%100 = 125053%100 = 53,
            // so only 53 unlocks.
            long unlockCode2 = ((10421 * id) + 1) % keyOne;

            if (unlockCode2 == unlockCode) {
                return true;
            }
        } catch (Exception ex) {
        }

        return false;
    }

    private void proccess() {
        try {
            openRecStore(rms_isUnlock);
            // An empty store reads as "", which falls through to the branch that generates a new
            // code.
            String _unlock = readRecord();

            if (_unlock.equals("true")) {
                unlock = true;

                super.startApp();
            } else {
                initScreen();

                openRecStore(rms_lockCode);
                lockCode = readRecord();

                // The entry form is shown only if an earlier reply left "Connect" and a lock code
                // survived; otherwise a new code replaces it.
                if (_unlock.equals("Connect") && lockCode.length() > 0) {
                    buildScreen(false);
                } else {
                    try {
                        openRecStore(rms_isUnlock);
                        // The status is reset before the new code is saved, so a restart here
                        // never reuses a half-finished "Connect" state.
                        writeRecord("NotConnect");
                    } catch (Exception ex) {
                    }

                    lockCode = convertCode(CONST_LOCKID + getMilliSecond(3));

                    try {
                        openRecStore(rms_lockCode);
                        writeRecord(lockCode);
                    } catch (Exception ex) {
                    }

                    // initScreen made a new empty form; the loop keeps the welcome text from
                    // stacking if the form is ever reused.
                    while (this.fmMain.size() > 0) {
                        this.fmMain.delete(0);
                    }

                    fmMain.append(CONST_APPNAME);
                    cmdConnect = new Command("DEVAM", Command.SCREEN, 1);
                    fmMain.append("Hosgeldiniz.");
                    fmMain.append("\nOyununuz, Mavi Kale Kilidi ile korunmaktadir. Satin almak icin lutfen DEVAM a tiklayin.");
                    fmMain.append("\nDetayli bilgi: www.mavikale.example");

                    this.fmMain.addCommand(cmdExit);
                    this.fmMain.addCommand(cmdConnect);
                }
            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }

    /**
     * Returns the last count digits of the current epoch milliseconds, e.g. ...98765 with count 3
     * gives "765".
     */
    private String getMilliSecond(int count) {
        String _result = "";
        String _currentUnix_timeSt = Long.toString((new Date()).getTime());
        _result = _currentUnix_timeSt.substring(_currentUnix_timeSt.length() - count);

        return _result;
    }

    private void buildConnectingScreen() {
        while (this.fmMain.size() > 0) {
            this.fmMain.delete(0);
        }

        fmMain.append(CONST_APPNAME);

        fmMain.append("\nOyununuzun kurulum islemleri gerceklestiriliyor.\n");
        fmMain.append("\nLutfen bekleyin...");
    }

    /**
     * isWrongCode picks the retry message and label; the input field and all three commands are
     * rebuilt each time.
     */
    private void buildScreen(boolean isWrongCode) {
        while (this.fmMain.size() > 0) {
            this.fmMain.delete(0);
        }

        // Each removal is guarded on its own, so a missing command never stops the others from
        // being removed.
        try {
            this.fmMain.removeCommand(cmdUnlock);
        } catch (Exception ex) {
        }


        try {
            this.fmMain.removeCommand(cmdConnect);
        } catch (Exception ex) {
        }

        try {
            this.fmMain.removeCommand(cmdExit);
        } catch (Exception ex) {
        }

        if (isWrongCode) {
            fmMain.append("Hatali Sifre!\nLutfen tekrar deneyin.\n");
            cmdUnlock = new Command("Tekrar dene", Command.SCREEN, 0);
        } else {
            fmMain.append("Sifreniz, oyunun ucretlendirilecegi SMS ile size ulastirilacaktir. Lutfen sifrenizi girerek islemlerinizi tamamlayin.");

            cmdUnlock = new Command("Devam", Command.SCREEN, 0);
        }

        // A numeric field of up to ten characters matches what checkUnlockCode parses as an int.
        tfUnlockKey = new TextField("Sifre : ", "", 10, TextField.NUMERIC);
        fmMain.append(tfUnlockKey);

        cmdConnect = new Command("Yeni sifre al", Command.SCREEN, 1);
        cmdExit = new Command("CIKIS", Command.SCREEN, 2);

        this.fmMain.addCommand(cmdUnlock);
        this.fmMain.addCommand(cmdConnect);
        this.fmMain.addCommand(cmdExit);
    }

    /**
     * Leaves only an exit command. The unlock field is not set here, so the stored "true" takes
     * effect on the next start through proccess.
     */
    private void buildScreenFinal() {
        while (this.fmMain.size() > 0) {
            this.fmMain.delete(0);
        }

        try {
            this.fmMain.removeCommand(cmdUnlock);
        } catch (Exception ex) {
        }


        try {
            this.fmMain.removeCommand(cmdConnect);
        } catch (Exception ex) {
        }

        try {
            this.fmMain.removeCommand(cmdExit);
        } catch (Exception ex) {
        }

        fmMain.append("Oyununuzun kurulum islemi basariyla tamamlandi. Baslamak icin lutfen bu sayfadan cikip uygulamayi tekrar baslatin.");

        cmdExit = new Command("CIKIS", Command.SCREEN, 2);
        this.fmMain.addCommand(cmdExit);
    }

    /**
     * Reply mapping: "true" stores "true" and shows the final form. "false" stores "Connect" and
     * asks for a password. Any other value stores "NotConnect" and shows the error form.
     */
    public void proccessMsg(String _msg1) {
        if (_msg1.equals("true")) {
            try {
                openRecStore(rms_isUnlock);
                writeRecord("true");
            } catch (Exception ex) {
            }

            try {
                buildScreenFinal();
            } catch (Exception ex) {
            }
        } else if (_msg1.equals("false")) {
            try {
                openRecStore(rms_isUnlock);
                writeRecord("Connect");
            } catch (Exception ex) {
            }
            this.buildScreen(false);
        } else {
            try {
                openRecStore(rms_isUnlock);
                writeRecord("NotConnect");
            } catch (Exception ex) {
            }
            this.errorScreen();
        }
    }

    public void startApp() {
        this.proccess();
    }

    public void pauseApp() {
        try {
            super.pauseApp();
        } catch (Exception e) {
        }
    }

    public void destroyApp(boolean unconditional) {
        try {
            super.destroyApp(unconditional);
        } catch (Exception e) {
        }
    }

    /**
     * destroyApp runs before notifyDestroyed so the superclass can clean up while the MIDlet is
     * still active.
     */
    public void exitMidlet() {
        destroyApp(true);
        notifyDestroyed();
    }

    public void commandAction(Command command,
            Displayable displayable) {
        if (this.unlock) {
            return;
        }

        if (command == cmdExit) {
            exitMidlet();
        } else if (command == cmdUnlock) {
            // The same command object serves both the first try and a retry, since buildScreen
            // reassigns cmdUnlock.
            unlockCode = tfUnlockKey.getString();

            if (checkUnlockCode(unlockCode)) {
                try {
                    openRecStore(rms_isUnlock);
                    writeRecord("true");
                } catch (Exception ex) {
                }

                this.unlock = true;

                try {
                    super.startApp();
                } catch (Exception ex) {
                }
            } else {
                buildScreen(true);
            }
        } else if (command == cmdConnect) {
            this.buildConnectingScreen();
            // The connecting form is shown first so it is visible while the connect object, given
            // this MIDlet and the current lock code, does its work.
            new connect(this, lockCode);
        }
    }

    public void errorScreen() {
        while (this.fmMain.size() > 0) {
            this.fmMain.delete(0);
        }

        fmMain.append(CONST_APPNAME);
        
        fmMain.append("\nBaglanti Hatasi!\n");
        fmMain.append("\nGPRS baglanti ve ayarlarinizi kontrol ederek tekrar deneyin.");

        try {
            this.fmMain.removeCommand(cmdConnect);
        } catch (Exception ex) {
        }

        // Only the connect command is swapped for a retry label; exit stays as it was.
        cmdConnect = new Command("Tekrar dene", Command.SCREEN, 1);
        this.fmMain.addCommand(cmdConnect);
    }

    /**
     * Opens or creates the named store into rs; on failure rs keeps the previous store, and the
     * next read or write acts on that one.
     */
    private void openRecStore(String str) {
        try {
            rs = RecordStore.openRecordStore(str, true);
        } catch (Exception ex) {
        }
    }

    private boolean writeRecord(String str) throws Exception {
        boolean result = true;
        byte[] rec = str.getBytes();

        // Only record 1 is ever overwritten, so each store holds a single value written over in
        // place.
        if (rs.getNumRecords() > 0) {
            rs.setRecord(1, rec, 0, rec.length);
        } else {
            rs.addRecord(rec, 0, rec.length);
        }
        // writeRecord closes the store each time, so a further write needs a new openRecStore
        // first.
        closeRecords();
        return result;
    }

    private String readRecord() throws Exception {
        String result = "";

        // Each record is read into a 100-byte buffer, and all records are joined into one string
        // in id order.
        byte[] b = new byte[100];
        int _lastRec = 0;
        if (rs.getNumRecords() > 0) {
            int i = 1;
            for (i = 1; i <= rs.getNumRecords(); i++) {
                _lastRec = rs.getRecord(i, b, 0);

                result += new String(b, 0, _lastRec);
            }
        } else {
            // The store is closed only when it is empty; after a successful read rs stays open
            // until the next openRecStore replaces it.
            closeRecords();

            return result;
        }
        return result;
    }

    private void closeRecords() {
        try {
            rs.closeRecordStore();
        } catch (Exception ex) {
        }
    }
}
