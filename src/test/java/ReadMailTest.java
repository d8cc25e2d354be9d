import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 5 to 7 on fetched mail: reading with an inline image, attachments, spam. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReadMailTest {
    /**
     * Row 240, then the message rows in falling message number: 301 is 104 and 304 is 101.
     */
    static final String INBOX = "240;300;301;302;303;304;";
    static File mail;
    static String key;

    @BeforeClass
    public static void fetchMail() throws Exception {
        mail = Phone.startMail("read");
        key = Phone.startWithAccount("read", "demo", "demo123");
        MessageUi.saveRecord(key, "1", 21);
        // Item 63 starts the mail check; its alert 91 is closed with fire before item 301 and menu
        // item 70 open the inbox.
        Phone.choose("301;302;303;63;64;", 63);
        Phone.waitList("91;");
        Phone.key(Phone.FIRE);
        Phone.choose("301;302;303;63;64;", 301);
        Phone.choose("70;71;72;73;74;75;76;77;", 70);
    }

    /**
     * The wait ends only when actionCode has left 999, the page holds label 13 and messageIndex
     * equals the row's flag minus one, so the chosen message and not the previous one is on
     * screen; row 301 has flag 4, giving messageIndex 3.
     */
    static void read(final int row) throws Exception {
        Phone.choose(INBOX, row);
        Phone.waitFor("the message", new Phone.Check() {
            public boolean ok() {
                return GameCanvas.actionCode != 999 && GameCanvas.pageText.indexOf(GameCanvas.labels[13]) >= 0
                        && GameCanvas.messageIndex == GameCanvas.itemFlags[row] - 1;
            }
        });
        // Gives the program time to settle after the page appears before the next key is pressed.
        Thread.sleep(500);
    }

    @Test
    public void a_readingShowsTextFetchesInlineImageAndClearsUnreadMark() throws Exception {
        // row 301 is message 104, "Picture inside", whose body holds an image tag
        read(301);
        assertTrue(GameCanvas.pageText.indexOf("Picture inside") > 0);
        Phone.waitFor("the image", new Phone.Check() {
            public boolean ok() {
                return GameCanvas.hasImage == -1;
            }
        });
        assertEquals("1", GameCanvas.imageId);
        assertTrue(Phone.file(new File(mail, "requests.log")).indexOf("request=get_image&imgid=1") > 0);
        // Reading clears the unread mark: status record 4 now starts with a space, and the unread
        // count is 4 both in memory and in account record 6.
        assertEquals(" ", Phone.record(key + "_inbox_status", 4).substring(0, 1));
        assertEquals(4, GameCanvas.inboxUnread);
        assertEquals("4", Phone.record(key, 6));
        // the joystick steps to the neighbours: right to the older message 103
        Phone.key(-4);
        Phone.waitFor("the older message", new Phone.Check() {
            public boolean ok() {
                return GameCanvas.messageIndex == 2 && GameCanvas.pageText.indexOf("A photo") > 0;
            }
        });
        Phone.key(Phone.BACK);
    }

    @Test
    public void b_textAttachmentOpensFromItsInlineData() throws Exception {
        // row 303 is message 102 with notes.txt
        read(303);
        // The right soft key opens the attachment list 190; no get_attach request appears because
        // the text comes from data already in the message.
        Phone.key(Phone.RIGHT_SOFT);
        Phone.choose("190;", 190);
        Phone.waitFor("the document", new Phone.Check() {
            public boolean ok() {
                return GameCanvas.pageText.indexOf("Plan the release.") >= 0;
            }
        });
        assertTrue(Phone.file(new File(mail, "requests.log")).indexOf("get_attach&attach_id=201") < 0);
        Phone.key(Phone.BACK);
        Phone.waitList("190;");
        Phone.key(Phone.BACK);
    }

    @Test
    public void c_pictureAttachmentShowsInTheImageView() throws Exception {
        // Test b ended on the message, so this back returns to the inbox list before the next row
        // is read.
        Phone.key(Phone.BACK);
        // row 302 is message 103 with photo.png, fetched fitted to the screen
        read(302);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.choose("190;", 190);
        Phone.waitFor("the picture request", new Phone.Check() {
            public boolean ok() throws Exception {
                // The wait is on the log, not the screen, because the picture appears only after
                // this request.
                return Phone.file(new File(mail, "requests.log")).indexOf("get_attach&attach_id=202&adpt=1&format=jpg&cx=") > 0;
            }
        });
        Thread.sleep(500);
        Phone.key(Phone.LEFT_SOFT);
        // The left soft key opens the picture's context menu, where 197 is the save-file action.
        Phone.waitList("199;197;198;189;");
        assertEquals("mailbox_inbox_save_file", GameCanvas.actions[197]);
        // the context menu closes back to the picture, which the back key leaves for the file list
        Phone.key(Phone.RIGHT_SOFT);
        Phone.waitFor("the picture again", new Phone.Check() {
            public boolean ok() throws Exception {
                // The log splits into 3 parts once the request has been made twice, which shows
                // the picture was fetched again after the menu closed.
                return Phone.file(new File(mail, "requests.log")).split("attach_id=202&").length == 3;
            }
        });
        Thread.sleep(500);
        Phone.key(Phone.BACK);
        Phone.waitList("190;");
        Phone.key(Phone.BACK);
        Thread.sleep(500);
        Phone.key(Phone.BACK);
    }

    @Test
    public void d_spamIsReportedAndRemoved() throws Exception {
        // Test c's back presses have returned to the inbox with all five message rows.
        Phone.waitList(INBOX);
        // row 304 is message 101; its context menu offers "spam" (243) on an e-mail account
        Phone.moveTo(304);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.choose("248;244;245;246;243;249;", 243);
        Phone.choose("93;95;96;", 95);
        Phone.waitList("240;300;301;302;303;");
        assertTrue(Phone.file(new File(mail, "demo/spam.txt")).startsWith("101\t"));
        assertEquals("", Phone.record(key + "_inbox", 1));
        assertEquals("", Phone.record(key + "_inbox_status", 1));
    }

    @Test
    public void e_longTextKeepsItsLastLineAndScrollsToItWhenItsImageFails() throws Exception {
        // thirty lines without a final line break, after an image the service cannot give
        StringBuffer body = new StringBuffer("\u001340_30_99 ");
        for (int i = 1; i <= 30; i++) {
            body.append("\nline ").append(i);
        }
        body.append(" THE LAST LINE");
        // The record follows the inbox layout: number, sender, empty line, date, body length,
        // subject, body and empty slots; the stated length equals the body's real length, so the
        // reader takes the body whole.
        InboxTest.store(key + "_inbox", "107\nCid <cid@example.com>\n\n03.08.2026\n" + body.length() + "\nLong\n" + body + "\n\n\n\n\n\n\n");
        InboxTest.store(key + "_inbox_status", "*\n \nCid <cid@example.com>\nLong\n107\n");
        // Leaving and reopening the inbox reloads the folder, so the new record shows as row 300.
        Phone.key(Phone.BACK);
        Phone.choose("70;71;72;73;74;75;76;77;", 70);
        read(300);
        // The last wrapped line holds the final words, so text with no closing line break is not
        // dropped.
        assertTrue(GameCanvas.messageRecord[GameCanvas.wrappedLineCount - 1].indexOf("THE LAST LINE") > 0);
        Phone.waitFor("the image request", new Phone.Check() {
            public boolean ok() throws Exception {
                return Phone.file(new File(mail, "requests.log")).indexOf("request=get_image&imgid=99") > 0;
            }
        });
        // the scroll thumb keeps its length down to the end of the text
        int thumb = GameCanvas.scrollThumbLength;
        // Forty presses go past the thirty lines, so the view reaches the end of the text.
        for (int i = 0; i < 40; i++) {
            Phone.key(Phone.DOWN);
        }
        assertTrue(GameCanvas.scrollThumbOffset > 0);
        assertEquals(thumb, GameCanvas.scrollThumbLength);
        Phone.key(Phone.BACK);
        Phone.waitList("240;300;301;");
    }
}
