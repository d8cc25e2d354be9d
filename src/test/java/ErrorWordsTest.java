import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** Job 14: every server error word leads to an alert back to the mailbox menu; other replies and no connection do not. */
public class ErrorWordsTest {
    static String reply = "";

    @Test
    public void errorWordsShowAlertsAndOtherRepliesDoNot() throws Exception {
        // a test double that answers every request with the word under test
        HttpServer words = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        words.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                // ISO-8859-1 sends each char as one byte, including the non-ASCII chars of the
                // third word.
                byte[] b = reply.getBytes("ISO-8859-1");
                ex.getResponseHeaders().add("content-length", String.valueOf(b.length));
                ex.sendResponseHeaders(200, b.length);
                OutputStream out = ex.getResponseBody();
                out.write(b);
                out.close();
            }
        });
        words.start();
        // The proxy settings send the app's HTTP requests to this server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(words.getAddress().getPort()));
        Phone.startWithAccount("words", "demo", "demo123");

        String[] errors = {"auth_error", "error", "error:\u00ed\u00e5\u00f2", "blocked"};
        for (int i = 0; i < errors.length; i++) {
            reply = errors[i];
            Phone.choose("301;302;303;63;64;", 63);
            Phone.waitList("91;");
            // errors[i] is the failure message, so it names the word that failed.
            assertEquals(errors[i], "mailbox_menu", GameCanvas.actions[91]);
            Phone.key(Phone.FIRE);
            Phone.waitList("70;71;72;73;74;75;76;77;");
            Phone.key(Phone.BACK);
        }

        // a plain reply, then no connection at all: the check just ends with its own alert
        reply = "ok\n0\n";
        Phone.choose("301;302;303;63;64;", 63);
        Phone.waitList("91;");
        assertEquals("main_screen", GameCanvas.actions[91]);
        Phone.key(Phone.FIRE);
        // stop(0) closes the server at once, so the next check finds no connection.
        words.stop(0);
        Phone.choose("301;302;303;63;64;", 63);
        Phone.waitList("91;");
        assertEquals("main_screen", GameCanvas.actions[91]);
        // Global record 8 holds the account key. No reply stored any message.
        assertEquals("", Phone.record(Phone.record("global", 8) + "_inbox", 1));
    }
}
