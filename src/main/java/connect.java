/*
 * Fetches a text response over HTTP GET on a background thread, then passes it to the caller's
 * processing method or shows its error screen. The constructor starts the thread, and run loops
 * while a static flag is set. A success or a failure clears that flag, so each start makes one
 * request.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;

class connect implements Runnable {

    private lock_gprs MIDLET;
    private String msg;
    // Loaders
    private HttpConnection connection;
    private InputStream iStream;
    private String responseMsg = "";
    // BaseURL
    private String BaseUrl = "http://scores.example/u2.aspx?KEY=U&ID=";
    /**
     * This flag is static, so it is shared by all instances: while one thread runs, a new instance
     * starts no thread of its own.
     */
    private static boolean isThreadContinue = false;

    public connect(lock_gprs midlet, String message) {
        MIDLET = midlet;
        msg = message;

        start();
    }

    private void openConnection() throws Exception {
        try {
            // The message becomes the ID value and is followed by the Device application property,
            // appended as is.
            connection = (HttpConnection) Connector.open(BaseUrl + msg + "&DEVICE=" + ((MIDlet) MIDLET).getAppProperty("Device"));
            connection.setRequestMethod(HttpConnection.GET);
            iStream = connection.openInputStream();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            int ch;
            while ((ch = iStream.read()) != -1) {
                bos.write(ch);
            }
            // The bytes are decoded with the platform's default encoding.
            responseMsg = new String(bos.toByteArray());
            bos.close();
            // Processing clears the flag, so the loop in run ends after this pass.
            proccessMsg();
            System.out.println("msg: " + responseMsg);
        } catch (IOException ioe) {
            System.out.println(ioe.toString());

            throw new Exception(ioe.toString());
        } finally {

            try {
                if (iStream != null) {
                    iStream.close();
                }

                if (connection != null) {
                    connection.close();
                }
            } catch (IOException ioe) {
                throw new Exception(ioe.toString());
            }
        }
    }

    private void proccessMsg() {

        MIDLET.proccessMsg(responseMsg);
        stop();
    }

    public void start() {
        if (!isThreadContinue) {
            isThreadContinue = true;
            new Thread(this).start();
        }
    }

    public static void stop() {
        if (isThreadContinue) {
            isThreadContinue = false;
        }
    }

    public void run() {

        while (isThreadContinue) {
            try {
                openConnection();
            } catch (Exception ex) {
                // Any failure, including one while closing the stream or connection, shows the
                // error screen once and stops the loop without retrying.
                MIDLET.errorScreen();
                stop();
            }
        }
    }
}
