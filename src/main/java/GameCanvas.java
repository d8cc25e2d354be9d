import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

/**
 * Canvas whose state is held in static fields. Drawing goes to screenImage through graphics, and
 * paint only copies that image to the screen. super(false) keeps keyPressed and keyReleased events
 * coming.
 */
public class GameCanvas extends javax.microedition.lcdui.game.GameCanvas implements Runnable {
    public static Random random;
    public static Image screenImage;
    public static GameCanvas instance;
    public static Graphics graphics;
    public static int pendingKey;
    public static int heldKey;
    public static int[] numbers;
    public static String pageText;
    public static String appId;
    public static Image fontImage;
    public static Image bannerImage;
    public static String sessionToken;
    public static String bannerTarget;
    public static String caption;
    public static int boxHeight;
    public static int hasImage;
    public static String commandText;
    public static String[] captions;
    public static Image cursorImage;
    public static int selectedIndex;
    public static int currentPage;
    public static int pageCount;
    public static int boxWidth;
    public static int cursorStep;
    public static int messageIndex;
    public static String storePrefix;
    public static int fileCount;
    public static int accountType;
    public static int itemTotal;
    public static int colorIndex;
    public static int keyState;
    public static int columnWidth;
    public static int hitX;
    public static int cursorRow;
    public static int cursorColumn;
    public static int dragY;
    public static int rowCount;
    public static int buttonWidth;
    public static int buttonHeight;
    public static int optionFlag;
    public static int fontStyle;
    public static int entryTotal;
    public static int cursorY;
    public static int maxRows;
    public static int[] itemFlags;
    public static int attachmentCount;
    public static String accountName;
    public static String errorText;
    public static String fileName;
    public static int focusIndex;
    public static int textStyle;
    public static int lineCount;
    public static int fieldCount;
    public static String[] actions;
    public static String firstLine;
    public static int fontHeightMedium;
    public static int fontHeightSmall;
    public static String[] labels;
    public static int[] itemTypes;
    public static Image iconImage;
    public static int iconSize;
    public static int actionCode;
    public static String[] fieldValues;
    public static Image highlightImage;
    public static String language;
    public static String previousScreen;
    public static String footerText;
    public static String hintText;
    public static String bannerUrl;
    public static String returnScreen;
    public static String domainSuffix;
    public static String accountKey;
    public static int resumeIndex;
    public static String dataPath;
    public static RecordStore store;
    public static RecordStore messageStore;
    public static String[] responseLines;
    public static String[] itemLabels;
    public static int[] itemCounts;
    public static String[] messageFields;
    public static String currentKey;
    public static String[] itemHints;
    public static String currentScreen;
    public static String nextScreen;
    public static int inboxCount;
    public static int footerHeight;
    public static String contactName;
    public static String contactPhone;
    public static String contactAddress;
    public static String imageFormat;
    public static String fontFace;
    public static int fontSize;
    public static int dragStart;
    public static int dragOffset;
    public static int flagValue;
    public static int adaptFlag;
    public static InputStream aboutStream;
    public static int dirtyFlag;
    public static String password;
    public static int pop3Flag;
    public static String cacheKey;
    public static Image cacheImage;
    public static int bannerY;
    public static int bannerHeight;
    public static int buttonCount;
    public static int menuIndex;
    public static int index;
    public static String[] contentLines;
    public static int[] entryTypes;
    public static Image headerImage;
    public static int requestStartTime;
    public static String authToken;
    public static String secondaryLabel;
    public static int hitCount;
    public static String fallbackLabel;
    public static int lastTimeMillis;
    public static int exitCode;
    public static int inboxTotal;
    public static int draftCount;
    public static int fieldHeight;
    public static int sentCount;
    public static String url;
    public static String username;
    public static int textLineCount;
    public static String version;
    public static int attachIndex;
    public static int statusBoxY;
    public static int blankLineCount;
    public static int itemKind;
    public static int statusTextX;
    public static int cropY;
    public static String bodyText;
    public static int statusFlag;
    public static String commandList;
    public static String currentItem;
    public static String contentKeys;
    public static String menuItems;
    public static String bannerText;

    public GameCanvas() {
        super(false);
        setFullScreenMode(true);
    }

    public void paint(Graphics g) {
        // Anchor 20 is TOP | LEFT, so the off-screen image is drawn at its top-left corner.
        g.drawImage(GameCanvas.screenImage, 0, 0, 20);
    }

    public void run() {
        try {
            // Any exception from initialize is swallowed here and the thread simply ends.
            GameCanvas.initialize();
        } catch (Exception e) {
        }
    }

    public void keyPressed(int keyCode) {
        // pendingKey keeps the last press until some other code clears it; heldKey tracks the key
        // only while it is down.
        GameCanvas.pendingKey = keyCode;
        GameCanvas.heldKey = keyCode;
    }

    public void keyReleased(int keyCode) {
        GameCanvas.heldKey = 0;
    }

    public static void loadAddressBook() throws Exception {
        // The store is deleted first, so the defaults are written again on every call.
        RecordStoreUtil.deleteStore("addrbook");
        GameCanvas.store = RecordStoreUtil.openStore("addrbook");
        // a freshly created store gets the default entries
        if (RecordStoreUtil.getNextRecordId(GameCanvas.store) == 1) {
            // Three records are added in a fixed order: authToken as record 1, a width-dependent
            // label as record 2, and an empty string as record 3.
            GameCanvas.index = RecordIo.addRecord(GameCanvas.store, GameCanvas.authToken);
            GameCanvas.index = ((GameCanvas.screenImage.getWidth() > 128) ? RecordIo.addRecord(GameCanvas.store,
                    GameCanvas.fallbackLabel) : RecordIo.addRecord(GameCanvas.store, GameCanvas.secondaryLabel));
            GameCanvas.index = RecordIo.addRecord(GameCanvas.store, "");
        }
        RecordStoreUtil.closeStore(GameCanvas.store);
    }

    public static void showErrorAlert() throws Exception {
        // Each check runs independently against the whole pageText. Only the exact words
        // "auth_error", "error" and "blocked" use fixed labels.
        if (GameCanvas.pageText.compareTo("auth_error") == 0) {
            GameCanvas.showAlert("alert", GameCanvas.labels[5], "mailbox_menu", "");
        }
        if (GameCanvas.pageText.compareTo("error") == 0) {
            GameCanvas.showAlert("warning", GameCanvas.labels[6], "mailbox_menu", "");
        }
        // "error" followed by one separator and at least one more character shows the remainder.
        // For example, "error:x" shows "x".
        if (GameCanvas.pageText.length() > 6 && GameCanvas.pageText.substring(0, 5).compareTo("error") == 0) {
            GameCanvas.showAlert("warning", MessageUi.decodeCyrillic(GameCanvas.pageText.substring(6, GameCanvas.pageText.length())),
                    "mailbox_menu", "");
        }
        if (GameCanvas.pageText.compareTo("blocked") == 0) {
            GameCanvas.showAlert("alert", GameCanvas.labels[7], "mailbox_menu", "");
        }
    }

    public static int fetchResponseLength(String url) throws Exception {
        int contentLength = 0;
        String tmp = TrimUtil.trim(url);
        String urlCopy = new String(tmp);
        GameCanvas.pageText = new String("");
        // open() reports success with -1
        if (HttpClient.open(urlCopy) == -1) {
            GameCanvas gc = GameCanvas.instance;
            gc.repaint();
            gc.serviceRepaints();
            // Matches "&gzip=1" anywhere after the first character.
            if (urlCopy.indexOf("&gzip=1") > 0) {
                HttpClient.setMethod("GET");
                HttpClient.fetchResponseCode();
                StringUtil.parseInt(HttpClient.getHeader("content-length"));
                String header = HttpClient.getHeader("total-length");
                String totalHeader = new String(header);
                if (totalHeader.compareTo("") != 0) {
                    contentLength = StringUtil.parseInt(totalHeader);
                }
                InputStream httpIS = HttpClient.getInputStream();
                InputStream unpackedIS = StreamUtil.wrapInputStream(httpIS);
                GameCanvas.pageText = new String("");
                // Each line gets a '\n' appended, so the length compared with total-length counts
                // those newlines. With no total-length header the limit is 0 and only one line is
                // read.
                do {
                    String responseChunk = StreamUtil.readLine(unpackedIS);
                    String left = new String(responseChunk);
                    String t = GameCanvas.pageText;
                    String appended = new StringBuffer().append(t).append(left).toString();
                    String finalString = new StringBuffer().append(appended).append((char) 10).toString();
                    GameCanvas.pageText = new String(finalString);
                } while (GameCanvas.pageText.length() < contentLength);
            } else {
                HttpClient.setMethod("GET");
                GameCanvas.requestStartTime = (int) System.currentTimeMillis();
                HttpClient.fetchResponseCode();
                // statusFlag -1 asks for progress drawing during this one request; it is reset to
                // 0 at the end.
                if (GameCanvas.statusFlag == -1) {
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.screenImage.getWidth(), GameCanvas.screenImage.getHeight());
                    GameCanvas gc2 = GameCanvas.instance;
                    gc2.repaint();
                    gc2.serviceRepaints();
                }
                int contentLengthInt = StringUtil.parseInt(HttpClient.getHeader("content-length"));
                int totalBytesRead = 0;
                int bytesUntilNextProgressUpdate = 0;
                String response = HttpClient.readResponse();
                GameCanvas.pageText = new String(response);
                HttpClient.close();
                // nothing came as text: read the body again byte by byte
                if (GameCanvas.pageText.compareTo("") == 0) {
                    HttpClient.open(urlCopy);
                    HttpClient.setMethod("GET");
                    HttpClient.fetchResponseCode();
                    InputStream httpIS = HttpClient.getInputStream();
                    do {
                        int byteValue = StringUtil.readByte(httpIS);
                        if (byteValue < 0) {
                            // A negative value is treated as a signed byte and mapped into 0..255.
                            // For example, -56 becomes 200.
                            byteValue += 256;
                        }
                        String t2 = GameCanvas.pageText;
                        String pageTextCopy = new StringBuffer().append(t2).append((char) byteValue).toString();
                        GameCanvas.pageText = new String(pageTextCopy);
                        ++totalBytesRead;
                        ++bytesUntilNextProgressUpdate;
                        // The progress bar is redrawn about every 1000 bytes, not on every byte.
                        if (GameCanvas.statusFlag == -1 && bytesUntilNextProgressUpdate > 1000) {
                            MessageUi.drawProgressBar(totalBytesRead, contentLengthInt);
                            bytesUntilNextProgressUpdate = 0;
                        }
                    } while (GameCanvas.pageText.length() < contentLengthInt);
                    MessageUi.drawIdleBar();
                    HttpClient.close();
                }
            }
        } else {
            // When open fails, the result is an empty page and the return value is 0.
            GameCanvas.pageText = new String("");
        }
        GameCanvas.statusFlag = 0;
        // The alert check runs on every fetch, whether or not the open succeeded.
        GameCanvas.showErrorAlert();
        return GameCanvas.pageText.length();
    }

    public static String postRequest(String request, String body) throws Exception {
        String cookieBackup = new String(GameCanvas.contactName);
        // buildQueryString runs while contactName is "0". The real value is put back right after
        // the URL is built, before the request is sent.
        GameCanvas.contactName = new String(String.valueOf('0'));
        StringBuffer sb = new StringBuffer();
        sb.append(GameCanvas.url);
        sb.append(GameCanvas.sessionToken);
        sb.append("&request=");
        sb.append(request);
        String urlCopy = sb.toString();
        String query = GameCanvas.buildQueryString();
        // The URL is url + sessionToken + "&request=" + request + query, trimmed as a whole.
        GameCanvas.index = HttpClient.open(TrimUtil.trim(new StringBuffer().append(urlCopy).append(query).toString()));
        GameCanvas.contactName = new String(cookieBackup);
        HttpClient.setMethod("POST");
        GameCanvas.index = HttpClient.writeBody(body);
        HttpClient.fetchResponseCode();
        String response = HttpClient.readResponse();
        GameCanvas.pageText = new String(response);
        HttpClient.close();
        GameCanvas.showErrorAlert();
        String result = GameCanvas.pageText;
        return new String(result);
    }

    public static void drawHeaderBar(String title, int x, int y, int width) throws Exception {
        String titleCopy = new String(MessageUi.truncateWithEllipsis(title, width));
        // The header image is used as three parts: a 64-px left cap, the single column at x=65
        // stretched across the middle, and a 64-px right cap.
        CanvasHelper.drawImageClipped(x, y, GameCanvas.headerImage, 0, 0, 64, GameCanvas.headerImage.getHeight());
        // For a width of 176, columns 64..112 are filled and the right cap starts at 112.
        for (int i = 64; width - 64 >= i; i++) {
            CanvasHelper.drawImageClipped(x + i, y, GameCanvas.headerImage, 65, 0, 1, GameCanvas.headerImage.getHeight());
        }
        CanvasHelper.drawImageClipped(width - 64, y, GameCanvas.headerImage, GameCanvas.headerImage.getWidth() - 64, 0, 64, GameCanvas.headerImage.getHeight());
        GameCanvas.graphics.setClip(x, y, width, GameCanvas.headerImage.getWidth());
        GameCanvas.graphics.setFont(Font.getFont(0, 1, Font.SIZE_SMALL));
        GameCanvas.graphics.setColor(0, 0, 0);
        // The title is drawn in black one pixel down and right, then in white on top, which gives
        // a shadow.
        GameCanvas.graphics.drawString(titleCopy,
                x + 5 + 1,
                y + FixedMath.roundToInt(FixedMath.toFixed((GameCanvas.headerImage.getHeight() - GameCanvas.graphics.getFont().getHeight()) / 2)) + 1,
                20);
        GameCanvas.graphics.setColor(255, 255, 255);
        GameCanvas.graphics.drawString(titleCopy,
                x + 5,
                y + FixedMath.roundToInt(FixedMath.toFixed((GameCanvas.headerImage.getHeight() - GameCanvas.graphics.getFont().getHeight()) / 2)),
                20);
    }

    public static void drawStatusBar(String statusText) throws Exception {
        boolean withIcon = false;
        String text = new String(statusText);
        // The codes "0", "1" and "2" map to labels 8, 9 and 10. Any other text is shown as it is.
        if (statusText.compareTo(String.valueOf('0')) == 0) {
            text = new String(GameCanvas.labels[8]);
        }
        if (statusText.compareTo(String.valueOf('1')) == 0) {
            text = new String(GameCanvas.labels[9]);
        }
        if (statusText.compareTo(String.valueOf('2')) == 0) {
            text = new String(GameCanvas.labels[10]);
        }
        GameCanvas.statusBoxY = FixedMath.roundToInt(FixedMath.divide(
                FixedMath.multiply(FixedMath.fromIntFraction(0, 89999), FixedMath.toFixed(GameCanvas.screenImage.getHeight()))
                        - FixedMath.toFixed(40), FixedMath.toFixed(2)));
        GameCanvas.graphics.setColor(255, 255, 255);
        // The status box is 40 px tall and spans the full width. Only that band is repainted at
        // the end.
        GameCanvas.graphics.setClip(0, GameCanvas.statusBoxY,
                GameCanvas.screenImage.getWidth(), 40);
        GameCanvas.graphics.fillRect(0, GameCanvas.statusBoxY,
                GameCanvas.screenImage.getWidth(), 40);
        GameCanvas.graphics.setColor(0, 0, 0);
        GameCanvas.graphics.drawRect(
                0,
                GameCanvas.statusBoxY,
                GameCanvas.screenImage.getWidth() - 1,
                40 - 1);
        GameCanvas.graphics.setFont(Font.getFont(64, 0, Font.SIZE_SMALL));
        GameCanvas.statusTextX = GameCanvas.graphics.getFont().stringWidth(text);
        // the icon is shown only when it fits beside the text
        if (GameCanvas.screenImage.getWidth() - GameCanvas.statusTextX > GameCanvas.iconSize) {
            GameCanvas.statusTextX += GameCanvas.iconSize;
            withIcon = true;
        }
        GameCanvas.statusTextX = FixedMath.roundToInt(FixedMath.toFixed((GameCanvas.screenImage.getWidth() - GameCanvas.statusTextX) / 2));
        if (withIcon) {
            // The text starts after the icon with a 2-px gap.
            GameCanvas.graphics.drawString(text, GameCanvas.statusTextX + GameCanvas.iconSize + 2, GameCanvas.statusBoxY + FixedMath.roundToInt(FixedMath.toFixed((40 - GameCanvas.graphics.getFont().getHeight()) / 2)), 20);
            CanvasHelper.drawImageClipped(GameCanvas.statusTextX, GameCanvas.statusBoxY + FixedMath.roundToInt(FixedMath.toFixed((40 - GameCanvas.iconSize) / 2)), GameCanvas.iconImage, 52, 72, 16, 20);
        } else {
            GameCanvas.graphics.drawString(text, GameCanvas.statusTextX, GameCanvas.statusBoxY + FixedMath.roundToInt(FixedMath.toFixed((40 - GameCanvas.graphics.getFont().getHeight()) / 2)), 20);
        }
        CanvasHelper.repaintRegion(0, GameCanvas.statusBoxY, GameCanvas.screenImage.getWidth(), 40);
    }

    public static int drawSplashAndTitle(String title) throws Exception {
        int imageY = 0;
        // This 1x1 placeholder keeps the text position valid when no logo is drawn; it adds 1 px.
        Image imgAltaman = Image.createImage(1, 1);
        GameCanvas.graphics.setClip(0, 0, GameCanvas.screenImage.getWidth(), GameCanvas.screenImage.getHeight());
        GameCanvas.graphics.setColor(107, 190, 59);
        GameCanvas.graphics.fillRect(0, 0, GameCanvas.screenImage.getWidth(),
                GameCanvas.screenImage.getHeight());
        // Screens taller than 160 px show the logo; smaller ones get a header bar instead.
        if (GameCanvas.screenImage.getHeight() > 160) {
            imgAltaman = Image.createImage("/altaman.png");
            int centerX = FixedMath.roundToInt(FixedMath.toFixed((GameCanvas.screenImage.getWidth() - imgAltaman.getWidth()) / 2));
            int bottomSpace = GameCanvas.screenImage.getHeight() - imgAltaman.getHeight();
            int paddingRatio = FixedMath.fromIntFraction(0, 10000);
            imageY = FixedMath.roundToInt(FixedMath.multiply(FixedMath.toFixed(bottomSpace), paddingRatio)) - 10;
            // The logo is never placed above the top edge.
            if (imageY < 0) {
                imageY = 0;
            }
            GameCanvas.graphics.drawImage(imgAltaman, centerX, imageY, 20);
        } else {
            GameCanvas.drawHeaderBar("WapAlta", 0, 0, GameCanvas.screenImage.getWidth());
        }

        int textY = imageY + imgAltaman.getHeight();
        GameCanvas.graphics.setColor(255, 255, 255);
        GameCanvas.graphics.setFont(Font.getFont(64, 1, Font.SIZE_SMALL));
        int centerX = FixedMath.roundToInt(FixedMath.toFixed((GameCanvas.screenImage.getWidth() - GameCanvas.graphics.getFont().stringWidth(title)) / 2));
        // The title moves down so that at least five font lines fit below it, but it never moves
        // up over the logo.
        if (GameCanvas.screenImage.getHeight() - 5 * GameCanvas.graphics.getFont().getHeight() > textY) {
            textY = GameCanvas.screenImage.getHeight() - 5 * GameCanvas.graphics.getFont().getHeight();
        }
        GameCanvas.graphics.drawString(title, centerX, textY, 20);
        int lineHeight = GameCanvas.graphics.getFont().getHeight();
        int paddingRatio = FixedMath.fromIntFraction(1, 50000);
        // Returns the y position for the content that follows the title.
        return textY + FixedMath.roundToInt(FixedMath.multiply(FixedMath.toFixed(lineHeight), paddingRatio));
    }

    public static void drawProgressBar(int x, int y, int width, int value, int total) throws Exception {
        // The width is rounded down to a multiple of 5 plus 4. For example, 100 becomes 104 and 23
        // becomes 24.
        int filledTotal = width / 5 * 5 + 4;
        GameCanvas.graphics.setColor(86, 172, 37);
        GameCanvas.graphics.fillRect(x, y, filledTotal + 1, 14);
        GameCanvas.graphics.setColor(50, 88, 24);
        GameCanvas.graphics.drawRect(x, y, filledTotal + 1, 14);
        GameCanvas.graphics.setColor(166, 217, 132);
        // Light lines on the bottom and right edges give the frame a raised look.
        GameCanvas.graphics.drawLine(x, y + 14, x + filledTotal + 1, y + 14);
        GameCanvas.graphics.drawLine(x + filledTotal + 1, y, x + filledTotal + 1, y + 14);

        // A total of 0 throws ArithmeticException. For example, width 100, value 50, total 100
        // gives 104 * 50 / 100 = 52, which draws 10 segments.
        int filledWidth = FixedMath.roundToInt(FixedMath.toFixed(filledTotal * value / total));
        // One 6x11 segment is drawn every 5 px, so neighbouring segments overlap by 1 px.
        for (int j = 0; filledWidth / 5 - 1 >= j; j++) {
            CanvasHelper.drawImageClipped(x + j * 5 + 2, y + 2,
                    GameCanvas.iconImage, 8, 78, 6, 11);
        }
    }

    public static void clearFieldValues() throws Exception {
        GameCanvas.index = 0;
        // Clears indices 0 through 10, so fieldValues needs at least 11 slots. This call also
        // changes the shared index.
        while (10 >= GameCanvas.index) {
            GameCanvas.fieldValues[GameCanvas.index] = "";
            GameCanvas.index++;
        }
    }

    public static void drawIcon(int number, int x, int y) throws Exception {
        // 59 stands for no icon
        if (number != 59) {
            int row = number / 8;
            int column = number - number / 8 * 8;
            CanvasHelper.drawImageClipped(x, y, GameCanvas.iconImage,
                    column * GameCanvas.iconSize, row * GameCanvas.iconSize,
                    GameCanvas.iconSize, GameCanvas.iconSize);
        }
    }

    public static String promptText(String title, String text, int length, int inputType) throws Exception {
        FW.textBox = new TextBox(title, text, length, inputType);
        Display.getDisplay(FW.instance).setCurrent(FW.textBox);
        FW.currentDisplayable = FW.textBox;
        FW.textBox.setCommandListener(FW.instance);
        Command cmdOk = new Command("OK", Command.OK, 1);
        FW.currentDisplayable.addCommand(cmdOk);
        Command cmdCancel = new Command("Cancel", Command.CANCEL, 2);
        FW.currentDisplayable.addCommand(cmdCancel);
        Command command;
        // wait until the command listener hands over a command
        do {
            Command lastCommand = FW.lastCommand;
            FW.lastCommand = null;
            command = lastCommand;
        } while (command == null);
        String textCopy = new String(FW.textBox.getString());
        // Cancel returns "-none-" so callers can tell it apart from an empty entry.
        if (command == cmdCancel) {
            textCopy = new String("-none-");
        }
        String content = new String(textCopy);
        // The canvas comes back with a full-screen clip, because the TextBox may have been shown
        // over a clipped region.
        GameCanvas.graphics.setClip(0, 0,
                GameCanvas.screenImage.getWidth(), GameCanvas.screenImage.getHeight());
        Display.getDisplay(FW.instance).setCurrent(GameCanvas.instance);
        FW.currentDisplayable = GameCanvas.instance;
        GameCanvas gc = GameCanvas.instance;
        gc.repaint();
        gc.serviceRepaints();
        return content;
    }

    public static int splitResponseLines() throws Exception {
        // Clears entries 0 through 100 only. Entries at higher indices keep their old values until
        // they are overwritten.
        for (int i = 0; 100 >= i; i++) {
            GameCanvas.responseLines[i] = "";
        }
        int charPos = 0;
        int lineIndex = 0;
        String elem = new String("");

        // pageText itself is changed so that it ends in a newline, which closes the last line.
        if (StringUtil.charCodeAt(GameCanvas.pageText, GameCanvas.pageText.length()) != 10) {
            String sub = new StringBuffer().append(GameCanvas.pageText).append((char) 10).toString();
            GameCanvas.pageText = new String(sub);
        }
        do {
            int ch = StringUtil.charCodeAt(GameCanvas.pageText, charPos);
            if (ch != 10) {
                String sub = new StringBuffer().append(elem).append((char) ch).toString();
                elem = new String(sub);
            } else {
                GameCanvas.responseLines[lineIndex] = elem;
                lineIndex++;
                elem = new String("");
            }
            charPos++;
        } while (!(charPos == GameCanvas.pageText.length() || lineIndex >= 260));

        GameCanvas.responseLines[lineIndex] = elem;
        // Returns the number of lines ended by a newline. The slot after them holds the trailing
        // text, which is empty when the text ended with a newline.
        return lineIndex;
    }

    public static void parseMessageRecord(String record) throws Exception {
        String subTmp = new String("");
        // A newline is appended so that the last field is also closed and stored.
        String tmp = new StringBuffer().append(record).append((char) 10).toString();
        String line = new String(tmp);
        int charPos = 0;
        int fieldIndex = 0;
        GameCanvas.index = 0;
        // Fields are separated by newlines. Entries 0 through 17 are cleared before parsing.
        while (17 >= GameCanvas.index) {
            GameCanvas.messageFields[GameCanvas.index] = "";
            GameCanvas.index++;
        }
        GameCanvas.lastTimeMillis = (int) System.currentTimeMillis();

        do {
            int ch = StringUtil.charCodeAt(line, charPos);
            if (ch != 10) {
                // In fields 2, 8, 10, 12 and 14, an '@' (code 64) turns the text gathered so far
                // into a count of characters, which are then taken in one piece.
                if (fieldIndex == 2 && ch == 64) {
                    subTmp = new String(line.substring(charPos + 1, charPos + StringUtil.parseInt(subTmp)));
                    charPos += StringUtil.parseInt(subTmp);
                    ch = StringUtil.charCodeAt(line, charPos + 1);
                }
                if (fieldIndex == 8 && ch == 64) {
                    subTmp = new String(line.substring(charPos + 1, charPos + StringUtil.parseInt(subTmp)));
                    charPos += StringUtil.parseInt(subTmp);
                    ch = StringUtil.charCodeAt(line, charPos + 1);
                }
                if (fieldIndex == 10 && ch == 64) {
                    subTmp = new String(line.substring(charPos + 1, charPos + StringUtil.parseInt(subTmp)));
                    charPos += StringUtil.parseInt(subTmp);
                    ch = StringUtil.charCodeAt(line, charPos + 1);
                }
                if (fieldIndex == 12 && ch == 64) {
                    subTmp = new String(line.substring(charPos + 1, charPos + StringUtil.parseInt(subTmp)));
                    charPos += StringUtil.parseInt(subTmp);
                    ch = StringUtil.charCodeAt(line, charPos + 1);
                }
                if (fieldIndex == 14 && ch == 64) {
                    subTmp = new String(line.substring(charPos + 1, charPos + StringUtil.parseInt(subTmp)));
                    charPos += StringUtil.parseInt(subTmp);
                    ch = StringUtil.charCodeAt(line, charPos + 1);
                }
                String sb2 = new StringBuffer().append(subTmp).append((char) ch).toString();
                subTmp = new String(sb2);
            } else {
                GameCanvas.messageFields[fieldIndex] = subTmp;
                fieldIndex++;
                subTmp = new String("");
                // field 4 holds the body length; the body follows as field 6
                if (GameCanvas.messageFields[4].compareTo("") != 0
                        && GameCanvas.messageFields[4].compareTo(String.valueOf('0')) != 0) {
                    if (fieldIndex == 6) {
                        subTmp = new String(line.substring(charPos + 1, charPos
                                + StringUtil.parseInt(GameCanvas.messageFields[4]) + 1));
                        charPos += StringUtil.parseInt(GameCanvas.messageFields[4]);
                    }
                } else {
                    subTmp = new String("");
                }
                // After 17 fields, the rest of the record is skipped.
                if (fieldIndex >= 17) {
                    charPos = line.length();
                }
            }
            charPos++;
        } while (charPos < line.length());
    }

    public static void parseSimpleRecord(String record) throws Exception {
        String subStr1 = new String("");
        String str1 = new StringBuffer().append(record).append((char) 10).toString();
        String line = new String(str1);
        int charPos = 0;
        int fieldIndex = 0;
        GameCanvas.index = 0;
        // Same layout as parseMessageRecord, but only fields 0 through 7 are cleared, and '@' is
        // handled only in field 2.
        while (7 >= GameCanvas.index) {
            GameCanvas.messageFields[GameCanvas.index] = "";
            GameCanvas.index++;
        }
        GameCanvas.lastTimeMillis = (int) System.currentTimeMillis();

        do {
            int ch = StringUtil.charCodeAt(line, charPos);
            if (ch != 10) {
                if (fieldIndex == 2 && ch == 64) {
                    subStr1 = new String(line.substring(charPos + 1, charPos + StringUtil.parseInt(subStr1)));
                    charPos += StringUtil.parseInt(subStr1);
                    ch = StringUtil.charCodeAt(line, charPos + 1);
                }
                String sb2 = new StringBuffer().append(subStr1).append((char) ch).toString();
                subStr1 = new String(sb2);
            } else {
                GameCanvas.messageFields[fieldIndex] = subStr1;
                fieldIndex++;
                subStr1 = new String("");
                if (GameCanvas.messageFields[4].compareTo("") != 0
                        && GameCanvas.messageFields[4].compareTo(String.valueOf('0')) != 0) {
                    if (fieldIndex == 6) {
                        // The body here ends one character earlier than in parseMessageRecord.
                        subStr1 = new String(line.substring(charPos + 1, charPos
                                + StringUtil.parseInt(GameCanvas.messageFields[4])));
                        charPos += StringUtil.parseInt(GameCanvas.messageFields[4]);
                    }
                } else {
                    subStr1 = new String("");
                }
                // resumeIndex keeps the offset of the newline that ended the eighth field, so a
                // caller can go on parsing from there.
                if (fieldIndex > 7) {
                    GameCanvas.resumeIndex = charPos;
                    charPos = line.length();
                }
            }
            charPos++;
        } while (charPos < line.length());
    }

    public static void syncLastSent(String address) throws Exception {
        String cachePrefix = GameCanvas.storePrefix;
        GameCanvas.store = RecordStoreUtil.openStore(new StringBuffer().append(cachePrefix).append("_last_sent").toString());
        String trimmed = TrimUtil.trim(address);
        String value = new String(trimmed);
        GameCanvas.statusFlag = 0;
        GameCanvas.index = 0;
        // Records 1 through 8 are compared. statusFlag is used as a found marker, and it is left
        // at -1 when the value is found.
        while (7 >= GameCanvas.index) {
            if (RecordIo.getRecord(GameCanvas.store, GameCanvas.index + 1).compareTo(value) == 0) {
                GameCanvas.statusFlag = -1;
            }
            GameCanvas.index++;
        }
        // not stored yet: shift the list down and put the value first
        if (GameCanvas.statusFlag == 0) {
            GameCanvas.index = 6;
            // The loop copies from the bottom up, records 7..1 into 8..2, so nothing is
            // overwritten before it is copied. The old record 8 is dropped.
            while (0 <= GameCanvas.index) {
                RecordIo.setRecord(GameCanvas.store, RecordIo.getRecord(
                        GameCanvas.store, GameCanvas.index + 1), GameCanvas.index + 2);
                GameCanvas.index--;
            }
            RecordIo.setRecord(GameCanvas.store, value, 1);
        }
        RecordStoreUtil.closeStore(GameCanvas.store);
    }

}
