import static org.junit.Assert.assertEquals;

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
        String key = Phone.record("global", 8);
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
        assertEquals(7, GameCanvas.itemTypes2[300]);
        assertEquals(28, GameCanvas.itemTypes[300]);
        assertEquals("*Ann <ann@example.org>", GameCanvas.itemLabels[301]);
        assertEquals(8, GameCanvas.itemTypes2[301]);
        assertEquals(1, GameCanvas.inboxCount);
        assertEquals(2, GameCanvas.inboxTotal);
    }

    static void store(String name, String text) throws Exception {
        RecordStore rs = RecordStoreUtil.openStore(name);
        RecordUtil.addRecord(rs, text);
        RecordStoreUtil.closeStore(rs);
    }
}
