import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** Job 1 and 2: the first start sets up the stores and shows the licence, OK leads to the main screen. */
public class StartTest {
    @Test
    public void firstStartSetsUpStoresAndShowsLicenceThenMainScreen() throws Exception {
        File home = new File("target/home-start");
        deleteTree(home);
        Phone.start(home);
        Phone.waitList("91;");
        assertEquals("main_screen", GameCanvas.actions[91]);

        // store "global": 7 records, then the three account keys
        String[] keys = new String[3];
        for (int i = 0; i < 3; i++) {
            keys[i] = Phone.record("global", 8 + i);
            // The three keys begin with 'e', 'v' and 'o', in that order.
            assertEquals("evo".charAt(i), keys[i].charAt(0));
            // each account store has its default records, and _last_sent its 8 empty ones
            assertEquals("64", Phone.record(keys[i], 15));
            assertEquals("1", Phone.record(keys[i], 11));
            javax.microedition.rms.RecordStore sent = RecordStoreUtil.openStore(keys[i] + "_last_sent");
            // A next id of 9 means records 1 to 8 exist.
            assertEquals(9, RecordStoreUtil.getNextRecordId(sent));
            RecordStoreUtil.closeStore(sent);
        }
        assertEquals("", Phone.record("global", 1));
        assertEquals("support@mail-app.example", Phone.record("addrbook", 1));
        assertEquals("Служба поддержки", Phone.record("addrbook", 2));

        Phone.key(Phone.FIRE);
        Phone.waitList("301;302;303;63;64;");
        assertEquals("*" + GameCanvas.labels[54], GameCanvas.itemLabels[301]);
    }

    /**
     * Children go first because File.delete fails on a non-empty directory; a missing path is
     * passed over and failures are ignored.
     */
    static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                deleteTree(children[i]);
            }
        }
        f.delete();
    }
}
