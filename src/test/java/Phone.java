import java.io.File;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

/**
 * Runs the program in MicroEmulator inside the test JVM (headless, app classes on the system class
 * loader so the test sees the program's static state) and presses its keys.
 */
public class Phone {
    /**
     * Negative codes are the special keys as the canvas receives them.
     */
    public static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, BACK = -8;

    /** Starts GameMidlet with the JAD; home holds the file RMS and the JSR-75 roots. */
    public static void start(File home) throws Exception {
        // root1 must exist before the start for JSR-75 to list it; tests put phone files there.
        new File(home, ".microemulator/filesystem/root1").mkdirs();
        // Set before the emulator starts, since it places the file RMS and the file roots under
        // user.home.
        System.setProperty("user.home", home.getAbsolutePath());
        final String[] args = {"--rms", "file", "--appclassloader", "system",
            "--impl", "org.microemu.cldc.file.FileSystem", "GameMidlet", "--propertiesjad", "src/main/jad/Program.jad"};
        Thread emulator = new Thread(new Runnable() {
            public void run() {
                org.microemu.app.Headless.main(args);
            }
        });
        // A daemon thread, so the emulator never keeps the JVM alive after the tests end.
        emulator.setDaemon(true);
        emulator.start();
        // All three are needed, because waitList and the tests index rowItems and labels right
        // away.
        waitFor("the start", new Check() {
            public boolean ok() {
                return GameCanvas.instance != null && GameCanvas.labels != null && GameCanvas.rowItems != null;
            }
        });
    }

    /** Starts the mail service stand-in on a copy of stubs/sample and points the JVM's HTTP proxy at it. */
    public static File startMail(String name) throws Exception {
        File data = new File("target/" + name + "-mail");
        StartTest.deleteTree(data);
        MailServer.copyDir(new File("stubs/sample"), data);
        MailServer server = MailServer.start(0, data);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return data;
    }

    /** Starts the program on a fresh phone, accepts the licence and gives the e-mail account a login. */
    public static String startWithAccount(String name, String login, String password) throws Exception {
        File home = new File("target/home-" + name);
        StartTest.deleteTree(home);
        start(home);
        waitList("91;");
        // Record 8 of "global" is the first account's key; the login and password go into its
        // records 1 and 2.
        String key = record("global", 8);
        MessageUi.saveRecord(key, login, 1);
        MessageUi.saveRecord(key, password, 2);
        // FIRE closes the licence alert.
        key(FIRE);
        waitList("301;302;303;63;64;");
        return key;
    }

    /** The lines of a text file of the stand-in's state ("" lines for a missing file). */
    public static String file(File f) throws Exception {
        if (!f.exists()) {
            return "";
        }
        return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /** A condition polled by waitFor. */
    public interface Check {
        boolean ok() throws Exception;
    }

    public static void waitFor(String what, Check check) throws Exception {
        // Gives up after 20 seconds, naming the first three rows, the selection and where
        // GameCanvas code is running.
        long end = System.currentTimeMillis() + 20000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; rows " + GameCanvas.rowItems[0] + ";"
                        + GameCanvas.rowItems[1] + ";" + GameCanvas.rowItems[2] + "; selected " + GameCanvas.selectedIndex + " at " + where());
            }
            Thread.sleep(20);
        }
    }

    /**
     * Collects GameCanvas frames from the top six frames of every thread, to show where the
     * program is stuck.
     */
    static String where() {
        StringBuffer at = new StringBuffer();
        java.util.Iterator it = Thread.getAllStackTraces().entrySet().iterator();
        while (it.hasNext()) {
            java.util.Map.Entry e = (java.util.Map.Entry) it.next();
            StackTraceElement[] s = (StackTraceElement[]) e.getValue();
            for (int i = 0; i < s.length && i < 6; i++) {
                if (s[i].getClassName().equals("GameCanvas")) {
                    at.append(s[i]).append(' ');
                }
            }
        }
        return at.toString();
    }

    /** Waits until the list on screen is the given "id;id;" list (its first rows) and takes keys. */
    public static void waitList(final String list) throws Exception {
        // Only the first ids.length rows are compared, so a list matches any screen that begins
        // with it; split drops the empty string after the last ";".
        final String[] ids = list.split(";");
        waitFor("list " + list, new Check() {
            public boolean ok() {
                for (int i = 0; i < ids.length; i++) {
                    if (GameCanvas.rowItems[i] != Integer.parseInt(ids[i])) {
                        return false;
                    }
                }
                return true;
            }
        });
        // Gives the program a moment after the list appears before keys are sent.
        Thread.sleep(300);
    }

    /** Presses a key and waits until the program has taken it. */
    public static void key(int code) throws Exception {
        // Called on the test thread; the wait below lasts until pendingKey is back to 0.
        GameCanvas.instance.keyPressed(code);
        GameCanvas.instance.keyReleased(code);
        waitFor("key " + code + " taken", new Check() {
            public boolean ok() {
                return GameCanvas.pendingKey == 0;
            }
        });
        Thread.sleep(150);
    }

    /** Moves the cursor of the list on screen to the item. */
    public static void moveTo(int item) throws Exception {
        int steps = 0;
        while (GameCanvas.selectedIndex != item) {
            // The first 40 presses go down and the rest up, so items above the cursor are reached
            // too; after 81 presses the item counts as absent.
            key(++steps > 40 ? UP : DOWN);
            if (steps > 80) {
                throw new AssertionError("item " + item + " not on the list");
            }
        }
    }

    /** On the given list, moves the cursor to the item and presses fire. */
    public static void choose(String list, int item) throws Exception {
        waitList(list);
        moveTo(item);
        key(FIRE);
    }

    /** Answers the text box that promptText shows. */
    public static void type(final String text) throws Exception {
        waitFor("the text box", new Check() {
            public boolean ok() {
                return GameMidlet.currentDisplayable instanceof TextBox;
            }
        });
        TextBox box = (TextBox) GameMidlet.currentDisplayable;
        box.setString(text);
        // Sends the OK command as the user would, then waits until the canvas is shown again.
        GameMidlet.instance.commandAction(new Command("OK", Command.OK, 1), box);
        waitFor("the canvas", new Check() {
            public boolean ok() {
                return GameMidlet.currentDisplayable == GameCanvas.instance;
            }
        });
    }

    /** Reads one record of a store through the program's own helper. */
    public static String record(String store, int id) throws Exception {
        return MessageUi.loadRecord(store, id);
    }
}
