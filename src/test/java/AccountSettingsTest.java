import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** Job 13: login and password typed in the settings, an option (gzip) used by the next request. */
public class AccountSettingsTest {
    /**
     * The ids of the settings rows, as Phone.choose expects them.
     */
    static final String SETTINGS = "100;101;102;103;104;105;106;107;108;110;111;112;113;";

    @Test
    public void typedLoginAndGzipOptionAreUsedByTheNextCheck() throws Exception {
        File mail = Phone.startMail("settings");
        // a password with a space, '&' and '+' reaches the service whole
        File accounts = new File(mail, "accounts.txt");
        // The stored password is changed before the account is created, so the typed password has
        // to match it.
        java.nio.file.Files.write(accounts.toPath(), Phone.file(accounts).replace("demo123", "demo 1&2+3").getBytes("UTF-8"));
        // The login and password start empty, so only the typed values can be stored.
        String key = Phone.startWithAccount("settings", "", "");
        Phone.choose("301;302;303;63;64;", 301);
        Phone.choose("70;71;72;73;74;75;76;77;", 76);
        Phone.choose(SETTINGS, 100);
        Phone.type("demo");
        Phone.choose(SETTINGS, 101);
        Phone.type("demo 1&2+3");
        assertEquals("demo", Phone.record(key, 1));
        assertEquals("demo 1&2+3", Phone.record(key, 2));

        // gzip: the option list preselects the stored "0", the first row switches it on
        Phone.choose(SETTINGS, 103);
        Phone.waitList("220;221;");
        // Row 221 is preselected because record 10 starts at "0".
        assertEquals(221, GameCanvas.selectedIndex);
        Phone.choose("220;221;", 220);
        Phone.waitList(SETTINGS);
        assertEquals("1", Phone.record(key, 10));
        assertEquals("1", GameCanvas.gzipSetting);

        Phone.key(Phone.BACK);
        Phone.key(Phone.BACK);
        Phone.choose("301;302;303;63;64;", 63);
        Phone.waitList("91;");
        String log = Phone.file(new File(mail, "requests.log"));
        // A position above 0 means the request line is in the log after earlier text.
        assertTrue(log.indexOf("request=get_message&msg_id=106&gzip=1&adpt=1") > 0);
        assertTrue(Phone.record(key + "_inbox", 5).startsWith("106\n"));
    }
}
