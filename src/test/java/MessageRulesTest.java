import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules sending rests on: the address check, the text built for sending, the marked subscriptions. */
public class MessageRulesTest {
    static File mail;
    /**
     * The account key from record 8 of "global"; it names the account's stores, such as key +
     * "_sent_status".
     */
    static String key;

    @BeforeClass
    public static void start() throws Exception {
        mail = Phone.startMail("rules-message");
        key = Phone.startWithAccount("rules-message", "demo", "demo123");
    }

    @Test
    public void addressWithoutDotIsRefusedBeforeSending() throws Exception {
        // Main list item 301, then menu item 72, opens the send screen; row 130 asks for the
        // address in a text box and row 120 sends.
        Phone.choose("301;302;303;63;64;", 301);
        Phone.choose("70;71;72;73;74;75;76;77;", 72);
        Phone.choose(AddressBookTest.SEND, 130);
        Phone.type("ann@localhost");
        Phone.choose(AddressBookTest.SEND, 120);
        // The refused address shows alert list 91 instead of sending; its action names the send
        // menu, so fire goes back to the send screen.
        Phone.waitList("91;");
        assertEquals("mailbox_send_menu", GameCanvas.actions[91]);
        Phone.key(Phone.FIRE);
        Phone.waitList(AddressBookTest.SEND);
        assertTrue(Phone.file(new File(mail, "requests.log")).indexOf("request=send") < 0);
        // valid forms pass without an alert: an address with a dot, a phone number
        GameCanvas.validateAddress("ann@example.org", "x");
        GameCanvas.validateAddress("+7 900 123", "x");
        Phone.key(Phone.BACK);
    }

    @Test
    public void textForSendingIsHexEncodedLineByLine() throws Exception {
        // storeMessage works on these statics rather than on the screen, so the key, the account
        // type and cleared field values are set first; fields 0, 2, 3 and 4 hold address, subject,
        // body and attachment name.
        GameCanvas.storePrefix = key;
        GameCanvas.accountType = 101;
        GameCanvas.clearFieldValues();
        GameCanvas.fieldValues[0] = "ann@example.org";
        GameCanvas.fieldValues[2] = "Тема";
        GameCanvas.fieldValues[3] = "ab";
        GameCanvas.fieldValues[4] = "#201";
        // The -1 limit keeps trailing empty strings, so the count of 14 includes the record's
        // empty slots.
        String[] lines = GameCanvas.storeMessage("_sent", 0).split("\n", -1);
        assertEquals(14, lines.length);
        assertEquals("1", lines[0]);
        assertEquals(MessageUi.encodeCyrillic("ann@example.org <ann@example.org>"), lines[1]);
        String today = new java.text.SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date());
        assertTrue(lines[3].startsWith(MessageUi.encodeCyrillic(today)));
        assertEquals("32", lines[4]);
        assertEquals("D2E5ECE0", lines[5]);
        assertEquals("6162", lines[6]);
        assertEquals("23323031", lines[7]);
        // Storing also adds a status entry to the _sent store, beginning with two blank marks,
        // then address and subject, and sets account record 17 to "1".
        assertTrue(Phone.record(key + "_sent_status", 1).startsWith(" \n \nann@example.org \nТема\n"));
        assertEquals("1", Phone.record(key, 17));
        // Ё has its own single-byte code
        assertEquals("A8B8C0FF", MessageUi.encodeCyrillic("\u0401\u0451\u0410\u044f"));
    }

    @Test
    public void quoteMarksOnlyTheWordsInsideIt() throws Exception {
        // the marker (16) goes before each space inside the quote, none after it
        assertEquals("See one\u0010 two and then more", MessageUi.stripQuotes("See [QUOTE]one two[/QUOTE] and then more"));
        // An empty quote leaves both spaces around it and adds no marker.
        assertEquals("a  b c", MessageUi.stripQuotes("a [QUOTE][/QUOTE] b c"));
    }

    @Test
    public void markedSubscriptionsAreCollectedByKey() throws Exception {
        // Field 1 gives the entry count; of entries 2 to 5 only those with "+" are collected, so
        // a:5 and c:7 give "5-7-", each key followed by '-'.
        GameCanvas.parsedFields[1] = "4";
        GameCanvas.parsedFields[2] = "News;3";
        GameCanvas.parsedFields[3] = "+a:5";
        GameCanvas.parsedFields[4] = "-b:6";
        GameCanvas.parsedFields[5] = "+c:7";
        assertEquals("5-7-", GameCanvas.collectMarkedItems());
    }
}
