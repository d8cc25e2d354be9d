import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Draws menu lists into img_main through the shared static g and reads keys from pendingKey. All
 * list state is static, so only one list can be active at a time.
 */
public class MainCanvas extends GameCanvas implements Runnable {

    // ===== Основные параметры экрана =====
    public static Image img_main;
    public static Graphics g;
    public static int pendingKey;
    public static String statusText;
    public static String[] itemKeys;
    public static Image img_cursor;
    public static int selectedIndex;
    public static int listPageCount;
    public static int listPage;
    public static int menuState;
    public static int[] itemStates;
    public static int lineHeight;
    public static String[] actions;
    public static int keyPressed;
    public static String lastIndexList;
    public static String[] optionEntries;

    // ===== Параметры вывода списков =====
    public static String[] itemLabels;
    public static int[] listIndices;
    public static String[] wideLabels;
    public static String currentScreen;
    public static int pageSize;
    public static int scrollStep;
    public static int scrollPos;
    public static int clearWidth;
    public static int[] itemTypes;
    public static Image headerImage;
    public static int timeStart;
    public static int entryIndex;
    public static String itemText;

    // разбирает список индексов через ';', сохраняет индексы текущей страницы,
    // возвращает их количество
    public static int parseIndices(String s) throws Exception {
        // A token is committed only when its ';' is read. Every token is counted, but only those
        // on the current page are stored. For example, with pageSize 10 and listPage 2, tokens 20
        // to 29 go into listIndices[0..9]. listIndices needs room for pageSize entries.
        int N = 0;
        int tokenIndex = 0;
        int predel_pred = listPage * pageSize;
        int predel_post = (listPage + 1) * pageSize;
        String index = new String("");

        for (int j = 0; j <= s.length(); j++) {
            int s4 = StringUtil.charCodeAt(s, j);

            if (s4 != ';') {
                String s2 = index + (char) s4;
                index = new String(s2);
            } else {
                if ((tokenIndex >= predel_pred) & (tokenIndex < predel_post)) {
                    int inta = StringUtil.parseInt(index);
                    listIndices[N] = inta;
                    index = new String("");
                    N = N + 1;
                } else {
                    index = new String("");
                }
                tokenIndex = tokenIndex + 1;
            }
        }
        // Integer division, so 25 tokens with pageSize 10 give listPageCount 2.
        listPageCount = tokenIndex / pageSize;
        return N;
    }

    /**
     * Blocks until currentScreen becomes non-empty, then leaves the chosen target there.
     * lastIndexList must be non-null before the first call, because String.compareTo throws on
     * null.
     */
    public static void drawOptionList(String header, String indexList,
                                      int left, int top, int width, int areaHeight,
                                      String actionText, String secondaryText, String overrideText,
                                      int overrideIndex, int listMode, int padding) throws Exception {
        int targetIndex = 0;
        currentScreen = new String("");

        // новый список - начать с первой страницы
        if (indexList.compareTo(lastIndexList) != 0) {
            // Reset paging when a different list string arrives, so a page number from the
            // previous list is not applied to this one.
            lastIndexList = new String(indexList);
            listPageCount = 0;
            listPage = 0;
        }
        // опр.кол-во пунктов меню
        int N = parseIndices(indexList);

        // The header bar takes space at the top, so the list area is shifted down and shortened by
        // the header image height.
        timeStart = (int) System.currentTimeMillis();
        if (header.compareTo("") != 0) {
            drawHeaderBar(header, left, top, width);
            areaHeight = areaHeight - FixedMath.roundToInt(FixedMath.multiply(FixedMath.toFixed(headerImage.getHeight()), FixedMath.fromIntFraction(1, 0)));
            top = top + FixedMath.roundToInt(FixedMath.multiply(FixedMath.toFixed(headerImage.getHeight()), FixedMath.fromIntFraction(1, 0)));
        }

        g.setClip(0, 0, img_main.getWidth(), img_main.getHeight());
        left = left + padding;

        width = width - padding * 2;

        // позиции для вывода изображения и текста
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        int itemHeight = img_cursor.getHeight();
        String firstLabel = itemLabels[0];
        int yPadding = FixedMath.roundToInt(FixedMath.toFixed((itemHeight - g.getFont().getHeight()) / 2));

        int ty;
        if (listMode == 2) {
            ty = 22;
        } else {
            ty = 32;
        }

        //если счетчик пунктов меню больше видимых отобразить видимые,если они не больше - то все
        int maxItems = FixedMath.roundToInt(FixedMath.toFixed(areaHeight / itemHeight));
        if (maxItems > N) {
            maxItems = N;
        }

        if ((maxItems * itemHeight) > areaHeight) {
            maxItems = maxItems - 1;
        }

        int cursorRow = 0;

        // N is capped after maxItems is computed, so maxItems never exceeds the uncapped count.
        if (N > 300) {
            N = 300;
        }

        // по умол.пункты спиcка отображаются сверху
        int firstIndex = 0;
        int lastIndex = firstIndex + maxItems - 1;
        // если есть скрытые пункты сверху и индекс больше
        if (cursorRow > 0) {
            firstIndex = cursorRow - 1;
        }
        // если в конце не хватает пунктов до полной страницы
        if (firstIndex + maxItems >= N) {
            // Since maxItems <= N, this keeps firstIndex >= 0. A list that fits entirely starts at
            // 0.
            firstIndex = N - maxItems;
        }

        // для установки курсора на ранее выбранный пункт, если он есть в списке
        boolean needsRedraw = true, firstDraw = false;
        // If the previously selected item appears later in the list string (a plain text search),
        // the loop replays DOWN presses without drawing until that item is under the cursor.
        if ((selectedIndex != 0) & (selectedIndex != listIndices[0])
                & (indexList.indexOf(MessageUi.intToString(selectedIndex)) > 0)) {
            firstDraw = true;
            needsRedraw = false;
            targetIndex = selectedIndex;
        }

        if (N > maxItems) {
            // One item's share of ten times the area height, e.g. areaHeight 100 and N 40 give 25.
            // Five pixels of width are given up for the scrollbar.
            scrollStep = FixedMath.roundToInt(FixedMath.toFixed(10 * areaHeight / N));
            width = width - 5;
        } else {
            scrollStep = 0;
            scrollPos = 0;
        }

        // цикл обработки позиций курсора
        keyPressed = 1000;
        // On screens taller than 128 px, the window scrolls one row before the bottom, so a row
        // below the cursor stays visible. Reaching an item of type 3 to 6 turns this off for the
        // rest of the call.
        int min;
        if (img_main.getHeight() > 128) {
            min = 1;
        } else {
            min = 0;
        }

        while (currentScreen.compareTo("") == 0) {
            if ((itemTypes[listIndices[firstIndex + cursorRow]] >= 3)
                    & (itemTypes[listIndices[firstIndex + cursorRow]] <= 6)) {
                min = 0;
            }

            // While searching for the target, every pass acts as DOWN and pendingKey is left
            // untouched.
            if (firstDraw == true) {
                // поиск выбранного пункта - листаем вниз
                keyPressed = -2;
            } else {
                if (keyPressed == 1000) {
                    int k = pendingKey;
                    pendingKey = 0;
                    keyPressed = k;
                }
            }

            if ((keyPressed != 0) | (needsRedraw == true)) {

                // 6 and 56 are Canvas.DOWN and KEY_NUM8. Below, 1 and 50 are Canvas.UP and
                // KEY_NUM2.
                if ((keyPressed == -2) | (keyPressed == 6) | (keyPressed == 56)) {
                    //нажатие на "ВНИЗ"
                    cursorRow = cursorRow + 1;
                    // Rows of type 3 cannot hold the cursor, so one of them is stepped over.
                    if (itemTypes[listIndices[firstIndex + cursorRow]] == 3) {
                        cursorRow = cursorRow + 1;
                    }

                    // Scroll by one when the cursor reaches the scroll row and more items lie
                    // below.
                    if (cursorRow == maxItems - min && lastIndex < N - 1) {
                        firstIndex = firstIndex + 1;
                        lastIndex = lastIndex + 1;
                        cursorRow = cursorRow - 1;
                    }
                    // The type 3 skip can jump past the scroll row, so the window then moves by
                    // two.
                    if (cursorRow > maxItems - min && lastIndex < N - 1) {
                        firstIndex = firstIndex + 2;
                        lastIndex = lastIndex + 2;
                        cursorRow = cursorRow - 1;
                    }
                    needsRedraw = !firstDraw;
                }
                if ((keyPressed == -1) | (keyPressed == 1) | (keyPressed == 50)) {
                    //нажатие на "ВВЕРХ"
                    cursorRow = cursorRow - 1;
                    // Keeps the cursor off row 0 while items remain above, so one row of context
                    // stays visible.
                    if (cursorRow == 0 && firstIndex > 0) {
                        firstIndex = firstIndex - 1;
                        lastIndex = lastIndex - 1;
                        cursorRow = cursorRow + 1;
                    }

                    if (firstIndex + cursorRow >= 0) {
                        if (itemTypes[listIndices[firstIndex + cursorRow]] == 3) {
                            cursorRow = cursorRow - 1;
                        }

                        if (cursorRow == 0 && firstIndex > 0) {
                            firstIndex = firstIndex - 1;
                            lastIndex = lastIndex - 1;
                            cursorRow = cursorRow + 1;
                        }
                    }
                    needsRedraw = true;
                }

                // вышли за начало списка
                if (firstIndex < 0) {
                    // Order matters: the window is clamped first, then the cursor is clamped to
                    // it.
                    firstIndex = 0;
                    lastIndex = maxItems - 1;
                    cursorRow = 0;
                    needsRedraw = false;
                }
                //дальше, чем последний пункт
                if (lastIndex >= N) {
                    lastIndex = N - 1;
                    firstIndex = lastIndex - maxItems + 1;
                    cursorRow = maxItems - 1;
                }
                // курсор выше первой строки
                if (cursorRow < 0) {
                    cursorRow = 0;
                }

                if (cursorRow >= maxItems) {
                    cursorRow = maxItems - 1;
                }

                selectedIndex = listIndices[firstIndex + cursorRow]; //элемент

                // A first row of type 3 is not selectable, so a search for the second row starts,
                // moving the cursor down.
                if ((listIndices[0] == selectedIndex) & (itemTypes[listIndices[0]] == 3)) {
                    firstDraw = true;
                    targetIndex = listIndices[1];
                    needsRedraw = false;
                }

                // The search ends on the target, or at the end of the list, where the cursor
                // returns to the top and the list is drawn.
                if (firstDraw == true) {
                    if (selectedIndex == targetIndex) {
                        firstDraw = false;
                        needsRedraw = true;
                    } else if (firstIndex + cursorRow >= N - 1) {
                        firstDraw = false;
                        needsRedraw = true;
                        firstIndex = 0;
                        cursorRow = 0;
                    }
                }

                // кнопки ОК
                if (((keyPressed == -8) | (keyPressed == -11) | (keyPressed == -12) | (keyPressed == 42))
                        && overrideText.compareTo("") != 0) {
                    // переход
                    selectedIndex = overrideIndex;
                    // Ends the loop with overrideIndex as the selection. 42 is KEY_STAR.
                    currentScreen = new String(overrideText);
                }

                // кнопки ЛЕВО/ВВОД
                if (((keyPressed == -6) | (keyPressed == 21) | (keyPressed == -5) | (keyPressed == 20)
                        | (keyPressed == 49) | (keyPressed == 53))
                        && itemStates[listIndices[firstIndex + cursorRow]] != 0) {
                    // Rows whose state is 0 ignore selection. A non-empty actionText wins over the
                    // row's own action. Rows of type 12 and 13 toggle instead of navigating.
                    MessageUi.animateButton(1);

                    if (actionText.compareTo("") != 0) {
                        currentScreen = new String(actionText);
                    } else if (actions[listIndices[firstIndex + cursorRow]].compareTo("") != 0
                            && ((itemTypes[listIndices[firstIndex + cursorRow]] < 12)
                            | (itemTypes[listIndices[firstIndex + cursorRow]] > 13))) {
                        String j7 = actions[listIndices[firstIndex + cursorRow]];
                        currentScreen = new String(j7);
                    }

                    // переключатель с тремя состояниями
                    if (itemTypes[listIndices[firstIndex + cursorRow]] == 12) {
                        // Three-state switch cycling 1, 2, 3, 1.
                        itemStates[listIndices[firstIndex + cursorRow]] = itemStates[listIndices[firstIndex + cursorRow]] + 1;
                        if (itemStates[listIndices[firstIndex + cursorRow]] > 3) {
                            itemStates[listIndices[firstIndex + cursorRow]] = 1;
                        }
                        needsRedraw = true;
                    }

                    // флажок: меняет знак у соответствующих записей
                    if (itemTypes[listIndices[firstIndex + cursorRow]] == 13) {
                        // Two-state flag cycling 1, 2, 1.
                        itemStates[listIndices[firstIndex + cursorRow]] = itemStates[listIndices[firstIndex + cursorRow]] + 1;
                        if (itemStates[listIndices[firstIndex + cursorRow]] > 2) {
                            itemStates[listIndices[firstIndex + cursorRow]] = 1;
                        }
                        needsRedraw = true;
                        entryIndex = 2;
                        // optionEntries[1] holds the entry count, so a count of "3" scans entries
                        // 2 to 4. Each scanned entry must be non-empty for substring(0, 1).
                        while (StringUtil.parseInt(optionEntries[1]) + 1 >= entryIndex) {
                            if (((optionEntries[entryIndex].substring(0, 1).compareTo("+") == 0)
                                    | (optionEntries[entryIndex].substring(0, 1).compareTo("-") == 0))
                                    && optionEntries[entryIndex].substring(optionEntries[entryIndex].indexOf(":") + 1, optionEntries[entryIndex].length())
                                    .compareTo(itemKeys[selectedIndex]) == 0) {
                                // Entries whose text after ':' equals this row's key get sign '-'
                                // in state 1 and '+' in state 2. The rest of the entry is kept.
                                if (itemStates[selectedIndex] == 1) {
                                    String l = optionEntries[entryIndex].substring(1, optionEntries[entryIndex].length());
                                    optionEntries[entryIndex] = "-" + l;
                                }
                                if (itemStates[selectedIndex] == 2) {
                                    String l = optionEntries[entryIndex].substring(1, optionEntries[entryIndex].length());
                                    optionEntries[entryIndex] = "+" + l;
                                }
                            }
                            entryIndex++;
                        }
                    }
                }

                // кнопки ПРАВО
                if ((keyPressed == -7) | (keyPressed == 22) | (keyPressed == 51)) {
                    MessageUi.animateButton(2);
                    if (secondaryText.compareTo("") != 0) {
                        currentScreen = new String(secondaryText);
                    }
                }

                if (needsRedraw) {
                    needsRedraw = false;
                    drawItems(left, top, width, areaHeight, firstIndex, lastIndex, cursorRow,
                            itemHeight, maxItems, ty, yPadding, listMode);
                }
            }
            // Each key is handled once. The next pass redraws only if needsRedraw is set.
            keyPressed = 0;
        }

        // A key pressed while the list was exiting is handed on through keyPressed.
        int k = pendingKey;
        pendingKey = 0;
        keyPressed = k;
    }

    /**
     * Unlike drawOptionList, this stores every token with no paging, and it stays in its loop
     * until keyPressed is 999.
     */
    public static void drawScrollableList(String header, String indexList,
                                          int left, int top, int width, int areaHeight,
                                          String actionText, String secondaryText, String overrideText,
                                          int overrideIndex, int listMode, int padding) throws Exception {
        // опр.кол-во пунктов меню
        int N = 0;
        String index = new String("");

        for (int j = 0; j <= indexList.length(); j++) {
            int s4 = StringUtil.charCodeAt(indexList, j);

            if (s4 != ';') {
                String s = index + (char) s4;
                index = new String(s);
            } else {
                int inta = StringUtil.parseInt(index);
                listIndices[N] = inta;
                index = new String("");
                N = N + 1;
            }
        }

        left = left + padding;
        // Screens 128 px wide or narrower keep the padding on the left side only.
        if (img_main.getWidth() > 128) {
            width = width - padding * 2;
        } else {
            width = width - padding;
        }

        // позиции для вывода изображения и текста
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        // Rows are six pixels taller than a text line. The cursor bar is inset by 4 px at the top
        // and bottom.
        int itemHeight = lineHeight + 6;
        String firstLabel = itemLabels[0];
        FixedMath.roundToInt(FixedMath.toFixed((itemHeight - g.getFont().getHeight()) / 2));

        //если счетчик пунктов меню больше видимых отобразить видимые,если они не больше - то все
        int maxItems = FixedMath.roundToInt(FixedMath.toFixed(areaHeight / itemHeight));
        if (maxItems > N) {
            maxItems = N;
        }

        if ((maxItems * itemHeight) > areaHeight) {
            maxItems = maxItems - 1;
        }

        int cursorRow = 0;
        // по умол.пункты спиcка отображаются сверху
        int firstIndex = 0;
        int lastIndex = firstIndex + maxItems - 1;
        // если есть скрытые пункты сверху и индекс больше
        if (cursorRow > 0) {
            firstIndex = cursorRow - 1;
        }
        // если в конце не хватает пунктов до полной страницы
        if (firstIndex + maxItems >= N) {
            firstIndex = N - maxItems;
        }

        boolean needsRedraw = true;

        if (N > maxItems) {
            scrollStep = FixedMath.roundToInt(FixedMath.toFixed(10 * areaHeight / N));
            // listMode 0 leaves 5 px for the scrollbar; other modes leave 2 px.
            if (listMode == 0) {
                width -= 5;
            } else {
                width = width - 2;
            }
        } else {
            scrollStep = 0;
            scrollPos = 0;
        }

        g.setClip(0, 0, img_main.getWidth(), img_main.getHeight());
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));

        // цикл обработки позиций курсора
        keyPressed = 1000;
        do {
            // pendingKey is taken only while keyPressed holds 1000.
            if (keyPressed == 1000) {
                int k = pendingKey;
                pendingKey = 0;
                keyPressed = k;
            }

            if ((keyPressed != 0) | (needsRedraw == true)) {

                if ((keyPressed == -2) | (keyPressed == 6) | (keyPressed == 56)) { //нажатие на "ВНИЗ"
                    cursorRow = cursorRow + 1;
                    if (cursorRow == maxItems && lastIndex < N - 1) {
                        firstIndex = firstIndex + 1;
                        lastIndex = lastIndex + 1;
                        cursorRow = cursorRow - 1;
                    }
                    needsRedraw = true;
                }

                if ((keyPressed == -1) | (keyPressed == 1) | (keyPressed == 50)) { //нажатие на "ВВЕРХ"
                    cursorRow = cursorRow - 1;
                    if (cursorRow == 0 && firstIndex > 0) {
                        firstIndex = firstIndex - 1;
                        lastIndex = lastIndex - 1;
                        cursorRow = cursorRow + 1;
                    }
                    needsRedraw = true;
                }

                // курсор выше первой строки: остановиться или перейти в конец
                if (cursorRow < 0) {
                    // listMode 0 stops at the ends. Other modes wrap: up from the top goes to the
                    // last item, and down past the bottom goes to the first.
                    if (listMode == 0) {
                        cursorRow = 0;
                    } else {
                        firstIndex = N - maxItems;
                        lastIndex = N - 1;
                        cursorRow = maxItems - 1;
                    }
                }
                // курсор ниже последней строки: остановиться или перейти в начало
                if (cursorRow >= maxItems) {
                    if (listMode == 0) {
                        cursorRow = maxItems - 1;
                    } else {
                        cursorRow = 0;
                        firstIndex = 0;
                        lastIndex = firstIndex + maxItems - 1;
                    }
                }
                // вышли за начало списка
                if (firstIndex < 0) {
                    firstIndex = 0;
                    lastIndex = maxItems - 1;
                    cursorRow = 0;
                    needsRedraw = false;
                }
                // дальше, чем последний пункт
                if (lastIndex >= N) {
                    lastIndex = N - 1;
                    firstIndex = lastIndex - maxItems + 1;
                    cursorRow = maxItems - 1;
                }

                // The selection is updated on every handled pass, so commands see the row under
                // the cursor.
                selectedIndex = listIndices[firstIndex + cursorRow]; //элемент

                // кнопки ВВОД
                if (((keyPressed == -8) | (keyPressed == -11) | (keyPressed == -12) | (keyPressed == 52))
                        && overrideText.compareTo("") != 0) {
                    // переход
                    selectedIndex = overrideIndex;
                    handleCommand(overrideText);
                }

                // кнопки ЛЕВО/ВВОД
                if (((keyPressed == -6) | (keyPressed == 21) | (keyPressed == -5)
                        | (keyPressed == 20) | (keyPressed == 53) | (keyPressed == 49))
                        && itemStates[listIndices[firstIndex + cursorRow]] != 0) {

                    MessageUi.animateButton(1);

                    if (actionText.compareTo("") != 0) {
                        handleCommand(actionText);
                    } else {
                        // With no actionText, the row's own action runs even if it is empty.
                        handleCommand(actions[listIndices[firstIndex + cursorRow]]);
                    }
                }

                // кнопки ПРАВО
                if ((keyPressed == -7) | (keyPressed == 22) | (keyPressed == 51)) {

                    MessageUi.animateButton(2);

                    if (secondaryText.compareTo("") != 0)
                        handleCommand(secondaryText);
                    else if ((itemTypes[listIndices[firstIndex + cursorRow]] == 0)
                            | (itemTypes[listIndices[firstIndex + cursorRow]] == 4)
                            | (itemTypes[listIndices[firstIndex + cursorRow]] == 5))
                        handleCommand(actions[listIndices[firstIndex + cursorRow]]);
                }

                if (needsRedraw) {
                    needsRedraw = false;

                    // With a scrollbar, the clear also covers the two-pixel gap beside the text.
                    clearWidth = width;
                    if (scrollStep > 0)
                        clearWidth = width + 2;
                    g.setColor(10, 10, 10);
                    g.fillRect(left, top, clearWidth, areaHeight);
                    //обл. курсора
                    g.setColor(255, 255, 255);
                    g.fillRect(left, top + cursorRow * itemHeight + 4, width, itemHeight - 8);

                    for (int i = firstIndex; i <= lastIndex; i++) {
                        // подписи, начинающиеся с '|', преобразуются один раз
                        if (StringUtil.charCodeAt(itemLabels[listIndices[i]], 0) == 124) {
                            // A leading '|' (code 124) marks a label still to be decoded. Both
                            // arrays are rewritten, so the decode happens once per item and both
                            // labels must carry the mark together.
                            String label = MessageUi.decodeLabel(itemLabels[listIndices[i]].substring(1, itemLabels[listIndices[i]].length()));
                            itemLabels[listIndices[i]] = label;
                            String wideLabel = MessageUi.decodeLabel(wideLabels[listIndices[i]].substring(1, wideLabels[listIndices[i]].length()));
                            wideLabels[listIndices[i]] = wideLabel;
                        }

                        // Areas 128 px wide or narrower use the short labels.
                        if (width <= 128) {
                            itemText = new String(itemLabels[listIndices[i]]);
                        } else {
                            itemText = new String(wideLabels[listIndices[i]]);
                        }
                        String certSubj = MessageUi.truncateWithEllipsis(" " + itemText, width);
                        itemText = new String(certSubj);
                        g.setColor(0, 0, 0);
                        // The selected row lies on the white bar, so it is drawn black. Rows whose
                        // state is not 1 are grey.
                        if (cursorRow + firstIndex == i) {
                            if (itemStates[listIndices[i]] == 1) {
                                g.setColor(0, 0, 0);
                            } else {
                                g.setColor(150, 150, 150);
                            }
                        } else if (itemStates[listIndices[i]] == 1) {
                            g.setColor(255, 255, 255);
                        } else {
                            g.setColor(150, 150, 150);
                        }
                        g.drawString(itemText, left, top + (i - firstIndex) * itemHeight + FixedMath.roundToInt(FixedMath.toFixed((itemHeight - g.getFont().getHeight()) / 2)), Graphics.TOP | Graphics.LEFT);
                    }

                    if (scrollStep > 0) {
                        // The filled length of the bar grows with firstIndex + cursorRow.
                        scrollPos = FixedMath.roundToInt(FixedMath.multiply(FixedMath.multiply(FixedMath.fromIntFraction(0, 10000), FixedMath.toFixed(scrollStep)), FixedMath.toFixed(firstIndex + cursorRow)));
                        g.setColor(100, 100, 100);
                        g.fillRect(left + width + 1, top, 4, areaHeight);
                        g.setColor(255, 255, 255);
                        g.fillRect(left + width + 2, top, 2, scrollPos);
                    } else {
                        // Without a scrollbar, drawing is limited to the list area plus 4 px above
                        // and below, the same region that is repainted.
                        g.setClip(0, top - 4, img_main.getWidth(), areaHeight + 8);
                    }
                    CanvasHelper.repaintRegion(0, top - 4, img_main.getWidth(), areaHeight + 8);
                }
            }

            if (keyPressed == 1000) {
                keyPressed = 0;
            }
        } while (keyPressed != 999);
    }
}
