import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** Job 3 and 14: checking mail files new mail in the inbox or subscriptions; a wrong password shows its alert. */
public class CheckMailTest {
    @Test
    public void checkMailStoresMessagesConfirmsThemAndSavesCounters() throws Exception {
        File mail = Phone.startMail("check");
        // The account starts with a wrong password, so the first check fails.
        String key = Phone.startWithAccount("check", "demo", "wrong");

        // wrong password: the auth_error alert, whose OK leads to the mailbox menu
        Phone.choose("301;302;303;63;64;", 63);
        Phone.waitList("91;");
        assertEquals("auth_error", GameCanvas.pageText);
        assertEquals("mailbox_menu", GameCanvas.actions[91]);
        Phone.key(Phone.FIRE);
        Phone.waitList("70;71;72;73;74;75;76;77;");

        // Record 2 of the account store holds the password. The next check uses the corrected one.
        MessageUi.saveRecord(key, "demo123", 2);
        Phone.key(Phone.BACK);
        Phone.choose("301;302;303;63;64;", 63);
        Phone.waitList("91;");
        Phone.key(Phone.FIRE);
        Phone.waitList("301;302;303;63;64;");

        // five messages in the inbox, the robot's one in subscriptions, each confirmed
        assertTrue(Phone.record(key + "_inbox", 5).startsWith("106\n"));
        // Record 6 reads "", so exactly five messages reached the inbox.
        assertEquals("", Phone.record(key + "_inbox", 6));
        assertTrue(Phone.record(key + "_subs", 1).startsWith("105\n"));
        assertTrue(Phone.record(key + "_inbox_status", 1).startsWith("*\n \nAnn Smith <ann@example.com>\nHello\n101\n"));
        assertEquals("5", Phone.record(key, 5));
        assertEquals("5", Phone.record(key, 6));
        assertEquals("1", Phone.record(key, 7));
        // Every confirmed id is listed, including 105, which went to subscriptions.
        assertEquals("101\n102\n103\n104\n105\n106\n", Phone.file(new File(mail, "demo/received.txt")));
    }
}
