import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** Job 1 and 3: leaving through "exit" ends the program; the next start goes straight to the main screen. */
public class LaterStartTest {
    @Test
    public void exitEndsProgramAndNextStartOpensMainScreen() throws Exception {
        File mail = Phone.startMail("later");
        String key = Phone.startWithAccount("later", "demo", "wrong");
        MessageUi.saveRecord(Phone.record("global", 9), "friend", 1);
        // the check stops at the first account's auth_error alert, with the second account still to come
        Phone.choose("301;302;303;63;64;", 63);
        Phone.waitList("91;");
        Phone.key(Phone.FIRE);
        Phone.waitList("70;71;72;73;74;75;76;77;");
        Phone.key(Phone.BACK);
        // Read before "exit" is chosen, so the equal check after it shows no request was logged
        // once the program ended.
        String log = Phone.file(new File(mail, "requests.log"));
        Phone.choose("301;302;303;63;64;", 64);
        Phone.waitFor("the end", new Phone.Check() {
            public boolean ok() {
                return GameMidlet.instance == null;
            }
        });
        // nothing that waited under "exit" goes on: no request for the second account
        Thread.sleep(1000);
        assertEquals(log, Phone.file(new File(mail, "requests.log")));
        assertTrue(log.indexOf("login=demo") > 0);
        // Cleared so that Phone.start waits for the new run's canvas and lists, not for those left
        // by the ended run.
        GameCanvas.instance = null;
        GameCanvas.rowItems = null;
        GameCanvas.labels = null;
        // The same home that startWithAccount("later") used, so the stores written before the exit
        // are read back.
        Phone.start(new File("target/home-later"));
        Phone.waitList("301;302;303;63;64;");
        assertEquals(Phone.record("global", 1), GameCanvas.appId);
        assertEquals(key, Phone.record("global", 8));
    }
}
