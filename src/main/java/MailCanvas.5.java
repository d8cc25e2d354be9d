import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

public class MailCanvas extends GameCanvas implements Runnable {
    // integer fields
    public static int cursorRow, attachIndex, messageIndex, fileCount, accountType, currentPage, colorIndex;
    public static int keyPressed, menuHeight, selectedIndex, colorCode, focusIndex, footerHeight;
    public static int index, exitCode, fieldHeight, attachSlot;
    public static int[] itemFlags, itemTypes, itemTypes2;
    // string array fields
    public static String[] labels2, actions, labels, fieldValues, itemLabels, messageFields, itemHints;
    // string fields
    public static String sessionToken, storePrefix, previousScreen, returnScreen, dataPath;
    public static String currentKey, currentScreen, adaptFlag, imageFormat, password, url;
    public static String bodyText, commandList, currentItem, contentKeys, menuItems;
    // graphics objects
    public static Image screenImage, cursorImage, headerImage;
    public static Graphics graphics;
    // rms record store
    public static RecordStore store;

    public static void showScreen(String screen) throws Exception {
        currentScreen = new String(screen);

        if (currentScreen.compareTo("mailbox_pre-inbox") == 0) {
            bodyText = new String("");
            loadFolder("_inbox",0,"mailbox_inbox_pre-read");
            selectedIndex = 0;
            currentScreen = new String("mailbox_inbox");
        }
        if (currentScreen.compareTo("mailbox_pre-inbox_from_subs") == 0) {
            bodyText = new String("");
            loadFolder("_inbox",0,"mailbox_inbox_pre-read");
            selectedIndex = 240;
            currentScreen = new String("mailbox_inbox");
        }

        if (currentScreen.compareTo("mailbox_inbox") == 0) {
            colorIndex = 36;
            if (accountType == 101) {
                menuItems = new String("240;");
                itemTypes[240-0] = itemTypes[239-0];
                itemLabels[240-0] = itemLabels[239-0]+" ("+MessageUi.intToString(footerHeight)+")";
                itemHints[240-0]  = itemHints[239-0]+" ( "+MessageUi.intToString(footerHeight)+" / "+MessageUi.intToString(fieldHeight)+" )";
                labels2[240-0] = labels2[239-0];
                itemFlags[240-0] = itemFlags[239-0];
                actions[240-0] = actions[239-0];
                itemTypes2[240-0] = itemTypes2[239-0];
            }
            else {
                menuItems = new String("238;");
                actions[238-0] = "mailbox_menu";
            }
            MessageUi.fillWhiteScreen();
            MessageUi.drawButton(0, labels[15-0]);
            MessageUi.drawButton(1, labels[14-0]);
            cursorRow = selectedIndex;
            previousScreen = new String(currentScreen);
            drawOptionList(labels[180-0], menuItems+currentKey, 0, 0, screenImage.getWidth(), screenImage.getHeight() - 16,
                    "", "mailbox_inbox_context", "mailbox_menu", cursorRow, 0, 0);
        }

        if (currentScreen.compareTo("mailbox_inbox_context") == 0) {
            keyPressed = cursorRow;
            if ((cursorRow != 240) & (cursorRow != 238)) {
                messageIndex = itemFlags[cursorRow-0] - 1;
                fileCount = cursorRow - 300;
                selectedIndex = cursorRow;
                index = 1;
                while (index <= 9) {
                    itemFlags[240+index-0] = 1;
                    ++index;
                }
            }
            else {
                index = 1;
                while (index <= 9) {
                    itemFlags[240+index-0] = 0;
                    ++index;
                }
                itemFlags[249-0] = 1;
            }
            actions[244-0] = "mailbox_inbox_forward";
            actions[245-0] = "mailbox_inbox_delete";
            actions[247-0] = "mailbox_inbox";
            actions[248-0] = "mailbox_inbox_read";
            index = 10;
            MessageUi.drawFrame(index, index, screenImage.getWidth() - index * 2, screenImage.getHeight() - index * 2 - 24);
            MessageUi.drawButton(0, labels[15-0]);
            MessageUi.drawButton(1, labels[16-0]);
            previousScreen = new String("mailbox_inbox");
            if (accountType == 101) {
                menuItems = new String("246;243;");
            }
            else {
                menuItems = new String("");
            }
            drawScrollableList("", "248;244;245;"+menuItems+"249;", index + 3, index + 5, screenImage.getWidth() - index * 2 - 6,
                    screenImage.getHeight() - index * 2 - 32, "", "mailbox_inbox", "mailbox_inbox", cursorRow, 1, 4);
        }

        if (currentScreen.compareTo("mailbox_inbox_read_prev") == 0) {
            store = RecordStoreUtil.openStore(storePrefix+"_inbox_status");
            advanceToEnd();
            RecordStoreUtil.closeStore(store);
            currentScreen = new String("mailbox_inbox_read");
        }

        if (currentScreen.compareTo("mailbox_inbox_read_next") == 0) {
            store = RecordStoreUtil.openStore(storePrefix+"_inbox_status");
            rewindToStart();
            RecordStoreUtil.closeStore(store);
            currentScreen = new String("mailbox_inbox_read");
        }

        if (currentScreen.compareTo("mailbox_inbox_pre-read") == 0) {
            messageIndex = itemFlags[cursorRow-0] - 1;
            fileCount = cursorRow - 300;
            previousScreen = new String("mailbox_inbox");
            currentScreen = new String("mailbox_inbox_read");
        }

        if (currentScreen.compareTo("mailbox_inbox_read") == 0) {
            MessageUi.fillBackground();
            drawHeaderBar(labels[181-0]+(char)32+
                    MessageUi.intToString(fileCount+1)+" из "+
                    MessageUi.intToString(exitCode),0,0,screenImage.getWidth());
            bodyText = new String(readMessage("_inbox", "mailbox_inbox_read_files",
                    "mailbox_inbox_read_prev", "mailbox_inbox_read_next"));
            previousScreen = new String(currentScreen);
            drawProgressBar(0, headerImage.getHeight() + 1, screenImage.getWidth(),
                    screenImage.getHeight() - headerImage.getHeight() - 2 - 16, "mailbox_inbox_read_context",
                    bodyText, "mailbox_inbox", commandList, currentItem);
        }

        if (currentScreen.compareTo("mailbox_inbox_read_context") == 0) {
            index = 10;
            MessageUi.drawFrame(index, index, screenImage.getWidth() - index * 2, screenImage.getHeight() - index * 2 - 24);
            MessageUi.drawButton(0, labels[15-0]);
            MessageUi.drawButton(1, labels[16-0]);
            index = 1;
            while (index <= 9) {
                itemFlags[240+index-0] = 1;
                ++index;
            }
            actions[244-0] = "mailbox_inbox_forward";
            actions[245-0] = "mailbox_inbox_delete";
            actions[247-0] = "mailbox_inbox";
            actions[248-0] = "mailbox_inbox_read";
            if (accountType == 101) {
                menuItems = new String("246;243;");
            }
            else {
                menuItems = new String("");
            }
            drawScrollableList("", "241;242;244;245;"+menuItems+"247;", index + 3, index + 5,
                    screenImage.getWidth() - index * 2 - 6, screenImage.getHeight() - index * 2 - 32,
                    "", "mailbox_inbox_read", "mailbox_inbox_read", cursorRow, 1, 4);
        }

        if (currentScreen.compareTo("mailbox_inbox_read_files") == 0) {
            MessageUi.fillWhiteScreen();
            MessageUi.drawButton(0, labels[182-0]);
            MessageUi.drawButton(1, labels[14-0]);
            bodyText = new String(parseAttachments("_inbox"));
            returnScreen = new String(currentScreen);
            cursorRow = selectedIndex;
            drawOptionList(labels[183-0], bodyText, 0, 0, screenImage.getWidth(), screenImage.getHeight() - 16,
                    "", "mailbox_inbox_read_files_context", previousScreen, cursorRow, 0, 0);
        }

        if (currentScreen.compareTo("mailbox_inbox_read_files_context") == 0) {
            bodyText = new String(labels2[cursorRow-0]);
            commandList = new String(itemLabels[cursorRow-0]);
            selectedIndex = cursorRow;
            attachIndex = cursorRow;
            index = 10;
            MessageUi.drawFrame(index, index, screenImage.getWidth() - index * 2, screenImage.getHeight() - index * 2 - 24);
            MessageUi.drawButton(0, labels[15-0]);
            MessageUi.drawButton(1, labels[16-0]);
            actions[195-0] = "mailbox_inbox_pre-getfile_from_context";
            actions[199-0] = previousScreen;
            actions[197-0] = "mailbox_inbox_pre-save_file";
            actions[198-0] = "mailbox_inbox_pre-forward_file";
            actions[189-0] = "mailbox_inbox_request_file";
            bodyText = new String("195;197;198;199;189;");
            if (itemTypes[selectedIndex-0] == 31) {
                bodyText = new String("189;197;198;199;");
            }
            drawScrollableList("", bodyText+"", index + 3, index + 5, screenImage.getWidth() - index * 2 - 6,
                    screenImage.getHeight() - index * 2 - 32, "", returnScreen, returnScreen, 0, 1, 4);
        }

        if (currentScreen.compareTo("mailbox_inbox_pre-getfile") == 0) {
            attachIndex = cursorRow;
            selectedIndex = cursorRow;
            currentScreen = new String("mailbox_inbox_pre-getfile-do");
        }
        if (currentScreen.compareTo("mailbox_inbox_pre-getfile_from_context") == 0) {
            attachIndex = selectedIndex;
            currentScreen = new String("mailbox_inbox_pre-getfile-do");
        }
        if (currentScreen.compareTo("mailbox_inbox_pre-getfile-do") == 0) {
            currentScreen = new String("mailbox_inbox_read_files");
            commandList = new String(itemLabels[attachIndex-0]);
            int l = commandList.length() - 3;
            commandList = new String(commandList.substring(l, l+3));
            commandList = new String(commandList.toUpperCase());
            if ((commandList.compareTo("JPG") == 0) | (commandList.compareTo("PNG") == 0)
                    | (commandList.compareTo("GIF") == 0)) {
                currentScreen = new String("mailbox_inbox_getfile_jpg");
            }
            if ((commandList.compareTo("DOC") == 0) | (commandList.compareTo("RTF") == 0) |
                    (commandList.compareTo("PDF") == 0) | (commandList.compareTo("TXT") == 0)) {
                currentScreen = new String("mailbox_inbox_getfile_doc");
            }
        }
        if (currentScreen.compareTo("mailbox_inbox_getfile_jpg") == 0) {
            bodyText = new String(labels2[attachIndex-0]);
            commandList = new String(itemLabels[attachIndex-0].substring(1,
                    itemLabels[attachIndex-0].length()));
            currentItem = new String(
                    url+"?login="+dataPath+
                    "&psw="+password+"&request=get_attach&attach_id="+
                    bodyText+"&adpt="+adaptFlag+"&format="+imageFormat+"&cx="+
                    MessageUi.intToString(screenImage.getWidth())+"&cy="+
                    MessageUi.intToString(screenImage.getHeight()));
            contentKeys = new String(itemHints[attachIndex-0].substring(1,
                    itemHints[attachIndex-0].length()));
            if (itemTypes[attachIndex-0] >= 60)
                drawStatusBar(labels[184-0]+(char)32+contentKeys);
            else
                drawStatusBar(labels[185-0]+(char)32+contentKeys);
            returnScreen = new String(currentScreen);
            downloadAttachment(currentItem, commandList, "mailbox_inbox_getfile_context",
                    "mailbox_inbox_read_files", "_inbox");
        }
        if (currentScreen.compareTo("mailbox_inbox_getfile_doc") == 0) {
            returnScreen = new String(currentScreen);
            bodyText = new String(labels2[attachIndex-0]);
            commandList = new String(itemLabels[attachIndex-0].substring(1,
                    itemLabels[attachIndex-0].length()));
            contentKeys = new String(itemHints[attachIndex-0].substring(1,
                    itemHints[attachIndex-0].length()));
            if (itemTypes[attachIndex-0] >= 60)
                drawStatusBar(labels[184-0]+(char)32+contentKeys);
            else
                drawStatusBar(labels[185-0]+(char)32+contentKeys);
            openAttachment(url+sessionToken+"&request=get_attach&attach_id="+
                    bodyText+buildQueryString(),
                    commandList, "mailbox_inbox_read_files", "mailbox_inbox_getfile_context", "mailbox_inbox_read_files",
                    "_inbox");
        }
        if (currentScreen.compareTo("mailbox_inbox_getfile_context") == 0) {
            bodyText = new String(labels2[cursorRow-0]);
            commandList = new String(itemLabels[cursorRow-0]);
            index = 10;
            MessageUi.drawFrame(index, index, screenImage.getWidth() - index * 2, screenImage.getHeight() - index * 2 - 24);
            MessageUi.drawButton(0, labels[15-0]);
            MessageUi.drawButton(1, labels[16-0]);
            actions[199-0] = "mailbox_inbox_read_files";
            actions[197-0] = "mailbox_inbox_save_file";
            actions[189-0] = "mailbox_inbox_request_file";
            actions[198-0] = "mailbox_inbox_forward_file";
            drawScrollableList("", "199;197;198;189;", index + 3, index + 5, screenImage.getWidth() - index * 2 - 6,
                    screenImage.getHeight() - index * 2 - 32, "",
                    returnScreen, returnScreen, 0, 1, 4);
        }

        if (currentScreen.compareTo("mailbox_inbox_pre-save_file") == 0) {
            attachIndex = selectedIndex;
            currentScreen = new String("mailbox_inbox_save_file");
        }

        if (currentScreen.compareTo("mailbox_inbox_save_file") == 0) {
            bodyText = new String(messageFields[7+(attachIndex-190)*2]);
            commandList = new String(messageFields[8+(attachIndex-190)*2]);
            saveAttachment("_inbox",
                    bodyText,
                    commandList,returnScreen);
        }

        if (currentScreen.compareTo("mailbox_inbox_request_file") == 0) {
            attachIndex = selectedIndex;
            bodyText = new String(messageFields[7+(attachIndex-190)*2]);
            requestAttachment("_inbox",
                    bodyText);
            handleCommand(returnScreen);
        }

        if (currentScreen.compareTo("mailbox_inbox_pre-forward_file") == 0) {
            attachIndex = selectedIndex;
            currentScreen = new String("mailbox_inbox_forward_file");
        }

        if (currentScreen.compareTo("mailbox_inbox_forward_file") == 0) {
            clearFieldValues();

            index = 7+(attachIndex-190)*2;
            bodyText = new String(messageFields[index]);
            bodyText = new String(bodyText.substring(0,bodyText.indexOf(String.valueOf(';'))));
            fieldValues[4-0] = String.valueOf('#')+bodyText;

            fieldValues[5-0] = "";
            focusIndex = -1;
            showAlert("ok",labels[186-0],"mailbox_send_menu","");
        }

        if (currentScreen.compareTo("mailbox_inbox_read_subs_files") == 0) {
            MessageUi.fillWhiteScreen();
            MessageUi.drawButton(0, "откр.");
            MessageUi.drawButton(1, labels[14-0]);
            bodyText = new String(parseAttachments("_subs"));
            returnScreen = new String(currentScreen);

            drawOptionList(labels[183-0], bodyText, 0, 0, screenImage.getWidth(), screenImage.getHeight() - 16,
                    "", "mailbox_inbox_read_subs_files_context", previousScreen, cursorRow, 0, 0);
        }

        if (currentScreen.compareTo("mailbox_inbox_read_subs_files_context") == 0) {
            selectedIndex = cursorRow;
            bodyText = new String(labels2[cursorRow-0]);
            commandList = new String(itemLabels[cursorRow-0]);
            index = 10;
            MessageUi.drawFrame(index, index, screenImage.getWidth() - index * 2, screenImage.getHeight() - index * 2 - 24);
            MessageUi.drawButton(0, labels[15-0]);
            MessageUi.drawButton(1, labels[16-0]);
            actions[195-0] = "mailbox_subs_pre-getfile_from_context";
            actions[199-0] = previousScreen;
            actions[197-0] = "mailbox_inbox_subs_pre-save_file";
            actions[198-0] = "mailbox_inbox_subs_pre-forward_file";
            actions[189-0] = "mailbox_inbox_subs_request_file";
            drawScrollableList("", "195;197;198;199;189;", index + 3, index + 5, screenImage.getWidth() - index * 2 - 6,
                    screenImage.getHeight() - index * 2 - 32, "", returnScreen, returnScreen, 0, 1, 4);
        }

        if (currentScreen.compareTo("mailbox_inbox_subs_getfile_jpg") == 0) {
            bodyText = new String(labels2[attachIndex-0]);
            commandList = new String(itemLabels[attachIndex-0].substring(1,
                    itemLabels[attachIndex-0].length()));
            currentItem = new String(
                    url+"?login="+dataPath+
                    "&psw="+password+"&request=get_attach&attach_id="+
                    bodyText+"&adpt="+adaptFlag+"&format="+imageFormat+"&cx="+
                    MessageUi.intToString(screenImage.getWidth())+"&cy="+
                    MessageUi.intToString(screenImage.getHeight()));
            contentKeys = new String(itemHints[attachIndex-0].substring(1,
                    itemHints[attachIndex-0].length()));
            if (itemTypes[attachIndex-0] >= 60)
                drawStatusBar(labels[184-0]+(char)32+contentKeys);
            else
                drawStatusBar(labels[185-0]+(char)32+contentKeys);
            returnScreen = new String(currentScreen);
            downloadAttachment(currentItem, commandList, "mailbox_inbox_subs_getfile_context",
                    "mailbox_inbox_read_subs_files",
                    "_subs");
        }
        if (currentScreen.compareTo("mailbox_inbox_subs_getfile_doc") == 0) {
            returnScreen = new String(currentScreen);
            bodyText = new String(labels2[attachIndex-0]);
            contentKeys = new String(itemHints[attachIndex-0].
                    substring(1,
                            itemHints[attachIndex-0].indexOf(String.valueOf(' '))));
            if (itemTypes[attachIndex-0] >= 60)
                drawStatusBar(labels[184-0]+(char)32+contentKeys + " байт");
            else
                drawStatusBar(labels[185-0]+(char)32+contentKeys + " байт");
            commandList = new String(itemLabels[attachIndex-0].substring(1,
                    itemLabels[attachIndex-0].length()));
            openAttachment(url+sessionToken+"&request=get_attach&attach_id="+
                    bodyText+buildQueryString(),
                    commandList, "mailbox_inbox_read_subs_files", "mailbox_inbox_subs_getfile_context", "mailbox_inbox_read_subs_files",
                    "_subs");
        }
        if (currentScreen.compareTo("mailbox_inbox_subs_getfile_context") == 0) {
            bodyText = new String(labels2[cursorRow-0]);
            commandList = new String(itemLabels[cursorRow-0]);
            index = 10;
            MessageUi.drawFrame(index, index, screenImage.getWidth() - index * 2, screenImage.getHeight() - index * 2 - 24);
            MessageUi.drawButton(0, labels[15-0]);
            MessageUi.drawButton(1, labels[16-0]);
            actions[199-0] = "mailbox_inbox_read_subs_files";
            actions[197-0] = "mailbox_inbox_subs_save_file";
            actions[198-0] = "mailbox_inbox_subs_forward_file";
            actions[189-0] = "mailbox_inbox_subs_request_file";
            drawScrollableList("", "199;197;198;189;", index + 3, index + 5, screenImage.getWidth() - index * 2 - 6,
                    screenImage.getHeight() - index * 2 - 32, "", returnScreen, returnScreen, 0, 1, 4);
        }

        if (currentScreen.compareTo("mailbox_inbox_subs_pre-save_file") == 0) {
            attachIndex = selectedIndex;
            currentScreen = new String("mailbox_inbox_subs_save_file");
        }

        if (currentScreen.compareTo("mailbox_inbox_subs_save_file") == 0) {
            bodyText = new String(messageFields[7+(attachIndex-190)*2]);
            commandList = new String(messageFields[8+(attachIndex-190)*2]);
            saveAttachment("_subs",
                    bodyText,
                    commandList,returnScreen);
        }

        if (currentScreen.compareTo("mailbox_inbox_subs_request_file") == 0) {
            attachIndex = selectedIndex;
            bodyText = new String(messageFields[7+(attachIndex-190)*2]);
            requestAttachment("_subs",
                    bodyText);
            handleCommand(returnScreen);
        }

        if (currentScreen.compareTo("mailbox_inbox_subs_pre-forward_file") == 0) {
            attachIndex = selectedIndex;
            currentScreen = new String("mailbox_inbox_subs_forward_file");
        }

        if (currentScreen.compareTo("mailbox_inbox_subs_forward_file") == 0) {
            clearFieldValues();
            index = 7+(attachIndex-190)*2;
            bodyText = new String(messageFields[index]);
            bodyText = new String(bodyText.substring(0,bodyText.indexOf(String.valueOf(';'))));
            fieldValues[4-0] = String.valueOf('#')+bodyText;
            fieldValues[5-0] = "";
            focusIndex = -1;
            showAlert("ok",labels[186-0],"mailbox_send_menu","");
        }

        if (currentScreen.compareTo("mailbox_inbox_delete") == 0) {
            store = RecordStoreUtil.openStore(storePrefix+"_inbox");
            showMessage("mailbox_inbox_delete_do");
            RecordStoreUtil.closeStore(store);
            actions[95-0] = "mailbox_inbox_delete_do";
            actions[96-0] = "mailbox_inbox";
            cursorRow = 95;
            drawOptionList(labels[178-0], "93;95;96;", 0, 0, screenImage.getWidth(), screenImage.getHeight() - 16,
                    "", previousScreen, previousScreen, cursorRow, 0, 0);
        }

        if (currentScreen.compareTo("mailbox_inbox_delete_do") == 0) {
            bodyText = new String(deleteAndGetSubject(storePrefix+"_inbox", 0));
            handleCommand("mailbox_pre-inbox");
        }

        if (currentScreen.compareTo("mailbox_inbox_delete_spam") == 0) {
            store = RecordStoreUtil.openStore(storePrefix+"_inbox");
            showMessage("mailbox_inbox_delete_do");
            RecordStoreUtil.closeStore(store);
            actions[95-0] = "mailbox_inbox_delete_spam_do";
            actions[96-0] = "mailbox_inbox";
            drawOptionList(labels[187-0], "93;95;96;", 0, 0, screenImage.getWidth(), screenImage.getHeight() - 16,
                    "", previousScreen, previousScreen, cursorRow, 0, 0);
        }

        if (currentScreen.compareTo("mailbox_inbox_delete_spam_do") == 0) {
            drawStatusBar(String.valueOf('0'));
            bodyText = new String(deleteAndGetSubject(storePrefix+"_inbox", 1));
            index = fetchResponseLength(url+sessionToken+"&request=delete_spam&msg_id="+ bodyText);
            handleCommand("mailbox_pre-inbox");
        }

        if (currentScreen.compareTo("mailbox_inbox_forward") == 0) {
            drawStatusBar(String.valueOf('0'));
            clearFieldValues();
            store = RecordStoreUtil.openStore(storePrefix+"_inbox");
            bodyText = new String(RecordIo.readRecord(store, messageIndex+1));
            RecordStoreUtil.closeStore(store);
            parseMessageRecord(bodyText);
            fieldValues[2-0] = "[FWD] "+MessageUi.decodeCyrillic(messageFields[5-0]);
            fieldValues[3-0] = MessageUi.decodeCyrillic(MessageUi.cleanControlChars(messageFields[6-0]));

            attachSlot = 0;
            while (attachSlot <= 2) {
                bodyText = new String(MessageUi.decodeCyrillic(messageFields[7+attachSlot*2]));
                if (bodyText.compareTo("") != 0) {
                    bodyText = new String(bodyText.substring(0,bodyText.indexOf(String.valueOf(';'))));
                    fieldValues[4+attachSlot*2-0]   = String.valueOf('#')+bodyText;
                    fieldValues[4+attachSlot*2+1-0] = "";
                }
                ++attachSlot;
            }

            focusIndex = -1;
            showAlert("ok",labels[188-0],"mailbox_send_menu","");
        }

        if (currentScreen.compareTo("mailbox_inbox_subs_forward") == 0) {
            drawStatusBar(String.valueOf('0'));
            clearFieldValues();
            store = RecordStoreUtil.openStore(storePrefix+"_subs");
            index = 1+messageIndex;
            bodyText = new String(RecordIo.readRecord(store, index));
            RecordStoreUtil.closeStore(store);
            parseMessageRecord(bodyText);
            fieldValues[2-0] = "[FWD] "+MessageUi.decodeCyrillic(messageFields[5-0]);
            fieldValues[3-0] = MessageUi.decodeCyrillic(MessageUi.cleanControlChars(messageFields[6-0]));

            attachSlot = 0;
            while (attachSlot <= 2) {
                bodyText = new String(MessageUi.decodeCyrillic(messageFields[7+attachSlot*2]));
                if (bodyText.compareTo("") != 0) {
                    bodyText = new String(bodyText.substring(0,bodyText.indexOf(String.valueOf(';'))));
                    fieldValues[4+attachSlot*2-0]   = String.valueOf('#')+bodyText;
                    fieldValues[4+attachSlot*2+1-0] = "";
                }
                ++attachSlot;
            }
            RecordStoreUtil.closeStore(store);

            focusIndex = -1;
            showAlert("ok",labels[188-0],"mailbox_send_menu","");
        }

        if (currentScreen.compareTo("mailbox_inbox_pre-subs") == 0) {
            bodyText = new String("");
            loadFolder("_subs",1,"mailbox_inbox_pre-read_subs");
            keyPressed = 0;
            selectedIndex = 0;
            currentScreen = new String("mailbox_inbox_subs");
        }

        if (currentScreen.compareTo("mailbox_inbox_subs") == 0) {
            MessageUi.fillWhiteScreen();
            MessageUi.drawButton(0, labels[15-0]);
            MessageUi.drawButton(1, labels[14-0]);
            actions[238-0] = "mailbox_pre-inbox";
            cursorRow = selectedIndex;
            drawOptionList(labels[189-0], "238;"+currentKey, 0, 0, screenImage.getWidth(), screenImage.getHeight() - 16,
                    "", "mailbox_subs_context", "mailbox_pre-inbox_from_subs", cursorRow, 0, 0);
        }

        if (currentScreen.compareTo("mailbox_inbox_read_subs_prev") == 0) {
            store = RecordStoreUtil.openStore(storePrefix+"_subs");
            advanceToEnd();
            RecordStoreUtil.closeStore(store);
            currentScreen = new String("mailbox_inbox_read_subs");
        }

        if (currentScreen.compareTo("mailbox_inbox_read_subs_next") == 0) {
            store = RecordStoreUtil.openStore(storePrefix+"_subs");
            rewindToStart();
            RecordStoreUtil.closeStore(store);
            currentScreen = new String("mailbox_inbox_read_subs");
        }

        if (currentScreen.compareTo("mailbox_inbox_pre-read_subs_from_context") == 0) {
            cursorRow = selectedIndex;
            currentScreen = new String("mailbox_inbox_pre-read_subs");
        }

        if (currentScreen.compareTo("mailbox_inbox_pre-read_subs") == 0) {
            messageIndex = itemFlags[cursorRow-0] - 1;
            fileCount = cursorRow - 300;
            previousScreen = new String("mailbox_inbox_subs");
            currentScreen = new String("mailbox_inbox_read_subs");
        }

        if (currentScreen.compareTo("mailbox_inbox_read_subs") == 0) {
            MessageUi.fillBackground();
            drawHeaderBar(labels[189-0]+": "+
                    MessageUi.intToString(fileCount+1)+" "+labels[26-0]+" "+
                    MessageUi.intToString(exitCode),0,0,screenImage.getWidth());
            bodyText = new String(readMessage("_subs", "mailbox_inbox_read_subs_files",
                    "mailbox_inbox_read_subs_prev", "mailbox_inbox_read_subs_next"));
            previousScreen = new String(currentScreen);
            drawProgressBar(0, headerImage.getHeight() + 1, screenImage.getWidth(),
                    screenImage.getHeight() - headerImage.getHeight() - 2 - 16, "mailbox_inbox_read_subs_context", bodyText, "mailbox_inbox_subs", commandList, currentItem);
        }

        if (currentScreen.compareTo("mailbox_inbox_read_subs_context") == 0) {
            index = 1;
            while (index <= 9) {
                itemFlags[240+index-0] = 1;
                ++index;
            }
            actions[244-0] = "mailbox_inbox_subs_forward";
            actions[248-0] = "mailbox_inbox_pre-read_subs";
            actions[247-0] = "mailbox_inbox_subs";
            actions[245-0] = "mailbox_inbox_subs_delete";
            index = 10;
            MessageUi.drawFrame(index, index, screenImage.getWidth() - index * 2, screenImage.getHeight() - index * 2 - 24);
            MessageUi.drawButton(0, labels[15-0]);
            MessageUi.drawButton(1, labels[16-0]);
            previousScreen = new String("mailbox_inbox_subs");
            drawScrollableList("", "247;245;244;249;", index + 3, index + 5,
                    screenImage.getWidth() - index * 2 - 6, screenImage.getHeight() - index * 2 - 32,
                    "", "mailbox_inbox_read_subs", "mailbox_inbox_read_subs", cursorRow, 1, 4);
        }

        if (currentScreen.compareTo("mailbox_inbox_subs_delete") == 0) {
            store = RecordStoreUtil.openStore(storePrefix+"_subs");
            showMessage("mailbox_inbox_subs_delete_do");
            RecordStoreUtil.closeStore(store);
            cursorRow = 95;
            drawOptionList(labels[178-0], "93;95;96;", 0, 0, screenImage.getWidth(), screenImage.getHeight() - 16,
                    "", previousScreen, previousScreen, cursorRow, 0, 0);
        }
        if (currentScreen.compareTo("mailbox_inbox_subs_delete_do") == 0) {
            bodyText = new String(deleteAndGetSubject(storePrefix+"_subs", 0));
            handleCommand("mailbox_inbox_pre-subs");
        }

        // pass the resulting screen on to the dispatcher of its section
        if (currentScreen.indexOf("inbox") > 0) {
            showScreen(currentScreen);
        }
        else
            if (currentScreen.indexOf("addrbook") > 0) {
                showScreen2(currentScreen);
            }
            else
                if (currentScreen.indexOf("additional") > 0) {
                    showMailboxScreen(currentScreen);
                }
                else {
                    handleCommand(currentScreen);
                }
    }

}
