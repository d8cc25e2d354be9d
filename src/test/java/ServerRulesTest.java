import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the server jobs rest on: reading the mail count and a message, the gzip path, filing. */
public class ServerRulesTest {
    static String key;

    @BeforeClass
    public static void start() throws Exception {
        Phone.startMail("rules-server");
        key = Phone.startWithAccount("rules-server", "demo", "demo123");
        // loadAccount fills url and authQuery from the account that storePrefix names, which
        // request() needs.
        GameCanvas.storePrefix = key;
        GameCanvas.loadAccount();
    }

    static String request(String name) {
        return GameCanvas.url + GameCanvas.authQuery + "&request=" + name;
    }

    @Test
    public void mailCountAndMessageWithInlineAttachmentAreParsed() throws Exception {
        // The reply lands in pageText; splitting puts the count in slot 1 and the ids from slot 2
        // on, so six ids fill slots 2 to 7.
        GameCanvas.fetchResponseLength(request("get_mail_count"));
        GameCanvas.splitResponseLines();
        assertEquals("6", GameCanvas.parsedFields[1]);
        assertEquals("101", GameCanvas.parsedFields[2]);
        assertEquals("106", GameCanvas.parsedFields[7]);

        GameCanvas.fetchResponseLength(request("get_message&msg_id=102"));
        GameCanvas.parseMessageRecord(GameCanvas.pageText);
        assertEquals("102", GameCanvas.messageFields[0]);
        assertEquals("Bob Brown <bob@example.com>", GameCanvas.messageFields[1]);
        assertEquals("The notes from today are attached.", GameCanvas.messageFields[6].trim());
        assertTrue(GameCanvas.messageFields[7].startsWith("201;"));
        // the "N@" length prefix takes the Base64 text in one piece; the next slot stays empty
        assertTrue(MessageUi.convertText(GameCanvas.messageFields[8]).startsWith("Meeting notes\n1. Plan the release."));
        assertEquals("", GameCanvas.messageFields[9]);
    }

    @Test
    public void gzipRepliesReadTheSameAsPlainOnes() throws Exception {
        GameCanvas.fetchResponseLength(request("get_message&msg_id=106&gzip=0"));
        String plain = GameCanvas.pageText;
        GameCanvas.fetchResponseLength(request("get_message&msg_id=106&gzip=1"));
        assertEquals(plain, GameCanvas.pageText);
        // After the gzip reply is read, the connection field is null again.
        assertNull(HttpClient.connection);
    }

    @Test
    public void replyLinesAndStoredBodiesKeepTheirLength() throws Exception {
        // a reply that ends in a line break has no extra empty line
        GameCanvas.pageText = "ok\n2\n";
        assertEquals(2, GameCanvas.splitResponseLines());
        // the body of a stored message is read whole, as its length says
        GameCanvas.parseSimpleRecord("7\nAnn <a@b.org>\n\n01.01.2026\n3\nHi\nabc\n1;2;x.txt\n");
        assertEquals("abc", GameCanvas.messageFields[6]);
        assertEquals("1;2;x.txt", GameCanvas.messageFields[7]);
        // a read that fails gives no body, as a failed fetch does
        HttpClient.inputStream = null;
        assertEquals("", HttpClient.readResponse());
    }

    @Test
    public void robotMailIsFiledUnderSubscriptions() throws Exception {
        // A mail-count reply set by hand with two ids, 105 and 101; 105 is filed in _subs, and 101
        // alone goes to the inbox.
        GameCanvas.parsedFields[1] = "2";
        GameCanvas.parsedFields[2] = "105";
        GameCanvas.parsedFields[3] = "101";
        GameCanvas.readMessages();
        assertTrue(Phone.record(key + "_subs", 1).startsWith("105\n"));
        assertTrue(Phone.record(key + "_subs_status", 1).startsWith("*\n*\nDaily digest\n"));
        assertTrue(Phone.record(key + "_inbox", 1).startsWith("101\n"));
        assertEquals("", Phone.record(key + "_inbox", 2));
    }
}
