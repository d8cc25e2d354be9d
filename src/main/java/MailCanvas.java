import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * All list builders share these static fields, and temporaries like loopIndex, tempText and
 * tempBuffer are overwritten by every call. Calls must therefore not interleave, and item arrays
 * must hold at least 300 plus the listed count entries.
 */
public class MailCanvas extends GameCanvas implements Runnable {
    public static Random random;
    public static Graphics graphics;
    public static String recordLine;
    public static String scratchText;
    public static String[] itemValues;
    public static int pendingAction;
    public static String storeName;
    public static int currentScreen;
    public static int displayMode;
    public static int[] itemFlags;
    public static String[] itemCommands;
    public static int[] itemKinds;
    public static String[] composeFields;
    public static RecordStore messageStore;
    public static RecordStore settingsStore;
    public static String[] parsedFields;
    public static String[] itemTitles;
    public static String itemIndexList;
    public static String[] itemSubtitles;
    public static int inboxUnread;
    public static int subsUnread;
    public static int loopIndex;
    public static String[] messageRecord;
    public static int[] itemIcons;
    public static int listedCount;
    public static int inboxTotal;
    public static int draftsCount;
    public static int subsTotal;
    public static int sentCount;
    public static int tempIndex;
    public static int itemCursor;
    public static String tempText;
    public static String tempValue;
    public static String tempPart;
    public static String tempBuffer;

    // Writes the folder counters to the settings store; sent and drafts counters only when full is 0.
    public static void saveCounters(int full) throws Exception {
        settingsStore = Stores.open(storeName);
        Records.set(settingsStore, String.valueOf(inboxTotal), 5);
        Records.set(settingsStore, String.valueOf(inboxUnread), 6);
        Records.set(settingsStore, String.valueOf(subsTotal), 7);
        Records.set(settingsStore, String.valueOf(subsUnread), 8);
        if (full == 0) {
            Records.set(settingsStore, String.valueOf(sentCount), 17);
            Records.set(settingsStore, String.valueOf(draftsCount), 18);
        }
        Stores.close(settingsStore);
    }

    // Stores the composed message in the given folder and returns it encoded line by line.
    public static String storeMessage(String folder, int unused) throws Exception {
        checkAddress(composeFields[0]);
        // The id is taken from sentCount for every folder, before the increment below. For a
        // "_sent" message the stored id is therefore one lower than the id in the returned text.
        messageRecord[0] = Texts.intToString(sentCount);
        // A bare address such as "a@b" is stored as "a@b <a@b>". It is left as is only when it
        // already contains both '<' and '>'.
        if (composeFields[0].indexOf('<') >= 0 & composeFields[0].indexOf('>') >= 0) {
            messageRecord[1] = composeFields[0];
        } else {
            messageRecord[1] = composeFields[0] + " <" + composeFields[0] + ">";
        }
        messageRecord[2] = "";
        messageRecord[3] = Texts.currentDate();
        messageRecord[4] = Texts.intToString(composeFields[3].length());
        messageRecord[5] = composeFields[2];
        messageRecord[6] = composeFields[3];
        messageRecord[7] = "";
        messageRecord[8] = "";
        messageRecord[9] = "";
        messageRecord[10] = "";
        messageRecord[11] = "";
        messageRecord[12] = "";
        messageRecord[13] = "";
        messageRecord[14] = "";
        messageRecord[15] = "";
        messageRecord[16] = "";

        messageStore = Stores.open(storeName + folder);
        String body = "";
        tempIndex = 0;
        // Writes messageRecord[0] to [16] inclusive, 17 lines each ending in '\n', so
        // messageRecord needs at least 17 entries.
        while (16 >= tempIndex) {
            body = body + messageRecord[tempIndex] + '\n';
            tempIndex++;
        }
        loopIndex = Records.add(messageStore, body);
        Stores.close(messageStore);

        messageStore = Stores.open(storeName + folder + "_status");
        // The status record is two single-space lines, then the display address, the subject and
        // the id. loadFolder compares the first two lines with "*", so a new entry starts as
        // neither unread nor "*"-kind.
        String status = " \n \n"
                + Texts.displayAddress(messageRecord[1]) + '\n'
                + messageRecord[5] + '\n'
                + messageRecord[0] + '\n';
        loopIndex = Records.add(messageStore, status);
        Stores.close(messageStore);

        if (folder.equals("_sent")) {
            sentCount++;
            Texts.saveSetting(storeName, Texts.intToString(sentCount), 17);
        }
        if (folder.equals("_drafts")) {
            draftsCount++;
            Texts.saveSetting(storeName, Texts.intToString(draftsCount), 18);
        }
        // Runs after the per-folder saveSetting, so records 17 and 18 end up with the incremented
        // counters either way.
        saveCounters(0);

        // The returned text has 12 lines: id, both addresses, date, body length, subject, body,
        // then composeFields[4] to [9], all but the id encoded.
        String result = Texts.intToString(sentCount) + '\n';
        if (composeFields[0].indexOf('<') >= 0 & composeFields[0].indexOf('>') >= 0) {
            result = result + Texts.encode(composeFields[0]) + '\n';
        } else {
            result = result + Texts.encode(composeFields[0] + " <" + composeFields[0] + ">") + '\n';
        }
        if (composeFields[1].indexOf('<') >= 0 & composeFields[1].indexOf('>') >= 0) {
            result = result + Texts.encode(composeFields[1]) + '\n';
        } else {
            result = result + Texts.encode(composeFields[1] + " <" + composeFields[1] + ">") + '\n';
        }
        result = result + Texts.encode(Texts.currentDate()) + '\n';
        result = result + Texts.encode(Texts.intToString(composeFields[3].length())) + '\n';
        result = result + Texts.encode(composeFields[2]) + '\n';
        result = result + Texts.encode(composeFields[3]) + '\n';
        loopIndex = 4;
        while (9 >= loopIndex) {
            result = result + Texts.encode(composeFields[loopIndex]) + '\n';
            loopIndex++;
        }
        return result;
    }

    // Fills the list items (from index 300) with the stored messages of a folder, newest first.
    public static void loadFolder(String folder, int unused, String command) throws Exception {
        int unread = 0;
        int total = 0;
        messageStore = Stores.open(storeName + folder + "_status");
        // Reads record ids from count-1 down to 1, so the latest entries come first. For example,
        // a count of 5 reads ids 4, 3, 2, 1. itemFlags keeps the record id for each item.
        loopIndex = Stores.count(messageStore) - 1;
        itemCursor = 300;
        itemIndexList = "";
        int record = loopIndex - 1;
        do {
            recordLine = Records.get(messageStore, 1 + record);
            // Blank status lines are skipped and count toward neither total nor unread.
            if (!recordLine.equals("")) {
                splitRecord();
                if (parsedFields[0].equals("*")) {
                    itemIcons[itemCursor] = 8;
                    unread++;
                } else {
                    itemIcons[itemCursor] = 7;
                }
                if (parsedFields[1].equals("*")) {
                    itemKinds[itemCursor] = 28;
                } else {
                    itemKinds[itemCursor] = 59;
                }
                itemIndexList = itemIndexList + Texts.intToString(itemCursor) + ';';
                total++;
                itemTitles[itemCursor] = "*" + parsedFields[2];
                itemSubtitles[itemCursor] = "*" + parsedFields[3];
                itemValues[itemCursor] = "";
                itemFlags[itemCursor] = record + 1;
                itemCommands[itemCursor] = command;
                itemCursor++;
            }
        } while (--record >= 0);
        listedCount = itemCursor - 300;
        Stores.close(messageStore);
        // Only these four folder names update counters. Reloading "_sent" also resets sentCount,
        // which is the next id storeMessage uses.
        if (folder.equals("_inbox")) {
            inboxUnread = unread;
            inboxTotal = total;
        }
        if (folder.equals("_subs")) {
            subsUnread = unread;
            subsTotal = total;
        }
        if (folder.equals("_sent")) {
            sentCount = total;
        }
        if (folder.equals("_drafts")) {
            draftsCount = total;
        }
    }

    // Builds the message list from the parsed server reply, five fields per message, at most 50.
    public static void buildMessageList() throws Exception {
        tempText = "";
        itemIndexList = "";
        // Caps the listed count at 50 by rewriting the parsed field itself, so later readers of
        // parsedFields[1] see the cap too.
        if (Numbers.parseInt(parsedFields[1]) > 50) {
            parsedFields[1] = Texts.intToString(50);
        }
        loopIndex = 0;
        while (Numbers.parseInt(parsedFields[1]) - 1 >= loopIndex) {
            int item = 300 + loopIndex;
            // Message i occupies fields 2+5i to 6+5i: value, sender, subject, an unread field,
            // then the size.
            int field = 2 + loopIndex * 5;
            itemFlags[item] = 1;
            itemValues[item] = parsedFields[field];
            itemTitles[item] = "*" + Texts.decode(parsedFields[field + 1]);
            // Titles start with "*", so any '<' sits at index 1 or later. Outside screen 101,
            // "*Ann <a@b>" becomes "*Ann ".
            if (currentScreen != 101 && itemTitles[item].indexOf('<') > 0) {
                itemTitles[item] = itemTitles[item].substring(0, itemTitles[item].indexOf('<'));
            }
            itemSubtitles[item] = Texts.decode(parsedFields[field + 2]);
            tempBuffer = parsedFields[field + 4];
            // A leading '+' sets flag 2 and a leading '-' sets flag 3; otherwise the flag stays 1.
            // The marker is stripped before the size is parsed.
            if (tempBuffer.substring(0, 1).equals("+")) {
                tempBuffer = tempBuffer.substring(1, tempBuffer.length());
                itemFlags[item] = 2;
            }
            if (tempBuffer.substring(0, 1).equals("-")) {
                tempBuffer = tempBuffer.substring(1, tempBuffer.length());
                itemFlags[item] = 3;
            }
            tempIndex = Numbers.parseInt(tempBuffer);
            tempText = Texts.intToString(tempIndex) + 'b';
            // Integer division truncates before rounding, so 1536 bytes gives a quotient of 1
            // ("1kb"). A value of exactly 1000000 still shows in kb.
            if (tempIndex >= 1024) {
                tempText = Texts.intToString(Fixed.round(Fixed.fromInt(tempIndex / 1024))) + "kb";
            }
            if (tempIndex > 1000000) {
                tempText = Texts.intToString(Fixed.round(Fixed.fromInt(tempIndex / 1000000))) + "Mb";
            }
            itemSubtitles[item] = "*[" + tempText + "] " + itemSubtitles[item];
            itemIcons[item] = 12;
            itemIndexList = itemIndexList + Texts.intToString(item) + ';';
            loopIndex++;
        }
    }

    // Builds the contact list; returns the item index of the contact whose address equals selected, or 0.
    public static int buildContactList(String selected) throws Exception {
        int selectedItem = 0;
        tempText = "";
        itemIndexList = "";
        tempIndex = 0;
        tempBuffer = "";
        loopIndex = 0;
        while (Numbers.parseInt(parsedFields[1]) - 1 >= loopIndex) {
            int item = 300 + loopIndex;
            // Contacts come in pairs: name at 2+2i and address at 3+2i. The first character of the
            // decoded name is dropped.
            tempText = Texts.decode(parsedFields[2 + loopIndex * 2]);
            tempText = tempText.substring(1, tempText.length());
            tempValue = Texts.decode(parsedFields[2 + loopIndex * 2 + 1]);
            itemKinds[item] = 34;
            itemTitles[item] = "*" + tempText;
            itemSubtitles[item] = "*" + tempText;
            itemValues[item] = tempValue;
            itemFlags[item] = 1;
            itemCommands[item] = "mailbox_outbox_create_from_friends_list";
            itemIcons[item] = 0;
            // A later match overwrites an earlier one. 0 means no match, since items start at 300.
            if (selected.equals(tempValue)) {
                selectedItem = loopIndex + 300;
            }
            itemIndexList = itemIndexList + Texts.intToString(item) + ';';
            loopIndex++;
        }
        return selectedItem;
    }

    // Lists the subscription folders (entries not marked with '+' or '-') and returns their item indexes.
    public static String buildSubsFolderList() throws Exception {
        tempText = "";
        itemIndexList = "";
        tempIndex = 0;
        tempBuffer = "";
        loopIndex = 0;
        while (Numbers.parseInt(parsedFields[1]) - 1 >= loopIndex) {
            tempText = Texts.decode(parsedFields[2 + loopIndex]);
            // Unmarked entries have the form "name;count" and are shown as "*name (count)". Items
            // are numbered densely from 300, and each value is the index of its source field.
            if (!tempText.substring(0, 1).equals("-") & !tempText.substring(0, 1).equals("+")) {
                int item = 300 + tempIndex;
                tempBuffer = tempBuffer + Texts.intToString(item) + ';';
                itemKinds[item] = 32;
                itemFlags[item] = 1;
                itemValues[item] = Texts.intToString(2 + loopIndex);
                itemTitles[item] = "*" + tempText.substring(0, tempText.indexOf(';'))
                        + " (" + tempText.substring(tempText.indexOf(';') + 1, tempText.length()) + ')';
                itemSubtitles[item] = itemTitles[item];
                itemCommands[item] = "mailbox_settings_subs_folder";
                itemIcons[item] = 0;
                tempIndex++;
            }
            loopIndex++;
        }
        return tempBuffer;
    }

    // Lists the marked entries ('+' or '-') that follow the header field at start; returns their item indexes.
    public static String buildAttachmentList(int start) throws Exception {
        tempText = "";
        itemIndexList = "";
        tempIndex = 0;
        tempBuffer = "";
        // The header field has the form "x;n". The n entries at start+1 to start+n are scanned.
        tempPart = parsedFields[start].substring(parsedFields[start].indexOf(';') + 1, parsedFields[start].length());
        loopIndex = start + 1;
        while (start + Numbers.parseInt(tempPart) >= loopIndex) {
            tempText = Texts.decode(parsedFields[loopIndex]);
            tempValue = tempText.substring(0, 1);
            if (tempValue.equals("-") | tempValue.equals("+")) {
                int item = 300 + tempIndex;
                // Given "+a.txt:17", the title is "*a.txt" and the value is "17". '+' gives flag 2
                // and '-' gives flag 1.
                itemValues[item] = tempText.substring(tempText.indexOf(':') + 1, tempText.length());
                tempText = tempText.substring(1, tempText.indexOf(':'));
                tempBuffer = tempBuffer + Texts.intToString(item) + ';';
                itemKinds[item] = 32;
                if (tempValue.equals("+")) {
                    itemFlags[item] = 2;
                } else {
                    itemFlags[item] = 1;
                }
                itemTitles[item] = "*" + tempText;
                itemSubtitles[item] = itemTitles[item];
                itemCommands[item] = "";
                itemIcons[item] = 13;
                tempIndex++;
            }
            loopIndex++;
        }
        return tempBuffer;
    }

    // Joins the values of the '+' marked entries, each followed by '-'.
    public static String collectMarkedItems() throws Exception {
        tempText = "";
        loopIndex = 2;
        // Scans fields 2 to count+1. With "+a:5", "-b:6", "+c:7" the result is "5-7-". A field
        // without ':' contributes itself whole, marker included.
        while (Numbers.parseInt(parsedFields[1]) + 1 >= loopIndex) {
            tempPart = parsedFields[loopIndex].substring(parsedFields[loopIndex].indexOf(':') + 1,
                    parsedFields[loopIndex].length());
            if (parsedFields[loopIndex].substring(0, 1).equals("+")) {
                tempText = tempText + tempPart + '-';
            }
            loopIndex++;
        }
        return tempText;
    }
}
