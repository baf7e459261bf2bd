/*
 * Stand-in for the Mavi Kale licence server, which can't be had. It listens on
 * this machine and answers every request with the refusal "false", never "true".
 * The MIDlet reaches it as its HTTP proxy: started with -Dhttp.proxyHost=127.0.0.1
 * and -Dhttp.proxyPort=PORT, main listens on PORT and then starts MicroEmulator
 * with the remaining arguments.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class LicenceServer implements Runnable {

    private final ServerSocket server;

    public LicenceServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "licence server");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    public void run() {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
                String line = in.readLine();
                System.out.println("licence server: " + line);
                // skip the headers up to the empty line
                while (line != null && line.length() > 0) {
                    line = in.readLine();
                }
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 5\r\n\r\nfalse").getBytes("ISO-8859-1"));
                out.flush();
            } catch (IOException e) {
                // closed, or the client went away: take the next one
            }
        }
    }

    public static void main(String[] args) throws Exception {
        new LicenceServer(Integer.getInteger("http.proxyPort").intValue());
        org.microemu.app.Main.main(args);
    }
}
