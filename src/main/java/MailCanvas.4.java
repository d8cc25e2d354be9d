import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

public class MailCanvas extends GameCanvas implements Runnable {

    public static Image screenImage;

    public static String[] itemLabels;
    public static String[] itemHints;
    public static int[] itemTypes2;
    public static String[] actions;
    public static int[] itemFlags;
    public static Image cursorImage;
    public static String[] labels;
    public static String[] labels2;
    public static String[] fieldValues;
    public static String commandList;
    public static String storePrefix;
    public static String currentScreen;
    public static String previousScreen;
    public static int columnWidth;
    public static int index;
    public static int emptyFlag;
    public static int currentPage;
    public static int selectedIndex;
    public static String[] messageFields;
    public static int messageIndex;
    public static String bodyText;
    public static String currentItem;
    public static int maxRows;
    public static int colorIndex;
    public static int flagU;
    public static int cursorY;
    public static int countB;
    public static RecordStore store;
    public static void showScreen2(String screen) throws Exception {
        currentScreen = new String(screen);
        
            if(currentScreen.compareTo("mailbox_pre-addrbook") == 0) {
                // Запоминание текущего выбора
                colorIndex = selectedIndex;
                
                // Resetting to 0 makes the list open with its cursor at the top. flagU = 130
                // points the later pick at fieldValues[0].
                columnWidth = 0;
                flagU = 130;
                clearFieldValues();
                
                currentScreen = new String("mailbox_addrbook");
            } 
            
            if(currentScreen.compareTo("mailbox_addrbook") == 0) {
                // Открытие адресной книги
                MessageUi.fillWhiteScreen();
                
                // Кнопки
                MessageUi.drawButton(0,labels[18-3]);
                MessageUi.drawButton(1,labels[14]);
                
                // Составление списка адресатов (по три записи хранилища на адресата)
                selectedIndex = columnWidth;
                // Item 299 is always the first list entry and is not an address; the addresses
                // follow as 300, 301 and so on.
                bodyText = new String("299;");
                store=RecordStoreUtil.openStore("addrbook");
    
                // A next id above 1 means at least one record has been added; otherwise the list
                // holds only item 299.
                if (RecordStoreUtil.getNextRecordId(store) > 1) {
                    // Entries occupy three consecutive records (email, name, third field) starting
                    // at id 1, so entry n sits at ids 3n-2..3n. With two entries the next id is 7
                    // and 7/3 = 2, so n runs 1..2.
                    for (index = 1; (RecordStoreUtil.getNextRecordId(store)) / 3 >= index; index++) {
                        commandList = new String(RecordIo.readRecord(store, 1+ 3 * (index- 1)));
                        currentItem = new String(RecordIo.readRecord(store, 1+ 3 * (index- 1)+1));
                        // An entry whose email record reads as empty is left out of the list, but
                        // its slot still advances index, so item ids stay tied to record
                        // positions.
                        if (commandList.compareTo("") != 0) {
                            // (char)59 is ';', the separator drawOptionList expects between item
                            // ids.
                            bodyText=bodyText+MessageUi.intToString(299+index)+(char)59;
                            // The leading space matches the label format used elsewhere and is
                            // stripped again when an address is picked.
                            itemLabels[299+index] = " "+currentItem;
                            itemHints[299+index] = " "+currentItem;
                            labels2[299+index]=commandList;
                            itemFlags[299+index]=1;
                            actions[299+index]="mailbox_outbox_create_from_addrbook";
                            itemTypes2[299+index]=9;
                        }
                    }
                }
                RecordStoreUtil.closeStore(store);
                
                // Вывод отформатированного списка адресатов
                drawOptionList(labels[175], bodyText, 0, 0, screenImage.getWidth(), screenImage.getHeight()-16, "", "mailbox_addrbook_context", "mailbox_menu", selectedIndex, 0, 0);
                
            }
            
            // Контекстное меню адресной книги
            if(currentScreen.compareTo("mailbox_addrbook_context") == 0) {
                // Keeps the chosen item id for the delete, edit and return screens, which derive
                // record ids from it and restore the cursor.
                columnWidth = selectedIndex;
                index = 10;
                MessageUi.drawFrame(index, index, screenImage.getWidth()-2*index, screenImage.getHeight()-2*index-24);
                MessageUi.drawButton(0,labels[18-3]);
                MessageUi.drawButton(1,labels[16]);
                // The cursor on item 299 selects no address, so items 290, 291 and 293 are
                // disabled there and only 292 stays usable.
                if(selectedIndex == 299) {
                    itemFlags[290] = 0;
                    itemFlags[291] = 0;
                    itemFlags[293] = 0;
                } else {
                    itemFlags[290] = 1;
                    itemFlags[291] = 1;
                    itemFlags[293] = 1;
                }
                drawScrollableList("", "290;291;293;292;", index+3, index+5, screenImage.getWidth() - 2*index-6, screenImage.getHeight()-2*index-32, "", "mailbox_addrbook", "mailbox_addrbook", selectedIndex, 1, 4);
            } 
            
            // Открытие формы ввода для добавления адреса на основе выбранного сообщения
            if(currentScreen.compareTo("mailbox_to_addrbook") == 0) {
                clearFieldValues();
                flagU = 130;
                
                store=RecordStoreUtil.openStore(storePrefix + "_inbox");
                
                // Record ids start at 1, so message n is record n+1. A leading '*' (code 42) is
                // dropped before the fields are split.
                bodyText = new String(RecordIo.readRecord(store, messageIndex+1));
                if (TextUtil.charCodeAt(bodyText, 0) == 42) {
                    bodyText =
                        bodyText.substring(1, bodyText.length());
                }
                
                parseSimpleRecord(bodyText);
                
                // From the second parsed field, the part inside angle brackets becomes the email
                // and the rest becomes the name.
                fieldValues[0-0] = MessageUi.extractAngleContent(messageFields[1-0]);
                fieldValues[1-0] = MessageUi.decodeCyrillic(MessageUi.stripAngleSuffix(messageFields[1-0]));
                
                RecordStoreUtil.closeStore(store);
                
                itemLabels[295] = " "+fieldValues[0-0];
                itemHints[295] = " "+fieldValues[0-0];
                itemLabels[297] = " "+fieldValues[1-0];
                itemHints[297] = " "+fieldValues[1-0];
                
                // Курсор на пункт сохранения
                selectedIndex = 298;
                // Falls through to the form block below in this same call, with the cursor on the
                // save item 298.
                currentScreen = new String("mailbox_addrbook_add");
            }
            
            if(currentScreen.compareTo("mailbox_addrbook_pre-add") == 0) {
                // Добавление адреса
                clearFieldValues();
                
                itemLabels[295] = " ";
                itemHints[295] = " ";
                itemLabels[297] = " ";
                itemHints[297] = " ";
                
                currentScreen = new String("mailbox_addrbook_add");
            }
            
            if(currentScreen.compareTo("mailbox_addrbook_add") == 0) {
                // Форма ввода адреса
                MessageUi.fillWhiteScreen();
                MessageUi.drawButton(0,labels[18-3]);
                MessageUi.drawButton(1,labels[19-3]);
                
                actions[295]="mailbox_addrbook_add_email";
                actions[297]="mailbox_addrbook_add_name";
                actions[298]="mailbox_addrbook_add_save";
                
                // Save returns through previousScreen, so it must be set before the save screen
                // can be reached.
                previousScreen=new String("mailbox_addrbook");
                drawOptionList("Добавить адрес", "294;295;296;297;298;",0,0,screenImage.getWidth(),screenImage.getHeight()-20,"",previousScreen,previousScreen,selectedIndex,0,0);
            }
            
            if(currentScreen.compareTo("mailbox_addrbook_add_email") == 0) {
                // Добавление e-mail адреса
                selectedIndex=295;
                fieldValues[0-0]=promptText(itemLabels[294],fieldValues[0-0],50,1);
                // A "-none-" result from the prompt is stored as an empty email and skips address
                // validation.
                if(fieldValues[0-0].compareTo("-none-")==0) fieldValues[0-0]="";
                else validateAddress(fieldValues[0-0],"mailbox_addrbook_add_email");
                
                itemLabels[295] = " "+fieldValues[0-0];
                itemHints[295] = " "+fieldValues[0-0];
                
                showScreen2("mailbox_addrbook_add");
            }
            
            if(currentScreen.compareTo("mailbox_addrbook_add_name") == 0) {
                // Добавление имени
                selectedIndex=297;
                fieldValues[1-0]=MessageUi.clearNoneValue(promptText(itemLabels[294],fieldValues[1-0],50,0));
                
                itemLabels[297] = " "+fieldValues[1-0];
                itemHints[297] = " "+fieldValues[1-0];
                
                showScreen2("mailbox_addrbook_add");
            }
            
            
            if(currentScreen.compareTo("mailbox_addrbook_add_save") == 0) {
                // Сохранение данных о новом адресате
                emptyFlag = -1;
                
                store=RecordStoreUtil.openStore("addrbook");

                if (RecordStoreUtil.getNextRecordId(store) > 1) {
                    for (index = 1; (RecordStoreUtil.getNextRecordId(store)) / 3 >= index; index++) {
                        commandList = new String(RecordIo.readRecord(store, 1+ 3 * (index- 1)));
                        if (commandList.compareTo(fieldValues[0-0]) == 0) emptyFlag = 0;
                    }
                }
                RecordStoreUtil.closeStore(store);
                
                if(emptyFlag == 0) {
                    //Проверка на наличие адреса E-mail в базе
                    showAlert("warning",labels[176],"mailbox_addrbook_add","");
                }
                
                emptyFlag = -1;
                // Both email and name must be non-empty to save; fieldValues[2] is written without
                // this check.
                for(index=0; index<=1; index++) {
                    if (fieldValues[index-0].compareTo("") == 0) emptyFlag = 0;
                }
                
                if(emptyFlag == -1) {
                    // Запись нового адреса
                    store=RecordStoreUtil.openStore("addrbook");
                    
                    // The append order must stay email, name, third field, because reading,
                    // editing and deleting all assume that offset within each triple.
                    index=RecordIo.appendRecord(store,fieldValues[0-0]);
                    index=RecordIo.appendRecord(store,fieldValues[1-0]);
                    
                    index=RecordIo.appendRecord(store,fieldValues[2-0]);
                    
                    RecordStoreUtil.closeStore(store);
                    
                    clearFieldValues();
                    
                    // Clearing the fields before returning keeps the next add form from showing
                    // these values.
                    handleCommand(previousScreen);
                } else {
                    // Информационное сообщение
                    clearFieldValues();
                    
                    // When email or name is empty, a message list is shown in place of the save.
                    MessageUi.drawButton(0,labels[18-3]);
                    drawOptionList(labels[177], "90;92;", 0, 0, screenImage.getWidth(), screenImage.getHeight()-16, "", "", "", 0, 0, 0);
                }
                
            }
            
            if(currentScreen.compareTo("mailbox_addrbook_delete") == 0) {
                // Подтверждение удаления адресата
                MessageUi.fillWhiteScreen();
                MessageUi.drawButton(0,labels[18-3]);
                MessageUi.drawButton(1,labels[19-3]);
                
                store=RecordStoreUtil.openStore("addrbook");
                
                bodyText = new String(RecordIo.readRecord(store, 1+ 3 * (columnWidth- 300)));
                
                RecordStoreUtil.closeStore(store);
                
                // Only the first 12 characters of the email appear in the delete confirmation
                // prompt.
                if(bodyText.length() > 12) {
                    bodyText = bodyText.substring(0,12);
                }
                
                itemHints[93] = " "+labels[4]+" \""+bodyText+"...\"?";
                itemLabels[93] = " "+bodyText+(char)63;
                actions[95] = "mailbox_addrbook_delete_do";
                actions[96] = "mailbox_addrbook";
                
                drawOptionList(labels[178], "93;95;96;", 0, 0, screenImage.getWidth(), screenImage.getHeight()-16, "", "mailbox_addrbook", "mailbox_addrbook", selectedIndex, 0, 0);
            }
            
            if(currentScreen.compareTo("mailbox_addrbook_delete_do") == 0) {
                // Удаление данных об адресе
                store=RecordStoreUtil.openStore("addrbook");
                // Item ids start at 300 for entry 1, so selection 302 removes records 7, 8 and 9.
                // MIDP never reuses record ids, so later entries keep their positions and list ids
                // after a delete.
                RecordStoreUtil.deleteRecord(store, 1+ 3 * (columnWidth- 300));
                RecordStoreUtil.deleteRecord(store, 1+ 3 * (columnWidth- 300)+1);
                RecordStoreUtil.deleteRecord(store, 1+ 3 * (columnWidth- 300)+2);
                RecordStoreUtil.closeStore(store);
                
                showScreen2("mailbox_addrbook");
            }
            
            if(currentScreen.compareTo("mailbox_addrbook_pre-edit") == 0) {
                // Редактирование адреса
                clearFieldValues();
                
                store=RecordStoreUtil.openStore("addrbook");
                
                bodyText = new String(RecordIo.readRecord(store, 1+ 3 * (columnWidth- 300)));
                commandList = new String(RecordIo.readRecord(store, 1+ 3 * (columnWidth- 300)+1));
                RecordStoreUtil.closeStore(store);
                
                itemLabels[295] = " "+bodyText;
                itemHints[295] = " "+bodyText;
                fieldValues[0-0] = bodyText;
                itemLabels[297] = " "+commandList;
                itemHints[297] = " "+commandList;
                fieldValues[1-0] = commandList;
                
                currentScreen = new String("mailbox_addrbook_edit");
            }
            
            if(currentScreen.compareTo("mailbox_addrbook_edit") == 0) {
                // Форма ввода адреса
                MessageUi.fillWhiteScreen();
                MessageUi.drawButton(0,labels[18-3]);
                MessageUi.drawButton(1,labels[19-3]);
                
                actions[295]="mailbox_addrbook_edit_email";
                actions[297]="mailbox_addrbook_edit_name";
                actions[298]="mailbox_addrbook_edit_save";
                drawOptionList(labels[179], "294;295;296;297;298;", 0, 0, screenImage.getWidth(), screenImage.getHeight()-16, "", "mailbox_addrbook", "mailbox_addrbook", selectedIndex, 0, 0);
            }
            
            if(currentScreen.compareTo("mailbox_addrbook_edit_email") == 0) {
                // Редактирование e-mail адреса
                selectedIndex=295;
                fieldValues[0-0]=promptText(itemLabels[294],fieldValues[0-0],50,1);
                if(fieldValues[0-0].compareTo("-none-")==0) fieldValues[0-0]="";
                else validateAddress(fieldValues[0-0],"mailbox_addrbook_edit_email");
                
                itemLabels[295] = " "+fieldValues[0-0];
                itemHints[295] = " "+fieldValues[0-0];
                
                showScreen2("mailbox_addrbook_edit");
            }
            
            if(currentScreen.compareTo("mailbox_addrbook_edit_name") == 0) {
                // Редактирование имени
                selectedIndex=297;
                fieldValues[1-0]=MessageUi.clearNoneValue(promptText(itemLabels[294],fieldValues[1-0],50,0));
                
                itemLabels[297] = " "+fieldValues[1-0];
                itemHints[297] = " "+fieldValues[1-0];
                showScreen2("mailbox_addrbook_edit");
            }
            
            if(currentScreen.compareTo("mailbox_addrbook_edit_save") == 0) {
                // Запись изменённого адреса
                store=RecordStoreUtil.openStore("addrbook");
                
                // Editing overwrites the three records of the same entry in place, so its item id
                // stays the same.
                RecordIo.writeRecord(store,fieldValues[0-0],1+ 3 * (columnWidth- 300));

                RecordIo.writeRecord(store,fieldValues[1-0],1+ 3 * (columnWidth- 300)+1);

                RecordIo.writeRecord(store,fieldValues[2-0],1+ 3 * (columnWidth- 300)+2);

                RecordStoreUtil.closeStore(store);
                
                showScreen2("mailbox_addrbook");
            }
            
            if(currentScreen.compareTo("mailbox_outbox_create_from_addrbook_context") == 0) {
                // Восстановление выбранного адресата
                selectedIndex=columnWidth;
                // Restores the cursor saved by the context menu, then falls through to the pick
                // handler below.
                currentScreen = new String("mailbox_outbox_create_from_addrbook");
            }
            
            if(currentScreen.compareTo("mailbox_outbox_create_from_addrbook") == 0) {
                // Ввод адреса из списка
                bodyText = new String(itemLabels[selectedIndex]);
                // Labels were stored with a leading space, which is removed here. The check keeps
                // substring off an empty label.
                if(bodyText.compareTo("") != 0) bodyText = bodyText.substring(1,bodyText.length());
                
                // (flagU-130)/2 picks the target field; flagU = 130 gives fieldValues[0], and 132
                // would give fieldValues[1]. The value is built as "name <email>" ((char)62 is
                // '>').
                fieldValues[(flagU-130)/2-0]=bodyText+" <"+labels2[selectedIndex]+(char)62;
                
                currentScreen = new String("mailbox_send_menu");
            }    
            
            if(currentScreen.compareTo("mailbox_outbox_new_from_addrbook") == 0) {
                // Ввод нового адреса
                fieldValues[(flagU-130)/2-0]=labels2[selectedIndex];
                
                currentScreen = new String("mailbox_send_menu");
            }
            
            
            // Dispatches on the screen name left by the blocks above. A keyword counts only past
            // position 0, and "inbox" is tested before "addrbook".
            if (currentScreen.indexOf("inbox") > 0) {
                showScreen(currentScreen);
            } else
                if (currentScreen.indexOf("addrbook") > 0) {
                    showScreen2(currentScreen);
                } else
                    if (currentScreen.indexOf("additional") > 0) {
                        showMailboxScreen(currentScreen);
                    } else {
                        handleCommand(currentScreen);
                    }
        
    }

}
