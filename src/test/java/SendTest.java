import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 10 and 11: new messages sent by mail and by SMS, a draft, a friend as recipient. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SendTest {
    static final String MENU = "70;71;72;73;74;75;76;77;";
    static File mail;
    static String key;

    @BeforeClass
    public static void start() throws Exception {
        mail = Phone.startMail("send");
        key = Phone.startWithAccount("send", "demo", "demo123");
        // Written as ISO-8859-1 so each character is one byte; this is the file the attachment
        // picker lists later.
        FileOutputStream out = new FileOutputStream("target/home-send/.microemulator/filesystem/root1/note.txt");
        out.write("See you at 5".getBytes("ISO-8859-1"));
        out.close();
        // Address first, then name, as in the support entry the first start writes.
        InboxTest.store("addrbook", "friend@mail.local");
        InboxTest.store("addrbook", "Friend");
        InboxTest.store("addrbook", "");
        Phone.choose("301;302;303;63;64;", 301);
    }

    @Test
    public void a_messageWithAddressBookRecipientAndPhoneFileIsDelivered() throws Exception {
        Phone.choose(MENU, 72);
        // Row 122 opens the address book, and row 301 is the entry added in setup, as the stored
        // last recipient confirms.
        Phone.choose(AddressBookTest.SEND, 122);
        Phone.choose("299;300;301;", 301);
        Phone.choose(AddressBookTest.SEND, 134);
        Phone.type("Hello friend");
        Phone.choose(AddressBookTest.SEND, 136);
        Phone.type("Body text");
        // Row 138 opens the phone's files; choosing root 150 lists note.txt, and choosing it loads
        // the file's text into field 5.
        Phone.choose(AddressBookTest.SEND, 138);
        Phone.choose("150;", 150);
        Phone.waitList("150;");
        assertEquals("*note.txt", GameCanvas.itemLabels[150]);
        Phone.choose("150;", 150);
        Phone.waitList(AddressBookTest.SEND);
        assertEquals("See you at 5", GameCanvas.fieldValues[5]);
        Phone.choose(AddressBookTest.SEND, 120);
        Phone.waitList("91;");
        Phone.key(Phone.FIRE);
        Phone.waitList(MENU);

        File[] delivered = new File(mail, "friend/inbox").listFiles();
        String text = "";
        for (int i = 0; i < delivered.length; i++) {
            text += Phone.file(delivered[i]);
        }
        assertTrue(text.indexOf("Subject: Hello friend") >= 0);
        assertTrue(text.indexOf("Body text") >= 0);
        assertTrue(text.indexOf("Attach: ") >= 0);
        // The recipient is kept in record 1 of _last_sent as name and address, and account record
        // 17 becomes "1".
        assertEquals("Friend <friend@mail.local>", Phone.record(key + "_last_sent", 1));
        assertEquals("1", Phone.record(key, 17));
        assertTrue(Phone.record(key + "_sent_status", 1).indexOf("Hello friend") > 0);
    }

    @Test
    public void b_phoneNumberGoesAsSms() throws Exception {
        // A number starting with '+' goes out as an SMS; the emulator keeps each sent message in
        // Connection.SENT as an address and text pair.
        Phone.choose(MENU, 72);
        Phone.choose(AddressBookTest.SEND, 130);
        Phone.type("+79001234567");
        Phone.choose(AddressBookTest.SEND, 136);
        Phone.type("sms text");
        Phone.choose(AddressBookTest.SEND, 120);
        Phone.waitFor("the SMS", new Phone.Check() {
            public boolean ok() {
                return org.microemu.cldc.sms.Connection.SENT.size() == 1;
            }
        });
        String[] sms = (String[]) org.microemu.cldc.sms.Connection.SENT.get(0);
        assertEquals("sms://+79001234567", sms[0]);
        assertEquals("sms text", sms[1]);
        // After the SMS the alert 91 appears, and fire returns to the menu.
        Phone.waitList("91;");
        Phone.key(Phone.FIRE);
        Phone.waitList(MENU);
    }

    @Test
    public void c_draftIsSaved() throws Exception {
        Phone.choose(MENU, 72);
        Phone.choose(AddressBookTest.SEND, 130);
        Phone.type("bob@example.com");
        Phone.choose(AddressBookTest.SEND, 134);
        Phone.type("Later");
        // Row 121 saves a draft instead of sending; the alert returns to the send screen, not the
        // menu, so the test ends with a back press.
        Phone.choose(AddressBookTest.SEND, 121);
        Phone.waitList("91;");
        Phone.key(Phone.FIRE);
        Phone.waitList(AddressBookTest.SEND);
        assertTrue(Phone.record(key + "_drafts", 1).indexOf("\nLater\n") > 0);
        // Record 1 of _drafts holds the subject on a line of its own, and account record 18
        // becomes "1".
        assertEquals("1", Phone.record(key, 18));
        Phone.key(Phone.BACK);
    }

    @Test
    public void d_friendBecomesRecipient() throws Exception {
        // Menu item 74 opens the friends list; choosing row 301 puts that friend's address into
        // field 0 and the name, with a leading '*', on row 301 of the send screen.
        Phone.choose(MENU, 74);
        Phone.choose("300;301;302;", 301);
        Phone.waitList(AddressBookTest.SEND);
        assertEquals("ann@example.com", GameCanvas.fieldValues[0]);
        assertEquals("*Ann Smith", GameCanvas.itemLabels[301]);
        Phone.key(Phone.BACK);
    }
}
