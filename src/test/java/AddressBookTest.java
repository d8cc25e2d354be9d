/*
 * Drives the phone through the address book of the "addrbook" account. It checks the listed
 * support entry, adds an entry through the five-row form, and opens that entry in the send form.
 * It then renames the entry through the context menu and deletes it after a confirmation. After
 * each change it reads records 4 and 5 of the "addrbook" store.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 9: the address book lists the support entry; adding, editing and deleting an address. */
public class AddressBookTest {
    @Test
    public void addEditAndDeleteAnAddress() throws Exception {
        Phone.startWithAccount("addrbook", "", "");
        Phone.choose("301;302;303;63;64;", 301);
        Phone.choose("70;71;72;73;74;75;76;77;", 73);
        Phone.waitList("299;300;");
        assertEquals("support@mail-app.example", GameCanvas.itemValues[300]);

        // add: the first row opens the form
        Phone.choose("299;300;", 299);
        Phone.choose("294;295;296;297;298;", 295);
        Phone.type("ann@example.org");
        Phone.choose("294;295;296;297;298;", 297);
        Phone.type("Ann");
        Phone.choose("294;295;296;297;298;", 298);
        Phone.waitList("299;300;301;");
        // The new entry's address lands in record 4 and its name in record 5, and the list grows
        // from rows 299;300; to 299;300;301;.
        assertEquals("ann@example.org", Phone.record("addrbook", 4));
        assertEquals("Ann", Phone.record("addrbook", 5));

        // edit through the context menu of the entry
        Phone.choose("299;300;301;", 301);
        Phone.waitList(SEND);
        // Choosing the entry itself opens the send form, whose first field holds the name, a space
        // and the address in angle brackets.
        assertEquals("Ann <ann@example.org>", GameCanvas.fieldValues[0]);
        Phone.key(Phone.BACK);
        Phone.choose("70;71;72;73;74;75;76;77;", 73);
        Phone.waitList("299;300;301;");
        Phone.moveTo(301);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.choose("290;291;293;292;", 291);
        Phone.choose("294;295;296;297;298;", 297);
        Phone.type("Ann Lee");
        Phone.choose("294;295;296;297;298;", 298);
        Phone.waitList("299;300;301;");
        assertEquals("Ann Lee", Phone.record("addrbook", 5));

        // delete after the confirmation
        Phone.moveTo(301);
        Phone.key(Phone.RIGHT_SOFT);
        Phone.choose("290;291;293;292;", 293);
        Phone.choose("93;95;96;", 95);
        Phone.waitList("299;300;");
        // A deleted record reads as "", the same as RecordUtil.readRecord gives for a missing or
        // empty one, so this check does not tell those cases apart.
        assertEquals("", Phone.record("addrbook", 4));
    }

    static final String SEND = "120;130;134;136;138;142;146;121;122;123;";
}
