import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * All state is static and shared across screens. Each menu item lives in a numbered slot across
 * the parallel arrays itemLabels, itemHints, labels2, actions, itemFlags and itemTypes2.
 * commandList names the slots to show as ';'-terminated numbers.
 */
public class MailCanvas extends GameCanvas implements Runnable {

    public static Image screenImage;

    public static Graphics graphics;

    public static String pageText;

    public static String sessionToken;

    public static int boxHeight;

    public static int hasImage;

    public static String[] labels2;

    public static Image cursorImage;

    public static int selectedIndex;

    public static int currentPage;

    public static int pageCount;

    public static String storePrefix;

    public static int fileCount;

    public static int accountType;

    public static int countA;

    public static int colorIndex;

    public static int columnWidth;

    public static int hitX;

    public static int cursorRow;

    public static int cursorColumn;

    public static int dragY;

    public static int dragX;

    public static int fontStyle;

    public static int[] itemFlags;

    /**
     * Dialog mode of showAttachmentList: 0 lists the stored root, 1 lists path "/" + errorText, 2
     * stores accountName under that path plus fileName.
     */
    public static int fileCount2;

    public static String accountName;

    public static String errorText;

    public static String fileName;

    public static String[] actions;

    public static String[] labels;

    public static int[] itemTypes;

    public static int iconSize;

    public static RecordStore store;

    public static String[] buttonLabels;

    public static String[] itemLabels;

    public static String[] messageFields;

    public static String[] itemHints;

    public static String currentScreen;

    public static String nextScreen;

    public static String contactName;

    public static String adaptFlag;

    public static int index;

    public static int[] itemTypes2;

    public static Image headerImage;

    public static String url;

    public static int attachIndex;

    public static int downloadStatus;

    public static int blankLineCount;

    public static String bodyText;

    public static String commandList;

    public static String currentItem;

    // showPage method
    public static void showPage(String request, String caption, String option3, String option2, String option1,
            String spare) throws Exception {
        // Each page uses two fields. For currentPage 190, index is 1 and the body comes from
        // messageFields[8]; for 191, index is 3 and messageFields[10].
        index = ((currentPage - 190) * 2) + 1;
        String field = messageFields[((currentPage - 190) * 2) + 8 - 0];
        bodyText = new String(field);
        // With an empty body the text is fetched instead, and pageText is not assigned in this
        // branch.
        if (bodyText.compareTo("") != 0 ? false : true) {
            attachIndex = fetchResponseLength(request);
        } else {
            String decoded = MessageUi.decodeCyrillic(MessageUi.convertText(bodyText));
            pageText = new String(decoded);
        }
        // The suffix of space, char 3, space, char 3 is appended after either branch, so fetched
        // and stored text both end with it.
        String text = (pageText + ((char) 32));
        text = (text + ((char) 3));
        text = (text + ((char) 32));
        text = (text + ((char) 3));
        pageText = new String(text);
        RecordStoreUtil.closeStore(store);
        MessageUi.fillBackground();
        MessageUi.drawButton(0, labels[15 - 0]);
        MessageUi.drawButton(1, labels[14 - 0]);
        drawHeaderBar(commandList, 0, 0, screenImage.getWidth());
        // The menu starts one pixel below the header and leaves 16 px at the bottom for the
        // buttons. A 160 px screen with a 20 px header gives y 21 and height 122.
        runMenu(0, headerImage.getHeight() + 1, screenImage.getWidth(), (screenImage.getHeight() - headerImage.getHeight()) - 2 - 16, option1, option2, option3, "", "");
    }

    // showOptions method
    public static void showOptions(int itemIndex, int settingIndex, String value1, String caption1, String value2,
            String caption2, String value3, String caption3, String value4, String caption4, int mode) throws Exception {
        MessageUi.fillWhiteScreen();
        MessageUi.drawButton(0, labels[19 - 0]);
        MessageUi.drawButton(1, labels[17 - 0]);
        // Screens up to 128 px wide take the title from itemLabels, wider ones from itemHints.
        if (!(screenImage.getWidth() <= 128 ? false : true)) {
            String title = itemLabels[itemIndex - 0];
            bodyText = new String(title);
        } else {
            String title = itemHints[itemIndex - 0];
            bodyText = new String(title);
        }
        // The title must be non-empty, as substring(0, 1) throws on an empty string. A leading
        // '*', as showFileOpenList puts on its entries, is stripped.
        if ((bodyText.substring(0, 1).compareTo(String.valueOf(((char) 42))) != 0 ? false : true)) {
            String title = bodyText.substring(1, bodyText.length());
            bodyText = new String(title);
        }
        String action;
        // Mode 0 reads the current value from the record store, any other mode from
        // buttonLabels[settingIndex].
        if ((mode != 0 ? false : true)) {
            action = (new String("make_option_do"));
        } else {
            action = (new String("make_option_do2"));
        }
        // Slots 220-223 hold the four choices. Label and hint are the caption after a space, and
        // labels2 is settingIndex, '#', then the value.
        String text = (String.valueOf(((char) 32)) + caption1);
        itemLabels[220 - 0] = text;
        text = (String.valueOf(((char) 32)) + caption1);
        itemHints[220 - 0] = text;
        text = (MessageUi.intToString(settingIndex));
        text = (text + ((char) 35));
        text = (text + value1);
        labels2[220 - 0] = text;
        text = (String.valueOf(((char) 32)) + caption2);
        itemLabels[221 - 0] = text;
        text = (String.valueOf(((char) 32)) + caption2);
        itemHints[221 - 0] = text;
        text = (MessageUi.intToString(settingIndex));
        text = (text + ((char) 35));
        text = (text + value2);
        labels2[221 - 0] = text;
        text = (String.valueOf(((char) 32)) + caption3);
        itemLabels[222 - 0] = text;
        text = (String.valueOf(((char) 32)) + caption3);
        itemHints[222 - 0] = text;
        text = (MessageUi.intToString(settingIndex));
        text = (text + ((char) 35));
        text = (text + value3);
        labels2[222 - 0] = text;
        text = (String.valueOf(((char) 32)) + caption4);
        itemLabels[223 - 0] = text;
        text = (String.valueOf(((char) 32)) + caption4);
        itemHints[223 - 0] = text;
        text = (MessageUi.intToString(settingIndex));
        text = (text + ((char) 35));
        text = (text + value4);
        labels2[223 - 0] = text;
        actions[220 - 0] = action;
        actions[221 - 0] = action;
        actions[222 - 0] = action;
        actions[223 - 0] = action;
        commandList = (new String(""));
        // Only non-empty captions are listed, in slot order, but all four slots are written either
        // way.
        if ((caption1.compareTo("") == 0 ? false : true)) {
            text = commandList;
            text = (text + "220;");
            commandList = new String(text);
        }
        if ((caption2.compareTo("") == 0 ? false : true)) {
            text = commandList;
            text = (text + "221;");
            commandList = new String(text);
        }
        if ((caption3.compareTo("") == 0 ? false : true)) {
            text = commandList;
            text = (text + "222;");
            commandList = new String(text);
        }
        if ((caption4.compareTo("") == 0 ? false : true)) {
            text = commandList;
            text = (text + "223;");
            commandList = new String(text);
        }
        if ((mode != 0 ? false : true)) {
            text = (MessageUi.loadRecord(storePrefix, settingIndex));
            currentItem = new String(text);
        } else {
            text = (buttonLabels[settingIndex - 0]);
            currentItem = new String(text);
        }
        // preselect the option matching the current value
        if ((currentItem.compareTo(value1) != 0 ? false : true)) {
            selectedIndex = 220;
        }
        // These checks have no else, so when several values equal the current one the last wins.
        // With no match selectedIndex keeps its earlier value.
        if ((currentItem.compareTo(value2) != 0 ? false : true)) {
            selectedIndex = 221;
        }
        if ((currentItem.compareTo(value3) != 0 ? false : true)) {
            selectedIndex = 222;
        }
        if ((currentItem.compareTo(value4) != 0 ? false : true)) {
            selectedIndex = 223;
        }
        drawOptionList(bodyText, commandList, 0, 0, screenImage.getWidth(), screenImage.getHeight() - 20, "", nextScreen, nextScreen, 0, 0, 0);
    }

    // showAlert method
    public static void showAlert(String iconType, String message, String okAction, String cancelAction) throws Exception {
        // The trailing space is required. The wrap loop below draws a word only when it reaches a
        // space, so without it the last word of the message would never appear.
        String text = new String(message + ((char) 32));
        int frameX;
        int frameY;
        int frameWidth;
        int frameHeight;
        // The frame is sized from the screen width only. A 128 px wide screen gets a 124 x 122
        // frame at (2,2), a 176 px one a 162 x 148 frame at (7,7).
        if (!(screenImage.getWidth() <= 137 ? false : true)) {
            frameX = 2;
            frameY = 2;
            frameWidth = screenImage.getWidth() - frameX * 2;
            frameHeight = screenImage.getWidth() - frameY * 3;
        } else {
            frameX = 7;
            frameY = 7;
            frameWidth = screenImage.getWidth() - frameX * 2;
            frameHeight = screenImage.getWidth() - frameY * 4;
        }
        graphics.setClip(frameX, frameY, frameWidth, frameHeight);
        graphics.setColor(249, 246, 249);
        graphics.fillRect(frameX, frameY, frameWidth, frameHeight);
        graphics.setColor(0, 0, 0);
        graphics.drawRect(frameX, frameY, frameWidth - 1, frameHeight - 1);
        // Face 64, style 1 and size 8 are FACE_PROPORTIONAL, STYLE_BOLD and SIZE_SMALL.
        graphics.setFont(Font.getFont(64, 1, 8));
        FixedMath.roundToInt(FixedMath.toFixed(graphics.getFont().stringWidth("ABCabc123ijlMNO") / 15));
        int lineHeight = graphics.getFont().getHeight();
        // Centers the icon in the frame. The integer division happens before toFixed, so
        // frameWidth 124 and iconSize 32 give 46.
        int iconOffset = FixedMath.roundToInt(FixedMath.toFixed((frameWidth - iconSize) / 2));
        // small screens show no icon
        if ((screenImage.getHeight() > 160 ? false : true)) {
            iconType = (new String(""));
        }
        if ((iconType.compareTo("alert") != 0 ? false : true)) {
            drawIcon(35, frameX + iconOffset, frameY + 3);
        }
        if ((iconType.compareTo("warning") != 0 ? false : true)) {
            drawIcon(36, frameX + iconOffset, frameY + 3);
        }
        if ((iconType.compareTo("ok") != 0 ? false : true)) {
            drawIcon(39, frameX + iconOffset, frameY + 3);
        }
        // Any non-empty iconType moves the text down by iconSize, even a type other than the three
        // above, for which no icon is drawn.
        if ((iconType.compareTo("") == 0 ? false : true)) {
            frameY = frameY + iconSize;
            frameHeight = frameHeight - iconSize;
        }
        int textX = frameX + 10;
        int textY = frameY + 10;
        int textWidth = frameWidth - 10;
        int textHeight = frameHeight - 6;
        graphics.setClip(textX, textY, textWidth, textHeight);
        String word = (new String(""));
        int penX = textX;
        int penY = textY;
        // word-wrapped output of the message
        for (int pos = 0; text.length() - 1 >= pos; pos++) {
            int ch = StringUtil.charCodeAt(text, pos);
            word = new String(word + ((char) ch));
            if ((ch != 32 ? false : true)) {
                if ((penX + graphics.getFont().stringWidth(word) > textX + textWidth ? false : true)) {
                    graphics.drawString(word, penX, penY, 20);
                    penX = penX + graphics.getFont().stringWidth(word);
                    new String("");
                } else {
                    penY = penY + lineHeight;
                    int lineStart = textX;
                    graphics.drawString(word, lineStart, penY, 20);
                    penX = lineStart + graphics.getFont().stringWidth(word);
                }
                word = (new String(""));
            }
        }
        // Undoes the icon shift: textY returns to the frame's top edge and textHeight to the
        // unshifted frame height minus 6, and the button rows are placed from these.
        if ((iconType.compareTo("") == 0 ? false : true)) {
            textY = textY - iconSize - 10;
            textHeight = textHeight + iconSize;
        }
        // Slot 91 is the OK button and slot 98 the cancel button. Without a cancel action the OK
        // label is the literal " OK" and only slot 91 is listed.
        if ((cancelAction.compareTo("") != 0 ? false : true)) {
            itemLabels[91 - 0] = " OK";
        } else {
            String label = labels[20 - 0];
            label = (String.valueOf(((char) 32)) + label);
            itemLabels[91 - 0] = label;
        }
        String label = (itemLabels[91 - 0]);
        itemHints[91 - 0] = label;
        labels2[91 - 0] = "";
        itemFlags[91 - 0] = 1;
        actions[91 - 0] = okAction;
        itemTypes2[91 - 0] = 4;
        bodyText = (new String(""));
        blankLineCount = 1;
        if ((cancelAction.compareTo("") == 0 ? false : true)) {
            label = labels[21 - 0];
            label = (String.valueOf(((char) 32)) + label);
            itemLabels[98 - 0] = label;
            label = labels[21 - 0];
            label = (String.valueOf(((char) 32)) + label);
            itemHints[98 - 0] = label;
            labels2[98 - 0] = "";
            itemFlags[98 - 0] = 1;
            actions[98 - 0] = cancelAction;
            itemTypes2[98 - 0] = 4;
            bodyText = (new String("98;"));
            blankLineCount = 2;
        }
        String buttons = "91;";
        buttons = (buttons + bodyText);
        // The button area is one cursor row plus 4 px per button, ending at textY + textHeight.
        // With a 12 px cursor and two buttons it is 24 px tall and starts 32 px above that edge.
        drawOptionList("", buttons, textX - 5, textY + textHeight - cursorImage.getHeight() * blankLineCount - 4 * blankLineCount, textWidth, cursorImage.getHeight() * blankLineCount, "", "", "", selectedIndex, 0, 0);
        // Unless currentScreen is "-", its command is dispatched as soon as the alert is drawn.
        if ((currentScreen.compareTo(String.valueOf(((char) 45))) == 0 ? false : true)) {
            handleCommand(currentScreen);
        }
    }

    // showAttachmentList method
    public static void showAttachmentList(String returnCommand) throws Exception {
        if ((fileCount2 != 0 ? false : true)) {
            String list = MessageUi.getStoredString();
            bodyText = new String(list);
            String title = labels[22 - 0];
            currentItem = new String(title);
        }
        if ((fileCount2 != 1 ? false : true)) {
            String path = (String.valueOf(((char) 47)) + errorText);
            String list = (MessageUi.escapeText(path));
            bodyText = new String(list);
            String title = labels[23 - 0];
            currentItem = new String(title);
            // An empty listing for the path falls through to saving in mode 2.
            if ((bodyText.compareTo("") != 0 ? false : true)) {
                fileCount2 = 2;
            }
        }
        if ((fileCount2 != 2 ? false : true)) {
            String path = (String.valueOf(((char) 47)) + errorText);
            path = (path + fileName);
            fileName = new String(path);
            // When getStoredInt reports 1 for the name, the old record is removed before the new
            // content is stored.
            if ((MessageUi.getStoredInt(fileName) != 1 ? false : true)) {
                MessageUi.removeStoredRecord(fileName);
            }
            MessageUi.storeValue(fileName, accountName);
            fileName = new String("");
            accountName = new String("");
            // The method does not return here, so the list below is still built from the current
            // bodyText.
            handleCommand(returnCommand);
        }
        int pos = 0;
        int count = 0;
        String entry = new String("");
        commandList = new String("");
        // entries are separated by '|'
        do {
            // An entry is added only when its closing '|' is read, so text after the last '|' is
            // dropped. "a|b|" fills slots 150 and 151 and gives commandList "150;151;". Once count
            // passes 35 the loop ends, capping the list at 36 entries in slots 150-185.
            int ch = StringUtil.charCodeAt(bodyText, pos);
            if ((ch == 124 ? false : true)) {
                entry = (entry + ((char) ch));
                entry = new String(entry);
            } else {
                String label = (String.valueOf(((char) 32)) + entry);
                itemLabels[150 + count - 0] = label;
                label = (String.valueOf(((char) 32)) + entry);
                itemHints[150 + count - 0] = label;
                labels2[150 + count - 0] = returnCommand;
                itemTypes2[150 + count - 0] = 0;
                itemFlags[150 + count - 0] = 1;
                actions[150 + count - 0] = "next_file_dialog";
                String list = commandList;
                String slot = MessageUi.intToString(150 + count);
                list = (list + slot);
                list = (list + ((char) 59));
                commandList = new String(list);
                count++;
                entry = (new String(""));
                if ((count <= 35 ? false : true)) {
                    pos = bodyText.length();
                }
            }
            pos++;
        } while ((pos < bodyText.length() ? true : false));
        MessageUi.fillWhiteScreen();
        MessageUi.drawButton(0, labels[15 - 0]);
        MessageUi.drawButton(1, labels[16 - 0]);
        drawOptionList(currentItem, commandList, 0, 0, screenImage.getWidth(), screenImage.getHeight() - 16, "", returnCommand, returnCommand, selectedIndex, 0, 0);
    }

    // openAttachment method
    public static void openAttachment(String label, String itemData, String content, String returnCommand) throws Exception {
        commandList = (new String(itemData));
        // itemData must contain at least one ';', as substring with an indexOf of -1 throws. The
        // id is the text before the first ';', the next field is skipped, and the trimmed rest is
        // the name: "12;x; a.pdf" gives id "12" and name "a.pdf".
        String id = commandList.substring(0, commandList.indexOf(String.valueOf(((char) 59))));
        currentItem = new String(id);
        String attachId = new String(currentItem);
        String rest = commandList.substring(commandList.indexOf(String.valueOf(((char) 59))) + 1, commandList.length());
        commandList = (new String(rest));
        rest = commandList.substring(commandList.indexOf(String.valueOf(((char) 59))) + 1, commandList.length());
        commandList = (new String(rest));
        String name = new String(TrimUtil.trim(commandList));
        bodyText = (new String(content));
        if ((bodyText.compareTo("") != 0 ? false : true)) {
            // contactName and, for items of type 31, adaptFlag are forced to "0" only around this
            // request and restored right after it.
            String savedContact = new String(contactName);
            String savedAdapt = new String(adaptFlag);
            contactName = new String(String.valueOf(((char) 48)));
            // Type 31 is the code showFileOpenList gives the entries of its second list.
            if ((itemTypes[currentPage - 0] != 31 ? false : true)) {
                adaptFlag = (new String(String.valueOf(((char) 48))));
            }
            String request = (url);
            request = (request + sessionToken);
            request = (request + "&request=get_attach&attach_id=");
            request = (request + attachId);
            attachIndex = fetchResponseLength(request + buildQueryString());
            contactName = (new String(savedContact));
            adaptFlag = (new String(savedAdapt));
            // The fetched text is taken from pageText and gets neither conversion below.
            bodyText = (new String(pageText));
        } else if ((name.toUpperCase().indexOf(".DOC") > 0) | (name.toUpperCase().indexOf(".PDF") > 0)
                | (name.toUpperCase().indexOf(".RTF") > 0) | (name.toUpperCase().indexOf(".TXT") > 0)) {
            String decoded = (MessageUi.decodeCyrillic(MessageUi.convertText(bodyText)));
            bodyText = (new String(decoded));
        } else {
            String decoded = (MessageUi.convertText(bodyText));
            bodyText = (new String(decoded));
        }
        // Resetting fileCount2 and errorText makes showAttachmentList open at the stored root
        // listing. fileName and accountName hold the name and text written out once the dialog
        // reaches mode 2.
        fileCount2 = 0;
        errorText = (new String(""));
        fileName = (new String(name));
        accountName = (new String(bodyText));
        // documents are saved as plain text
        if ((name.toUpperCase().indexOf(".DOC") > 0) | (name.toUpperCase().indexOf(".PDF") > 0)
                | (name.toUpperCase().indexOf(".RTF") > 0)) {
            name = (new String(name + ".txt"));
        }
        // This check is case-sensitive: "a.pdf", which just had ".txt" appended, is cleaned, while
        // "NOTE.TXT" is not.
        if ((name.indexOf(".txt") <= 0 ? false : true)) {
            String cleaned = (MessageUi.cleanControlChars(accountName));
            accountName = new String(cleaned);
        }
        showAttachmentList(returnCommand);
    }

    // showFileOpenList method
    public static void showFileOpenList(String returnCommand) throws Exception {
        if ((fileCount2 != 0 ? false : true)) {
            String list = MessageUi.getStoredString();
            bodyText = new String(list);
            String title = labels[23 - 0];
            currentItem = new String(title);
        }
        if ((fileCount2 != 1 ? false : true)) {
            String path = (String.valueOf(((char) 47)) + errorText);
            String list = (MessageUi.escapeText(path));
            bodyText = new String(list);
        }
        String title = labels[24 - 0];
        currentItem = new String(title);
        int pos = 0;
        int count = 0;
        String entry = new String("");
        commandList = new String("");
        do {
            int ch = StringUtil.charCodeAt(bodyText, pos);
            if ((ch == 124 ? false : true)) {
                entry = (entry + ((char) ch));
                entry = new String(entry);
            } else {
                // First-list entries get type 32, action next_file_open_dialog and a leading '*'
                // on label and hint.
                itemTypes[150 + count - 0] = 32;
                String label = (String.valueOf(((char) 42)) + entry);
                itemLabels[150 + count - 0] = label;
                label = (String.valueOf(((char) 42)) + entry);
                itemHints[150 + count - 0] = label;
                labels2[150 + count - 0] = returnCommand;
                itemTypes2[150 + count - 0] = 0;
                itemFlags[150 + count - 0] = 1;
                actions[150 + count - 0] = "next_file_open_dialog";
                String list = commandList;
                String slot = MessageUi.intToString(150 + count);
                list = (list + slot);
                list = (list + ((char) 59));
                commandList = new String(list);
                count++;
                entry = (new String(""));
                if ((count <= 35 ? false : true)) {
                    pos = bodyText.length();
                }
            }
            pos++;
        } while ((pos < bodyText.length() ? true : false));
        String fileEntry = (new String(""));
        // In mode 1 the type 31 entries continue in the slots after the first list. Count is
        // checked only after each add, so one entry is still added when the first list already
        // filled slots 150-185, and it lands in slot 186.
        if ((fileCount2 != 1 ? false : true)) {
            String path = (String.valueOf(((char) 47)) + errorText);
            String list = (MessageUi.unescapeText(path));
            bodyText = new String(list);
            int filePos = 0;
            do {
                int ch = StringUtil.charCodeAt(bodyText, filePos);
                if ((ch == 124 ? false : true)) {
                    fileEntry = (fileEntry + ((char) ch));
                    fileEntry = new String(fileEntry);
                } else {
                    itemTypes[150 + count - 0] = 31;
                    String label = (String.valueOf(((char) 42)) + fileEntry);
                    itemLabels[150 + count - 0] = label;
                    label = (String.valueOf(((char) 42)) + fileEntry);
                    itemHints[150 + count - 0] = label;
                    labels2[150 + count - 0] = returnCommand;
                    itemTypes2[150 + count - 0] = 0;
                    itemFlags[150 + count - 0] = 1;
                    actions[150 + count - 0] = "done_file_open_dialog";
                    String items = commandList;
                    String slot = MessageUi.intToString(150 + count);
                    items = (items + slot);
                    items = (items + ((char) 59));
                    commandList = new String(items);
                    count++;
                    fileEntry = (new String(""));
                    if ((count <= 35 ? false : true)) {
                        filePos = bodyText.length();
                    }
                }
                filePos++;
            } while ((filePos < bodyText.length() ? true : false));
        }
        MessageUi.fillWhiteScreen();
        MessageUi.drawButton(0, labels[15 - 0]);
        MessageUi.drawButton(1, labels[16 - 0]);
        // Slot 186 is the first past the 150-185 range and is shown only when both lists are
        // empty.
        if ((commandList.compareTo("") != 0 ? false : true)) {
            commandList = (new String("186;"));
        }
        drawOptionList(currentItem, commandList, 0, 0, screenImage.getWidth(), screenImage.getHeight() - 16, "", returnCommand, returnCommand, selectedIndex, 0, 0);
    }

    // downloadAttachment method
    public static void downloadAttachment(String label, String itemData) throws Exception {
        commandList = (new String(itemData));
        String id = commandList.substring(0, commandList.indexOf(String.valueOf(((char) 59))));
        currentItem = new String(id);
        String attachId = new String(currentItem);
        // Only the id before the first ';' is used, so itemData must contain one. This URL gets no
        // buildQueryString and no contactName override.
        String request = (url);
        request = (request + sessionToken);
        request = (request + "&request=get_attach_direct&attach_id=");
        request = (request + attachId);
        downloadStatus = PlatformUtil.requestPlatform(request);
    }
}
