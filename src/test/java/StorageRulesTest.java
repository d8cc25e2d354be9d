/*
 * Checks the storage and text helpers on a freshly started phone left on alert list 91, calling
 * them directly rather than through keys. Two tests work on their own stores, "rules" and
 * "rules_inbox_status", and the other two call helpers that read no store. The tests therefore do
 * not depend on the order they run in.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the stored mail rests on: record reads, Base64 attachment data, status entries, count words. */
public class StorageRulesTest {
    @BeforeClass
    public static void start() throws Exception {
        // Removing the previous run's home leaves the stores empty, so record ids start at 1,
        // which the folder test relies on when it deletes record 2.
        File home = new File("target/home-rules");
        StartTest.deleteTree(home);
        Phone.start(home);
        Phone.waitList("91;");
    }

    @Test
    public void recordReadsGiveEmptyTextForEmptyDeletedAndMissingRecords() throws Exception {
        RecordStore rs = RecordStoreUtil.openStore("rules");
        int empty = RecordUtil.addRecord(rs, "");
        // Cyrillic and Latin-1 letters together show that a stored string comes back unchanged.
        int text = RecordUtil.addRecord(rs, "Привет \u00e0\u00ff");
        int gone = RecordUtil.addRecord(rs, "x");
        RecordStoreUtil.deleteRecord(rs, gone);
        // readRecord gives "" for an empty record, a deleted one, an id never used (99) and a null
        // store, so callers need no separate checks for these cases.
        assertEquals("", RecordUtil.readRecord(rs, empty));
        assertEquals("Привет \u00e0\u00ff", RecordUtil.readRecord(rs, text));
        assertEquals("", RecordUtil.readRecord(rs, gone));
        assertEquals("", RecordUtil.readRecord(rs, 99));
        // writeRecord replaces the contents of an existing id.
        RecordUtil.writeRecord(rs, "y", empty);
        assertEquals("y", RecordUtil.readRecord(rs, empty));
        RecordStoreUtil.closeStore(rs);
        assertEquals("", RecordUtil.readRecord(null, 1));
    }

    @Test
    public void attachmentBase64DecodesToOneCharPerByte() throws Exception {
        // "Hi\r\n" then bytes 0xE0 0xFF, with a line break inside the Base64 text
        assertEquals("Hi\r\n\u00e0\u00ff", MessageUi.convertText("SGkN\r\nCuD/"));
        assertEquals("ab", MessageUi.convertText("YWI="));
        // a text attachment in cp1251 comes out as Unicode after decodeCyrillic
        assertEquals("абв", MessageUi.decodeCyrillic(MessageUi.convertText("4OHi")));
        // Ё and ё are letters, the plus-minus sign stays a sign
        assertEquals("\u0401\u00b1\u0451", MessageUi.decodeCyrillic("\u00a8\u00b1\u00b8"));
    }

    @Test
    public void countWordsFollowTheLastDigitAndRoundingIsSymmetric() throws Exception {
        // The word depends on the number: 21 takes label 193 and 22 takes 194, but 12, though it
        // ends in 2, takes 192.
        assertEquals("21 " + GameCanvas.labels[193], GameCanvas.buildLabel(21));
        assertEquals("22 " + GameCanvas.labels[194], GameCanvas.buildLabel(22));
        assertEquals("12 " + GameCanvas.labels[192], GameCanvas.buildLabel(12));
        // layout numbers round half away from zero on both sides
        assertEquals(-1, FixedMath.roundToInt(FixedMath.toFixed(-1)));
        assertEquals(-2, FixedMath.roundToInt(-6144));
        assertEquals(2, FixedMath.roundToInt(6144));
    }

    @Test
    public void folderListSkipsDeletedEntriesAndCountsUnread() throws Exception {
        GameCanvas.storePrefix = "rules";
        // Each status record holds the unread mark, a flag, sender, subject and message number;
        // only the first record is marked unread.
        InboxTest.store("rules_inbox_status", "*\n \nAnn\nA\n1\n");
        InboxTest.store("rules_inbox_status", "*\n*\nBob\nB\n2\n");
        InboxTest.store("rules_inbox_status", " \n \nCid\nC\n3\n");
        RecordStore rs = RecordStoreUtil.openStore("rules_inbox_status");
        // Deleting record 2 leaves a gap in the ids that the listing must skip.
        RecordStoreUtil.deleteRecord(rs, 2);
        RecordStoreUtil.closeStore(rs);
        // Rows run from the highest record id down: row 300 is record 3 and row 301 is record 1,
        // with itemFlags holding the record id, so one of the two remaining rows is unread.
        GameCanvas.loadFolder("_inbox", 0, "open");
        assertEquals("300;301;", GameCanvas.itemIndexList);
        assertEquals(3, GameCanvas.itemFlags[300]);
        assertEquals("*Cid", GameCanvas.itemLabels[300]);
        assertEquals(1, GameCanvas.itemFlags[301]);
        assertEquals(1, GameCanvas.inboxUnread);
        assertEquals(2, GameCanvas.inboxTotal);
        assertEquals(2, GameCanvas.folderMessageCount);
    }
}
