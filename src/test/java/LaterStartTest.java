import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** Job 1 and 3: leaving through "exit" ends the program; the next start goes straight to the main screen. */
public class LaterStartTest {
    @Test
    public void exitEndsProgramAndNextStartOpensMainScreen() throws Exception {
        File home = new File("target/home-later");
        StartTest.deleteTree(home);
        Phone.start(home);
        Phone.waitList("91;");
        Phone.key(Phone.FIRE);
        Phone.choose("301;302;303;63;64;", 64);
        Phone.waitFor("the end", new Phone.Check() {
            public boolean ok() {
                return GameMidlet.instance == null;
            }
        });
        GameCanvas.instance = null;
        GameCanvas.itemCounts = null;
        GameCanvas.labels = null;
        Phone.start(home);
        Phone.waitList("301;302;303;63;64;");
        assertEquals(Phone.record("global", 1), GameCanvas.appId);
    }
}
