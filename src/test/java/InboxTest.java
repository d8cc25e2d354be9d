/*
 * Checks that the inbox lists messages written straight into the record stores, newest first with
 * their unread marks. It also checks that deleting an unread message lowers the account's saved
 * totals, and that a second account draws the same unread row differently. Messages go into
 * "<key>_inbox" and their status lines into "<key>_inbox_status" through store, and row compares
 * the pixels on screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Job 5 on stored mail: the inbox lists the stored messages newest first, with their unread marks. */
public class InboxTest {
    @Test
    public void inboxListsStoredMessagesNewestFirst() throws Exception {
        File home = new File("target/home-inbox");
        StartTest.deleteTree(home);
        Phone.start(home);
        Phone.waitList("91;");
        // Record 8 of the "global" store holds the key that prefixes this account's store names;
        // record 9 is read the same way for the second account.
        String key = Phone.record("global", 8);
        // The home folder was deleted, so each store starts empty; Ann's records are added first
        // and Bob's second, yet the list shows Bob first.
        store(key + "_inbox", "1\nAnn <ann@example.org>\n\n01.01.2026\n2\nHi\nhi\n\n\n\n\n\n\n");
        store(key + "_inbox_status", "*\n \nAnn <ann@example.org>\nHi\n1\n");
        store(key + "_inbox", "2\nBob <bob@example.org>\n\n02.01.2026\n2\nYo\nyo\n\n\n\n\n\n\n");
        store(key + "_inbox_status", " \n*\nBob <bob@example.org>\nYo\n2\n");
        Phone.key(Phone.FIRE);
        Phone.choose("301;302;303;63;64;", 301);
        Phone.choose("70;71;72;73;74;75;76;77;", 70);
        Phone.waitList("240;300;301;");
        // newest first: Bob (read, with attachment icon), then Ann (unread)
        assertEquals("*Bob <bob@example.org>", GameCanvas.itemLabels[300]);
        assertEquals(7, GameCanvas.itemTypes[300]);
        assertEquals(28, GameCanvas.itemIcons[300]);
        assertEquals("*Ann <ann@example.org>", GameCanvas.itemLabels[301]);
        assertEquals(8, GameCanvas.itemTypes[301]);
        assertEquals(1, GameCanvas.inboxUnread);
        assertEquals(2, GameCanvas.inboxTotal);
        int[] unreadRow = row(2);

        // deleting Ann's unread message leaves the saved totals of the account at 1 and 0
        Phone.moveTo(301);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.choose("248;244;245;246;243;249;", 245);
        Phone.choose("93;95;96;", 95);
        Phone.waitList("240;300;");
        Phone.key(Phone.BACK);
        Phone.waitList("70;71;72;73;74;75;76;77;");
        Phone.key(Phone.BACK);
        Phone.choose("301;302;303;63;64;", 301);
        Phone.waitList("70;71;72;73;74;75;76;77;");
        // Records 5 and 6 of the account store hold the saved totals that are read back after the
        // deletion.
        assertEquals("1", Phone.record(key, 5));
        assertEquals("0", Phone.record(key, 6));
        assertTrue(GameCanvas.itemHints[70].endsWith(" / 1"));

        // on the second account (not e-mail) the unread sender is shown without its address
        String other = Phone.record("global", 9);
        // The second account gets copies of the first account's two inbox records, so only the
        // account differs between the two screens.
        store(other + "_inbox", Phone.record(key + "_inbox", 1));
        store(other + "_inbox_status", "*\n \nAnn <ann@example.org>\nHi\n1\n");
        store(other + "_inbox", Phone.record(key + "_inbox", 2));
        store(other + "_inbox_status", " \n*\nBob <bob@example.org>\nYo\n2\n");
        Phone.key(Phone.BACK);
        Phone.choose("301;302;303;63;64;", 302);
        Phone.choose("70;71;72;73;74;75;76;77;", 70);
        Phone.waitList("238;300;301;");
        assertEquals(118, GameCanvas.accountType);
        // unreadRow was taken from the first account's list before the deletion, so a different
        // row 2 here shows the sender drawn another way.
        assertFalse(java.util.Arrays.equals(unreadRow, row(2)));
    }

    /** The pixels of row k of the list on screen. */
    static int[] row(int k) {
        // Row k starts below the header image and is one cursor image high; the full screen width
        // is copied, giving width times row-height pixels.
        int width = GameCanvas.screenImage.getWidth(), height = GameCanvas.cursorImage.getHeight();
        int[] rgb = new int[width * height];
        GameCanvas.screenImage.getRGB(rgb, 0, width, 0, GameCanvas.headerImage.getHeight() + k * height, width, height);
        return rgb;
    }

    /**
     * Opens the named store, appends the text as a new UTF-8 record and closes the store; the id
     * returned by addRecord is not used.
     */
    static void store(String name, String text) throws Exception {
        RecordStore rs = RecordStoreUtil.openStore(name);
        RecordUtil.addRecord(rs, text);
        RecordStoreUtil.closeStore(rs);
    }
}
