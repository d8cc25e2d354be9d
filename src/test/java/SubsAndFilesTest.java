/*
 * Covers subscriptions and phone files in one chain of tests that share a phone and account. The
 * setup runs the mail check so the subscription mail gets filed, then opens main list item 301.
 * Test a switches a subscription off and saves. Test b saves an attachment to the phone's file
 * root and attaches it to a new message. Test c opens the subscriptions folder. NAME_ASCENDING
 * keeps this order, because each test starts from the menu list the previous one returned to.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 7, 8 and 12: a subscription switched off, an attachment saved to the phone and read back, the subscriptions folder. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SubsAndFilesTest {
    static final String MENU = "70;71;72;73;74;75;76;77;";
    static File mail;

    @BeforeClass
    public static void start() throws Exception {
        mail = Phone.startMail("subs");
        Phone.startWithAccount("subs", "demo", "demo123");
        // Item 63 runs the mail check, and its alert is closed with fire.
        Phone.choose("301;302;303;63;64;", 63);
        Phone.waitList("91;");
        Phone.key(Phone.FIRE);
        Phone.choose("301;302;303;63;64;", 301);
    }

    @Test
    public void a_subscriptionSwitchedOffIsSentToTheServer() throws Exception {
        Phone.choose(MENU, 75);
        // Menu item 75 lists the subscriptions with save row 125. The wait makes sure row 300
        // shows the digest with type 13 before its flag is read.
        Phone.choose("300;301;125;", 300);
        Phone.waitFor("the folder's rows", new Phone.Check() {
            public boolean ok() {
                return "*Daily digest".equals(GameCanvas.itemLabels[300]) && GameCanvas.itemTypes[300] == 13;
            }
        });
        Thread.sleep(300);
        // Flag 2 is the switched-on state; one fire press toggles it to 1, which is sent as "-" on
        // saving.
        assertEquals(2, GameCanvas.itemFlags[300]);
        Phone.key(Phone.FIRE);
        assertEquals(1, GameCanvas.itemFlags[300]);
        Phone.choose("300;301;125;", 125);
        Phone.waitList("91;");
        Phone.key(Phone.FIRE);
        Phone.waitList(MENU);
        String subs = Phone.file(new File(mail, "demo/subs.txt"));
        assertTrue(subs.indexOf("-Daily digest:1") >= 0);
        assertTrue(subs.indexOf("+London:4") >= 0);
    }

    @Test
    public void b_attachmentSavedToPhoneFolderIsReadBack() throws Exception {
        Phone.choose(MENU, 70);
        Phone.choose("240;300;301;302;303;304;", 303);
        Phone.waitFor("the message", new Phone.Check() {
            public boolean ok() {
                return GameCanvas.pageText.indexOf("Meeting notes") > 0;
            }
        });
        Thread.sleep(500);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitList("190;");
        Phone.key(Phone.RIGHT_SOFT);
        // The second right soft key opens the attachment's menu; 197 saves the file, and 150 picks
        // the phone's root as the folder.
        Phone.choose("195;197;198;199;189;", 197);
        Phone.choose("150;", 150);
        Phone.waitList("190;");
        File saved = new File("target/home-subs/.microemulator/filesystem/root1/notes.txt");
        assertTrue(Phone.file(saved).startsWith("Meeting notes1. Plan the release."));

        Phone.key(Phone.BACK);
        Thread.sleep(500);
        // These back presses leave the attachment list and the message and return to the menu
        // list.
        Phone.key(Phone.BACK);
        Phone.key(Phone.BACK);
        Phone.choose(MENU, 72);
        Phone.choose(AddressBookTest.SEND, 138);
        Phone.choose("150;", 150);
        Phone.waitFor("the phone folder", new Phone.Check() {
            public boolean ok() {
                return "*notes.txt".equals(GameCanvas.itemLabels[150]);
            }
        });
        Thread.sleep(300);
        Phone.key(Phone.FIRE);
        Phone.waitList(AddressBookTest.SEND);
        // Attaching the file puts its name into field 4 and its full text, equal to the file on
        // disk, into field 5.
        assertEquals("notes.txt", GameCanvas.fieldValues[4]);
        assertEquals(Phone.file(saved), GameCanvas.fieldValues[5]);
        Phone.key(Phone.BACK);
    }

    @Test
    public void c_subscriptionsListHasItsContextMenuAndAttachments() throws Exception {
        Phone.choose(MENU, 71);
        // Menu item 71 opens the subscriptions folder, whose filed message is on row 300; item 248
        // of its context menu opens it.
        Phone.waitList("238;300;");
        Phone.moveTo(300);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.choose("248;245;247;", 248);
        Phone.waitFor("the digest", new Phone.Check() {
            public boolean ok() {
                return GameCanvas.pageText.indexOf("Daily digest") > 0;
            }
        });
        Thread.sleep(500);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.choose("190;", 190);
        // Here the digest's attachment is opened with 195 rather than saved with 197 as in test b.
        Phone.choose("195;197;198;199;189;", 195);
        Phone.waitFor("the attachment", new Phone.Check() {
            public boolean ok() {
                return GameCanvas.pageText.indexOf("Weather: sunny") >= 0;
            }
        });
    }
}
