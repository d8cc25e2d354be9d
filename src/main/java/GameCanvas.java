/*
 * Runs a full-screen mail client on a MIDP canvas, with all of its state kept in static fields.
 * run() calls initialize(), which allocates the item tables, loads images and texts, prepares the
 * "global" record store and hands the start screen to handleCommand. From there the dispatchers
 * handleCommand, showScreen, showAddrbookScreen and showMailboxScreen pass screen names to one
 * another by the words the names contain, so every new screen is a nested call. Screens draw into
 * screenImage through graphics, and the list and menu loops read keys with takeKey, which
 * keyPressed feeds from the event thread. Server replies arrive in pageText over HttpClient and
 * are split into parsedFields; stored messages are parsed into messageFields, and list rows are
 * numbered slots across the parallel item arrays. screenImage, graphics and instance are read from
 * the start, so they must already be set when run begins.
 */
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * Extends the MIDP GameCanvas of the same simple name, which is why the superclass is written
 * fully qualified. It is also the Runnable whose run() drives the whole application.
 */
public class GameCanvas extends javax.microedition.lcdui.game.GameCanvas implements Runnable {
    public static Random random;
    // ===== Основные параметры экрана =====
    public static Image screenImage;
    /**
     * The canvas that every drawing routine asks to repaint after it changes screenImage; paint
     * then copies screenImage to the display.
     */
    public static GameCanvas instance;
    /**
     * The Graphics that all drawing goes through. paint shows only screenImage, so drawing reaches
     * the display only when this is screenImage's Graphics.
     */
    public static Graphics graphics;
    /**
     * Key code of the last press, or 0 when none is waiting. keyPressed writes it and takeKey
     * reads and clears it, both under the class lock.
     */
    public static int pendingKey;
    public static int heldKey;
    /**
     * Only numbers[0] is used, as the loop counter of the table fills in initialize.
     */
    public static int[] numbers;
    /**
     * Main text buffer. It holds the body of the last HTTP reply, the text that wrapText lays out,
     * and a status record before splitResponseLines splits it.
     */
    public static String pageText;
    /**
     * Record 1 of the "global" store, sent as the appid parameter in authQuery; it is empty after
     * the first run.
     */
    public static String appId;
    public static Image blankImage;
    public static Image bannerImage;
    /**
     * Query string starting with "?login=" that loadAccount builds; requests are url + authQuery +
     * further parameters.
     */
    public static String authQuery;
    public static String bannerTarget;
    /**
     * Id from the last image tag that wrapText met; a non-empty value makes runMenu fetch the
     * picture.
     */
    public static String imageId;
    /**
     * Pixel size of the image box from the image tag, boxHeight here and boxWidth below;
     * drawMessageList centres the box with them.
     */
    public static int boxHeight;
    /**
     * -1 once bannerImage holds the picture of the current page; 0 makes drawMessageList draw an
     * empty placeholder box instead.
     */
    public static int hasImage;
    public static String commandText;
    public static String[] itemValues;
    /**
     * Row highlight of the lists. Its height is the row height in drawOptionList, and drawItems
     * draws it in three slices.
     */
    public static Image cursorImage;
    /**
     * Slot number, not row number, of the selected item. Lists start with the cursor on it when
     * they can, and leave the chosen slot in it.
     */
    public static int selectedIndex;
    /**
     * Slot of the chosen attachment, 190 to 192, so attachIndex - 190 picks attachment 0 to 2 and
     * its fields in messageFields.
     */
    public static int attachIndex;
    /**
     * Number of full pages, tokens / pageSize, as parseIndices counts it; 250 tokens with pageSize
     * 100 give 2.
     */
    public static int listPageCount;
    public static int boxWidth;
    /**
     * Zero-based page of the index list that drawOptionList shows; it goes back to 0 whenever the
     * list text changes.
     */
    public static int listPage;
    /**
     * Zero-based record index of the open message; its record id in the folder store and in the
     * status store is messageIndex + 1.
     */
    public static int messageIndex;
    /**
     * Record store name of the active account. Its first character is the account type, and the
     * folder stores are storePrefix + "_inbox", "_subs", "_sent" and "_drafts", each with a
     * "_status" twin.
     */
    public static String storePrefix;
    /**
     * Position of the open message in its folder list, slot - 300; the reader header shows it
     * one-based.
     */
    public static int messagePosition;
    /**
     * Character code of storePrefix's first letter. 101 is 'e', the letter initialize gives the
     * first account prefix; other types send their letter as "&type=" on requests.
     */
    public static int accountType;
    public static int colorIndex;
    public static int inboxContextIndex;
    /**
     * Address book slot last chosen: 299 is the header row, and slot 299 + n is contact n, whose
     * records start at 1 + 3 * (slot - 300).
     */
    public static int addrbookRow;
    public static int hitX;
    /**
     * Mostly a remembered slot number, such as 300 + messagePosition or 240, that screens copy
     * into selectedIndex to put the cursor back.
     */
    public static int cursorRow;
    /**
     * Link ids are line * 100 + character position; selectedLinkId is the highlighted one and -1
     * means none is selected yet.
     */
    public static int selectedLinkId;
    public static int dragY;
    public static int hitY;
    public static int touchWidth;
    public static int touchHeight;
    /**
     * Row slot of the send form being edited, 130 + 2 * k for fieldValues[k], so (editFieldRow -
     * 130) / 2 gives k back.
     */
    public static int editFieldRow;
    public static int nextLinkId;
    public static int prevLinkId;
    public static int cursorY;
    public static int maxRows;
    /**
     * Per slot: 0 makes a row unselectable, types 12 and 13 keep their toggle state here (1 to 3,
     * or 1 and 2), and message lists keep the record id in it.
     */
    public static int[] itemFlags;
    /**
     * Dialog mode of showFileSaveList: 0 lists the stored root, 1 lists path "/" + browsePath, 2
     * stores fileText under that path plus fileName.
     */
    public static int fileDialogMode;
    /**
     * Text that the save dialog writes once it reaches mode 2.
     */
    public static String fileText;
    /**
     * Folder path under "/" that the file dialogs have walked into; next_file_dialog appends each
     * chosen entry to it.
     */
    public static String browsePath;
    /**
     * Name of the file to save; mode 2 replaces it with the full path before writing.
     */
    public static String fileName;
    /**
     * -1 makes the send form put its cursor on the first field row, 130; the form then sets it to
     * 0 so later visits keep the cursor.
     */
    public static int focusIndex;
    public static int fontStyle;
    public static int lineCount;
    /**
     * Heights of the large, medium and small system fonts, measured once in initialize;
     * drawScrollableList builds its row height from the large one.
     */
    public static int fontHeightLarge;
    /**
     * Screen name that a slot runs when chosen; handleCommand returns at once on an empty name.
     */
    public static String[] actions;
    public static String firstLine;
    public static int fontHeightMedium;
    public static int fontHeightSmall;
    /**
     * Interface texts read line by line from /msg.txt and decoded; their index numbers are fixed
     * by the order of that file.
     */
    public static String[] labels;
    /**
     * Icon number per slot: -1 means none in /int.txt, 59 draws nothing, and drawIcon maps other
     * numbers onto an eight-column grid.
     */
    public static int[] itemIcons;
    /**
     * Sprite sheet: icons on a grid of iconSize squares, eight per row, plus fixed pieces such as
     * the progress segment and the toggle marks at their own offsets.
     */
    public static Image iconImage;
    public static int iconSize;
    /**
     * Key code handled by the current loop. 1000 marks a first pass that only draws, and 999 ends
     * runMenu, drawScrollableList and waitForInput.
     */
    public static int actionCode;
    /**
     * Message form fields: 0 recipient, 1 second address, 2 subject, 3 body, then three attachment
     * pairs 4/5, 6/7 and 8/9 of name (or "#id") and content; 10 is only ever cleared.
     */
    public static String[] fieldValues;
    public static Image highlightImage;
    public static String language;
    /**
     * Screen that back keys and confirmation rows return to; screens set it before they open a
     * list.
     */
    public static String previousScreen;
    /**
     * Index list of the previous drawOptionList call; a different list starts again at page 0.
     */
    public static String lastIndexList;
    public static String hintText;
    /**
     * URL of the picture currently in bannerImage; runMenu downloads only when the new URL differs
     * from it.
     */
    public static String bannerUrl;
    /**
     * Screen that the attachment context menus return to.
     */
    public static String returnScreen;
    public static String domainSuffix;
    /**
     * Text of the highlighted link word without its trailing space; fire in runMenu hands it to
     * handleLink.
     */
    public static String selectedLink;
    /**
     * Character position where parseSimpleRecord stopped after its eighth field.
     */
    public static int resumeIndex;
    /**
     * Record 1 of the account store. While it is empty, code-18 words are not links and handleLink
     * does not open the send form.
     */
    public static String loginName;
    /**
     * Shared store handle that methods open, use and close. stepToNewerMessage, stepToOlderMessage
     * and prepareDeleteConfirm use whatever store their caller left open in it.
     */
    public static RecordStore store;
    public static RecordStore settingsStore;
    /**
     * Lines of pageText after splitResponseLines; in server lists [1] holds a count and the
     * entries follow from [2].
     */
    public static String[] parsedFields;
    // ===== Параметры вывода списков =====
    public static String[] itemLabels;
    /**
     * Maps a visible row position to the index used in itemLabels, itemHints, itemIcons,
     * itemTypes, itemFlags and itemValues.
     */
    public static int[] rowItems;
    /**
     * Fields of a stored message as parseMessageRecord or parseSimpleRecord read them: 0 id, 1
     * sender, 3 date, 4 body length, 5 subject, 6 body, 7/9/11 attachment "id;size;name" and
     * 8/10/12 the attachment contents.
     */
    public static String[] messageFields;
    /**
     * ';'-terminated slot numbers of the rows that loadFolder or the build methods filled last.
     */
    public static String itemIndexList;
    public static String[] itemHints;
    /**
     * Screen being dispatched. drawOptionList empties it and loops until a key sets a new name,
     * which the dispatchers then act on.
     */
    public static String currentScreen;
    /**
     * Screen that make_option_do and make_option_do2 go to after storing a choice.
     */
    public static String nextScreen;
    /**
     * Unread counts of the inbox and subscription folders, saved by saveCounters as account
     * records 6 and 8; the totals go to records 5 and 7.
     */
    public static int inboxUnread;
    public static int subsUnread;
    /**
     * Account record 10, sent as the gzip parameter; a URL containing "&gzip=1" makes
     * fetchResponseLength read through StreamUtil.wrapInputStream.
     */
    public static String gzipSetting;
    /**
     * Account record 11, sent as the adpt parameter.
     */
    public static String adaptFlag;
    public static String contactPhone;
    public static String contactAddress;
    /**
     * "png" when account record 16 is "1", otherwise "jpg"; sent as the format parameter.
     */
    public static String imageFormat;
    /**
     * Account record 14, the MIDP font size for message text: 8 small, 0 medium, 16 large.
     */
    public static int fontSize;
    /**
     * Account record 21; only the value 1 turns image tags in message text into image boxes.
     */
    public static int showImages;
    public static int dragOffset;
    public static int flagValue;
    public static InputStream resourceStream;
    /**
     * Number of slots drawOptionList shows per page; initialize sets it to 100.
     */
    public static int pageSize;
    public static String password;
    /**
     * Source of 4 px wide scroll thumb pieces: rows 0 to 5 are the top cap, row 6 the body, rows 7
     * to 10 the bottom cap.
     */
    public static Image scrollBarImage;
    public static int bannerY;
    /**
     * Thumb length in pixels; 0 means the list fits and no bar is drawn.
     */
    public static int scrollThumbLength;
    public static int scrollThumbOffset;
    public static int clearWidth;
    /**
     * Shared counter and scratch value, and the loop variable of many methods, so any call made
     * inside such a loop may change it.
     */
    public static int index;
    /**
     * Lines of pageText after wrapText, up to 699 of them, which drawMessageList draws;
     * storeMessage also uses entries 0 to 16 for the message fields.
     */
    public static String[] messageRecord;
    /**
     * Row layout per slot for drawItems, for example 0 icon and text, 3 a section line that the
     * cursor skips, 12 and 13 toggles.
     */
    public static int[] itemTypes;
    public static Image headerImage;
    /**
     * Milliseconds truncated to int; waitForInput measures three seconds against it.
     */
    public static int timerStartMillis;
    public static String supportAddress;
    public static String supportName;
    public static int pop3Flag;
    public static String supportTitle;
    public static int lastTimeMillis;
    /**
     * Number of rows loadFolder made, shown as the total in the reader header.
     */
    public static int folderMessageCount;
    public static int inboxTotal;
    public static int draftsCount;
    public static int subsTotal;
    public static int sentCount;
    /**
     * Server base that every request starts with, assembled in initialize.
     */
    public static String url;
    public static String username;
    /**
     * Number of lines wrapText has stored in messageRecord; runMenu resets it before wrapping.
     */
    public static int wrappedLineCount;
    public static String version;
    public static int responseLength;
    /**
     * Top of the status bar, also reused as scratch for a platform request result and for a
     * character count.
     */
    public static int statusBarY;
    /**
     * Count of spacer lines for an image box in wrapText, reused as a width and as a button count
     * by other methods.
     */
    public static int blankLineCount;
    public static int tempIndex;
    public static int statusTextX;
    /**
     * Next free slot in loadFolder, reused as a y coordinate in checkAllMail and as a label index
     * in main_screen.
     */
    public static int itemCursor;
    /**
     * Scratch text overwritten by almost every screen; it carries a value only from one call to
     * the next lines.
     */
    public static String bodyText;
    /**
     * -1 asks the next fetchResponseLength to draw progress; it is also reused as a found flag and
     * as drawItems' icon flag.
     */
    public static int emptyFlag;
    public static String commandList;
    public static String currentItem;
    public static String contentKeys;
    public static String menuItems;
    public static String bannerText;
    public static int fontFace;
    public static int mode;
    public static String imageTag;
    public static int cursorStep;
    public static int dragEnd;
    public static int scrollIndex;
    public static int refreshFlag;
    /**
     * A message whose text contains this address within its first 100 characters is filed under
     * subscriptions.
     */
    public static String robotAddress;

    public GameCanvas() {
        // super(false) keeps key events going to keyPressed and keyReleased instead of only to
        // polling.
        super(false);
        setFullScreenMode(true);
    }

    public void paint(Graphics g) {
        // The off-screen image is drawn at its top-left corner.
        g.drawImage(GameCanvas.screenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public void run() {
        // initialize runs the whole application. An exception, such as the one main_exit throws
        // after destroyApp, ends the thread here without any message.
        try {
            GameCanvas.initialize();
        } catch (Exception e) {
        }
    }

    public void keyPressed(int keyCode) {
        // keyPressed runs on the event thread while the screen loops poll. The lock matches
        // takeKey, which as a static synchronized method locks GameCanvas.class.
        synchronized (GameCanvas.class) {
            GameCanvas.pendingKey = keyCode;
        }
        GameCanvas.heldKey = keyCode;
    }

    // Reads and clears pendingKey in one step, so that a press landing between the two is not lost.
    public static synchronized int takeKey() {
        int key = GameCanvas.pendingKey;
        GameCanvas.pendingKey = 0;
        return key;
    }

    public void keyReleased(int keyCode) {
        GameCanvas.heldKey = 0;
    }

    public static void resetAddressBook() throws Exception {
        // The store is rebuilt from nothing, so all contacts are lost. Each contact takes three
        // records: address, name and a third field.
        RecordStoreUtil.deleteStore("addrbook");
        GameCanvas.store = RecordStoreUtil.openStore("addrbook");
        // a freshly created store gets the default entries
        if (RecordStoreUtil.getNextRecordId(GameCanvas.store) == 1) {
            // Default contact: the support address, a name chosen by screen width, then an empty
            // third record.
            GameCanvas.index = RecordUtil.addRecord(GameCanvas.store, GameCanvas.supportAddress);
            GameCanvas.index = ((GameCanvas.screenImage.getWidth() > 128) ? RecordUtil.addRecord(GameCanvas.store,
                    GameCanvas.supportTitle) : RecordUtil.addRecord(GameCanvas.store, GameCanvas.supportName));
            GameCanvas.index = RecordUtil.addRecord(GameCanvas.store, "");
        }
        RecordStoreUtil.closeStore(GameCanvas.store);
    }

    public static void showErrorAlert() throws Exception {
        // Each known error reply opens an alert whose OK leads to mailbox_menu; that screen runs
        // before this method returns.
        if (GameCanvas.pageText.compareTo("auth_error") == 0) {
            GameCanvas.showAlert("alert", GameCanvas.labels[5], "mailbox_menu", "");
        }
        if (GameCanvas.pageText.compareTo("error") == 0) {
            GameCanvas.showAlert("warning", GameCanvas.labels[6], "mailbox_menu", "");
        }
        // A reply of "error" plus a separator and text shows that text: for "error:Bad login",
        // substring(6) is "Bad login". Requiring length > 6 leaves plain "error" to the branch
        // above.
        if (GameCanvas.pageText.length() > 6 && GameCanvas.pageText.substring(0, 5).compareTo("error") == 0) {
            GameCanvas.showAlert("warning", MessageUi.decodeCyrillic(GameCanvas.pageText.substring(6, GameCanvas.pageText.length())),
                    "mailbox_menu", "");
        }
        if (GameCanvas.pageText.compareTo("blocked") == 0) {
            GameCanvas.showAlert("alert", GameCanvas.labels[7], "mailbox_menu", "");
        }
    }

    public static int fetchResponseLength(String url) throws Exception {
        // Stays 0 unless a total-length header is present, so the gzip path then reads a single
        // line.
        int contentLength = 0;
        String tmp = TrimUtil.trim(url);
        String urlCopy = new String(tmp);
        // pageText is emptied first, so a failed open returns length 0.
        GameCanvas.pageText = new String("");
        // open() reports success with -1
        if (HttpClient.open(urlCopy) == -1) {
            GameCanvas gc = GameCanvas.instance;
            // The screen is pushed out before the blocking request, so the last drawing shows
            // while waiting.
            gc.repaint();
            gc.serviceRepaints();
            // The packed path is chosen by the query text itself, since buildQueryString writes
            // "&gzip=" + gzipSetting.
            if (urlCopy.indexOf("&gzip=1") > 0) {
                HttpClient.setMethod("GET");
                HttpClient.fetchResponseCode();
                // content-length is parsed but not kept on this path; total-length gives the
                // unpacked size.
                StringUtil.parseInt(HttpClient.getHeader("content-length"));
                String header = HttpClient.getHeader("total-length");
                String totalHeader = new String(header);
                if (totalHeader.compareTo("") != 0) {
                    contentLength = StringUtil.parseInt(totalHeader);
                }
                InputStream httpIS = HttpClient.getInputStream();
                InputStream unpackedIS = StreamUtil.wrapInputStream(httpIS);
                GameCanvas.pageText = new String("");
                // Lines are read until pageText reaches the announced size. Each line gets a '\n'
                // back, and those count toward the length.
                do {
                    String responseChunk = StreamUtil.readLine(unpackedIS);
                    String left = new String(responseChunk);
                    String t = GameCanvas.pageText;
                    String appended = new StringBuffer().append(t).append(left).toString();
                    String finalString = new StringBuffer().append(appended).append((char) 10).toString();
                    GameCanvas.pageText = new String(finalString);
                } while (GameCanvas.pageText.length() < contentLength);
                HttpClient.close();
            } else {
                HttpClient.setMethod("GET");
                // The start time is taken as the request goes out.
                GameCanvas.timerStartMillis = (int) System.currentTimeMillis();
                HttpClient.fetchResponseCode();
                // emptyFlag -1 asks for progress drawing during this one request; it is reset to
                // 0 at the end.
                if (GameCanvas.emptyFlag == -1) {
                    GameCanvas.graphics.setClip(0, 0, GameCanvas.screenImage.getWidth(), GameCanvas.screenImage.getHeight());
                    GameCanvas canvas = GameCanvas.instance;
                    canvas.repaint();
                    canvas.serviceRepaints();
                }
                // content-length bounds the byte-by-byte read below; a missing header gives 0, and
                // then the do-while reads one byte.
                int contentLengthInt = StringUtil.parseInt(HttpClient.getHeader("content-length"));
                int totalBytesRead = 0;
                int bytesUntilNextProgressUpdate = 0;
                // readResponse gives the whole body as text; if that is empty, the request is made
                // a second time and read as raw bytes.
                String response = HttpClient.readResponse();
                GameCanvas.pageText = new String(response);
                HttpClient.close();
                // nothing came as text: read the body again byte by byte
                if (GameCanvas.pageText.compareTo("") == 0) {
                    // The connection was closed above, so the same URL is opened again.
                    HttpClient.open(urlCopy);
                    HttpClient.setMethod("GET");
                    HttpClient.fetchResponseCode();
                    InputStream httpIS = HttpClient.getInputStream();
                    do {
                        int byteValue = StringUtil.readByte(httpIS);
                        // A negative byte value is moved into 0..255, so each byte becomes one
                        // char carrying the single-byte code that wrapText maps.
                        if (byteValue < 0) {
                            byteValue += 256;
                        }
                        String t2 = GameCanvas.pageText;
                        String pageTextCopy = new StringBuffer().append(t2).append((char) byteValue).toString();
                        GameCanvas.pageText = new String(pageTextCopy);
                        ++totalBytesRead;
                        ++bytesUntilNextProgressUpdate;
                        // With progress requested, the bar is redrawn each time the counter passes
                        // 1000, that is every 1001 bytes.
                        if (GameCanvas.emptyFlag == -1 && bytesUntilNextProgressUpdate > 1000) {
                            MessageUi.drawProgressBar(totalBytesRead, contentLengthInt);
                            bytesUntilNextProgressUpdate = 0;
                        }
                    } while (GameCanvas.pageText.length() < contentLengthInt);
                    // The idle bar replaces the progress bar once the body is complete.
                    MessageUi.drawIdleBar();
                    HttpClient.close();
                }
            }
        } else {
            // A failed open leaves an empty reply; the returned length 0 tells callers that
            // nothing arrived.
            GameCanvas.pageText = new String("");
        }
        GameCanvas.emptyFlag = 0;
        // An error reply shows its alert now, and the value returned is then the length of the
        // error text, not 0.
        GameCanvas.showErrorAlert();
        // Callers keep this in index or responseLength and mostly test pageText itself.
        return GameCanvas.pageText.length();
    }

    public static String postRequest(String request, String body) throws Exception {
        String cookieBackup = new String(GameCanvas.gzipSetting);
        // buildQueryString runs while gzipSetting is "0". The real value is put back right after
        // the URL is built, before the request is sent.
        GameCanvas.gzipSetting = new String(String.valueOf('0'));
        StringBuffer sb = new StringBuffer();
        sb.append(GameCanvas.url);
        sb.append(GameCanvas.authQuery);
        sb.append("&request=");
        sb.append(request);
        String urlCopy = sb.toString();
        String query = GameCanvas.buildQueryString();
        // The URL is url + authQuery + "&request=" + request + query, trimmed as a whole.
        GameCanvas.index = HttpClient.open(TrimUtil.trim(new StringBuffer().append(urlCopy).append(query).toString()));
        GameCanvas.gzipSetting = new String(cookieBackup);
        // The method is set to POST before the body is written, and the body before the response
        // code is read.
        HttpClient.setMethod("POST");
        GameCanvas.index = HttpClient.writeBody(body);
        HttpClient.fetchResponseCode();
        String response = HttpClient.readResponse();
        GameCanvas.pageText = new String(response);
        HttpClient.close();
        // An error reply opens its alert before the reply is returned; callers compare the reply
        // with "ok".
        GameCanvas.showErrorAlert();
        String result = GameCanvas.pageText;
        return new String(result);
    }

    public static void drawHeaderBar(String title, int x, int y, int width) throws Exception {
        // The title is first cut with an ellipsis to the bar width.
        String titleCopy = new String(MessageUi.truncateWithEllipsis(title, width));
        // Left cap: the first 64 px of headerImage.
        CanvasHelper.drawImageClipped(x, y, GameCanvas.headerImage, 0, 0, 64, GameCanvas.headerImage.getHeight());
        // Middle: column 65 of headerImage repeated once per pixel from x + 64 up to x + width -
        // 64, so a width of 176 draws 49 columns.
        for (int i = 64; width - 64 >= i; i++) {
            CanvasHelper.drawImageClipped(x + i, y, GameCanvas.headerImage, 65, 0, 1, GameCanvas.headerImage.getHeight());
        }
        // Right cap: the last 64 px of headerImage, ending at x + width.
        CanvasHelper.drawImageClipped(x + width - 64, y, GameCanvas.headerImage, GameCanvas.headerImage.getWidth() - 64, 0, 64, GameCanvas.headerImage.getHeight());
        GameCanvas.graphics.setClip(x, y, width, GameCanvas.headerImage.getWidth());
        GameCanvas.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        GameCanvas.graphics.setColor(0, 0, 0);
        // A black copy 1 px right and 1 px down is drawn first as a shadow, then the white title
        // over it; both are centred vertically in the bar.
        GameCanvas.graphics.drawString(titleCopy,
                x + 5 + 1,
                y + FixedMath.roundToInt(FixedMath.toFixed((GameCanvas.headerImage.getHeight() - GameCanvas.graphics.getFont().getHeight()) / 2)) + 1,
                Graphics.TOP | Graphics.LEFT);
        GameCanvas.graphics.setColor(255, 255, 255);
        GameCanvas.graphics.drawString(titleCopy,
                x + 5,
                y + FixedMath.roundToInt(FixedMath.toFixed((GameCanvas.headerImage.getHeight() - GameCanvas.graphics.getFont().getHeight()) / 2)),
                Graphics.TOP | Graphics.LEFT);
    }

    public static void drawStatusBar(String statusText) throws Exception {
        boolean withIcon = false;
        String text = new String(statusText);
        // The digits "0", "1" and "2" stand for the stock texts labels[8] to labels[10]; any other
        // text is shown as given.
        if (statusText.compareTo(String.valueOf('0')) == 0) {
            text = new String(GameCanvas.labels[8]);
        }
        if (statusText.compareTo(String.valueOf('1')) == 0) {
            text = new String(GameCanvas.labels[9]);
        }
        if (statusText.compareTo(String.valueOf('2')) == 0) {
            text = new String(GameCanvas.labels[10]);
        }
        // The bar is 40 px high; its top comes from a FixedMath product of the screen height, less
        // 40, halved.
        GameCanvas.statusBarY = FixedMath.roundToInt(FixedMath.divide(
                FixedMath.multiply(FixedMath.fromIntFraction(0, 89999), FixedMath.toFixed(GameCanvas.screenImage.getHeight()))
                        - FixedMath.toFixed(40), FixedMath.toFixed(2)));
        // White fill with a black 1 px frame, clipped to the bar so nothing else on the screen is
        // touched.
        GameCanvas.graphics.setColor(255, 255, 255);
        GameCanvas.graphics.setClip(0, GameCanvas.statusBarY,
                GameCanvas.screenImage.getWidth(), 40);
        GameCanvas.graphics.fillRect(0, GameCanvas.statusBarY,
                GameCanvas.screenImage.getWidth(), 40);
        GameCanvas.graphics.setColor(0, 0, 0);
        GameCanvas.graphics.drawRect(
                0,
                GameCanvas.statusBarY,
                GameCanvas.screenImage.getWidth() - 1,
                40 - 1);
        GameCanvas.graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // statusTextX first holds the text width, then the width with the icon, and finally the
        // left edge of the centred group.
        GameCanvas.statusTextX = GameCanvas.graphics.getFont().stringWidth(text);
        // the icon is shown only when it fits beside the text
        if (GameCanvas.screenImage.getWidth() - GameCanvas.statusTextX > GameCanvas.iconSize) {
            GameCanvas.statusTextX += GameCanvas.iconSize;
            withIcon = true;
        }
        // Example: a 176 px screen, text 100 px and icon 24 px make 124, so the group starts at
        // (176 - 124) / 2 = 26.
        GameCanvas.statusTextX = FixedMath.roundToInt(FixedMath.toFixed((GameCanvas.screenImage.getWidth() - GameCanvas.statusTextX) / 2));
        if (withIcon) {
            // The text follows the icon after a 2 px gap; both are centred in the 40 px height.
            GameCanvas.graphics.drawString(text, GameCanvas.statusTextX + GameCanvas.iconSize + 2, GameCanvas.statusBarY + FixedMath.roundToInt(FixedMath.toFixed((40 - GameCanvas.graphics.getFont().getHeight()) / 2)), Graphics.TOP | Graphics.LEFT);
            // The icon is a fixed 16 by 20 piece of iconImage at (52, 72).
            CanvasHelper.drawImageClipped(GameCanvas.statusTextX, GameCanvas.statusBarY + FixedMath.roundToInt(FixedMath.toFixed((40 - GameCanvas.iconSize) / 2)), GameCanvas.iconImage, 52, 72, 16, 20);
        } else {
            GameCanvas.graphics.drawString(text, GameCanvas.statusTextX, GameCanvas.statusBarY + FixedMath.roundToInt(FixedMath.toFixed((40 - GameCanvas.graphics.getFont().getHeight()) / 2)), Graphics.TOP | Graphics.LEFT);
        }
        // Only the bar's 40 px band is pushed to the display.
        CanvasHelper.repaintRegion(0, GameCanvas.statusBarY, GameCanvas.screenImage.getWidth(), 40);
    }

    public static int drawSplashAndTitle(String title) throws Exception {
        // Stays 0 on small screens, where the title goes below the header bar instead of a logo.
        int imageY = 0;
        // A 1 by 1 placeholder, so on small screens the image height counts as 1 px in the layout
        // below.
        Image imgAltaman = Image.createImage(1, 1);
        GameCanvas.graphics.setClip(0, 0, GameCanvas.screenImage.getWidth(), GameCanvas.screenImage.getHeight());
        // The whole screen is filled with green first.
        GameCanvas.graphics.setColor(107, 190, 59);
        GameCanvas.graphics.fillRect(0, 0, GameCanvas.screenImage.getWidth(),
                GameCanvas.screenImage.getHeight());
        // Screens taller than 160 px show the logo image, centred horizontally.
        if (GameCanvas.screenImage.getHeight() > 160) {
            imgAltaman = Image.createImage("/altaman.png");
            int centerX = FixedMath.roundToInt(FixedMath.toFixed((GameCanvas.screenImage.getWidth() - imgAltaman.getWidth()) / 2));
            int bottomSpace = GameCanvas.screenImage.getHeight() - imgAltaman.getHeight();
            int paddingRatio = FixedMath.fromIntFraction(0, 10000);
            // The logo sits at a FixedMath fraction of the free height, less 10, and never above y
            // 0.
            imageY = FixedMath.roundToInt(FixedMath.multiply(FixedMath.toFixed(bottomSpace), paddingRatio)) - 10;
            if (imageY < 0) {
                imageY = 0;
            }
            GameCanvas.graphics.drawImage(imgAltaman, centerX, imageY, Graphics.TOP | Graphics.LEFT);
        } else {
            // Shorter screens get a header bar with a fixed title instead of the logo.
            GameCanvas.drawHeaderBar("WapAlta", 0, 0, GameCanvas.screenImage.getWidth());
        }

        int textY = imageY + imgAltaman.getHeight();
        GameCanvas.graphics.setColor(255, 255, 255);
        GameCanvas.graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        int centerX = FixedMath.roundToInt(FixedMath.toFixed((GameCanvas.screenImage.getWidth() - GameCanvas.graphics.getFont().stringWidth(title)) / 2));
        // The title moves down to five font lines above the bottom when that is lower than the
        // logo's bottom edge.
        if (GameCanvas.screenImage.getHeight() - 5 * GameCanvas.graphics.getFont().getHeight() > textY) {
            textY = GameCanvas.screenImage.getHeight() - 5 * GameCanvas.graphics.getFont().getHeight();
        }
        GameCanvas.graphics.drawString(title, centerX, textY, Graphics.TOP | Graphics.LEFT);
        int lineHeight = GameCanvas.graphics.getFont().getHeight();
        int paddingRatio = FixedMath.fromIntFraction(1, 50000);
        // Returns the y for the next element: the title's top plus a scaled line height;
        // checkAllMail draws its progress bar there.
        return textY + FixedMath.roundToInt(FixedMath.multiply(FixedMath.toFixed(lineHeight), paddingRatio));
    }

    public static void drawProgressBar(int x, int y, int width, int value, int total) throws Exception {
        // The frame width is width rounded down to a multiple of 5, plus 4: width 100 gives 104,
        // width 88 gives 89.
        int filledTotal = width / 5 * 5 + 4;
        GameCanvas.graphics.setColor(86, 172, 37);
        // Green fill and a dark frame, with light lines drawn along the bottom and right edges.
        GameCanvas.graphics.fillRect(x, y, filledTotal + 1, 14);
        GameCanvas.graphics.setColor(50, 88, 24);
        GameCanvas.graphics.drawRect(x, y, filledTotal + 1, 14);
        GameCanvas.graphics.setColor(166, 217, 132);
        GameCanvas.graphics.drawLine(x, y + 14, x + filledTotal + 1, y + 14);
        GameCanvas.graphics.drawLine(x + filledTotal + 1, y, x + filledTotal + 1, y + 14);

        // Filled pixels in proportion; total must not be 0. With 89, value 50 and total 100: 89 *
        // 50 / 100 = 44, and 44 / 5 gives 8 segments.
        int filledWidth = FixedMath.roundToInt(FixedMath.toFixed(filledTotal * value / total));
        // Each segment is a 6 by 11 piece of iconImage at (8, 78), placed every 5 px from x + 2.
        for (int j = 0; filledWidth / 5 - 1 >= j; j++) {
            CanvasHelper.drawImageClipped(x + j * 5 + 2, y + 2,
                    GameCanvas.iconImage, 8, 78, 6, 11);
        }
    }

    public static void clearFieldValues() throws Exception {
        // Uses the shared index as its counter, so it must not be called inside a loop that runs
        // on index.
        GameCanvas.index = 0;
        // All 11 fields, 0 to 10, become empty.
        while (10 >= GameCanvas.index) {
            GameCanvas.fieldValues[GameCanvas.index] = "";
            GameCanvas.index++;
        }
    }

    public static void drawIcon(int number, int x, int y) throws Exception {
        // 59 stands for no icon
        if (number != 59) {
            // Icon n sits on row n / 8, column n % 8 of the grid: 26 gives row 3, column 2, so
            // with iconSize 24 the piece starts at (48, 72).
            int row = number / 8;
            int column = number - number / 8 * 8;
            CanvasHelper.drawImageClipped(x, y, GameCanvas.iconImage,
                    column * GameCanvas.iconSize, row * GameCanvas.iconSize,
                    GameCanvas.iconSize, GameCanvas.iconSize);
        }
    }

    public static String promptText(String title, String text, int length, int inputType) throws Exception {
        // A new system TextBox replaces the canvas on the display until a command comes back.
        GameMidlet.textBox = new TextBox(title, text, length, inputType);
        Display.getDisplay(GameMidlet.instance).setCurrent(GameMidlet.textBox);
        GameMidlet.currentDisplayable = GameMidlet.textBox;
        GameMidlet.textBox.setCommandListener(GameMidlet.instance);
        // Fresh OK and Cancel commands are made on each call, so the identity test below tells
        // them apart.
        Command cmdOk = new Command("OK", Command.OK, 1);
        GameMidlet.currentDisplayable.addCommand(cmdOk);
        Command cmdCancel = new Command("Cancel", Command.CANCEL, 2);
        GameMidlet.currentDisplayable.addCommand(cmdCancel);
        Command command;
        // wait until the command listener hands over a command
        do {
            // taken and cleared in one step, as commandAction sets it from another thread
            synchronized (GameMidlet.class) {
                Command lastCommand = GameMidlet.lastCommand;
                GameMidlet.lastCommand = null;
                command = lastCommand;
            }
        } while (command == null);
        // The typed text is read before the canvas is made current again; the loop above spins
        // without sleeping until the listener sets lastCommand.
        String textCopy = new String(GameMidlet.textBox.getString());
        // Cancel returns the marker "-none-", which callers test for to keep the old value.
        if (command == cmdCancel) {
            textCopy = new String("-none-");
        }
        String content = new String(textCopy);
        // Full clip, then the canvas is made current again and repainted, since the text box
        // covered it.
        GameCanvas.graphics.setClip(0, 0,
                GameCanvas.screenImage.getWidth(), GameCanvas.screenImage.getHeight());
        Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
        GameMidlet.currentDisplayable = GameCanvas.instance;
        GameCanvas gc = GameCanvas.instance;
        gc.repaint();
        gc.serviceRepaints();
        return content;
    }

    public static int splitResponseLines() throws Exception {
        // Only entries 0 to 100 are cleared; higher entries keep text from earlier replies until
        // they are overwritten.
        for (int i = 0; 100 >= i; i++) {
            GameCanvas.parsedFields[i] = "";
        }
        int charPos = 0;
        int lineIndex = 0;
        String elem = new String("");

        // A final '\n' is added when missing, so the last line is stored inside the loop.
        if (StringUtil.charCodeAt(GameCanvas.pageText, GameCanvas.pageText.length() - 1) != 10) {
            String sub = new StringBuffer().append(GameCanvas.pageText).append((char) 10).toString();
            GameCanvas.pageText = new String(sub);
        }
        // Example: "ok\n3\n" stores parsedFields[0] = "ok" and parsedFields[1] = "3" and returns
        // 2.
        do {
            int ch = StringUtil.charCodeAt(GameCanvas.pageText, charPos);
            if (ch != 10) {
                String sub = new StringBuffer().append(elem).append((char) ch).toString();
                elem = new String(sub);
            } else {
                GameCanvas.parsedFields[lineIndex] = elem;
                lineIndex++;
                elem = new String("");
            }
            charPos++;
        } while (!(charPos == GameCanvas.pageText.length() || lineIndex >= 260));

        // The loop also stops after 260 lines, inside the 281 entries. The entry after the last
        // line gets what was gathered since the last '\n', which is "" when the text ends with
        // one.
        GameCanvas.parsedFields[lineIndex] = elem;
        // Returns the number of complete lines.
        return lineIndex;
    }

    public static void parseMessageRecord(String record) throws Exception {
        String subTmp = new String("");
        // A '\n' is appended so the last field is always closed.
        String tmp = new StringBuffer().append(record).append((char) 10).toString();
        String line = new String(tmp);
        int charPos = 0;
        int fieldIndex = 0;
        GameCanvas.index = 0;
        // All 18 fields are cleared first, so fields missing from the record stay "".
        while (17 >= GameCanvas.index) {
            GameCanvas.messageFields[GameCanvas.index] = "";
            GameCanvas.index++;
        }
        GameCanvas.lastTimeMillis = (int) System.currentTimeMillis();

        do {
            int ch = StringUtil.charCodeAt(line, charPos);
            if (ch != 10) {
                // In fields 2, 8, 10, 12 and 14, a '@' after a digit count copies the following
                // characters as one block sized by that count, so newlines inside the block do not
                // end the field.
                if (fieldIndex == 2 && ch == 64) {
                    int length = StringUtil.parseInt(subTmp);
                    subTmp = new String(line.substring(charPos + 1, charPos + length));
                    charPos += length;
                    ch = StringUtil.charCodeAt(line, charPos + 1);
                }
                if (fieldIndex == 8 && ch == 64) {
                    int length = StringUtil.parseInt(subTmp);
                    subTmp = new String(line.substring(charPos + 1, charPos + length));
                    charPos += length;
                    ch = StringUtil.charCodeAt(line, charPos + 1);
                }
                if (fieldIndex == 10 && ch == 64) {
                    int length = StringUtil.parseInt(subTmp);
                    subTmp = new String(line.substring(charPos + 1, charPos + length));
                    charPos += length;
                    ch = StringUtil.charCodeAt(line, charPos + 1);
                }
                if (fieldIndex == 12 && ch == 64) {
                    int length = StringUtil.parseInt(subTmp);
                    subTmp = new String(line.substring(charPos + 1, charPos + length));
                    charPos += length;
                    ch = StringUtil.charCodeAt(line, charPos + 1);
                }
                if (fieldIndex == 14 && ch == 64) {
                    int length = StringUtil.parseInt(subTmp);
                    subTmp = new String(line.substring(charPos + 1, charPos + length));
                    charPos += length;
                    ch = StringUtil.charCodeAt(line, charPos + 1);
                }
                String appended = new StringBuffer().append(subTmp).append((char) ch).toString();
                subTmp = new String(appended);
            } else {
                // A '\n' closes the field; fieldIndex then names the field now starting.
                GameCanvas.messageFields[fieldIndex] = subTmp;
                fieldIndex++;
                subTmp = new String("");
                // field 4 holds the body length; the body follows as field 6
                if (GameCanvas.messageFields[4].compareTo("") != 0
                        && GameCanvas.messageFields[4].compareTo(String.valueOf('0')) != 0) {
                    // Example: field 4 is "5" and the subject ends with '\n' at p. The body is the
                    // 5 chars p+1 to p+5, charPos moves to p+5, and the increment below lands on
                    // the '\n' at p+6 that closes field 6.
                    if (fieldIndex == 6) {
                        subTmp = new String(line.substring(charPos + 1, charPos
                                + StringUtil.parseInt(GameCanvas.messageFields[4]) + 1));
                        charPos += StringUtil.parseInt(GameCanvas.messageFields[4]);
                    }
                } else {
                    subTmp = new String("");
                }
                // After field 16 the scan jumps to the end, so further lines are ignored.
                if (fieldIndex >= 17) {
                    charPos = line.length();
                }
            }
            charPos++;
        } while (charPos < line.length());
    }

    public static void parseSimpleRecord(String record) throws Exception {
        // Same layout as parseMessageRecord, but only fields 0 to 7 are read and only field 2 may
        // be a counted block.
        String fieldText = new String("");
        String str1 = new StringBuffer().append(record).append((char) 10).toString();
        String line = new String(str1);
        int charPos = 0;
        int fieldIndex = 0;
        GameCanvas.index = 0;
        // Fields 8 to 17 are not cleared and keep the values of the last full parse.
        while (7 >= GameCanvas.index) {
            GameCanvas.messageFields[GameCanvas.index] = "";
            GameCanvas.index++;
        }
        GameCanvas.lastTimeMillis = (int) System.currentTimeMillis();

        do {
            int ch = StringUtil.charCodeAt(line, charPos);
            if (ch != 10) {
                if (fieldIndex == 2 && ch == 64) {
                    int length = StringUtil.parseInt(fieldText);
                    fieldText = new String(line.substring(charPos + 1, charPos + length));
                    charPos += length;
                    ch = StringUtil.charCodeAt(line, charPos + 1);
                }
                String appended = new StringBuffer().append(fieldText).append((char) ch).toString();
                fieldText = new String(appended);
            } else {
                GameCanvas.messageFields[fieldIndex] = fieldText;
                fieldIndex++;
                fieldText = new String("");
                // The body is still taken by the length in field 4, as in parseMessageRecord.
                if (GameCanvas.messageFields[4].compareTo("") != 0
                        && GameCanvas.messageFields[4].compareTo(String.valueOf('0')) != 0) {
                    if (fieldIndex == 6) {
                        fieldText = new String(line.substring(charPos + 1, charPos
                                + StringUtil.parseInt(GameCanvas.messageFields[4]) + 1));
                        charPos += StringUtil.parseInt(GameCanvas.messageFields[4]);
                    }
                } else {
                    fieldText = new String("");
                }
                // Once field 7 is stored, the stop position is kept in resumeIndex and the scan
                // ends.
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
        // The account's "_last_sent" store keeps the eight most recent recipients in records 1 to
        // 8, newest first.
        GameCanvas.store = RecordStoreUtil.openStore(new StringBuffer().append(cachePrefix).append("_last_sent").toString());
        String trimmed = TrimUtil.trim(address);
        String value = new String(trimmed);
        GameCanvas.emptyFlag = 0;
        GameCanvas.index = 0;
        // Records 1 through 8 are compared, with emptyFlag as the found marker; it is put back to
        // 0 at the end, since -1 asks the next fetch to draw its progress.
        while (7 >= GameCanvas.index) {
            if (RecordUtil.readRecord(GameCanvas.store, GameCanvas.index + 1).compareTo(value) == 0) {
                GameCanvas.emptyFlag = -1;
            }
            GameCanvas.index++;
        }
        // not stored yet: shift the list down and put the value first
        if (GameCanvas.emptyFlag == 0) {
            // Records 1 to 7 move to 2 to 8, starting from the bottom, so the value in record 8 is
            // dropped: with A to H stored, adding X gives X, then A to G.
            GameCanvas.index = 6;
            while (0 <= GameCanvas.index) {
                RecordUtil.writeRecord(GameCanvas.store, RecordUtil.readRecord(
                        GameCanvas.store, GameCanvas.index + 1), GameCanvas.index + 2);
                GameCanvas.index--;
            }
            RecordUtil.writeRecord(GameCanvas.store, value, 1);
        }
        GameCanvas.emptyFlag = 0;
        RecordStoreUtil.closeStore(GameCanvas.store);
    }


	public static void loadMessages() throws Exception
	{
		int v = 0;
		int k = 0;
		String sstr;
		String sdd;
		String sc;
		String tmpst;
		int j = 0;
		int o = 0;
		sstr = new String();
		sdd = new String();
		sc = new String();
		tmpst = new String();
		// Labels come from /msg.txt, one per line, until a line reading "###"; that line is stored
		// as well, and labels holds at most 206 lines.
		resourceStream = StringUtil.getResourceStream("/msg.txt");
		o = 0;
		k = 0;
		do
		{
			sdd = StringUtil.readLine(resourceStream);
			sstr = new String(sdd);
			
			// Each line is decoded with decodeCyrillic before it is kept.
			tmpst = MessageUi.decodeCyrillic(sstr);
			labels[k - 0] = tmpst;
			k++;
		} while(!(sstr.compareTo("###") == 0));
		StringUtil.closeStream(resourceStream);
		// /int.txt describes the list items, six lines per item.
		resourceStream = StringUtil.getResourceStream("/int.txt");
		
		sstr = new String("");
		
		// Запись: номер, тип или '-', подпись, подсказка, действие, число; до номера 299
		do
		{
			sc = StringUtil.readLine(resourceStream);
			j = StringUtil.parseInt(sc);
			sc = StringUtil.readLine(resourceStream);
			sstr = new String(sc);
			
			if(sstr.compareTo(String.valueOf('-')) == 0)
			{
				itemIcons[j - 0] = -1;
				tmpst = new String("| ");
			}
			else
			{
				v = StringUtil.parseInt(sstr);
				itemIcons[j - 0] = v;
				tmpst = new String("|*");
			}
		    
			sc = StringUtil.readLine(resourceStream);
			sc = new StringBuffer().append(tmpst).append(sc).toString();
			
			itemLabels[j - 0] = sc;
			sc = StringUtil.readLine(resourceStream);
			sc = new StringBuffer().append(tmpst).append(sc).toString();
			
			itemHints[j - 0] = sc;
			// Every item read from the file starts enabled.
			itemFlags[j - 0] = 1;
			sc = StringUtil.readLine(resourceStream);
			actions[j - 0] = sc;
			
			v = StringUtil.parseInt(StringUtil.readLine(resourceStream));
			itemTypes[j - 0] = v;
		} while (j != 299);
		// The file must end with the record for slot 299, because reading stops right after it.
		StringUtil.closeStream(resourceStream);
		// Slots 14 and 143 start disabled.
		itemFlags[14 - 0] = 0;
		itemFlags[143 - 0] = 0;
	}
	
	public static void initialize() throws Exception
	{
		random = new Random();
		numbers = new int[25];
		pendingKey = 0;
		heldKey = 0;
		pageText = new String();
		appId = new String();
		index = 0;
		responseLength = 0;
		statusBarY = 0;
		blankLineCount = 0;
		tempIndex = 0;
		statusTextX = 0;
		itemCursor = 0;
		bodyText = new String();
		commandList = new String();
		currentItem = new String();
		contentKeys = new String();
		menuItems = new String();
		bannerText = new String();
		// 1 by 1 placeholder images keep every image field non-null until the real ones are loaded
		// below.
		scrollBarImage = Image.createImage(1, 1);
		blankImage = Image.createImage(1, 1);
		bannerImage = Image.createImage(1, 1);
		bannerTarget = new String();
		maxRows = 0;
		focusIndex = 0;
		lineCount = 0;
		bannerY = 0;
		clearWidth = 0;
		
		// Sizes: 700 wrapped lines, 281 reply lines, 206 labels and 511 item slots.
		messageRecord = new String[700];
		numbers[0] = 0;
		do
		{
			messageRecord[numbers[0]] = new String();
			numbers[0]++;
		} while (numbers[0] <= 699);
		parsedFields = new String[281];
		numbers[0] = 0;
		do
		{
			parsedFields[numbers[0]] = new String();
			numbers[0]++;
		} while (numbers[0] <= 280);
		labels = new String[206];
		numbers[0] = 0;
		do
		{
			labels[numbers[0]] = new String();
			numbers[0]++;
		} while (numbers[0] <= 205);
		wrappedLineCount = 0;
		actionCode = 0;
		fontHeightLarge = 0;
		fontHeightMedium = 0;
		fontHeightSmall = 0;
		// Item slots 0 to 510 across parallel arrays; lists address them by slot number.
		itemLabels = new String[511];
		numbers[0] = 0;
		do
		{
			itemLabels[numbers[0]] = new String();
			numbers[0]++;
		} while (numbers[0] <= 510);
		itemHints = new String[511];
		numbers[0] = 0;
		do
		{
			itemHints[numbers[0]] = new String();
			numbers[0]++;
		} while (numbers[0] <= 510);
		itemValues = new String[511];
		numbers[0] = 0;
		do
		{
			itemValues[numbers[0]] = new String();
			numbers[0]++;
		} while (numbers[0] <= 510);
		actions = new String[511];
		numbers[0] = 0;
		do
		{
			actions[numbers[0]] = new String();
			numbers[0]++;
		} while (numbers[0] <= 510);
		itemIcons = new int[511];
		itemFlags = new int[511];
		itemTypes = new int[511];
		cursorImage = Image.createImage(1, 1);
		headerImage = Image.createImage(1, 1);
		version = new String();
		language = new String();
		selectedIndex = 0;
		messageIndex = 0;
		folderMessageCount = 0;
		messagePosition = 0;
		attachIndex = 0;
		// Message form fields 0 to 10.
		fieldValues = new String[11];
		numbers[0] = 0;
		do
		{
			fieldValues[numbers[0]] = new String();
			numbers[0]++;
		} while (numbers[0] <= 10);
		currentScreen = new String();
		previousScreen = new String();
		returnScreen = new String();
		emptyFlag = 0;
		scrollThumbLength = 0;
		scrollThumbOffset = 0;
		iconImage = Image.createImage(1, 1);
		iconSize = 0;
		storePrefix = new String();
		accountType = 0;
		resourceStream = null;
		url = new String();
		nextScreen = new String();
		// rowItems has 211 entries: parseIndices stores at most pageSize of them,
		// drawScrollableList every token of its list.
		rowItems = new int[211];
		inboxTotal = 0;
		inboxUnread = 0;
		subsTotal = 0;
		subsUnread = 0;
		sentCount = 0;
		draftsCount = 0;
		highlightImage = Image.createImage(1, 1);
		timerStartMillis = 0;
		lastTimeMillis = 0;
		itemIndexList = new String();
		robotAddress = new String();
		supportAddress = new String();
		supportName = new String();
		supportTitle = new String();
		domainSuffix = new String();
		colorIndex = 0;
		inboxContextIndex = 0;
		cursorStep = 0;
		dragY = 0;
		addrbookRow = 0;
		hitY = 0;
		touchWidth = 0;
		touchHeight = 0;
		hitX = 0;
		cursorRow = 0;
		nextLinkId = 0;
		selectedLinkId = 0;
		prevLinkId = 0;
		dragEnd = 0;
		selectedLink = new String();
		pageSize = 0;
		listPageCount = 0;
		listPage = 0;
		loginName = new String();
		username = new String();
		authQuery = new String();
		fileDialogMode = 0;
		browsePath = new String();
		fileName = new String();
		fileText = new String();
		gzipSetting = new String();
		adaptFlag = new String();
		contactPhone = new String();
		contactAddress = new String();
		imageFormat = new String();
		fontFace = 0;
		fontSize = 0;
		dragOffset = 0;
		flagValue = 0;
		showImages = 0;
		pop3Flag = 0;
		scrollIndex = 0;
		refreshFlag = 0;
		lastIndexList = new String();
		// 18 message fields, 0 to 17.
		messageFields = new String[18];
		numbers[0] = 0;
		do
		{
			messageFields[numbers[0]] = new String();
			numbers[0]++;
		} while (numbers[0] <= 17);
		resumeIndex = 0;
		firstLine = new String();
		imageId = new String();
		boxWidth = 0;
		boxHeight = 0;
		hasImage = 0;
		hintText = new String();
		bannerUrl = new String();
		commandText = new String();
		cursorY = 0;
		
		//Получение текущего времени в мс
		lastTimeMillis = (int)System.currentTimeMillis();
		
		//управление скроллом
		scrollBarImage = Image.createImage("/scroll.png");
		//Курсор в списках
		if (screenImage.getWidth() >= 240) cursorImage = Image.createImage("/cursor240.png"); else cursorImage = Image.createImage("/cursor.png");
		//Иконки в заголовках разделов
		if (screenImage.getWidth() >= 240) headerImage = Image.createImage("/title240.png"); else headerImage = Image.createImage("/title.png");
		//Палетка иконок для значков писем и папок
		iconImage = Image.createImage("/iconpack.png");
		// Must match the grid of /iconpack.png that drawIcon cuts icons from.
		iconSize = 24;
		//Максимальная длина списков
		maxRows = 64;
		lineCount = 8;
		//Номер первого пункта списка по умолчанию
		focusIndex = 0;
		// The three system font heights are measured by setting each font in turn; the large one
		// stays set afterwards.
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		fontHeightSmall = graphics.getFont().getHeight();
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		fontHeightMedium = graphics.getFont().getHeight();
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));
		fontHeightLarge = graphics.getFont().getHeight();
		
		// The MIDlet-Version attribute, sent in every authQuery.
		String mid = PlatformUtil.getAppProperty("MIDlet-Version");
		version = new String(mid);		
		//Адрес службы поддержки
		supportAddress = new String("support@mail-app.example");
		// Имя аккаунта службы поддержки
		supportName = new String("Support");		
		// Название службы поддержки
		supportTitle = new String("Служба поддержки");
		// Имя почтового домена службы поддержки
		domainSuffix = new String("@mail-app.example");
		//Загрузка строковых ресурсов
		loadMessages();		
		//Подставляется имя почтового домена службы поддержки
		itemValues[271 - 0] = domainSuffix;
		// labels[0], the first line of /msg.txt, is kept as the language.
		language = new String(labels[0 - 0]);
		
		// The server base is assembled from literal pieces and characters and then passed through
		// MessageUi.convertText; requests append authQuery and parameters to the result.
		url = new String("aHR0cDovL3");
		url = new StringBuffer().append(url).append((char) 100).toString();
		url = new StringBuffer().append(url).append("hcGFsdGEubW").toString();
		url = new StringBuffer().append(url).append(MessageUi.intToString(15 - 6)).toString();
		url = new StringBuffer().append(url).append("iaS9zZXJ2ZXItMy41L").toString();
		url = new StringBuffer().append(url).append((char) 119).toString();
		bodyText = new String(String.valueOf('='));
		url = new StringBuffer().append(url).append(bodyText).toString();
		url = new StringBuffer().append(url).append(bodyText).toString();
		url = new String(MessageUi.convertText(url));
		
		// Lists show pages of 100 slots.
		pageSize = 100;
		cursorY = 0;
		robotAddress = new String("robot@mail-app.example");
		// Record 1 of "global" is appId, records 2 to 7 are fixed entries, and account store names
		// are read from record 7 on; main_screen and checkAllMail skip empty ones and "-".
		store = RecordStoreUtil.openStore("global");
		
		//Первый запуск: в хранилище ещё нет записей
		if (RecordStoreUtil.getNextRecordId(store) == 1)
		{
			// The wait text shows while the first run sets things up.
			drawStatusBar(String.valueOf('0'));
			// Records 1 to 7: an empty appId, "0", then five empty entries.
			index = RecordUtil.addRecord(store, "");
			index = RecordUtil.addRecord(store, String.valueOf('0'));
			index = RecordUtil.addRecord(store, "");
			index = RecordUtil.addRecord(store, "");
			index = RecordUtil.addRecord(store, "");
			index = RecordUtil.addRecord(store, "");
			index = RecordUtil.addRecord(store, "");
			
			// Three accounts follow in records 8, 9 and 10, each named by a type letter, 'e', 'v'
			// or 'o', plus the current time in seconds; MessageUi.deleteMessageStores is called on
			// each new name.
			storePrefix = new String(new StringBuffer().append(String.valueOf('e')).append(MessageUi.intToString((int) (System.currentTimeMillis() / 1000))).toString());
			index = RecordUtil.addRecord(store, storePrefix);
			MessageUi.deleteMessageStores(storePrefix);
			
			storePrefix = new String(new StringBuffer().append(String.valueOf('v')).append(MessageUi.intToString((int) (System.currentTimeMillis() / 1000))).toString());
			index = RecordUtil.addRecord(store, storePrefix);
			MessageUi.deleteMessageStores(storePrefix);
			
			storePrefix = new String(new StringBuffer().append(String.valueOf('o')).append(MessageUi.intToString((int) (System.currentTimeMillis() / 1000))).toString());
			index = RecordUtil.addRecord(store, storePrefix);
			MessageUi.deleteMessageStores(storePrefix);
			
			// A first run also gets a new address book with its default contact.
			resetAddressBook();
			// A first run starts on the License screen; later runs start on main_screen.
			bodyText = new String("License");
		}
		else
		{
			appId = new String(RecordUtil.readRecord(store, 1));
			// No account is active until main_account loads one.
			storePrefix = new String("");
			
			//Экран, который должен появиться при запуске
			bodyText = new String("main_screen");
		}
		
		// The store is closed before any screen opens it again.
		RecordStoreUtil.closeStore(store);
		scrollIndex = 0;
		refreshFlag = 0;
		lastIndexList = new String("");
		// Переход на стартовый экран
		handleCommand(bodyText);
		// Завершение приложения
		GameMidlet.instance.destroyApp(true);
	}

/**
 * GameCanvas that also runs as a Runnable; the screen state is kept in static fields shared by all
 * the static methods below.
 */
	// 工具
	
	public static void             handleLink(String link)                                                          throws Exception
	{
		// match and hasPath use -1 for true and 0 for false, as the rest of this code does.
		int match = 0;
		int hasPath = -1;
		// An '@' after the first character makes the link an address.
		match = (link.indexOf(String.valueOf('@')) > 0 ? -1 : 0);
		if (match != 0)
		{
			clearFieldValues();
			fieldValues[0] = link;
			editFieldRow = 0;
			String screen = currentScreen;
			previousScreen = new String(screen);
			// With an empty loginName the address is still stored in fieldValues[0], but the send
			// menu is not opened.
			hasPath = (loginName.compareTo("") != 0 ? -1 : 0);
			if (hasPath != 0)
				handleCommand("mailbox_send_menu");
		}
		match = (link.indexOf("http://") >= 0 ? -1 : 0);
		if (match != 0)
			statusBarY = PlatformUtil.requestPlatform(link);
		return;
	}
	
	public static String           buildLabel(int count)                                                             throws Exception
	{
		String spareText = new String();
		String countText = new String();
		String label = new String();
		String fewForm = new String();
		String oneForm = new String();
		String manyForm = new String();
		int match = 0;
		int spareFlag = -1;
		// Screens wider than 128 px use three word forms from labels 192 to 194; narrower ones use
		// labels[195] for every count.
		match = (screenImage.getWidth() > 128 ? -1 : 0);
		if (match != 0)
		{
			String text = labels[192];
			manyForm = new String(text);
			text = labels[193];
			oneForm = new String(text);
			text = labels[194];
			fewForm = new String(text);
		}
		else
		{
			String text = labels[195];
			manyForm = new String(text);
			oneForm = new String(manyForm);
			fewForm = new String(manyForm);
		}
		// 0 uses the labels[196] text instead of a digit, and 5 to 20 take the many form.
		// Otherwise the last digit picks: 1 the one form, 2 to 4 the few form, 0 and 5 to 9 the
		// many form; for example, 3 and 23 give fewForm.
		match = (count == 0 ? -1 : 0);
		if (match != 0)
		{
			String text = labels[196];
			text = new StringBuffer().append(text).append((char)32).toString();
			text = new StringBuffer().append(text).append(manyForm).toString();
			label = new String(text);
		}
		else if (((count >= 5 ? -1 : 0) & (count <= 20 ? -1 : 0)) != 0)
		{
			String text = MessageUi.intToString(count);
			text = new StringBuffer().append(text).append((char)32).toString();
			text = new StringBuffer().append(text).append(manyForm).toString();
			label = new String(text);
		}
		else
		{
			String text = new StringBuffer().append(count).toString();
			countText = new String(text);
			// The count's decimal text gives the last digit: 111 gives 1 and the one form, since
			// only 5 to 20 take the many form above, and 112 gives the few form.
			int lastDigit = StringUtil.parseInt(countText.substring(countText.length()-1, countText.length()));
			match = (lastDigit == 1 ? -1 : 0);
			if (match != 0)
			{
				text = MessageUi.intToString(count);
				text = new StringBuffer().append(text).append((char)32).toString();
				text = new StringBuffer().append(text).append(oneForm).toString();
				label = new String(text);
			}
			match = (((lastDigit >= 2 ? -1 : 0) & (lastDigit <= 4 ? -1 : 0)) != 0 ? -1 : 0);
			if (match != 0)
			{
				text = MessageUi.intToString(count);
				text = new StringBuffer().append(text).append((char)32).toString();
				text = new StringBuffer().append(text).append(fewForm).toString();
				label = new String(text);
			}
			match = (((lastDigit >= 5 ? -1 : 0) | (lastDigit == 0 ? -1 : 0)) != 0 ? -1 : 0);
			if (match != 0)
			{
				text = MessageUi.intToString(count);
				text = new StringBuffer().append(text).append((char)32).toString();
				text = new StringBuffer().append(text).append(manyForm).toString();
				label = new String(text);
			}
		}
		return new String(label);
	}
	
	// 绘制和页面
	
	public static void             runMenu(int left, int top, int width, int height, String leftSoftCommand, String rightSoftCommand, String backCommand, String rightCommand, String leftCommand) throws Exception
	{
		// match, altMatch, digitMatch and extraMatch hold -1 for a hit and 0 for a miss; they are
		// or-ed to test a key against its alternatives.
		int match = 0;
		int altMatch = 0;
		int digitMatch = 0;
		int extraMatch = 0;
		String imageUrl = new String();
		// Link state is cleared so that the first draw selects the first link it meets.
		nextLinkId = -1;
		prevLinkId = -1;
		selectedLinkId = -1;
		selectedLink = new String("");
		wrappedLineCount = 0;
		// Font face, style and size come from the account settings.
		graphics.setFont(Font.getFont(fontFace,fontStyle,fontSize));
		int lineHeight = graphics.getFont().getHeight();
		String text = pageText;
		// Text not ending in a space gets a space, code 3 and a space, so the last word is closed
		// by a line break and flushed by wrapText.
		match = (StringUtil.charCodeAt(text, text.length()-1) != 32 ? -1 : 0);
		if (match != 0)
		{
			text = pageText;
			text = new StringBuffer().append(text).append((char)32).toString();
			text = new StringBuffer().append(text).append((char)3).toString();
			text = new StringBuffer().append(text).append((char)32).toString();
			pageText = new String(text);
		}
		// The first pass wraps only about one screen (mode 1) from character 0, so the page can
		// appear before the rest is wrapped; it returns where it stopped.
		int wrapState = wrapText(width-2,fontFace,fontSize,0,1);
		graphics.setClip(0,0,screenImage.getWidth(),screenImage.getHeight());
		graphics.setColor(100,100,100);
		graphics.drawRect(left,top,width,height);
		int scroll = 0;
		// Clip to the box before drawing its contents.
		CanvasHelper.setClipRegion(left,top,width,height);
		hasImage = 0;
		int pageStep = drawMessageList(0,lineHeight,left+1,top+1,width-1,height-1,fontFace,fontSize);
		// Icon 26 is drawn at width - iconSize and height, measured from the screen origin rather
		// than from left and top.
		drawIcon(26,(width-iconSize),height);
		GameCanvas canvas = instance;
		canvas.repaint();
		canvas.serviceRepaints();
		// An image tag met while wrapping left its id in imageId.
		match = (imageId.compareTo("") != 0 ? -1 : 0);
		if (match != 0)
		{
			imageUrl = url;
			imageUrl = new StringBuffer().append(imageUrl).append(authQuery).toString();
			imageUrl = new StringBuffer().append(imageUrl).append("&request=get_image&imgid=").toString();
			imageUrl = new StringBuffer().append(imageUrl).append(imageId).toString();
			// Accounts other than 'e' add their type letter to the image request.
			match = (accountType != 101 ? -1 : 0);
			if (match != 0)
			{
				imageUrl = new StringBuffer().append(imageUrl).append("&type=").toString();
				imageUrl = new StringBuffer().append(imageUrl).append((char)accountType).toString();
			}
			match = (bannerUrl.compareTo(imageUrl) != 0 ? -1 : 0);
			if (match != 0)
			{
				// The download result replaces bannerImage; a null result leaves hasImage at 0
				// below.
				bannerImage = ImageDownloader.downloadImage(imageUrl);
				bannerUrl = new String(imageUrl);
			}
			// an image that could not be fetched leaves its placeholder box
			if (bannerImage != null)
			{
				hasImage = -1;
			}
		}
		// The second pass wraps from where the first stopped to the end of the text (mode 0),
		// appending to messageRecord.
		wrapText(width,fontFace,fontSize,wrapState,0);
		// Starts at -1 so that the first loop pass draws.
		int redraw = -1;
		// 按键循环，actionCode 为 999 时结束
		actionCode = 1000;
		do
		{
			match = (actionCode != 1000 ? -1 : 0);
			if (match != 0)
			{
				int key = takeKey();
				actionCode = key;
			}
			// Each action accepts a raw key code, a game action value and a digit key, such as '8'
			// for down.
			match = (actionCode == -2 ? -1 : 0);
			altMatch = (actionCode == 6 ? -1 : 0);
			digitMatch = (actionCode == KEY_NUM8 ? -1 : 0);
			if (((match | altMatch) | digitMatch) != 0)
			{
				// nextLinkId and prevLinkId are reset to -1 before each redraw. Any other value moves
				// the cursor there instead of scrolling by pageStep.
				match = (nextLinkId == -1 ? -1 : 0);
				if (match != 0)
				{
					// No further link below: the view moves down by pageStep lines, and the redraw
					// clamps it at the end.
					scroll = scroll+pageStep;
					redraw = -1;
				}
				else
				{
					// Otherwise the next link below becomes the selection and the view stays where
					// it is.
					selectedLinkId = nextLinkId;
					redraw = -1;
				}
			}
			match = (actionCode == -1 ? -1 : 0);
			altMatch = (actionCode == 1 ? -1 : 0);
			digitMatch = (actionCode == KEY_NUM2 ? -1 : 0);
			if (((match | altMatch) | digitMatch) != 0)
			{
				match = (prevLinkId == -1 ? -1 : 0);
				if (match != 0)
				{
					// No link above: the view moves up by a page; a negative scroll is set back to
					// 0 before drawing.
					scroll = scroll-pageStep;
					redraw = -1;
				}
				else
				{
					selectedLinkId = prevLinkId;
					redraw = -1;
				}
			}
			match = (actionCode == -3 ? -1 : 0);
			altMatch = (actionCode == 2 ? -1 : 0);
			digitMatch = (actionCode == KEY_NUM4 ? -1 : 0);
			// Left keys run leftCommand when one is given.
			if (((match | altMatch) | digitMatch) != 0)
			{
				match = (leftCommand.compareTo("") != 0 ? -1 : 0);
				if (match != 0)
					handleCommand(leftCommand);
			}
			match = (actionCode == -4 ? -1 : 0);
			altMatch = (actionCode == 5 ? -1 : 0);
			digitMatch = (actionCode == KEY_NUM6 ? -1 : 0);
			if (((match | altMatch) | digitMatch) != 0)
			{
				match = (rightCommand.compareTo("") != 0 ? -1 : 0);
				if (match != 0)
					handleCommand(rightCommand);
			}
			match = (actionCode == -8 ? -1 : 0);
			altMatch = (actionCode == -11 ? -1 : 0);
			digitMatch = (actionCode == -12 ? -1 : 0);
			extraMatch = (actionCode == KEY_STAR ? -1 : 0);
			// Back keys: -8, -11, -12 or '*'.
			if (((match | altMatch) | digitMatch | extraMatch) != 0)
			{
				match = (backCommand.compareTo("") != 0 ? -1 : 0);
				if (match != 0)
					handleCommand(backCommand);
			}
			match = (actionCode == -5 ? -1 : 0);
			altMatch = (actionCode == 20 ? -1 : 0);
			digitMatch = (actionCode == KEY_NUM5 ? -1 : 0);
			// Fire or '5' follows the selected link.
			if (((match | altMatch) | digitMatch) != 0)
			{
				match = (selectedLink.compareTo("") != 0 ? -1 : 0);
				if (match != 0)
					handleLink(selectedLink);
			}
			match = (actionCode == -6 ? -1 : 0);
			altMatch = (actionCode == 21 ? -1 : 0);
			if ((match | altMatch) != 0)
			{
				match = (leftSoftCommand.compareTo("") != 0 ? -1 : 0);
				if (match != 0)
				{
					// animateButton(1) shows the left soft key pressed before its screen runs.
					MessageUi.animateButton(1);
					handleCommand(leftSoftCommand);
				}
			}
			match = (actionCode == -7 ? -1 : 0);
			altMatch = (actionCode == 22 ? -1 : 0);
			if ((match | altMatch) != 0)
			{
				match = (rightSoftCommand.compareTo("") != 0 ? -1 : 0);
				if (match != 0)
				{
					MessageUi.animateButton(2);
					handleCommand(rightSoftCommand);
				}
			}
			match = (redraw == -1 ? -1 : 0);
			if (match != 0)
			{
				// Link ids are found again during the draw, so next and previous are reset first.
				redraw = 0;
				nextLinkId = -1;
				prevLinkId = -1;
				selectedLink = new String("");
				match = (scroll < 0 ? -1 : 0);
				if (match != 0)
					scroll = 0;
				CanvasHelper.setClipRegion(left,top,width,height);
				scroll = drawMessageList(scroll,lineHeight,left+1,top+1,width-1,height-1,fontFace,fontSize)-pageStep;
				match = (scroll < 0 ? -1 : 0);
				if (match != 0)
					scroll = 0;
				canvas = instance;
				canvas.repaint();
				canvas.serviceRepaints();
			}
			// The first pass runs with 1000 and no key; setting 0 makes the next pass read one.
			match = (actionCode == 1000 ? -1 : 0);
			if (match != 0)
				actionCode = 0;
			// actionCode is static, so it is also 999 when a screen run from a branch above
			// returns with it at 999, and then this loop ends too.
			match = (actionCode == 999 ? -1 : 0);
		}
		while (match == 0);
		return;
	}

	public static int wrapText(int wrapWidth, int fontFace, int fontSize, int startIndex, int wrapMode)
			throws Exception
	{
		// Wraps pageText into lines of at most wrapWidth pixels and appends them to messageRecord
		// from wrappedLineCount on; control codes 0 to 19 stay in the lines for drawMessageList.
		int lineHeight = 0;
		int screenRows = 0;
		int charsPerLine = 0;
		int chunkCharsPerLine = 0;
		int endIndex = 0;
		int lastIndex = 0;
		String lineBuffer = new String();
		String measuredWord = new String();
		int lineWidth = 0;
		String tempLine = new String();
		int wordWidth = 0;
		String tempStr = new String();
		String line = new String();
		Font lineFont = Font.getFont(fontFace, Font.STYLE_PLAIN, fontSize);
		graphics.setFont(lineFont);
		graphics.setColor(0, 0, 0);
		lineHeight = graphics.getFont().getHeight();
		// The number of text rows on the screen, less one. The division
		// is integer, so 320 / 16 gives 20 and then 19.
		screenRows = FixedMath.roundToInt(FixedMath.toFixed(screenImage.getHeight() / lineHeight)) - 1;
		// estimated number of characters that fit into one line
		charsPerLine = FixedMath.roundToInt(FixedMath.toFixed(100 * wrapWidth / FixedMath.roundToInt(FixedMath
				.toFixed(100 * graphics.getFont().stringWidth("ABCDEF АБВГДЕ 12345 +-!@#$") / 26))));
		// Average glyph width from a 26-character sample: if it measures 156 px, the average is
		// 100 * 156 / 26 = 600 hundredths, and a 174 px line gives 17400 / 600 = 29 characters.
		chunkCharsPerLine = charsPerLine;
		lineBuffer = new String("");
		measuredWord = new String("");
		lineWidth = 0;
		line = new String("");
		// By default the whole text is wrapped.
		endIndex = pageText.length();
		if (wrapMode == 1)
		{
			// wrap only about one screen of text, ending at a line break (code 3)
			endIndex = (chunkCharsPerLine + 2) * (screenRows + 2);
			// With 29 characters and 19 rows the first pass covers (29 + 2) * (19 + 2) = 651
			// characters.
			if (endIndex > pageText.length())
			{
				endIndex = pageText.length();
			}
			// Fewer than 200 characters would remain, so the whole text is taken at once.
			if (pageText.length() - endIndex < 200)
			{
				endIndex = pageText.length();
			}
			else
			{
				// Otherwise the end moves forward to the next line break, code 3, or to the end of
				// the text.
				if (StringUtil.charCodeAt(pageText, endIndex) != 3)
				{
					do
					{
						endIndex = endIndex + 1;
					}
					while ((StringUtil.charCodeAt(pageText, endIndex) != 3) & (endIndex != pageText.length()));
				}
			}
		}
		// Returned so that the second pass knows where to start.
		lastIndex = endIndex - 1;
		for (int charIndex = startIndex; charIndex <= endIndex; charIndex++)
		{
			int charCode = StringUtil.charCodeAt(pageText, charIndex);
			// single-byte Cyrillic codes to Unicode
			if ((charCode >= 192) & (charCode <= 255))
			{
				// The single-byte Cyrillic code page puts А to я at 192 to 255, so adding 848
				// gives U+0410 to U+044F; 168 and 184 are Ё and ё.
				charCode = charCode + 848;
			}
			if (charCode == 168)
			{
				charCode = 1025;
			}
			if (charCode == 184)
			{
				charCode = 1105;
			}
			// measuredWord holds only visible characters and is what gets measured. lineBuffer also
			// keeps control codes 0..19, so they reach messageRecord. Codes 20..31 are dropped.
			if (charCode >= 32)
			{
				tempStr = measuredWord;
				tempStr += (char) charCode;
				measuredWord = new String(tempStr);
				tempStr = lineBuffer;
				tempStr += (char) charCode;
				lineBuffer = new String(tempStr);
			}
			if (charCode <= 19)
			{
				tempStr = lineBuffer;
				tempStr += (char) charCode;
				lineBuffer = new String(tempStr);
			}
			// a space or a line break (code 3) ends a word
			if ((charCode == 32) | (charCode == 3))
			{
				// Only the measured copy is cut, to charsPerLine - 1 characters, so a very long
				// word is measured as fitting the line while lineBuffer keeps all of it.
				if (measuredWord.length() >= charsPerLine)
				{
					measuredWord = measuredWord.substring(0, charsPerLine - 1);
				}
				wordWidth = graphics.getFont().stringWidth(measuredWord);
				// Words of bold lines (code 1) and of headings (code 16) are scaled by FixedMath
				// factors before the fit test.
				if (lineBuffer.indexOf(String.valueOf((char) 1)) >= 0)
				{
					int scale = FixedMath.fromIntFraction(1, 10000);
					wordWidth = FixedMath.roundToInt(FixedMath.multiply(FixedMath.toFixed(wordWidth), scale));
				}
				if (lineBuffer.indexOf(String.valueOf((char) 16)) >= 0)
				{
					int scale = FixedMath.fromIntFraction(1, 25000);
					wordWidth = FixedMath.roundToInt(FixedMath.multiply(FixedMath.toFixed(wordWidth), scale));
				}
				// image tag: code 19, then width_height_caption
				if (lineBuffer.indexOf(String.valueOf((char) 19)) == 0)
				{
					if (showImages == 1)
					{
						// The tag text after code 19 is split on '_': width, then height, then the
						// id.
						tempStr = lineBuffer.substring(1, lineBuffer.length());
						imageTag = new String(tempStr);
						hasImage = 0;
						tempStr = imageTag.substring(0, imageTag.indexOf(String.valueOf('_')));
						currentItem = new String(tempStr);
						tempStr = imageTag.substring(imageTag.indexOf(String.valueOf('_')) + 1, imageTag.length());
						imageTag = new String(tempStr);
						boxWidth = StringUtil.parseInt(currentItem);
						tempStr = imageTag.substring(0, imageTag.indexOf(String.valueOf('_')));
						currentItem = new String(tempStr);
						tempStr = imageTag.substring(imageTag.indexOf(String.valueOf('_')) + 1, imageTag.length());
						imageTag = new String(tempStr);
						boxHeight = StringUtil.parseInt(currentItem);
						tempStr = TrimUtil.trim(imageTag);
						imageId = new String(tempStr);
						// Spacer lines keep room for the picture: height / line height - 2, at
						// least 0.
						blankLineCount = FixedMath.roundToInt(FixedMath.toFixed(boxHeight / lineHeight));
						blankLineCount -= 2;
						if (blankLineCount < 0)
						{
							blankLineCount = 0;
						}
						tempStr = line;
						tempStr += (char) 32;
						tempStr += (char) 19;
						tempStr += (char) 32;
						// Example: height 48 with line height 16 gives 1 spacer count. Stored are
						// the pending line plus " code19 ", two space lines, and the marker code
						// 20 + "2 "; drawMessageList draws the box at the first of these and
						// redraws the picture from the marker, three lines above it.
						messageRecord[wrappedLineCount - 0] = tempStr;
						wrappedLineCount++;
						for (int lineCounter = 0; lineCounter <= blankLineCount; lineCounter++)
						{
							tempStr = String.valueOf((char) 32);
							messageRecord[wrappedLineCount - 0] = tempStr;
							wrappedLineCount++;
						}
						tempStr = MessageUi.intToString(blankLineCount + 1);
						tempStr = String.valueOf((char) 20) + tempStr;
						tempStr += (char) 32;
						messageRecord[wrappedLineCount - 0] = tempStr;
						wrappedLineCount++;
					}
					// Both the pending line and the tag word are cleared, whether or not showImages
					// is 1.
					line = new String("");
					lineBuffer = new String("");
				}
				// A line break pads the word to the remaining width, so the equal case below
				// flushes the line.
				if ((charCode == 3) & (lineWidth + wordWidth < wrapWidth))
				{
					wordWidth = wrapWidth - lineWidth;
				}
				// Exact fit: line and word are stored as one line and a new empty line starts.
				if (lineWidth + wordWidth == wrapWidth)
				{
					tempStr = line;
					tempStr += lineBuffer;
					tempLine = new String(tempStr);
					if (tempLine.compareTo("") != 0)
					{
						// messageRecord holds at most 699 entries. Lines beyond that are not
						// stored, but wrapping goes on.
						if (wrappedLineCount < 699)
						{
							messageRecord[wrappedLineCount - 0] = tempLine;
							wrappedLineCount++;
						}
					}
					line = new String("");
					lineBuffer = new String("");
					measuredWord = new String("");
					lineWidth = 0;
				}
				else
				{
					// The word fits: it joins the line.
					if (lineWidth + wordWidth < wrapWidth)
					{
						tempStr = line;
						tempStr += lineBuffer;
						line = new String(tempStr);
						lineWidth += wordWidth;
						lineBuffer = new String("");
						measuredWord = new String("");
					}
					else
					{
						// Too wide: the line so far is stored and the word starts the next line
						// with its own width.
						if (wrappedLineCount < 699)
						{
							messageRecord[wrappedLineCount - 0] = line;
							wrappedLineCount++;
							line = new String(lineBuffer);
							lineBuffer = new String("");
							measuredWord = new String("");
							lineWidth = wordWidth;
						}
					}
				}
			}
		}
		// the words still pending at the end of the text make its last line
		tempStr = line;
		tempStr += lineBuffer;
		if ((TrimUtil.trim(tempStr).compareTo("") != 0) & (wrappedLineCount < 699))
		{
			messageRecord[wrappedLineCount - 0] = tempStr;
			wrappedLineCount++;
		}
		// Returns endIndex - 1 of the part wrapped.
		return lastIndex;
	}

	public static int drawMessageList(int scrollTop, int lineHeight, int viewX, int viewY, int viewWidth,
			int viewHeight, int fontFace, int fontSize) throws Exception
	{
		// Draws messageRecord lines from scrollTop into the view and returns the last line index
		// shown; on the way it finds the links and sets the scroll thumb.
		int colorRed = 0;
		int colorGreen = 0;
		int colorBlue = 0;
		int lastLine = 0;
		String tempStr = new String();
		graphics.setColor(255, 255, 255);
		// The view is cleared to white first.
		graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
		int highlightX = -1;
		int highlightY = -1;
		graphics.setColor(0, 0, 0);
		// Last line that fits: a 160 px view with 16 px lines shows 10 lines, up to scrollTop + 9.
		lastLine = scrollTop + FixedMath.roundToInt(FixedMath.toFixed(viewHeight / lineHeight)) - 1;
		Font lineFont = Font.getFont(fontFace, Font.STYLE_PLAIN, fontSize);
		graphics.setFont(lineFont);
		// Near the end the view keeps a full page: 30 lines and scrollTop 25 give lastLine 29 and
		// scrollTop 20.
		if (lastLine >= wrappedLineCount - 1)
		{
			lastLine = wrappedLineCount - 1;
			scrollTop = lastLine - FixedMath.roundToInt(FixedMath.toFixed(viewHeight / lineHeight)) + 1;
		}
		// With less text than a page, scrollTop can fall below 0 here and is raised to 0 next.
		if (scrollTop > lastLine)
		{
			scrollTop = lastLine - 1;
		}
		if (scrollTop < 0)
		{
			scrollTop = 0;
		}
		if (lastLine < 0)
		{
			lastLine = 0;
		}
		if (wrappedLineCount > 0)
		{
			scrollThumbLength = FixedMath.roundToInt(FixedMath.toFixed(viewHeight * (lastLine - scrollTop) / wrappedLineCount)) - 5;
			scrollThumbOffset = FixedMath.roundToInt(FixedMath.toFixed(viewHeight * scrollTop / wrappedLineCount));
			if (scrollThumbLength < 2)
			{
				scrollThumbLength = 2;
			}
			// 5 px on the right are kept for the bar.
			viewWidth -= 5;
		}
		else
		{
			scrollThumbLength = 0;
			scrollThumbOffset = 0;
		}
		CanvasHelper.setClipRegion(viewX, viewY, viewWidth, viewHeight);
		for (int lineCounter = scrollTop; lineCounter <= lastLine; lineCounter++)
		{
			// Each drawn line sits lineHeight below the previous one.
			int scrollLine = viewY + (lineCounter - scrollTop) * lineHeight;
			int nextX = viewX;
			String text = new String("");
			int boldFlag = 0;
			int underlineFlag = 0;
			int wordBlueFlag = 0;
			int wordOrangeFlag = 0;
			int lineBlueFlag = 0;
			int lineOrangeFlag = 0;
			int lineGrayFlag = 0;
			int blueTextFlag = 0;
			int redTextFlag = 0;
			int grayTextFlag = 0;
			int headingFlag = 0;
			int linkFlag = 0;
			int altLinkFlag = 0;
			int imageBoxFlag = 0;
			int imageFlag = 0;
			tempStr = messageRecord[lineCounter - 0];
			String rawLine = new String(tempStr);
			for (int charPos = 0; charPos <= rawLine.length(); charPos++)
			{
				int charCode = StringUtil.charCodeAt(rawLine, charPos);
				// Visible characters build the current word; control codes only set flags for it.
				if (charCode >= 32)
				{
					tempStr = text;
					tempStr += (char) charCode;
					text = new String(tempStr);
				}
				// control codes switch on the formatting of the current word
				if (charCode == 1)
				{
					boldFlag = -1;
				}
				if (charCode == 2)
				{
					underlineFlag = -1;
				}
				if (charCode == 4)
				{
					wordBlueFlag = -1;
				}
				if (charCode == 5)
				{
					wordOrangeFlag = -1;
				}
				if (charCode == 6)
				{
					lineBlueFlag = -1;
				}
				if (charCode == 7)
				{
					lineOrangeFlag = -1;
				}
				if (charCode == 8)
				{
					lineGrayFlag = -1;
				}
				if (charCode == 11)
				{
					blueTextFlag = -1;
				}
				if (charCode == 12)
				{
					redTextFlag = -1;
				}
				if (charCode == 14)
				{
					grayTextFlag = -1;
				}
				if (charCode == 16)
				{
					headingFlag = -1;
				}
				if (charCode == 17)
				{
					linkFlag = -1;
				}
				if (charCode == 18)
				{
					// Code 18 acts as a link only when loginName is not empty. Otherwise it only
					// underlines.
					if (loginName.compareTo("") != 0)
					{
						altLinkFlag = -1;
					}
					else
					{
						underlineFlag = -1;
					}
				}
				if (charCode == 19)
				{
					imageBoxFlag = -1;
				}
				if (charCode == 20)
				{
					imageFlag = -1;
				}
				// At a space or line break the gathered word is drawn with the flags set since the
				// previous word.
				if ((charCode == 32) | (charCode == 3))
				{
					String lineText;
					// lineText is the word without its trailing space; it sets the width of
					// underlines and of the link highlight.
					if (StringUtil.charCodeAt(text, text.length() - 1) == 32)
					{
						tempStr = text.substring(0, text.length() - 1);
						lineText = new String(tempStr);
					}
					else
					{
						lineText = new String(text);
					}
					if (boldFlag == -1)
					{
						lineFont = Font.getFont(fontFace, Font.STYLE_BOLD, fontSize);
						graphics.setFont(lineFont);
					}
					// Background marks fill behind the word, using the width of the word with its
					// space, and put the previous colour back.
					if (wordBlueFlag == -1)
					{
						colorRed = graphics.getRedComponent();
						colorGreen = graphics.getGreenComponent();
						colorBlue = graphics.getBlueComponent();
						graphics.setColor(215, 231, 244);
						graphics.fillRect(nextX, scrollLine, graphics.getFont().stringWidth(text), graphics.getFont()
								.getHeight());
						graphics.setColor(colorRed, colorGreen, colorBlue);
						wordBlueFlag = 0;
					}
					if (wordOrangeFlag == -1)
					{
						colorRed = graphics.getRedComponent();
						colorGreen = graphics.getGreenComponent();
						colorBlue = graphics.getBlueComponent();
						graphics.setColor(243, 227, 218);
						graphics.fillRect(nextX, scrollLine, graphics.getFont().stringWidth(text), graphics.getFont()
								.getHeight());
						graphics.setColor(colorRed, colorGreen, colorBlue);
						wordOrangeFlag = 0;
					}
					// Line bands fill the whole view width, with lines above and below.
					if (lineBlueFlag == -1)
					{
						colorRed = graphics.getRedComponent();
						colorGreen = graphics.getGreenComponent();
						colorBlue = graphics.getBlueComponent();
						graphics.setColor(215, 231, 244);
						graphics.fillRect(viewX, scrollLine, viewWidth, graphics.getFont().getHeight());
						graphics.setColor(138, 186, 225);
						graphics.drawLine(viewX, scrollLine, viewWidth, scrollLine);
						graphics.drawLine(viewX, scrollLine + graphics.getFont().getHeight(), viewWidth, scrollLine
								+ graphics.getFont().getHeight());
						graphics.setColor(colorRed, colorGreen, colorBlue);
						lineBlueFlag = 0;
					}
					if (lineOrangeFlag == -1)
					{
						colorRed = graphics.getRedComponent();
						colorGreen = graphics.getGreenComponent();
						colorBlue = graphics.getBlueComponent();
						graphics.setColor(243, 227, 218);
						graphics.fillRect(viewX, scrollLine, viewWidth, graphics.getFont().getHeight());
						graphics.setColor(214, 150, 103);
						graphics.drawLine(viewX, scrollLine, viewWidth, scrollLine);
						graphics.drawLine(viewX, scrollLine + graphics.getFont().getHeight(), viewWidth, scrollLine
								+ graphics.getFont().getHeight());
						graphics.setColor(colorRed, colorGreen, colorBlue);
						lineOrangeFlag = 0;
					}
					if (lineGrayFlag == -1)
					{
						colorRed = graphics.getRedComponent();
						colorGreen = graphics.getGreenComponent();
						colorBlue = graphics.getBlueComponent();
						graphics.setColor(215, 215, 224);
						graphics.fillRect(viewX, scrollLine, viewWidth, graphics.getFont().getHeight());
						graphics.setColor(colorRed, colorGreen, colorBlue);
						lineGrayFlag = 0;
					}
					// Text colours save the current colour, which is restored after the word is
					// drawn.
					if (blueTextFlag == -1)
					{
						colorRed = graphics.getRedComponent();
						colorGreen = graphics.getGreenComponent();
						colorBlue = graphics.getBlueComponent();
						graphics.setColor(0, 33, 100);
					}
					if (redTextFlag == -1)
					{
						colorRed = graphics.getRedComponent();
						colorGreen = graphics.getGreenComponent();
						colorBlue = graphics.getBlueComponent();
						graphics.setColor(200, 10, 10);
					}
					if (grayTextFlag == -1)
					{
						colorRed = graphics.getRedComponent();
						colorGreen = graphics.getGreenComponent();
						colorBlue = graphics.getBlueComponent();
						graphics.setColor(157, 138, 134);
					}
					// A heading is dark red and bold, and at the start of a line gets "> " in
					// front.
					if (headingFlag == -1)
					{
						colorRed = graphics.getRedComponent();
						colorGreen = graphics.getGreenComponent();
						colorBlue = graphics.getBlueComponent();
						graphics.setColor(145, 0, 0);
						lineFont = Font.getFont(fontFace, Font.STYLE_BOLD, fontSize);
						graphics.setFont(lineFont);
						if (nextX == viewX)
						{
							text = new String("> " + text);
						}
					}
					if ((linkFlag == -1) | (altLinkFlag == -1))
					{
						// links are identified by line * 100 + position
						int linkPos = lineCounter * 100 + charPos;
						// A selectedLinkId of -1 means nothing is selected, so the first link drawn
						// becomes selected. nextLinkId collects the smallest id above the selected
						// one (-1 means none found yet). prevLinkId collects the largest id below
						// it.
						if (selectedLinkId != linkPos)
						{
							underlineFlag = -1;
							boldFlag = -1;
							if (selectedLinkId == -1)
							{
								selectedLinkId = linkPos;
							}
							else
							{
								colorRed = graphics.getRedComponent();
								colorGreen = graphics.getGreenComponent();
								colorBlue = graphics.getBlueComponent();
								graphics.setColor(0, 0, 240);
								if ((linkPos > selectedLinkId) & ((linkPos < nextLinkId) | (nextLinkId == -1)))
								{
									nextLinkId = linkPos;
								}
								if ((linkPos < selectedLinkId) & (linkPos > prevLinkId))
								{
									prevLinkId = linkPos;
								}
							}
						}
						// The selected link gets a blue fill with white text. Its text, without
						// the trailing space, goes to selectedLink, and its position is kept for the
						// icon drawn after all lines.
						if (linkPos == selectedLinkId)
						{
							highlightX = nextX;
							highlightY = scrollLine + lineHeight - 10;
							selectedLink = new String(lineText);
							colorRed = graphics.getRedComponent();
							colorGreen = graphics.getGreenComponent();
							colorBlue = graphics.getBlueComponent();
							graphics.setColor(0, 0, 255);
							graphics.fillRect(nextX, scrollLine, graphics.getFont().stringWidth(lineText), graphics
									.getFont().getHeight());
							graphics.setColor(255, 255, 255);
							underlineFlag = -1;
							boldFlag = -1;
						}
					}
					// Code 19 draws the image box centred on the screen, as an empty frame until
					// the picture is loaded, then moves to the next line.
					if (imageBoxFlag == -1)
					{
						int imageX = FixedMath.roundToInt(FixedMath.toFixed(screenImage.getWidth() - boxWidth)) / 2;
						if (hasImage == 0)
						{
							colorRed = graphics.getRedComponent();
							colorGreen = graphics.getGreenComponent();
							colorBlue = graphics.getBlueComponent();
							graphics.setColor(245, 245, 245);
							graphics.fillRect(imageX, scrollLine, boxWidth, boxHeight);
							graphics.setColor(190, 190, 190);
							graphics.drawRect(imageX, scrollLine, boxWidth, boxHeight);
							graphics.setColor(colorRed, colorGreen, colorBlue);
						}
						else
						{
							graphics.drawImage(bannerImage, imageX, scrollLine, Graphics.TOP | Graphics.LEFT);
						}
						// Drawing starts again at the left edge.
						nextX = 0;
						scrollLine += lineHeight;
						imageBoxFlag = 0;
					}
					if (imageFlag == -1)
					{
						// the text holds how many lines above the image starts
						int imageX = FixedMath.roundToInt(FixedMath.toFixed(screenImage.getWidth() - boxWidth)) / 2;
						// The marker's number says how many lines up the box began.
						tempStr = TrimUtil.trim(text);
						int imageY = StringUtil.parseInt(new String(tempStr));
						if (hasImage != 0)
						{
							graphics.drawImage(bannerImage, imageX, scrollLine - (imageY + 1) * lineHeight,
									Graphics.TOP | Graphics.LEFT);
						}
						text = new String("");
						nextX = 0;
						imageFlag = 0;
					}
					// The word is drawn at the pen position, which then moves by its width.
					graphics.drawString(text, nextX, scrollLine, Graphics.TOP | Graphics.LEFT);
					nextX += graphics.getFont().stringWidth(text);
					// The underline is as long as the word without its space, 2 px above the
					// line's bottom.
					if (underlineFlag == -1)
					{
						graphics.drawLine(nextX - graphics.getFont().stringWidth(text), scrollLine
								+ graphics.getFont().getHeight() - 2, nextX - graphics.getFont().stringWidth(text)
								+ graphics.getFont().stringWidth(lineText), scrollLine + graphics.getFont().getHeight() - 2);
						underlineFlag = 0;
					}
					// Per-word styles end here: font and colour go back to plain.
					if (boldFlag == -1)
					{
						lineFont = Font.getFont(fontFace, Font.STYLE_PLAIN, fontSize);
						graphics.setFont(lineFont);
						boldFlag = 0;
					}
					if (blueTextFlag == -1)
					{
						graphics.setColor(colorRed, colorGreen, colorBlue);
						blueTextFlag = 0;
					}
					if (redTextFlag == -1)
					{
						graphics.setColor(colorRed, colorGreen, colorBlue);
						redTextFlag = 0;
					}
					if (grayTextFlag == -1)
					{
						graphics.setColor(colorRed, colorGreen, colorBlue);
						grayTextFlag = 0;
					}
					if (headingFlag == -1)
					{
						lineFont = Font.getFont(fontFace, Font.STYLE_PLAIN, fontSize);
						graphics.setFont(lineFont);
						graphics.setColor(colorRed, colorGreen, colorBlue);
						headingFlag = 0;
					}
					if (linkFlag == -1)
					{
						lineFont = Font.getFont(fontFace, Font.STYLE_PLAIN, fontSize);
						graphics.setFont(lineFont);
						graphics.setColor(colorRed, colorGreen, colorBlue);
						linkFlag = 0;
					}
					if (altLinkFlag == -1)
					{
						lineFont = Font.getFont(fontFace, Font.STYLE_PLAIN, fontSize);
						graphics.setFont(lineFont);
						graphics.setColor(colorRed, colorGreen, colorBlue);
						altLinkFlag = 0;
					}
					text = new String("");
				}
			}
		}
		// lastLine is kept for the return before the bar and icon are drawn.
		int shownLine = lastLine;
		// scroll bar
		if (scrollThumbLength > 0)
		{
			CanvasHelper.setClipRegion(0, 0, screenImage.getWidth(), screenImage.getHeight());
			graphics.setColor(220, 219, 219);
			graphics.drawLine(viewX + viewWidth + 2, viewY, viewX + viewWidth + 2, viewY + viewHeight - 1);
			graphics.drawLine(viewX + viewWidth + 3, viewY, viewX + viewWidth + 3, viewY + viewHeight - 1);
			graphics.setColor(0, 0, 0);
			// scrollBarImage supplies the 4 px wide pieces: rows 0..5 are the top cap, row 6 is
			// repeated for the body, and rows 7..10 are the bottom cap.
			CanvasHelper.drawImageClipped(viewX + viewWidth + 1, viewY + scrollThumbOffset, scrollBarImage, 0, 0, 4, 6);
			// The body row of the image is repeated once per pixel of thumb length, plus one.
			for (int barY = 0; barY <= scrollThumbLength; barY++)
			{
				CanvasHelper.drawImageClipped(viewX + viewWidth + 1, viewY + barY + scrollThumbOffset + 5, scrollBarImage, 0,
						6, 4, 1);
			}
			// The bottom cap follows the body.
			CanvasHelper.drawImageClipped(viewX + viewWidth + 1, viewY + scrollThumbLength + scrollThumbOffset + 4, scrollBarImage, 0,
					7, 4, 4);
			CanvasHelper.setClipRegion(0, 0, screenImage.getWidth(), screenImage.getHeight());
		}
		// Icon 44 marks the selected link; it is drawn after all lines so that no text covers it.
		if (highlightX > -1)
		{
			drawIcon(44, highlightX, highlightY);
		}
		return shownLine;
	}

// The routine below draws a block of list rows, with their icons,
// labels, hints, frames and scroll bar.
    /**
     * Draws rows firstIndex..lastIndex inclusive, with row i at startY + (i - firstIndex) *
     * itemHeight. Per-item data is reached through rowItems[i]. The static graphics and
     * screenImage must be set beforehand.
     */
    public static void drawItems(
                       int startX,
                       int startY,
                       int width,
                       int height,
                       int firstIndex,
                       int lastIndex,
                       int selectedIndex,
                       int itemHeight,
                       int cursorWidth,
                       int startX2,
                       int textOffsetY,
                       int extraOffset)
            throws Exception
    {
	// Starts with the full screen clip, since earlier drawing may have left a smaller one.
	graphics.setClip(0, 0, screenImage.getWidth(), screenImage.getHeight());
	// The cleared width includes the 5 px bar when there is one.
	index = width;
	if (scrollThumbLength > 0)
	    index = width + 5;
	graphics.setColor(255, 255, 255);
	graphics.fillRect(startX, startY, index, height);
	graphics.setColor(0, 0, 0);
	// Cursor band on row selectedIndex, which here is a row number, not a slot: a 2 px left cap,
	// column 3 repeated across, and the image's last 2 px as right cap.
	CanvasHelper.drawImageClipped(startX, startY + selectedIndex * itemHeight, cursorImage, 0, 0, 2, itemHeight);
	index = 2;
	while (width - 2 >= index)
	{
	    CanvasHelper.drawImageClipped(startX + index, startY + selectedIndex * itemHeight, cursorImage, 3, 0, 1, itemHeight);
	    index++;
	}
	CanvasHelper.drawImageClipped(startX + width - 2, startY + selectedIndex * itemHeight, cursorImage, cursorImage.getWidth() - 2, 0, 2,
			      itemHeight);
	// Bold medium is the default font; each layout that changes it puts it back.
	graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
	for (int i = firstIndex; lastIndex >= i; i++)
	{
	    // The clip is reset per row because icon drawing narrows it.
	    graphics.setClip(0, 0, screenImage.getWidth(), screenImage.getHeight());
	    // a leading '|' marks texts that still have to be decoded
	    if (StringUtil.charCodeAt(itemLabels[rowItems[i - 0] - 0], 0) == '|')
	    {
		// Decoded once; the stored texts lose their '|' mark, so later frames skip this.
		itemLabels[rowItems[i - 0] - 0] = MessageUi.decodeCyrillic(itemLabels[rowItems[i - 0] - 0].substring(
                                1,
                                itemLabels[rowItems[i - 0] - 0].length()));
		itemHints[rowItems[i - 0] - 0] = MessageUi.decodeCyrillic(itemHints[rowItems[i - 0] - 0].substring(
                                1,
                                itemHints[rowItems[i - 0] - 0].length()));
	    }
	    // Rows up to 137 px wide show the short label, wider ones the hint.
	    if (width <= 137)
		bodyText = new String(itemLabels[rowItems[i - 0] - 0]);
	    else
		bodyText = new String(itemHints[rowItems[i - 0] - 0]);
	    int xSpaceLeft;
	    // a leading '*' means the row has an icon
	    if (StringUtil.charCodeAt(bodyText, 0) == '*')
	    {
		// emptyFlag serves here as the row's icon flag; 32 px leaves room for the 24 px icon, 4 px
		// is the plain margin.
		emptyFlag = -1;
		xSpaceLeft = 32;
	    }
	    else
	    {
		emptyFlag = 0;
		xSpaceLeft = 4;
	    }
	    // The first character, the icon mark, is not drawn.
	    bodyText = new String(bodyText.substring(1, bodyText.length()));
	    graphics.setColor(0, 0, 0);

	    // itemTypes picks the row layout. A value matching none of the branches leaves the row
	    // blank apart from the cursor and fill.
	    if (itemTypes[rowItems[i - 0] - 0] == 0)
	    {
		// Type 0: the icon when the row has one, then the bold text at textOffsetY.
		if (emptyFlag == -1)
		{
		    drawIcon(
			    itemIcons[rowItems[i - 0] - 0],
			    startX + 2,
			    startY + (i - firstIndex) * itemHeight + FixedMath.roundToInt(FixedMath
					      .toFixed((itemHeight - iconSize) / 2)));
		    graphics.setClip(startX, startY, width, height);
		}
		graphics.drawString(bodyText, xSpaceLeft + startX, startY + (i - firstIndex) * itemHeight + textOffsetY, Graphics.LEFT | Graphics.TOP);
	    }
	    // Type 3: like type 0 but in the plain font; drawOptionList's cursor skips these rows.
	    if (itemTypes[rowItems[i - 0] - 0] == 3)
	    {
		if (emptyFlag == -1)
		{
		    drawIcon(
			    itemIcons[rowItems[i - 0] - 0],
			    startX + 2,
			    startY + (i - firstIndex) * itemHeight + FixedMath.roundToInt(FixedMath
					      .toFixed((itemHeight - iconSize) / 2)));
		    graphics.setClip(startX, startY, width, height);
		}
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		graphics.drawString(bodyText, startX + xSpaceLeft, startY + (i - firstIndex) * itemHeight + textOffsetY, Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
	    }
	    // Type 4: text centred in the row, as the alert buttons use it.
	    if (itemTypes[rowItems[i - 0] - 0] == 4)
	    {
		graphics.drawString(
                                bodyText,
                                startX
                                        + FixedMath.roundToInt(FixedMath.toFixed((width - graphics.getFont().stringWidth(bodyText)) / 2)),
                                startY
                                        + (i - firstIndex)
                                        * itemHeight
                                        + FixedMath.roundToInt(FixedMath.toFixed((itemHeight - graphics
                                                        .getFont()
                                                        .getHeight()) / 2)),
                                Graphics.LEFT | Graphics.TOP);
	    }
	    // Type 6: a framed field showing the text small and gray, cut to fit; label and hint are
	    // overwritten with the cut text.
	    if (itemTypes[rowItems[i - 0] - 0] == 6)
	    {
		graphics.setFont(Font.getFont(
                                Font.FACE_PROPORTIONAL,
                                Font.STYLE_PLAIN,
                                Font.SIZE_SMALL));
		bodyText = new String(MessageUi.truncateWithEllipsis(bodyText, width - xSpaceLeft - 20));
		itemLabels[rowItems[i - 0] - 0] = new String(' ' + bodyText);
		itemHints[rowItems[i - 0] - 0] = new String(' ' + bodyText);
		graphics.setColor(0, 0, 0);
		graphics.drawRect(startX + xSpaceLeft, startY + (i - firstIndex) * itemHeight + 5, width - xSpaceLeft - 10, itemHeight - 10);
		graphics.setColor(90, 90, 90);
		graphics.drawString(
                                bodyText,
                                startX + 4 + xSpaceLeft,
                                startY
                                        + (i - firstIndex)
                                        * itemHeight
                                        + FixedMath.roundToInt(FixedMath.toFixed((itemHeight - graphics
                                                .getFont()
                                                .getHeight()) / 2)),
                                Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(
                                Font.FACE_PROPORTIONAL,
                                Font.STYLE_BOLD,
                                Font.SIZE_MEDIUM));
	    }

	    // Type 7: a message row with lines above and below, the label on top and the hint under it
	    // in the small plain font.
	    if (itemTypes[rowItems[i - 0] - 0] == 7)
	    {
		drawIcon(
                                itemIcons[rowItems[i - 0] - 0],
                                startX + 2,
                                startY
                                        + (i - firstIndex)
                                        * itemHeight
                                        + FixedMath.roundToInt(FixedMath.toFixed((itemHeight - iconSize) / 2)));
		graphics.setClip(startX, startY, width, height);
		graphics.setColor(180, 180, 180);
		graphics.drawLine(startX, startY + (i - firstIndex) * itemHeight, startX + width, startY + (i - firstIndex) * itemHeight);
		graphics.drawLine(startX, startY + (i - firstIndex + 1) * itemHeight, startX + width, startY + (i - firstIndex + 1) * itemHeight);
		graphics.setColor(0, 0, 0);
		graphics.setFont(
                                Font.getFont(
                                        Font.FACE_PROPORTIONAL,
                                        Font.STYLE_PLAIN,
                                        Font.SIZE_SMALL));
		// Two text lines share the row with equal gaps: (itemHeight - 2 * font height) / 3, so a
		// 40 px row and a 12 px font give 5, and the lines start 5 and 21 px down.
		index = FixedMath.roundToInt(FixedMath.toFixed((itemHeight - 2 * graphics.getFont()
				.getHeight()) / 3));
		bodyText = new String(itemLabels[rowItems[i - 0] - 0]);
		// The stored text still starts with its '*' mark, which is removed here.
		if (bodyText.compareTo("") != 0)
		{
		    bodyText = new String(bodyText.substring(1, bodyText.length()));
		}
		if (accountType != 101)
		{
		    if (bodyText.indexOf('<') > 0)
		    {
			bodyText = new String(bodyText.substring(0, bodyText.indexOf('<')));
		    }
		}
		graphics.drawString(bodyText, xSpaceLeft + startX, startY + (i - firstIndex) * itemHeight + index, Graphics.LEFT | Graphics.TOP);
		bodyText = new String(itemHints[rowItems[i - 0] - 0]);
		if (bodyText.compareTo("") != 0)
		{
		    bodyText = new String(bodyText.substring(1, bodyText.length()));
		}
		graphics.drawString(
                                bodyText,
                                xSpaceLeft + startX,
                                startY + (i - firstIndex) * itemHeight + index + graphics.getFont().getHeight()
                                + index - 1,
				Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
	    }
	    // Type 8: as type 7 but with a bold top line; loadFolder uses it for unread messages.
	    if (itemTypes[rowItems[i - 0] - 0] == 8)
	    {
		drawIcon(
                                itemIcons[rowItems[i - 0] - 0],
                                startX + 2,
                                startY
                                        + (i - firstIndex)
                                        * itemHeight
                                        + FixedMath.roundToInt(FixedMath.toFixed((itemHeight - iconSize) / 2)));
		graphics.setClip(startX, startY, width, height);
		graphics.setColor(180, 180, 180);
		graphics.drawLine(startX, startY + (i - firstIndex) * itemHeight, startX + width, startY + (i - firstIndex) * itemHeight);
		graphics.drawLine(startX, startY + (i - firstIndex + 1) * itemHeight, startX + width, startY + (i - firstIndex + 1) * itemHeight);
		graphics.setColor(0, 0, 0);
		graphics.setFont(Font.getFont(
                                Font.FACE_PROPORTIONAL,
                                Font.STYLE_BOLD,
                                Font.SIZE_SMALL));
		index = FixedMath
				.roundToInt(FixedMath .toFixed((itemHeight - 2 * graphics.getFont().getHeight())	/ 3));
		bodyText = new String(itemLabels[rowItems[i - 0] - 0]);
		if (bodyText.compareTo("") != 0)
		{
		    bodyText = new String(bodyText.substring(1, bodyText.length()));
		}
		if (accountType != 101)
		{
		    if (bodyText.indexOf('<') > 0)
		    {
			bodyText = new String(bodyText.substring(0, bodyText.indexOf('<')));
		    }
		}
		graphics.drawString(
                                bodyText,
                                xSpaceLeft + startX,
                                startY + (i - firstIndex) * itemHeight + index,
				Graphics.LEFT | Graphics.TOP);
		bodyText = new String(itemHints[rowItems[i - 0] - 0]);
		if (bodyText.compareTo("") != 0)
		{
		    bodyText = new String(bodyText.substring(1, bodyText.length()));
		}
		graphics.drawString(
                                bodyText,
                                xSpaceLeft + startX,
                                startY + (i - firstIndex) * itemHeight + index + graphics.getFont().getHeight()
                                + index - 1,
				Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
	    }
	    // Type 9: the label, gray when the slot is disabled, with its value in small type under it
	    // when itemFlags is 1.
	    if (itemTypes[rowItems[i - 0] - 0] == 9)
	    {
		if (emptyFlag == -1)
		{
		    drawIcon(
			    itemIcons[rowItems[i - 0] - 0],
			    startX + 2,
			    startY + (i - firstIndex) * itemHeight + FixedMath.roundToInt(FixedMath
					      .toFixed((itemHeight - iconSize) / 2)));
		    graphics.setClip(startX, startY, width, height);
		}
		if (itemFlags[rowItems[i - 0] - 0] == 0)
		{
		    graphics.setColor(150, 150, 150);
		}
		else
		{
		    graphics.setColor(0, 0, 0);
		}
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		index = FixedMath.roundToInt(FixedMath.toFixed((itemHeight - 2 * graphics.getFont().getHeight()) / 3)) + 2;
		graphics.drawString(bodyText, xSpaceLeft + startX, startY + (i - firstIndex) * itemHeight + index, Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		if (itemFlags[rowItems[i - 0] - 0] == 1)
		{
		    graphics.drawString(itemValues[rowItems[i - 0] - 0], xSpaceLeft + startX, startY + (i - firstIndex + 1) * itemHeight
				    - graphics.getFont().getHeight() - 2, Graphics.LEFT | Graphics.TOP);
		}
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
	    }
	    // Type 10: a two-line row with icon; icons from 61 draw a base icon with icon 42 over it.
	    if (itemTypes[rowItems[i - 0] - 0] == 10)
	    {
		if (emptyFlag == -1)
		{
		    // Item icons of 61 and above draw icon number (icon - 40), with icon 42 laid 2 px
		    // further right over it. For example, 65 shows icon 25.
		    if (itemIcons[rowItems[i - 0] - 0] >= 61)
		    {
			drawIcon(
						itemIcons[rowItems[i - 0] - 0] - 40,
						startX + 2,
						startY
						+ (i - firstIndex)
						* itemHeight
						+ FixedMath
						.roundToInt(FixedMath
								.toFixed((itemHeight - iconSize) / 2)));
			drawIcon(
						42,
						startX + 2 + 2,
						startY
						+ (i - firstIndex)
						* itemHeight
						+ FixedMath
						.roundToInt(FixedMath
								.toFixed((itemHeight - iconSize) / 2)));
		    }
		    else
		    {
			drawIcon(
						itemIcons[rowItems[i - 0] - 0],
						startX + 2,
						startY + (i - firstIndex) * itemHeight + FixedMath.roundToInt(FixedMath
								  .toFixed((itemHeight - iconSize) / 2)));
		    }
		    graphics.setClip(startX, startY, width, height);
		}
		graphics.setFont(Font.getFont(
                                Font.FACE_PROPORTIONAL,
                                Font.STYLE_BOLD,
                                Font.SIZE_SMALL));
		index = FixedMath.roundToInt(FixedMath
				.toFixed((itemHeight - 2 * graphics.getFont().getHeight()) / 3));
		graphics.drawString(
                                itemLabels[rowItems[i - 0] - 0].substring(
                                        1,
                                        itemLabels[rowItems[i - 0] - 0].length()),
                                xSpaceLeft + startX,
                                startY + (i - firstIndex) * itemHeight + index,
				Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		graphics.drawString(
                                itemHints[rowItems[i - 0] - 0].substring(
                                        1,
                                        itemHints[rowItems[i - 0] - 0].length()),
                                xSpaceLeft + startX,
                                startY + (i - firstIndex) * itemHeight + index + graphics.getFont().getHeight()
                                + index - 1,
				Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
	    }
	    // Type 11: the label with its value in a framed box below.
	    if (itemTypes[rowItems[i - 0] - 0] == 11)
	    {
		if (emptyFlag == -1)
		{
		    drawIcon(
			    itemIcons[rowItems[i - 0] - 0],
			    startX + 2,
			    startY + (i - firstIndex) * itemHeight + FixedMath.roundToInt(FixedMath
					      .toFixed((itemHeight - iconSize) / 2)));
		    graphics.setClip(startX, startY, width, height);
		}
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		index = FixedMath.roundToInt(FixedMath.toFixed((itemHeight - 2 * graphics.getFont().getHeight()) / 3)) + 2;
		graphics.drawString(bodyText, xSpaceLeft + startX, startY + (i - firstIndex) * itemHeight + index, Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		graphics.drawString(itemValues[rowItems[i - 0] - 0], xSpaceLeft + startX, startY + (i - firstIndex + 1) * itemHeight
				    - graphics.getFont().getHeight() - 2, Graphics.LEFT | Graphics.TOP);
		graphics.drawRect(xSpaceLeft + startX, startY + (i - firstIndex + 1) * itemHeight - graphics.getFont().getHeight() - 2, width,
				  graphics.getFont().getHeight());
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
	    }

	    // Type 12: a three-state mark from iconImage at y 147, 162 or 177 for flags 1, 2 and 3,
	    // with the text colour set to match.
	    if (itemTypes[rowItems[i - 0] - 0] == 12)
	    {
		if (itemFlags[rowItems[i - 0] - 0] == 1)
		{
		    CanvasHelper.drawImageClipped(startX + 2, startY + (i - firstIndex) * itemHeight + 2, iconImage, 0, 147, 15, 15);

		    graphics.setColor(110, 110, 110);
		}
		if (itemFlags[rowItems[i - 0] - 0] == 2)
		{
		    CanvasHelper.drawImageClipped(startX + 2, startY + (i - firstIndex) * itemHeight + 2, iconImage, 0, 162, 15, 15);

		    graphics.setColor(0, 0, 0);
		}
		if (itemFlags[rowItems[i - 0] - 0] == 3)
		{
		    CanvasHelper.drawImageClipped(startX + 2, startY + (i - firstIndex) * itemHeight + 2, iconImage, 0, 177, 15, 15);

		    graphics.setColor(160, 0, 0);
		}
		graphics.setClip(startX, startY, width, height);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
		index = FixedMath.roundToInt(FixedMath.toFixed((itemHeight - 2 * graphics.getFont().getHeight()) / 3));
		graphics.drawString(
                                itemLabels[rowItems[i - 0] - 0].substring(
                                        1,
                                        itemLabels[rowItems[i - 0] - 0].length()),
                                xSpaceLeft + startX,
                                startY + (i - firstIndex) * itemHeight + index,
				Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		graphics.drawString(
                                itemHints[rowItems[i - 0] - 0].substring(
                                        1,
                                        itemHints[rowItems[i - 0] - 0].length()),
                                xSpaceLeft + startX,
                                startY + (i - firstIndex) * itemHeight + index + graphics.getFont().getHeight()
                                + index - 1,
				Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
	    }

	    // Type 13: a two-state check mark for flags 1 and 2.
	    if (itemTypes[rowItems[i - 0] - 0] == 13)
	    {
		if (itemFlags[rowItems[i - 0] - 0] == 1)
		{
		    CanvasHelper.drawImageClipped(startX + 2, startY + (i - firstIndex) * itemHeight + textOffsetY, iconImage, 0, 147, 15, 15);

		    graphics.setColor(80, 80, 80);
		}
		if (itemFlags[rowItems[i - 0] - 0] == 2)
		{
		    CanvasHelper.drawImageClipped(startX + 2, startY + (i - firstIndex) * itemHeight + textOffsetY, iconImage, 0, 162, 15, 15);

		    graphics.setColor(0, 0, 0);
		}
		graphics.setClip(startX, startY, width, height);
		graphics.setFont(Font.getFont(
                                Font.FACE_PROPORTIONAL,
                                Font.STYLE_BOLD,
                                Font.SIZE_MEDIUM));
		graphics.drawString(bodyText, xSpaceLeft + startX, startY + (i - firstIndex) * itemHeight + textOffsetY, Graphics.LEFT
				    | Graphics.TOP);
	    }

	    // Type 14: the value right-aligned, then the text framed in the space left of it.
	    if (itemTypes[rowItems[i - 0] - 0] == 14)
	    {
		graphics.setFont(
                                Font.getFont(
                                        Font.FACE_PROPORTIONAL,
                                        Font.STYLE_BOLD,
                                        Font.SIZE_SMALL));
		// Here blankLineCount is a width, not a count: the pixels taken by itemValues plus a 15 px
		// gap. The label is right-aligned by subtracting it from the row width.
		blankLineCount = graphics.getFont().stringWidth(itemValues[rowItems[i - 0] - 0]) + 15;
		graphics.drawString(
                                itemValues[rowItems[i - 0] - 0],
                                startX + 4 + xSpaceLeft + width - blankLineCount,
                                startY
                                        + (i - firstIndex)
                                        * itemHeight
                                        + FixedMath.roundToInt(FixedMath.toFixed((itemHeight - graphics
                                                        .getFont()
                                                        .getHeight()) / 2)),
                                Graphics.LEFT | Graphics.TOP);
		blankLineCount = width - blankLineCount;
		graphics.setFont(Font.getFont(
                                Font.FACE_PROPORTIONAL,
                                Font.STYLE_PLAIN,
                                Font.SIZE_SMALL));
		// cut the text by its average character width when it does not fit
		if (graphics.getFont().stringWidth(bodyText) >= startX + blankLineCount - xSpaceLeft)
		{
		    // Example: text of 120 px over 20 characters gives 6 px each; with 80 px available, 70
		    // remain after the 10 px margin, so 11 characters are kept plus "...".
		    index = graphics.getFont().stringWidth(bodyText) / bodyText.length();
		    statusBarY = FixedMath.roundToInt(FixedMath
				      .toFixed((startX + blankLineCount - xSpaceLeft - 10) / index));
		    if (statusBarY < 0)
		    {
			statusBarY = 0;
		    }
		    bodyText = new String(bodyText.substring(0, statusBarY) + "...");
		}
		graphics.setColor(0, 0, 0);
		graphics.drawRect(startX + xSpaceLeft, startY + (i - firstIndex) * itemHeight + 5, startX + blankLineCount - xSpaceLeft, itemHeight - 10);
		graphics.setColor(90, 90, 90);
		graphics.drawString(
                                bodyText,
                                startX + 4 + xSpaceLeft,
                                startY
                                        + (i - firstIndex)
                                        * itemHeight
                                        + FixedMath.roundToInt(FixedMath.toFixed((itemHeight - graphics
                                                        .getFont()
                                                        .getHeight()) / 2)),
                                Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(
                                Font.FACE_PROPORTIONAL,
                                Font.STYLE_BOLD,
                                Font.SIZE_MEDIUM));
	    }
	    // Type 15: the bold label, then a framed value field to its right.
	    if (itemTypes[rowItems[i - 0] - 0] == 15)
	    {
		graphics.setFont(
                                Font.getFont(
                                        Font.FACE_PROPORTIONAL,
                                        Font.STYLE_BOLD,
                                        Font.SIZE_MEDIUM));
		blankLineCount = graphics.getFont().stringWidth(bodyText) + 15;
		graphics.drawString(
                                bodyText,
                                startX + xSpaceLeft,
                                startY
                                        + (i - firstIndex)
                                        * itemHeight
                                        + FixedMath.roundToInt(FixedMath.toFixed((itemHeight - graphics
                                                        .getFont()
                                                        .getHeight()) / 2)),
                                Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(
                                Font.FACE_PROPORTIONAL,
                                Font.STYLE_PLAIN,
                                Font.SIZE_SMALL));
		// An empty value is shown as a space so the frame still holds text.
		bodyText = new String(itemValues[rowItems[i - 0] - 0]);
		if (bodyText.compareTo("") == 0)
		{
		    bodyText = new String(" ");
		}
		if (accountType != 101)
		{
		    if (bodyText.indexOf('<') > 0)
		    {
			bodyText = new String(bodyText.substring(0, bodyText.indexOf('<')));
		    }
		}
		// the value field starts at least at a fixed fraction of the row width
		if (xSpaceLeft + blankLineCount < FixedMath.roundToInt(FixedMath.multiply(
				    FixedMath.fromIntFraction(0, 40000),
				    FixedMath.toFixed(width))))
		{
		    blankLineCount = FixedMath.roundToInt(FixedMath.multiply(
                                    FixedMath.fromIntFraction(0, 40000),
                                    FixedMath.toFixed(width))) - xSpaceLeft;
		}
		// Field width: the row less its margins and the label part.
		statusBarY = width - xSpaceLeft - 10 - blankLineCount;
		bodyText = new String(MessageUi
						.truncateWithEllipsis(
                                                bodyText,
                                                statusBarY));
		itemValues[rowItems[i - 0] - 0] = bodyText;
		graphics.setColor(0, 0, 0);
		graphics.drawRect(startX + xSpaceLeft + blankLineCount, startY + (i - firstIndex) * itemHeight + 5, statusBarY, itemHeight - 10);
		// The typed value is written back into itemValues already cut to the box, so later frames
		// measure the shortened text.
		graphics.setColor(90, 90, 90);
		graphics.drawString(
                                bodyText,
                                startX + 4 + xSpaceLeft + blankLineCount,
                                startY
                                        + (i - firstIndex)
                                        * itemHeight
                                        + FixedMath.roundToInt(FixedMath.toFixed((itemHeight - graphics
                                                        .getFont()
                                                        .getHeight()) / 2)),
                                Graphics.LEFT | Graphics.TOP);
		graphics.setFont(Font.getFont(
                                Font.FACE_PROPORTIONAL,
                                Font.STYLE_BOLD,
                                Font.SIZE_MEDIUM));
	    }
	}
	// The clip covers the list band across the whole screen width, so the bar beside the rows can
	// be drawn.
	graphics.setClip(0, startY, screenImage.getWidth(), height);
	// The thumb offset grows with the selected position firstIndex + selectedIndex, scaled by a
	// FixedMath factor of scrollThumbLength.
	if (scrollThumbLength > 0)
	{
	    // scroll bar
	    scrollThumbOffset = FixedMath
				.roundToInt(FixedMath.multiply(				FixedMath.multiply(
                                                FixedMath.fromIntFraction(0, 10000),FixedMath.toFixed(scrollThumbLength)),
                                        FixedMath.toFixed(firstIndex + selectedIndex)));
	    graphics.setColor(220, 219, 219);
	    graphics.drawLine(startX + width + 1, startY, startX + width + 1, startY + height - 1);
	    graphics.drawLine(startX + width + 2, startY, startX + width + 2, startY + height - 1);
	    index = 6;
	    while (FixedMath.roundToInt(FixedMath
		   .multiply( FixedMath.toFixed(scrollThumbLength),
                              FixedMath.fromIntFraction(0, 10000))) - 4 >= index)
	    {
		CanvasHelper.drawImageClipped(startX + width + 1, startY + index + scrollThumbOffset, scrollBarImage, 0, 6, 4, 1);
		index++;
	    }
	    CanvasHelper.drawImageClipped(startX + width + 1, startY + scrollThumbOffset, scrollBarImage, 0, 0, 4, 6);
	    CanvasHelper.drawImageClipped(
					startX + width + 1,
					startY
					+ FixedMath.roundToInt(FixedMath.multiply( FixedMath
							.fromIntFraction(0, 10000), FixedMath.toFixed(scrollThumbLength)))
					+ scrollThumbOffset
					- 4,
                                scrollBarImage,
                                0,
                                7,
                                4,
				4);
	}
	graphics.setClip(0, startY, screenImage.getWidth(), height);
	// The whole list is pushed out after every redraw.
	instance.repaint();
	instance.serviceRepaints();
    }

/**
 * Draws menu lists into screenImage through the shared static graphics and reads keys from pendingKey. All
 * list state is static, so only one list can be active at a time.
 */
    // разбирает список индексов через ';', сохраняет индексы текущей страницы,
    // возвращает их количество
    public static int parseIndices(String s) throws Exception {
        // A token is committed only when its ';' is read. Every token is counted, but only those
        // on the current page are stored. For example, with pageSize 10 and listPage 2, tokens 20
        // to 29 go into rowItems[0..9]. rowItems needs room for pageSize entries.
        int N = 0;
        int tokenIndex = 0;
        int predel_pred = listPage * pageSize;
        int predel_post = (listPage + 1) * pageSize;
        String index = new String("");

        for (int j = 0; j <= s.length(); j++) {
            int charCode = StringUtil.charCodeAt(s, j);

            if (charCode != ';') {
                String s2 = index + (char) charCode;
                index = new String(s2);
            } else {
                if ((tokenIndex >= predel_pred) & (tokenIndex < predel_post)) {
                    int inta = StringUtil.parseInt(index);
                    rowItems[N] = inta;
                    index = new String("");
                    N = N + 1;
                } else {
                    index = new String("");
                }
                tokenIndex = tokenIndex + 1;
            }
        }
        listPageCount = tokenIndex / pageSize;
        return N;
    }

    public static void drawOptionList(String header, String indexList,
                                      int left, int top, int width, int areaHeight,
                                      String actionText, String secondaryText, String overrideText,
                                      int overrideIndex, int listMode, int padding) throws Exception {
        // targetIndex is the slot that the first draw moves to without showing each step.
        int targetIndex = 0;
        // An empty currentScreen keeps the loop going; a key that picks a screen ends it, and the
        // caller's dispatcher runs that screen.
        currentScreen = new String("");

        // новый список - начать с первой страницы
        if (indexList.compareTo(lastIndexList) != 0) {
            lastIndexList = new String(indexList);
            listPageCount = 0;
            listPage = 0;
        }
        // опр.кол-во пунктов меню
        int N = parseIndices(indexList);

        timerStartMillis = (int) System.currentTimeMillis();
        // A header bar takes its height off the top of the list area.
        if (header.compareTo("") != 0) {
            drawHeaderBar(header, left, top, width);
            areaHeight = areaHeight - FixedMath.roundToInt(FixedMath.multiply(FixedMath.toFixed(headerImage.getHeight()), FixedMath.fromIntFraction(1, 0)));
            top = top + FixedMath.roundToInt(FixedMath.multiply(FixedMath.toFixed(headerImage.getHeight()), FixedMath.fromIntFraction(1, 0)));
        }

        graphics.setClip(0, 0, screenImage.getWidth(), screenImage.getHeight());
        // padding narrows the list on both sides.
        left = left + padding;

        width = width - padding * 2;

        // позиции для вывода изображения и текста
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        // The row height is the height of the cursor image.
        int itemHeight = cursorImage.getHeight();
        String firstLabel = itemLabels[0];
        // yPadding centres the bold medium font in a row.
        int yPadding = FixedMath.roundToInt(FixedMath.toFixed((itemHeight - graphics.getFont().getHeight()) / 2));

        int ty;
        if (listMode == 2) {
            ty = 22;
        } else {
            ty = 32;
        }

        //если счетчик пунктов меню больше видимых отобразить видимые,если они не больше - то все
        int maxItems = FixedMath.roundToInt(FixedMath.toFixed(areaHeight / itemHeight));
        // Rows that fit, but no more than there are: 200 px with 30 px rows gives 6, cut to 4 for
        // a 4-item list.
        if (maxItems > N) {
            maxItems = N;
        }

        if ((maxItems * itemHeight) > areaHeight) {
            maxItems = maxItems - 1;
        }

        int cursorRow = 0;

        // At most 300 items take part.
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
            // When the list is no longer than a page, firstIndex becomes 0; an empty list makes
            // maxItems 0 and lastIndex -1.
            firstIndex = N - maxItems;
        }

        // для установки курсора на ранее выбранный пункт, если он есть в списке
        boolean needsRedraw = true, firstDraw = false;
        if ((selectedIndex != 0) & (selectedIndex != rowItems[0])
                & (indexList.indexOf(MessageUi.intToString(selectedIndex)) > 0)) {
            firstDraw = true;
            needsRedraw = false;
            targetIndex = selectedIndex;
        }

        // A bar appears when the items do not fit: 10 * area / N, so 200 px and 40 items give 50,
        // and the rows lose 5 px of width.
        if (N > maxItems) {
            scrollThumbLength = FixedMath.roundToInt(FixedMath.toFixed(10 * areaHeight / N));
            width = width - 5;
        } else {
            scrollThumbLength = 0;
            scrollThumbOffset = 0;
        }

        // цикл обработки позиций курсора
        actionCode = 1000;
        int min;
        // On screens taller than 128 px the list scrolls one row before the cursor reaches the
        // bottom, so the next item stays visible.
        if (screenImage.getHeight() > 128) {
            min = 1;
        } else {
            min = 0;
        }

        while (currentScreen.compareTo("") == 0) {
            // A cursor row of type 3 to 6 turns this look-ahead off for the rest of the call.
            if ((itemTypes[rowItems[firstIndex + cursorRow]] >= 3)
                    & (itemTypes[rowItems[firstIndex + cursorRow]] <= 6)) {
                min = 0;
            }

            if (firstDraw == true) {
                // поиск выбранного пункта - листаем вниз
                actionCode = -2;
            } else {
                // The first pass draws without reading a key.
                if (actionCode != 1000) {
                    int k = takeKey();
                    actionCode = k;
                }
            }

            // Work is done only for a key or a pending redraw.
            if ((actionCode != 0) | (needsRedraw == true)) {

                // 6 is the value of Canvas.DOWN, and below 1 is that of Canvas.UP.
                if ((actionCode == -2) | (actionCode == 6) | (actionCode == KEY_NUM8)) {
                    //нажатие на "ВНИЗ"
                    cursorRow = cursorRow + 1;
                    // Going down jumps over one type-3 section row.
                    if (itemTypes[rowItems[firstIndex + cursorRow]] == 3) {
                        cursorRow = cursorRow + 1;
                    }

                    // Reaching the scroll row moves the window one item down and keeps the cursor
                    // in place; past it, the window moves two items.
                    if (cursorRow == maxItems - min && lastIndex < N - 1) {
                        firstIndex = firstIndex + 1;
                        lastIndex = lastIndex + 1;
                        cursorRow = cursorRow - 1;
                    }
                    if (cursorRow > maxItems - min && lastIndex < N - 1) {
                        firstIndex = firstIndex + 2;
                        lastIndex = lastIndex + 2;
                        cursorRow = cursorRow - 1;
                    }
                    // While searching for targetIndex nothing is drawn.
                    needsRedraw = !firstDraw;
                }
                if ((actionCode == -1) | (actionCode == 1) | (actionCode == KEY_NUM2)) {
                    //нажатие на "ВВЕРХ"
                    cursorRow = cursorRow - 1;
                    // Reaching row 0 with items above moves the window one item up and keeps the
                    // cursor on row 1.
                    if (cursorRow == 0 && firstIndex > 0) {
                        firstIndex = firstIndex - 1;
                        lastIndex = lastIndex - 1;
                        cursorRow = cursorRow + 1;
                    }

                    if (firstIndex + cursorRow >= 0) {
                        if (itemTypes[rowItems[firstIndex + cursorRow]] == 3) {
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
                    // A window moved past the start is pulled back to the first page.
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

                // The slot under the cursor becomes selectedIndex on every pass.
                selectedIndex = rowItems[firstIndex + cursorRow]; //элемент

                // A type-3 header as first row sends the search to the second row, so the cursor
                // starts below it.
                if ((rowItems[0] == selectedIndex) & (itemTypes[rowItems[0]] == 3)) {
                    firstDraw = true;
                    targetIndex = rowItems[1];
                    needsRedraw = false;
                }

                // The search stops at targetIndex, or at the last item, where it gives up and
                // shows the top of the list.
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
                if (((actionCode == -8) | (actionCode == -11) | (actionCode == -12) | (actionCode == KEY_STAR))
                        && overrideText.compareTo("") != 0) {
                    // переход
                    selectedIndex = overrideIndex;
                    // Ends the loop with overrideIndex as the selection.
                    currentScreen = new String(overrideText);
                }

                // кнопки ЛЕВО/ВВОД
                if (((actionCode == -6) | (actionCode == 21) | (actionCode == -5) | (actionCode == 20)
                        | (actionCode == KEY_NUM1) | (actionCode == KEY_NUM5))
                        && itemFlags[rowItems[firstIndex + cursorRow]] != 0) {
                    // Fire, left soft, '1' or '5' act only on enabled rows; animateButton(1) shows
                    // the left soft key pressed.
                    MessageUi.animateButton(1);

                    // actionText, when given, replaces every row's own screen; rows of type 12 and
                    // 13 have no screen and toggle instead.
                    if (actionText.compareTo("") != 0) {
                        currentScreen = new String(actionText);
                    } else if (actions[rowItems[firstIndex + cursorRow]].compareTo("") != 0
                            && ((itemTypes[rowItems[firstIndex + cursorRow]] < 12)
                            | (itemTypes[rowItems[firstIndex + cursorRow]] > 13))) {
                        String rowAction = actions[rowItems[firstIndex + cursorRow]];
                        currentScreen = new String(rowAction);
                    }

                    // переключатель с тремя состояниями
                    if (itemTypes[rowItems[firstIndex + cursorRow]] == 12) {
                        // Type 12 cycles 1, 2, 3, then back to 1.
                        itemFlags[rowItems[firstIndex + cursorRow]] = itemFlags[rowItems[firstIndex + cursorRow]] + 1;
                        if (itemFlags[rowItems[firstIndex + cursorRow]] > 3) {
                            itemFlags[rowItems[firstIndex + cursorRow]] = 1;
                        }
                        needsRedraw = true;
                    }

                    // флажок: меняет знак у соответствующих записей
                    if (itemTypes[rowItems[firstIndex + cursorRow]] == 13) {
                        // Type 13 switches between 1 and 2, and the choice is mirrored into the
                        // sign of the matching parsedFields entries: 1 writes '-', 2 writes '+'.
                        itemFlags[rowItems[firstIndex + cursorRow]] = itemFlags[rowItems[firstIndex + cursorRow]] + 1;
                        if (itemFlags[rowItems[firstIndex + cursorRow]] > 2) {
                            itemFlags[rowItems[firstIndex + cursorRow]] = 1;
                        }
                        needsRedraw = true;
                        tempIndex = 2;
                        // parsedFields[1] holds the entry count, so a count of "3" scans entries
                        // 2 to 4. Each scanned entry must be non-empty for substring(0, 1).
                        while (StringUtil.parseInt(parsedFields[1]) + 1 >= tempIndex) {
                            // Example: for a row whose itemValues is "42", an entry "-News:42"
                            // becomes "+News:42" when the flag turns to 2.
                            if (((parsedFields[tempIndex].substring(0, 1).compareTo("+") == 0)
                                    | (parsedFields[tempIndex].substring(0, 1).compareTo("-") == 0))
                                    && parsedFields[tempIndex].substring(parsedFields[tempIndex].indexOf(":") + 1, parsedFields[tempIndex].length())
                                    .compareTo(itemValues[selectedIndex]) == 0) {
                                if (itemFlags[selectedIndex] == 1) {
                                    String l = parsedFields[tempIndex].substring(1, parsedFields[tempIndex].length());
                                    parsedFields[tempIndex] = "-" + l;
                                }
                                if (itemFlags[selectedIndex] == 2) {
                                    String l = parsedFields[tempIndex].substring(1, parsedFields[tempIndex].length());
                                    parsedFields[tempIndex] = "+" + l;
                                }
                            }
                            tempIndex++;
                        }
                    }
                }

                // кнопки ПРАВО
                if ((actionCode == -7) | (actionCode == 22) | (actionCode == KEY_NUM3)) {
                    MessageUi.animateButton(2);
                    // Right soft or '3' goes to secondaryText when one is given.
                    if (secondaryText.compareTo("") != 0) {
                        currentScreen = new String(secondaryText);
                    }
                }

                if (needsRedraw) {
                    needsRedraw = false;
                    // Row data goes through rowItems, so drawItems gets row numbers rather than
                    // slots.
                    drawItems(left, top, width, areaHeight, firstIndex, lastIndex, cursorRow,
                            itemHeight, maxItems, ty, yPadding, listMode);
                }
            }
            // 0 makes the next pass read a key.
            actionCode = 0;
        }

        // A key pressed while the list was exiting is handed on through actionCode.
        int k = takeKey();
        actionCode = k;
    }

    /**
     * Unlike drawOptionList, this stores every token with no paging, and it stays in its loop
     * until actionCode is 999.
     */
    public static void drawScrollableList(String header, String indexList,
                                          int left, int top, int width, int areaHeight,
                                          String actionText, String secondaryText, String overrideText,
                                          int overrideIndex, int listMode, int padding) throws Exception {
        // опр.кол-во пунктов меню
        int N = 0;
        String index = new String("");

        // Every token goes to rowItems from 0, so the list may hold at most 211 slots.
        for (int j = 0; j <= indexList.length(); j++) {
            int charCode = StringUtil.charCodeAt(indexList, j);

            if (charCode != ';') {
                String s = index + (char) charCode;
                index = new String(s);
            } else {
                int inta = StringUtil.parseInt(index);
                rowItems[N] = inta;
                index = new String("");
                N = N + 1;
            }
        }

        left = left + padding;
        // Screens up to 128 px wide take the padding from one side only.
        if (screenImage.getWidth() > 128) {
            width = width - padding * 2;
        } else {
            width = width - padding;
        }

        // позиции для вывода изображения и текста
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        // Rows are the large font height plus 6 px.
        int itemHeight = fontHeightLarge + 6;
        String firstLabel = itemLabels[0];
        FixedMath.roundToInt(FixedMath.toFixed((itemHeight - graphics.getFont().getHeight()) / 2));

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

        // The bar takes 5 px in mode 0 and 2 px in other modes.
        if (N > maxItems) {
            scrollThumbLength = FixedMath.roundToInt(FixedMath.toFixed(10 * areaHeight / N));
            if (listMode == 0) {
                width -= 5;
            } else {
                width = width - 2;
            }
        } else {
            scrollThumbLength = 0;
            scrollThumbOffset = 0;
        }

        graphics.setClip(0, 0, screenImage.getWidth(), screenImage.getHeight());
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));

        // цикл обработки позиций курсора
        actionCode = 1000;
        do {
            // pendingKey is taken on every pass but the first, which only draws the list.
            if (actionCode != 1000) {
                int k = takeKey();
                actionCode = k;
            }

            if ((actionCode != 0) | (needsRedraw == true)) {

                if ((actionCode == -2) | (actionCode == 6) | (actionCode == KEY_NUM8)) { //нажатие на "ВНИЗ"
                    cursorRow = cursorRow + 1;
                    // Going down at the last row scrolls while items remain below.
                    if (cursorRow == maxItems && lastIndex < N - 1) {
                        firstIndex = firstIndex + 1;
                        lastIndex = lastIndex + 1;
                        cursorRow = cursorRow - 1;
                    }
                    needsRedraw = true;
                }

                if ((actionCode == -1) | (actionCode == 1) | (actionCode == KEY_NUM2)) { //нажатие на "ВВЕРХ"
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
                    // Mode 0 stops at the ends; other modes wrap round, so up on the first item
                    // jumps to the last.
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

                selectedIndex = rowItems[firstIndex + cursorRow]; //элемент

                // кнопки ВВОД
                if (((actionCode == -8) | (actionCode == -11) | (actionCode == -12) | (actionCode == KEY_NUM4))
                        && overrideText.compareTo("") != 0) {
                    // переход
                    selectedIndex = overrideIndex;
                    // Back keys and '4' run overrideText at once, with selectedIndex set to
                    // overrideIndex.
                    handleCommand(overrideText);
                }

                // кнопки ЛЕВО/ВВОД
                if (((actionCode == -6) | (actionCode == 21) | (actionCode == -5)
                        | (actionCode == 20) | (actionCode == KEY_NUM5) | (actionCode == KEY_NUM1))
                        && itemFlags[rowItems[firstIndex + cursorRow]] != 0) {

                    // Fire, left soft, '5' or '1' on an enabled row run actionText, or else the
                    // row's own screen.
                    MessageUi.animateButton(1);

                    if (actionText.compareTo("") != 0) {
                        handleCommand(actionText);
                    } else {
                        handleCommand(actions[rowItems[firstIndex + cursorRow]]);
                    }
                }

                // кнопки ПРАВО
                if ((actionCode == -7) | (actionCode == 22) | (actionCode == KEY_NUM3)) {

                    MessageUi.animateButton(2);

                    // Right soft or '3' runs secondaryText, or else the screen of a row of type 0,
                    // 4 or 5.
                    if (secondaryText.compareTo("") != 0)
                        handleCommand(secondaryText);
                    else if ((itemTypes[rowItems[firstIndex + cursorRow]] == 0)
                            | (itemTypes[rowItems[firstIndex + cursorRow]] == 4)
                            | (itemTypes[rowItems[firstIndex + cursorRow]] == 5))
                        handleCommand(actions[rowItems[firstIndex + cursorRow]]);
                }

                if (needsRedraw) {
                    needsRedraw = false;

                    // clearWidth covers the 2 px bar too.
                    clearWidth = width;
                    if (scrollThumbLength > 0)
                        clearWidth = width + 2;
                    // The list is drawn light on dark: a near-black fill, with a white band behind
                    // the cursor row.
                    graphics.setColor(10, 10, 10);
                    graphics.fillRect(left, top, clearWidth, areaHeight);
                    //обл. курсора
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(left, top + cursorRow * itemHeight + 4, width, itemHeight - 8);

                    for (int i = firstIndex; i <= lastIndex; i++) {
                        // подписи, начинающиеся с '|', преобразуются один раз
                        if (StringUtil.charCodeAt(itemLabels[rowItems[i]], 0) == 124) {
                            String label = MessageUi.decodeCyrillic(itemLabels[rowItems[i]].substring(1, itemLabels[rowItems[i]].length()));
                            itemLabels[rowItems[i]] = label;
                            String wideLabel = MessageUi.decodeCyrillic(itemHints[rowItems[i]].substring(1, itemHints[rowItems[i]].length()));
                            itemHints[rowItems[i]] = wideLabel;
                        }

                        if (width <= 128) {
                            bodyText = new String(itemLabels[rowItems[i]]);
                        } else {
                            bodyText = new String(itemHints[rowItems[i]]);
                        }
                        String certSubj = MessageUi.truncateWithEllipsis(" " + bodyText, width);
                        bodyText = new String(certSubj);
                        graphics.setColor(0, 0, 0);
                        // Text is black on the cursor band and white elsewhere; disabled rows are
                        // gray.
                        if (cursorRow + firstIndex == i) {
                            if (itemFlags[rowItems[i]] == 1) {
                                graphics.setColor(0, 0, 0);
                            } else {
                                graphics.setColor(150, 150, 150);
                            }
                        } else if (itemFlags[rowItems[i]] == 1) {
                            graphics.setColor(255, 255, 255);
                        } else {
                            graphics.setColor(150, 150, 150);
                        }
                        graphics.drawString(bodyText, left, top + (i - firstIndex) * itemHeight + FixedMath.roundToInt(FixedMath.toFixed((itemHeight - graphics.getFont().getHeight()) / 2)), Graphics.TOP | Graphics.LEFT);
                    }

                    // The bar is a dark track with a white part as long as scrollThumbOffset,
                    // which grows with the cursor position.
                    if (scrollThumbLength > 0) {
                        scrollThumbOffset = FixedMath.roundToInt(FixedMath.multiply(FixedMath.multiply(FixedMath.fromIntFraction(0, 10000), FixedMath.toFixed(scrollThumbLength)), FixedMath.toFixed(firstIndex + cursorRow)));
                        graphics.setColor(100, 100, 100);
                        graphics.fillRect(left + width + 1, top, 4, areaHeight);
                        graphics.setColor(255, 255, 255);
                        graphics.fillRect(left + width + 2, top, 2, scrollThumbOffset);
                    } else {
                        graphics.setClip(0, top - 4, screenImage.getWidth(), areaHeight + 8);
                    }
                    // The area pushed out is 4 px taller than the list at each end.
                    CanvasHelper.repaintRegion(0, top - 4, screenImage.getWidth(), areaHeight + 8);
                }
            }

            // The first pass only draws, and 0 makes later passes read keys. Only a key code of
            // 999, or a screen run from here that returns with actionCode at 999, ends the loop.
            if (actionCode == 1000) {
                actionCode = 0;
            }
        } while (actionCode != 999);
    }

/**
 * All list builders share these static fields, and temporaries like index, bodyText and
 * contentKeys are overwritten by every call. Calls must therefore not interleave, and item arrays
 * must hold at least 300 plus the listed count entries.
 */
    // Writes the folder counters to the settings store; sent and drafts counters only when full is 0.
    public static void saveCounters(int full) throws Exception {
        // The account store itself holds the counters: records 5 and 6 for the inbox, 7 and 8 for
        // subscriptions, 17 and 18 for sent and drafts, the same numbers loadAccount reads.
        settingsStore = RecordStoreUtil.openStore(storePrefix);
        RecordUtil.writeRecord(settingsStore, String.valueOf(inboxTotal), 5);
        RecordUtil.writeRecord(settingsStore, String.valueOf(inboxUnread), 6);
        RecordUtil.writeRecord(settingsStore, String.valueOf(subsTotal), 7);
        RecordUtil.writeRecord(settingsStore, String.valueOf(subsUnread), 8);
        if (full == 0) {
            RecordUtil.writeRecord(settingsStore, String.valueOf(sentCount), 17);
            RecordUtil.writeRecord(settingsStore, String.valueOf(draftsCount), 18);
        }
        RecordStoreUtil.closeStore(settingsStore);
    }

    // Stores the composed message in the given folder and returns it encoded line by line.
    public static String storeMessage(String folder, int unused) throws Exception {
        // An invalid address shows an alert that leads back to the send form; this method goes on
        // only after that nested screen returns.
        validateAddress(fieldValues[0], "mailbox_send_menu");
        // The message id is the sent counter before it is raised.
        messageRecord[0] = MessageUi.intToString(sentCount);
        // A bare address becomes "addr <addr>" so that the name and address parts can be told
        // apart.
        if (fieldValues[0].indexOf('<') >= 0 & fieldValues[0].indexOf('>') >= 0) {
            messageRecord[1] = fieldValues[0];
        } else {
            messageRecord[1] = fieldValues[0] + " <" + fieldValues[0] + ">";
        }
        messageRecord[2] = "";
        messageRecord[3] = MessageUi.getTimestamp();
        // Field 4, the body length, lets parseMessageRecord read a body that contains newlines.
        messageRecord[4] = MessageUi.intToString(fieldValues[3].length());
        messageRecord[5] = fieldValues[2];
        messageRecord[6] = fieldValues[3];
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

        store = RecordStoreUtil.openStore(storePrefix + folder);
        String body = "";
        tempIndex = 0;
        // Fields 0 to 16, each ended by '\n', the layout parseMessageRecord reads back.
        while (16 >= tempIndex) {
            body = body + messageRecord[tempIndex] + '\n';
            tempIndex++;
        }
        index = RecordUtil.addRecord(store, body);
        RecordStoreUtil.closeStore(store);

        store = RecordStoreUtil.openStore(storePrefix + folder + "_status");
        // Status entry: " " (read), " " (no attachment), messageRecord[1] passed through
        // MessageUi.stripAngleSuffix, the subject, then the id; loadFolder reads it line by line.
        String status = " \n \n"
                + MessageUi.stripAngleSuffix(messageRecord[1]) + '\n'
                + messageRecord[5] + '\n'
                + messageRecord[0] + '\n';
        index = RecordUtil.addRecord(store, status);
        RecordStoreUtil.closeStore(store);

        // The counter is raised and saved only for the sent and drafts folders.
        if (folder.equals("_sent")) {
            sentCount++;
            MessageUi.saveRecord(storePrefix, MessageUi.intToString(sentCount), 17);
        }
        if (folder.equals("_drafts")) {
            draftsCount++;
            MessageUi.saveRecord(storePrefix, MessageUi.intToString(draftsCount), 18);
        }
        // saveCounters(0) writes all six counters.
        saveCounters(0);

        // The returned text has 12 lines: id, both addresses, date, body length, subject, body,
        // then fieldValues[4] to [9], all but the id encoded.
        String result = MessageUi.intToString(sentCount) + '\n';
        if (fieldValues[0].indexOf('<') >= 0 & fieldValues[0].indexOf('>') >= 0) {
            result = result + MessageUi.encodeCyrillic(fieldValues[0]) + '\n';
        } else {
            result = result + MessageUi.encodeCyrillic(fieldValues[0] + " <" + fieldValues[0] + ">") + '\n';
        }
        if (fieldValues[1].indexOf('<') >= 0 & fieldValues[1].indexOf('>') >= 0) {
            result = result + MessageUi.encodeCyrillic(fieldValues[1]) + '\n';
        } else {
            result = result + MessageUi.encodeCyrillic(fieldValues[1] + " <" + fieldValues[1] + ">") + '\n';
        }
        result = result + MessageUi.encodeCyrillic(MessageUi.getTimestamp()) + '\n';
        result = result + MessageUi.encodeCyrillic(MessageUi.intToString(fieldValues[3].length())) + '\n';
        result = result + MessageUi.encodeCyrillic(fieldValues[2]) + '\n';
        result = result + MessageUi.encodeCyrillic(fieldValues[3]) + '\n';
        index = 4;
        while (9 >= index) {
            result = result + MessageUi.encodeCyrillic(fieldValues[index]) + '\n';
            index++;
        }
        return result;
    }

    // Fills the list items (from index 300) with the stored messages of a folder, newest first.
    public static void loadFolder(String folder, int unused, String command) throws Exception {
        int unread = 0;
        int total = 0;
        store = RecordStoreUtil.openStore(storePrefix + folder + "_status");
        // index is the highest record id; records are read from there down, so slot 300 holds the
        // newest message.
        index = RecordStoreUtil.getNextRecordId(store) - 1;
        itemCursor = 300;
        itemIndexList = "";
        // Example: three records give ids 3, 2, 1 in slots 300, 301, 302, with itemFlags 3, 2, 1,
        // the record ids the reader uses.
        int record = index - 1;
        do {
            pageText = RecordUtil.readRecord(store, 1 + record);
            // Entries that read as empty are skipped, so slots stay consecutive while ids may have
            // gaps.
            if (!pageText.equals("")) {
                splitResponseLines();
                if (parsedFields[0].equals("*")) {
                    itemTypes[itemCursor] = 8;
                    unread++;
                } else {
                    itemTypes[itemCursor] = 7;
                }
                if (parsedFields[1].equals("*")) {
                    itemIcons[itemCursor] = 28;
                } else {
                    itemIcons[itemCursor] = 59;
                }
                itemIndexList = itemIndexList + MessageUi.intToString(itemCursor) + ';';
                total++;
                itemLabels[itemCursor] = "*" + parsedFields[2];
                itemHints[itemCursor] = "*" + parsedFields[3];
                itemValues[itemCursor] = "";
                itemFlags[itemCursor] = record + 1;
                actions[itemCursor] = command;
                itemCursor++;
            }
        } while (--record >= 0);
        folderMessageCount = itemCursor - 300;
        RecordStoreUtil.closeStore(store);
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
        // the account keeps the recount, so a deleted message leaves its saved totals right
        saveCounters(1);
    }

    // Builds the message list from the parsed server reply, five fields per message, at most 50.
    public static void buildMessageList() throws Exception {
        bodyText = "";
        itemIndexList = "";
        if (StringUtil.parseInt(parsedFields[1]) > 50) {
            parsedFields[1] = MessageUi.intToString(50);
        }
        index = 0;
        while (StringUtil.parseInt(parsedFields[1]) - 1 >= index) {
            int item = 300 + index;
            int field = 2 + index * 5;
            itemFlags[item] = 1;
            itemValues[item] = parsedFields[field];
            itemLabels[item] = "*" + MessageUi.decodeCyrillic(parsedFields[field + 1]);
            if (accountType != 101 && itemLabels[item].indexOf('<') > 0) {
                itemLabels[item] = itemLabels[item].substring(0, itemLabels[item].indexOf('<'));
            }
            itemHints[item] = MessageUi.decodeCyrillic(parsedFields[field + 2]);
            contentKeys = parsedFields[field + 4];
            if (contentKeys.substring(0, 1).equals("+")) {
                contentKeys = contentKeys.substring(1, contentKeys.length());
                itemFlags[item] = 2;
            }
            if (contentKeys.substring(0, 1).equals("-")) {
                contentKeys = contentKeys.substring(1, contentKeys.length());
                itemFlags[item] = 3;
            }
            tempIndex = StringUtil.parseInt(contentKeys);
            bodyText = MessageUi.intToString(tempIndex) + 'b';
            if (tempIndex >= 1024) {
                bodyText = MessageUi.intToString(FixedMath.roundToInt(FixedMath.toFixed(tempIndex / 1024))) + "kb";
            }
            if (tempIndex > 1000000) {
                bodyText = MessageUi.intToString(FixedMath.roundToInt(FixedMath.toFixed(tempIndex / 1000000))) + "Mb";
            }
            itemHints[item] = "*[" + bodyText + "] " + itemHints[item];
            itemTypes[item] = 12;
            itemIndexList = itemIndexList + MessageUi.intToString(item) + ';';
            index++;
        }
    }

    // Builds the contact list; returns the item index of the contact whose address equals selected, or 0.
    public static int buildContactList(String selected) throws Exception {
        int selectedItem = 0;
        bodyText = "";
        itemIndexList = "";
        tempIndex = 0;
        contentKeys = "";
        index = 0;
        while (StringUtil.parseInt(parsedFields[1]) - 1 >= index) {
            int item = 300 + index;
            bodyText = MessageUi.decodeCyrillic(parsedFields[2 + index * 2]);
            bodyText = bodyText.substring(1, bodyText.length());
            commandList = MessageUi.decodeCyrillic(parsedFields[2 + index * 2 + 1]);
            itemIcons[item] = 34;
            itemLabels[item] = "*" + bodyText;
            itemHints[item] = "*" + bodyText;
            itemValues[item] = commandList;
            itemFlags[item] = 1;
            actions[item] = "mailbox_outbox_create_from_friends_list";
            itemTypes[item] = 0;
            if (selected.equals(commandList)) {
                selectedItem = index + 300;
            }
            itemIndexList = itemIndexList + MessageUi.intToString(item) + ';';
            index++;
        }
        return selectedItem;
    }

    // Lists the subscription folders (entries not marked with '+' or '-') and returns their item indexes.
    public static String buildSubsFolderList() throws Exception {
        bodyText = "";
        itemIndexList = "";
        tempIndex = 0;
        contentKeys = "";
        index = 0;
        while (StringUtil.parseInt(parsedFields[1]) - 1 >= index) {
            bodyText = MessageUi.decodeCyrillic(parsedFields[2 + index]);
            if (!bodyText.substring(0, 1).equals("-") & !bodyText.substring(0, 1).equals("+")) {
                int item = 300 + tempIndex;
                contentKeys = contentKeys + MessageUi.intToString(item) + ';';
                itemIcons[item] = 32;
                itemFlags[item] = 1;
                itemValues[item] = MessageUi.intToString(2 + index);
                itemLabels[item] = "*" + bodyText.substring(0, bodyText.indexOf(';'))
                        + " (" + bodyText.substring(bodyText.indexOf(';') + 1, bodyText.length()) + ')';
                itemHints[item] = itemLabels[item];
                actions[item] = "mailbox_settings_subs_folder";
                itemTypes[item] = 0;
                tempIndex++;
            }
            index++;
        }
        return contentKeys;
    }

    // Lists the marked entries ('+' or '-') that follow the header field at start; returns their item indexes.
    public static String buildSubsToggleList(int start) throws Exception {
        bodyText = "";
        itemIndexList = "";
        tempIndex = 0;
        contentKeys = "";
        currentItem = parsedFields[start].substring(parsedFields[start].indexOf(';') + 1, parsedFields[start].length());
        index = start + 1;
        while (start + StringUtil.parseInt(currentItem) >= index) {
            bodyText = MessageUi.decodeCyrillic(parsedFields[index]);
            commandList = bodyText.substring(0, 1);
            if (commandList.equals("-") | commandList.equals("+")) {
                int item = 300 + tempIndex;
                itemValues[item] = bodyText.substring(bodyText.indexOf(':') + 1, bodyText.length());
                bodyText = bodyText.substring(1, bodyText.indexOf(':'));
                contentKeys = contentKeys + MessageUi.intToString(item) + ';';
                itemIcons[item] = 32;
                if (commandList.equals("+")) {
                    itemFlags[item] = 2;
                } else {
                    itemFlags[item] = 1;
                }
                itemLabels[item] = "*" + bodyText;
                itemHints[item] = itemLabels[item];
                actions[item] = "";
                itemTypes[item] = 13;
                tempIndex++;
            }
            index++;
        }
        return contentKeys;
    }

    // Joins the values of the '+' marked entries, each followed by '-'.
    public static String collectMarkedItems() throws Exception {
        bodyText = "";
        index = 2;
        while (StringUtil.parseInt(parsedFields[1]) + 1 >= index) {
            currentItem = parsedFields[index].substring(parsedFields[index].indexOf(':') + 1,
                    parsedFields[index].length());
            if (parsedFields[index].substring(0, 1).equals("+")) {
                bodyText = bodyText + currentItem + '-';
            }
            index++;
        }
        return bodyText;
    }

/**
 * All state is static and shared across screens. Each menu item lives in a numbered slot across
 * the parallel arrays itemLabels, itemHints, itemValues, actions, itemFlags and itemTypes.
 * commandList names the slots to show as ';'-terminated numbers.
 */
    public static void showPage(String request, String caption, String backCommand, String rightSoftCommand, String leftSoftCommand,
            String spare) throws Exception {
        // Each page uses two fields. For attachIndex 190, index is 1 and the body comes from
        // messageFields[8]; for 191, index is 3 and messageFields[10].
        index = ((attachIndex - 190) * 2) + 1;
        String field = messageFields[((attachIndex - 190) * 2) + 8 - 0];
        bodyText = new String(field);
        if (bodyText.compareTo("") == 0) {
            responseLength = fetchResponseLength(request);
        } else {
            String decoded = MessageUi.decodeCyrillic(MessageUi.convertText(bodyText));
            pageText = new String(decoded);
        }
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
        runMenu(0, headerImage.getHeight() + 1, screenImage.getWidth(), (screenImage.getHeight() - headerImage.getHeight()) - 2 - 16, leftSoftCommand, rightSoftCommand, backCommand, "", "");
    }

    public static void showOptions(int itemIndex, int settingIndex, String value1, String caption1, String value2,
            String caption2, String value3, String caption3, String value4, String caption4, int mode) throws Exception {
        MessageUi.fillWhiteScreen();
        MessageUi.drawButton(0, labels[19 - 0]);
        MessageUi.drawButton(1, labels[17 - 0]);
        if (screenImage.getWidth() <= 128) {
            String title = itemLabels[itemIndex - 0];
            bodyText = new String(title);
        } else {
            String title = itemHints[itemIndex - 0];
            bodyText = new String(title);
        }
        if (bodyText.substring(0, 1).compareTo(String.valueOf((char) 42)) == 0) {
            String title = bodyText.substring(1, bodyText.length());
            bodyText = new String(title);
        }
        String action;
        // Mode 0 reads the current value from the record store, any other mode from
        // parsedFields[settingIndex].
        if (mode == 0) {
            action = (new String("make_option_do"));
        } else {
            action = (new String("make_option_do2"));
        }
        // Slots 220-223 hold the four choices. Label and hint are the caption after a space, and
        // itemValues is settingIndex, '#', then the value.
        String text = (String.valueOf(((char) 32)) + caption1);
        itemLabels[220 - 0] = text;
        text = (String.valueOf(((char) 32)) + caption1);
        itemHints[220 - 0] = text;
        text = (MessageUi.intToString(settingIndex));
        text = (text + ((char) 35));
        text = (text + value1);
        itemValues[220 - 0] = text;
        text = (String.valueOf(((char) 32)) + caption2);
        itemLabels[221 - 0] = text;
        text = (String.valueOf(((char) 32)) + caption2);
        itemHints[221 - 0] = text;
        text = (MessageUi.intToString(settingIndex));
        text = (text + ((char) 35));
        text = (text + value2);
        itemValues[221 - 0] = text;
        text = (String.valueOf(((char) 32)) + caption3);
        itemLabels[222 - 0] = text;
        text = (String.valueOf(((char) 32)) + caption3);
        itemHints[222 - 0] = text;
        text = (MessageUi.intToString(settingIndex));
        text = (text + ((char) 35));
        text = (text + value3);
        itemValues[222 - 0] = text;
        text = (String.valueOf(((char) 32)) + caption4);
        itemLabels[223 - 0] = text;
        text = (String.valueOf(((char) 32)) + caption4);
        itemHints[223 - 0] = text;
        text = (MessageUi.intToString(settingIndex));
        text = (text + ((char) 35));
        text = (text + value4);
        itemValues[223 - 0] = text;
        actions[220 - 0] = action;
        actions[221 - 0] = action;
        actions[222 - 0] = action;
        actions[223 - 0] = action;
        commandList = (new String(""));
        if (caption1.compareTo("") != 0) {
            text = commandList;
            text = (text + "220;");
            commandList = new String(text);
        }
        if (caption2.compareTo("") != 0) {
            text = commandList;
            text = (text + "221;");
            commandList = new String(text);
        }
        if (caption3.compareTo("") != 0) {
            text = commandList;
            text = (text + "222;");
            commandList = new String(text);
        }
        if (caption4.compareTo("") != 0) {
            text = commandList;
            text = (text + "223;");
            commandList = new String(text);
        }
        if (mode == 0) {
            text = (MessageUi.loadRecord(storePrefix, settingIndex));
            currentItem = new String(text);
        } else {
            text = (parsedFields[settingIndex - 0]);
            currentItem = new String(text);
        }
        // preselect the option matching the current value
        if (currentItem.compareTo(value1) == 0) {
            selectedIndex = 220;
        }
        if (currentItem.compareTo(value2) == 0) {
            selectedIndex = 221;
        }
        if (currentItem.compareTo(value3) == 0) {
            selectedIndex = 222;
        }
        if (currentItem.compareTo(value4) == 0) {
            selectedIndex = 223;
        }
        drawOptionList(bodyText, commandList, 0, 0, screenImage.getWidth(), screenImage.getHeight() - 20, "", nextScreen, nextScreen, 0, 0, 0);
    }

    public static void showAlert(String iconType, String message, String okAction, String cancelAction) throws Exception {
        String text = new String(message + ((char) 32));
        int frameX;
        int frameY;
        int frameWidth;
        int frameHeight;
        if (screenImage.getWidth() <= 137) {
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
        graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        FixedMath.roundToInt(FixedMath.toFixed(graphics.getFont().stringWidth("ABCabc123ijlMNO") / 15));
        int lineHeight = graphics.getFont().getHeight();
        int iconOffset = FixedMath.roundToInt(FixedMath.toFixed((frameWidth - iconSize) / 2));
        // small screens show no icon
        if (screenImage.getHeight() <= 160) {
            iconType = (new String(""));
        }
        if (iconType.compareTo("alert") == 0) {
            drawIcon(35, frameX + iconOffset, frameY + 3);
        }
        if (iconType.compareTo("warning") == 0) {
            drawIcon(36, frameX + iconOffset, frameY + 3);
        }
        if (iconType.compareTo("ok") == 0) {
            drawIcon(39, frameX + iconOffset, frameY + 3);
        }
        if (iconType.compareTo("") != 0) {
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
            if (ch == 32) {
                if (penX + graphics.getFont().stringWidth(word) <= textX + textWidth) {
                    graphics.drawString(word, penX, penY, Graphics.TOP | Graphics.LEFT);
                    penX = penX + graphics.getFont().stringWidth(word);
                    new String("");
                } else {
                    penY = penY + lineHeight;
                    int lineStart = textX;
                    graphics.drawString(word, lineStart, penY, Graphics.TOP | Graphics.LEFT);
                    penX = lineStart + graphics.getFont().stringWidth(word);
                }
                word = (new String(""));
            }
        }
        if (iconType.compareTo("") != 0) {
            textY = textY - iconSize - 10;
            textHeight = textHeight + iconSize;
        }
        if (cancelAction.compareTo("") == 0) {
            itemLabels[91 - 0] = " OK";
        } else {
            String label = labels[20 - 0];
            label = (String.valueOf(((char) 32)) + label);
            itemLabels[91 - 0] = label;
        }
        String label = (itemLabels[91 - 0]);
        itemHints[91 - 0] = label;
        itemValues[91 - 0] = "";
        itemFlags[91 - 0] = 1;
        actions[91 - 0] = okAction;
        itemTypes[91 - 0] = 4;
        bodyText = (new String(""));
        blankLineCount = 1;
        if (cancelAction.compareTo("") != 0) {
            label = labels[21 - 0];
            label = (String.valueOf(((char) 32)) + label);
            itemLabels[98 - 0] = label;
            label = labels[21 - 0];
            label = (String.valueOf(((char) 32)) + label);
            itemHints[98 - 0] = label;
            itemValues[98 - 0] = "";
            itemFlags[98 - 0] = 1;
            actions[98 - 0] = cancelAction;
            itemTypes[98 - 0] = 4;
            bodyText = (new String("98;"));
            blankLineCount = 2;
        }
        String buttons = "91;";
        buttons = (buttons + bodyText);
        drawOptionList("", buttons, textX - 5, textY + textHeight - cursorImage.getHeight() * blankLineCount - 4 * blankLineCount, textWidth, cursorImage.getHeight() * blankLineCount, "", "", "", selectedIndex, 0, 0);
        if (currentScreen.compareTo(String.valueOf((char) 45)) != 0) {
            handleCommand(currentScreen);
        }
    }

    public static void showFileSaveList(String returnCommand) throws Exception {
        if (fileDialogMode == 0) {
            String list = MessageUi.listRoots();
            bodyText = new String(list);
            String title = labels[22 - 0];
            currentItem = new String(title);
        }
        if (fileDialogMode == 1) {
            String path = (String.valueOf(((char) 47)) + browsePath);
            String list = (MessageUi.listDirectories(path));
            bodyText = new String(list);
            String title = labels[23 - 0];
            currentItem = new String(title);
            if (bodyText.compareTo("") == 0) {
                fileDialogMode = 2;
            }
        }
        if (fileDialogMode == 2) {
            String path = (String.valueOf(((char) 47)) + browsePath);
            path = (path + fileName);
            fileName = new String(path);
            // When fileExists reports 1 for the name, the old file is removed before the new
            // content is stored.
            if (MessageUi.fileExists(fileName) == 1) {
                MessageUi.deleteFile(fileName);
            }
            MessageUi.writeFile(fileName, fileText);
            fileName = new String("");
            fileText = new String("");
            handleCommand(returnCommand);
        }
        int pos = 0;
        int count = 0;
        String entry = new String("");
        commandList = new String("");
        // entries are separated by '|'
        do {
            int ch = StringUtil.charCodeAt(bodyText, pos);
            if (ch != 124) {
                entry = (entry + ((char) ch));
            } else {
                String label = (String.valueOf(((char) 32)) + entry);
                itemLabels[150 + count - 0] = label;
                label = (String.valueOf(((char) 32)) + entry);
                itemHints[150 + count - 0] = label;
                itemValues[150 + count - 0] = returnCommand;
                itemTypes[150 + count - 0] = 0;
                itemFlags[150 + count - 0] = 1;
                actions[150 + count - 0] = "next_file_dialog";
                String list = commandList;
                String slot = MessageUi.intToString(150 + count);
                list = (list + slot);
                list = (list + ((char) 59));
                commandList = new String(list);
                count++;
                entry = (new String(""));
                if (count > 35) {
                    pos = bodyText.length();
                }
            }
            pos++;
        } while (pos < bodyText.length());
        MessageUi.fillWhiteScreen();
        MessageUi.drawButton(0, labels[15 - 0]);
        MessageUi.drawButton(1, labels[16 - 0]);
        drawOptionList(currentItem, commandList, 0, 0, screenImage.getWidth(), screenImage.getHeight() - 16, "", returnCommand, returnCommand, selectedIndex, 0, 0);
    }

    public static void saveAttachment(String label, String itemData, String content, String returnCommand) throws Exception {
        commandList = (new String(itemData));
        String id = commandList.substring(0, commandList.indexOf(String.valueOf(((char) 59))));
        currentItem = new String(id);
        String attachId = new String(currentItem);
        String rest = commandList.substring(commandList.indexOf(String.valueOf(((char) 59))) + 1, commandList.length());
        commandList = (new String(rest));
        rest = commandList.substring(commandList.indexOf(String.valueOf(((char) 59))) + 1, commandList.length());
        commandList = (new String(rest));
        String name = new String(TrimUtil.trim(commandList));
        bodyText = (new String(content));
        if (bodyText.compareTo("") == 0) {
            // gzipSetting and, for items with icon 31, adaptFlag are forced to "0" only around this
            // request and restored right after it.
            String savedContact = new String(gzipSetting);
            String savedAdapt = new String(adaptFlag);
            gzipSetting = new String(String.valueOf(((char) 48)));
            if (itemIcons[attachIndex - 0] == 31) {
                adaptFlag = (new String(String.valueOf(((char) 48))));
            }
            String request = (url);
            request = (request + authQuery);
            request = (request + "&request=get_attach&attach_id=");
            request = (request + attachId);
            responseLength = fetchResponseLength(request + buildQueryString());
            gzipSetting = (new String(savedContact));
            adaptFlag = (new String(savedAdapt));
            bodyText = (new String(pageText));
        } else if ((name.toUpperCase().indexOf(".DOC") > 0) | (name.toUpperCase().indexOf(".PDF") > 0)
                | (name.toUpperCase().indexOf(".RTF") > 0) | (name.toUpperCase().indexOf(".TXT") > 0)) {
            String decoded = (MessageUi.decodeCyrillic(MessageUi.convertText(bodyText)));
            bodyText = (new String(decoded));
        } else {
            String decoded = (MessageUi.convertText(bodyText));
            bodyText = (new String(decoded));
        }
        // Resetting fileDialogMode and browsePath makes showFileSaveList open at the stored root
        // listing. fileName and fileText hold the name and text written out once the dialog
        // reaches mode 2.
        fileDialogMode = 0;
        browsePath = (new String(""));
        fileName = (new String(name));
        fileText = (new String(bodyText));
        // documents are saved as plain text
        if ((name.toUpperCase().indexOf(".DOC") > 0) | (name.toUpperCase().indexOf(".PDF") > 0)
                | (name.toUpperCase().indexOf(".RTF") > 0)) {
            name = (new String(name + ".txt"));
            fileName = (new String(name));
        }
        if (name.indexOf(".txt") > 0) {
            String cleaned = (MessageUi.cleanControlChars(fileText));
            fileText = new String(cleaned);
        }
        showFileSaveList(returnCommand);
    }

    public static void showFileOpenList(String returnCommand) throws Exception {
        if (fileDialogMode == 0) {
            String list = MessageUi.listRoots();
            bodyText = new String(list);
            String title = labels[23 - 0];
            currentItem = new String(title);
        }
        if (fileDialogMode == 1) {
            String path = (String.valueOf(((char) 47)) + browsePath);
            String list = (MessageUi.listDirectories(path));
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
            if (ch != 124) {
                entry = (entry + ((char) ch));
            } else {
                // First-list entries get icon 32, action next_file_open_dialog and a leading '*'
                // on label and hint.
                itemIcons[150 + count - 0] = 32;
                String label = (String.valueOf(((char) 42)) + entry);
                itemLabels[150 + count - 0] = label;
                label = (String.valueOf(((char) 42)) + entry);
                itemHints[150 + count - 0] = label;
                itemValues[150 + count - 0] = returnCommand;
                itemTypes[150 + count - 0] = 0;
                itemFlags[150 + count - 0] = 1;
                actions[150 + count - 0] = "next_file_open_dialog";
                String list = commandList;
                String slot = MessageUi.intToString(150 + count);
                list = (list + slot);
                list = (list + ((char) 59));
                commandList = new String(list);
                count++;
                entry = (new String(""));
                if (count > 35) {
                    pos = bodyText.length();
                }
            }
            pos++;
        } while (pos < bodyText.length());
        String fileEntry = (new String(""));
        // In mode 1 the icon 31 entries continue in the slots after the first list. Count is
        // checked only after each add, so one entry is still added when the first list already
        // filled slots 150-185, and it lands in slot 186.
        if (fileDialogMode == 1) {
            String path = (String.valueOf(((char) 47)) + browsePath);
            String list = (MessageUi.listFiles(path));
            bodyText = new String(list);
            int filePos = 0;
            do {
                int ch = StringUtil.charCodeAt(bodyText, filePos);
                if (ch != 124) {
                    fileEntry = (fileEntry + ((char) ch));
                } else {
                    itemIcons[150 + count - 0] = 31;
                    String label = (String.valueOf(((char) 42)) + fileEntry);
                    itemLabels[150 + count - 0] = label;
                    label = (String.valueOf(((char) 42)) + fileEntry);
                    itemHints[150 + count - 0] = label;
                    itemValues[150 + count - 0] = returnCommand;
                    itemTypes[150 + count - 0] = 0;
                    itemFlags[150 + count - 0] = 1;
                    actions[150 + count - 0] = "done_file_open_dialog";
                    String items = commandList;
                    String slot = MessageUi.intToString(150 + count);
                    items = (items + slot);
                    items = (items + ((char) 59));
                    commandList = new String(items);
                    count++;
                    fileEntry = (new String(""));
                    if (count > 35) {
                        filePos = bodyText.length();
                    }
                }
                filePos++;
            } while (filePos < bodyText.length());
        }
        MessageUi.fillWhiteScreen();
        MessageUi.drawButton(0, labels[15 - 0]);
        MessageUi.drawButton(1, labels[16 - 0]);
        if (commandList.compareTo("") == 0) {
            commandList = (new String("186;"));
        }
        drawOptionList(currentItem, commandList, 0, 0, screenImage.getWidth(), screenImage.getHeight() - 16, "", returnCommand, returnCommand, selectedIndex, 0, 0);
    }

    public static void downloadAttachment(String label, String itemData) throws Exception {
        commandList = (new String(itemData));
        String id = commandList.substring(0, commandList.indexOf(String.valueOf(((char) 59))));
        currentItem = new String(id);
        String attachId = new String(currentItem);
        // Only the id before the first ';' is used, so itemData must contain one. This URL gets no
        // buildQueryString and no gzipSetting override.
        String request = (url);
        request = (request + authQuery);
        request = (request + "&request=get_attach_direct&attach_id=");
        request = (request + attachId);
        statusBarY = PlatformUtil.requestPlatform(request);
    }

/**
 * Every field is static and shared, so the loading, fetching and banner routines below talk to
 * each other through these values rather than through parameters.
 */
  // Load account
  public static void loadAccount() throws Exception {

    // Get the account type from the first character of the store name
    accountType = StringUtil.charCodeAt(storePrefix, 0);

    // Open the account store
    store = RecordStoreUtil.openStore(storePrefix);

    // Grab login field
    String temp = RecordUtil.readRecord(store, 1);
    loginName = new String(temp);

    // Grab password field
    temp = RecordUtil.readRecord(store, 2);
    password = new String(temp);

    // Grab username field
    temp = RecordUtil.readRecord(store, 3);
    username = new String(temp);

    // Build the session token    
    temp = "?login="+MessageUi.urlEncode(loginName)+"&psw="+MessageUi.urlEncode(password)+"&appid="+appId+"&name="+MessageUi.encodeCyrillic(username)+"&version="+version;
    // Login and password are escaped for the query, the name goes as hex; appId and version
    // enter the query exactly as stored.
    authQuery = new String(temp);

    // Grab the remaining text fields
    temp = RecordUtil.readRecord(store, 10);
    gzipSetting = new String(temp);

    temp = RecordUtil.readRecord(store, 11);
    adaptFlag = new String(temp);

    temp = RecordUtil.readRecord(store, 12);
    contactPhone = new String(temp);

    temp = RecordUtil.readRecord(store, 13);
    contactAddress = new String(temp);

    temp = RecordUtil.readRecord(store, 16);
    contentKeys = new String(temp);

    // Set image format
    if(contentKeys.compareTo(String.valueOf('1')) == 0) {
      imageFormat = new String("png");
    } else {
      imageFormat = new String("jpg");
    }

    // Grab the numeric settings
    fontSize = StringUtil.parseInt(RecordUtil.readRecord(store, 14));
    fontFace = StringUtil.parseInt(RecordUtil.readRecord(store, 15));
    dragOffset = StringUtil.parseInt(RecordUtil.readRecord(store, 19));
    flagValue = StringUtil.parseInt(RecordUtil.readRecord(store, 20));
    showImages = StringUtil.parseInt(RecordUtil.readRecord(store, 21));

    // Grab the folder counts
    inboxTotal = StringUtil.parseInt(RecordUtil.readRecord(store, 5));
    inboxUnread = StringUtil.parseInt(RecordUtil.readRecord(store, 6));
    subsTotal = StringUtil.parseInt(RecordUtil.readRecord(store, 7));
    subsUnread = StringUtil.parseInt(RecordUtil.readRecord(store, 8));
    sentCount = StringUtil.parseInt(RecordUtil.readRecord(store, 17));
    draftsCount = StringUtil.parseInt(RecordUtil.readRecord(store, 18));

    // Close the account store
    RecordStoreUtil.closeStore(store);
  }

  // Read messages
  public static void readMessages() throws Exception {

    // parsedFields[1] holds the message count and the ids follow from index 2, so a count of 3
    // visits indexes 2, 3 and 4, and the bar shows 100/300, 200/300, 300/300.
    String temp;
    String temp2;
    String subsFlag;

    // Loop through the message ids, which start at the third entry
    for(int t = 2; t <= StringUtil.parseInt(parsedFields[1 - 0])+2-1; ++t) {

      // Start timer
      timerStartMillis = (int) System.currentTimeMillis();

      // Set up clip
      graphics.setClip(0, 0, screenImage.getWidth(), screenImage.getHeight());

      // Draw out progress message
      MessageUi.drawStatusText(labels[25] + ' ' + MessageUi.intToString(t-1) + ' ' + labels[26] + ' ' + parsedFields[1 - 0]);

      // Draw the progress bar
      drawProgressBar(statusTextX, itemCursor, statusTextX*2, (t-1)*100, StringUtil.parseInt(parsedFields[1 - 0])*100);

      // Refresh the area below the header
      CanvasHelper.repaintRegion(0, itemCursor, screenImage.getWidth(), screenImage.getHeight() - itemCursor);

      // Set up clip
      graphics.setClip(0, 0, screenImage.getWidth(), screenImage.getHeight());

      emptyFlag = -1;

      // Request the message
      temp = url+authQuery;
      temp = temp+"&request=get_message&msg_id="+parsedFields[t];
      temp = temp + buildQueryString();
      index = fetchResponseLength(temp);

      // Get message failed?
      if(pageText.compareTo("") == 0) {

        showAlert("warning", labels[27], String.valueOf((char)0x2D), "");

        // Skip to next message
        continue;
      }

      MessageUi.drawStatusText(labels[28]);

      // Refresh the area below the header
      CanvasHelper.repaintRegion(0, itemCursor, screenImage.getWidth(), screenImage.getHeight() - itemCursor);

      // Marker near the start of the message? File it under subscriptions, else under the inbox
      if (pageText.indexOf(robotAddress) >= 0 & pageText.indexOf(robotAddress) < 100) {
        temp = storePrefix+"_subs";
        temp2 = new String(temp);
        subsTotal++;
        subsFlag = String.valueOf('1');
        subsUnread++;
      } else {
        temp = storePrefix+"_inbox";
        temp2 = new String(temp);
        subsFlag = String.valueOf('0');
        inboxTotal++;
        inboxUnread++;
      }

      // Store the message in the folder
      store = RecordStoreUtil.openStore(temp2);  
      index = RecordUtil.addRecord(store, pageText);
      RecordStoreUtil.closeStore(store);

      // Parse message
      parseSimpleRecord(pageText);

      // Open status store
      store = RecordStoreUtil.openStore(temp2+"_status");

      // Build status entry
      temp2 = new String(String.valueOf((char)0x2A)+'\n');
      if(messageFields[7].compareTo("") != 0) { temp2 = new String(temp2+String.valueOf((char)0x2A)+'\n'); }
      else { temp2 = new String(temp2+String.valueOf((char)0x20)+'\n'); }

      if(subsFlag.compareTo(String.valueOf('1')) == 0) { temp = messageFields[5]+'\n'+messageFields[3]+'\n'; }
      else { temp = messageFields[1]+'\n'+messageFields[5]+'\n'; }

      temp = new String(temp2+temp+messageFields[0]+'\n');

      // Add status entry
      index = RecordUtil.addRecord(store, MessageUi.decodeCyrillic(temp));
      RecordStoreUtil.closeStore(store);

      // Type parameter for all account types except 101
      if(accountType == 101) menuItems = new String("");
      else menuItems = new String("&type="+String.valueOf((char)accountType));

      // Confirm receipt to the server
      temp = url+authQuery;
      temp = temp+"&request=received&msg_id="+parsedFields[t];
      index = fetchResponseLength(temp + menuItems);
    }
  }

  // Validate email address
  public static void validateAddress(String dialogTitle, String subject) throws Exception {

    // Create a flag (assume valid address)
    boolean t = true;

    // Only check for account type 101
    if(accountType == 101) {

      int s = 0;

      if(dialogTitle.indexOf(String.valueOf('@')) >= 0) {
        if(dialogTitle.indexOf(String.valueOf('.')) <= 0) t = false;
      } else {
        for(s = 0; dialogTitle.length() >= s; ++s) {
          if(StringUtil.charCodeAt(dialogTitle, s) > '>') t = false;
        }
      }
    }

    // IS ADDRESS BLANK?
    if(dialogTitle.compareTo("") == 0) t = false;

    // INVALID
    if(!t) showAlert("alert", labels[29], subject, "");
  }

  // Return to the main screen
  public static void returnToMain(int showDoneAlert) throws Exception {

    if(showDoneAlert == -1) {
      showAlert("", labels[31], "main_screen", "");
    }
  }

  // Check the mail of every account
  public static void checkAllMail() throws Exception {

    // Container
    String temp;
    String temp2;
    String subsFlag;

    // Open global store
    RecordStore globalStore = RecordStoreUtil.openStore("global");

    // Account entries start at record 7, at most 50 are read
    int count = (RecordStoreUtil.getNextRecordId(globalStore) - 7);
    if(count > 50) count = 50;
    
    currentItem = new String("");

    // Read in the logins
    for(int t = 0; count-1 >= t; ++t) {

      // Get the account store name
      temp = RecordUtil.readRecord(globalStore, t+7);
      bodyText = new String(temp);
          
      // Is account valid?
      if(bodyText.compareTo("") != 0 & bodyText.compareTo(String.valueOf((char)0x2D)) != 0) {

        temp = bodyText;
        storePrefix = new String(temp);

        // Does it exist?
        if(MessageUi.loadRecord(storePrefix, 1).compareTo("") != 0) {

          // Load account
          loadAccount();

          // Draw the account title
          itemCursor = drawSplashAndTitle(loginName);

          statusTextX = FixedMath.roundToInt(FixedMath.toFixed(screenImage.getWidth()/4));

          // Draw the progress bar
          drawProgressBar(statusTextX, itemCursor, statusTextX*2, 0, 100);

          emptyFlag = -1;

          MessageUi.drawStatusText(labels[32]);

          // Type parameter for all account types except 101
          if(accountType != 101) subsFlag = ("&type="+String.valueOf((char)accountType));
          else subsFlag = "";

          menuItems = new String(subsFlag);

          // Request the mail count
          temp = url+authQuery;
          temp = temp+"&request=get_mail_count";
          temp2 = buildQueryString();
          subsFlag = menuItems;
          temp = temp+temp2+subsFlag;

          index = fetchResponseLength(temp);
          // readMessages reads the count and ids from parsedFields, so the reply is split before
          // it runs.
          index = splitResponseLines();

          // Read in the messages
          readMessages();

          MessageUi.drawStatusText(labels[33]);

          // Save counts
          saveCounters(1);
        }
      }
    }

    // Close opened store
    RecordStoreUtil.closeStore(globalStore);
  }

  // Show the banner and wait for input
  public static String waitForInput() throws Exception {

    // Create container string
    String xyz = new String("");

    // Set up clip
    graphics.setClip(0, 0, screenImage.getWidth(), screenImage.getHeight());

    // Clear the screen
    MessageUi.fillWhiteScreen();

    // Center the banner
    statusTextX = FixedMath.roundToInt(FixedMath.toFixed((screenImage.getWidth()-bannerImage.getWidth())/2));
    itemCursor = FixedMath.roundToInt(FixedMath.toFixed((screenImage.getHeight()-bannerImage.getHeight())/2));

    // Draw the banner
    graphics.setClip(0, 0, screenImage.getWidth(), screenImage.getHeight());
    graphics.drawImage(bannerImage, statusTextX, itemCursor, Graphics.TOP | Graphics.LEFT);

    // Push the banner to the screen
    instance.repaint();
    instance.serviceRepaints();

    // Start timer
    timerStartMillis = (int) System.currentTimeMillis();

    Thread.sleep(1000);

    // Read in key
    do {

      // Get key
      // Taking the key clears pendingKey, so each press acts only once.
      int key = takeKey();
      actionCode = key;

      // Three seconds after showing the banner, label the soft keys
      if((int) System.currentTimeMillis() - timerStartMillis >= 3000) {
        if(bannerTarget.compareTo("") != 0) {
          if(bannerTarget.indexOf("http://") == 0) MessageUi.drawButton(0, "WAP!");
          if(bannerTarget.indexOf("alta://") == 0) MessageUi.drawButton(0, "info");
        }

        MessageUi.drawButton(1, labels[34]);

        // Push the timer far ahead so this runs only once
        timerStartMillis = (int)System.currentTimeMillis()+300000;
      }

      // Keys that just close the banner
      if((actionCode == -8) | (actionCode == -11) | (actionCode == -12) | (actionCode == KEY_STAR)) { actionCode = 999; }

      // Did the user press the fire key?
      if((actionCode == -6) | (actionCode == 21) | (actionCode == -5) | (actionCode == 20) | (actionCode == KEY_NUM5)) {

        MessageUi.animateButton(1);

        // Banner bound to a target?
        if(bannerTarget.compareTo("") != 0) {
          if(bannerTarget.indexOf("http://") == 0) statusBarY = PlatformUtil.requestPlatform(bannerTarget);
          if(bannerTarget.indexOf("alta://") == 0) xyz = new String(bannerTarget.substring(7, bannerTarget.length()));
        }

        actionCode = 999;
      }

      // Did the user press the right soft key?
      if((actionCode == -7) | (actionCode == 22)) {

        MessageUi.animateButton(2);

        actionCode = 999;
      }
    } while(actionCode != 999);

    // A later call shows blankImage with no target unless both are set again.
    bannerImage = blankImage;

    bannerTarget = new String("");

    return new String(xyz);
  }

  // Reset folder
  public static void resetFolder(String sourcePath) throws Exception {

    // Delete the folder stores
    RecordStoreUtil.deleteStore(storePrefix+sourcePath);
    RecordStoreUtil.deleteStore(storePrefix+sourcePath+"_status");

    // Reset appropriate counts
    if(sourcePath.compareTo("_inbox") == 0) {
      inboxTotal = 0;
      inboxUnread = 0;
    }
    if(sourcePath.compareTo("_subs") == 0) {
      subsTotal = 0;
      subsUnread = 0;
    }
    if(sourcePath.compareTo("_sent") == 0) {
      sentCount = 0;
    }
    if(sourcePath.compareTo("_drafts") == 0) {
      draftsCount = 0;
    }

    // Save the count
    saveCounters(0);
  }

    public static void showAddrbookScreen(String screen) throws Exception {
        currentScreen = new String(screen);
        
            if(currentScreen.compareTo("mailbox_pre-addrbook") == 0) {
                // Запоминание текущего выбора
                colorIndex = selectedIndex;
                
                // Resetting to 0 makes the list open with its cursor at the top. editFieldRow = 130
                // points the later pick at fieldValues[0].
                addrbookRow = 0;
                editFieldRow = 130;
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
                selectedIndex = addrbookRow;
                bodyText = new String("299;");
                store=RecordStoreUtil.openStore("addrbook");
    
                if (RecordStoreUtil.getNextRecordId(store) > 1) {
                    for (index = 1; (RecordStoreUtil.getNextRecordId(store)) / 3 >= index; index++) {
                        commandList = new String(RecordUtil.readRecord(store, 1+ 3 * (index- 1)));
                        currentItem = new String(RecordUtil.readRecord(store, 1+ 3 * (index- 1)+1));
                        if (commandList.compareTo("") != 0) {
                            bodyText=bodyText+MessageUi.intToString(299+index)+(char)59;
                            itemLabels[299+index] = " "+currentItem;
                            itemHints[299+index] = " "+currentItem;
                            itemValues[299+index]=commandList;
                            itemFlags[299+index]=1;
                            actions[299+index]="mailbox_outbox_create_from_addrbook";
                            itemTypes[299+index]=9;
                        }
                    }
                }
                RecordStoreUtil.closeStore(store);
                
                // Вывод отформатированного списка адресатов
                drawOptionList(labels[175], bodyText, 0, 0, screenImage.getWidth(), screenImage.getHeight()-16, "", "mailbox_addrbook_context", "mailbox_menu", selectedIndex, 0, 0);
                
            }
            
            // Контекстное меню адресной книги
            if(currentScreen.compareTo("mailbox_addrbook_context") == 0) {
                addrbookRow = selectedIndex;
                index = 10;
                MessageUi.drawFrame(index, index, screenImage.getWidth()-2*index, screenImage.getHeight()-2*index-24);
                MessageUi.drawButton(0,labels[18-3]);
                MessageUi.drawButton(1,labels[16]);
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
                editFieldRow = 130;
                
                store=RecordStoreUtil.openStore(storePrefix + "_inbox");
                
                bodyText = new String(RecordUtil.readRecord(store, messageIndex+1));
                if (StringUtil.charCodeAt(bodyText, 0) == 42) {
                    bodyText =
                        bodyText.substring(1, bodyText.length());
                }
                
                parseSimpleRecord(bodyText);
                
                fieldValues[0-0] = MessageUi.extractAngleContent(messageFields[1-0]);
                fieldValues[1-0] = MessageUi.decodeCyrillic(MessageUi.stripAngleSuffix(messageFields[1-0]));
                
                RecordStoreUtil.closeStore(store);
                
                itemLabels[295] = " "+fieldValues[0-0];
                itemHints[295] = " "+fieldValues[0-0];
                itemLabels[297] = " "+fieldValues[1-0];
                itemHints[297] = " "+fieldValues[1-0];
                
                // Курсор на пункт сохранения
                selectedIndex = 298;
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
                
                previousScreen=new String("mailbox_addrbook");
                drawOptionList("Добавить адрес", "294;295;296;297;298;",0,0,screenImage.getWidth(),screenImage.getHeight()-20,"",previousScreen,previousScreen,selectedIndex,0,0);
            }
            
            if(currentScreen.compareTo("mailbox_addrbook_add_email") == 0) {
                // Добавление e-mail адреса
                selectedIndex=295;
                fieldValues[0-0]=promptText(itemLabels[294],fieldValues[0-0],50,TextField.EMAILADDR);
                if(fieldValues[0-0].compareTo("-none-")==0) fieldValues[0-0]="";
                else validateAddress(fieldValues[0-0],"mailbox_addrbook_add_email");
                
                itemLabels[295] = " "+fieldValues[0-0];
                itemHints[295] = " "+fieldValues[0-0];
                
                showAddrbookScreen("mailbox_addrbook_add");
            }
            
            if(currentScreen.compareTo("mailbox_addrbook_add_name") == 0) {
                // Добавление имени
                selectedIndex=297;
                fieldValues[1-0]=MessageUi.clearNoneValue(promptText(itemLabels[294],fieldValues[1-0],50,TextField.ANY));
                
                itemLabels[297] = " "+fieldValues[1-0];
                itemHints[297] = " "+fieldValues[1-0];
                
                showAddrbookScreen("mailbox_addrbook_add");
            }
            
            if(currentScreen.compareTo("mailbox_addrbook_add_save") == 0) {
                // Сохранение данных о новом адресате
                emptyFlag = -1;
                
                store=RecordStoreUtil.openStore("addrbook");

                if (RecordStoreUtil.getNextRecordId(store) > 1) {
                    for (index = 1; (RecordStoreUtil.getNextRecordId(store)) / 3 >= index; index++) {
                        commandList = new String(RecordUtil.readRecord(store, 1+ 3 * (index- 1)));
                        if (commandList.compareTo(fieldValues[0-0]) == 0) emptyFlag = 0;
                    }
                }
                RecordStoreUtil.closeStore(store);
                
                if(emptyFlag == 0) {
                    //Проверка на наличие адреса E-mail в базе
                    showAlert("warning",labels[176],"mailbox_addrbook_add","");
                    return;
                }
                
                emptyFlag = -1;
                for(index=0; index<=1; index++) {
                    if (fieldValues[index-0].compareTo("") == 0) emptyFlag = 0;
                }
                
                if(emptyFlag == -1) {
                    // Запись нового адреса
                    store=RecordStoreUtil.openStore("addrbook");
                    
                    index=RecordUtil.addRecord(store,fieldValues[0-0]);
                    index=RecordUtil.addRecord(store,fieldValues[1-0]);
                    
                    index=RecordUtil.addRecord(store,fieldValues[2-0]);
                    
                    RecordStoreUtil.closeStore(store);
                    
                    clearFieldValues();
                    
                    handleCommand(previousScreen);
                } else {
                    // Информационное сообщение
                    clearFieldValues();
                    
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
                
                bodyText = new String(RecordUtil.readRecord(store, 1+ 3 * (addrbookRow- 300)));
                
                RecordStoreUtil.closeStore(store);
                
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
                RecordStoreUtil.deleteRecord(store, 1+ 3 * (addrbookRow- 300));
                RecordStoreUtil.deleteRecord(store, 1+ 3 * (addrbookRow- 300)+1);
                RecordStoreUtil.deleteRecord(store, 1+ 3 * (addrbookRow- 300)+2);
                RecordStoreUtil.closeStore(store);
                
                showAddrbookScreen("mailbox_addrbook");
            }
            
            if(currentScreen.compareTo("mailbox_addrbook_pre-edit") == 0) {
                // Редактирование адреса
                clearFieldValues();
                
                store=RecordStoreUtil.openStore("addrbook");
                
                bodyText = new String(RecordUtil.readRecord(store, 1+ 3 * (addrbookRow- 300)));
                commandList = new String(RecordUtil.readRecord(store, 1+ 3 * (addrbookRow- 300)+1));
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
                fieldValues[0-0]=promptText(itemLabels[294],fieldValues[0-0],50,TextField.EMAILADDR);
                if(fieldValues[0-0].compareTo("-none-")==0) fieldValues[0-0]="";
                else validateAddress(fieldValues[0-0],"mailbox_addrbook_edit_email");
                
                itemLabels[295] = " "+fieldValues[0-0];
                itemHints[295] = " "+fieldValues[0-0];
                
                showAddrbookScreen("mailbox_addrbook_edit");
            }
            
            if(currentScreen.compareTo("mailbox_addrbook_edit_name") == 0) {
                // Редактирование имени
                selectedIndex=297;
                fieldValues[1-0]=MessageUi.clearNoneValue(promptText(itemLabels[294],fieldValues[1-0],50,TextField.ANY));
                
                itemLabels[297] = " "+fieldValues[1-0];
                itemHints[297] = " "+fieldValues[1-0];
                showAddrbookScreen("mailbox_addrbook_edit");
            }
            
            if(currentScreen.compareTo("mailbox_addrbook_edit_save") == 0) {
                // Запись изменённого адреса
                store=RecordStoreUtil.openStore("addrbook");
                
                RecordUtil.writeRecord(store,fieldValues[0-0],1+ 3 * (addrbookRow- 300));

                RecordUtil.writeRecord(store,fieldValues[1-0],1+ 3 * (addrbookRow- 300)+1);

                RecordUtil.writeRecord(store,fieldValues[2-0],1+ 3 * (addrbookRow- 300)+2);

                RecordStoreUtil.closeStore(store);
                
                showAddrbookScreen("mailbox_addrbook");
            }
            
            if(currentScreen.compareTo("mailbox_outbox_create_from_addrbook_context") == 0) {
                // Восстановление выбранного адресата
                selectedIndex=addrbookRow;
                currentScreen = new String("mailbox_outbox_create_from_addrbook");
            }
            
            if(currentScreen.compareTo("mailbox_outbox_create_from_addrbook") == 0) {
                // Ввод адреса из списка
                bodyText = new String(itemLabels[selectedIndex]);
                if(bodyText.compareTo("") != 0) bodyText = bodyText.substring(1,bodyText.length());
                
                // (editFieldRow-130)/2 picks the target field; editFieldRow = 130 gives fieldValues[0], and 132
                // would give fieldValues[1]. The value is built as "name <email>" ((char)62 is
                // '>').
                fieldValues[(editFieldRow-130)/2-0]=bodyText+" <"+itemValues[selectedIndex]+(char)62;
                
                currentScreen = new String("mailbox_send_menu");
            }    
            
            if(currentScreen.compareTo("mailbox_outbox_new_from_addrbook") == 0) {
                // Ввод нового адреса
                fieldValues[(editFieldRow-130)/2-0]=itemValues[selectedIndex];
                
                currentScreen = new String("mailbox_send_menu");
            }
            
            if (currentScreen.indexOf("inbox") > 0) {
                showScreen(currentScreen);
            } else
                if (currentScreen.indexOf("addrbook") > 0) {
                    showAddrbookScreen(currentScreen);
                } else
                    if (currentScreen.indexOf("additional") > 0) {
                        showMailboxScreen(currentScreen);
                    } else {
                        handleCommand(currentScreen);
                    }
        
    }


    public static void showScreen(String screen) throws Exception {
        currentScreen = new String(screen);

        if (currentScreen.compareTo("mailbox_pre-inbox") == 0) {
            bodyText = new String("");
            loadFolder("_inbox",0,"mailbox_inbox_pre-read");
            cursorRow = 0;
            currentScreen = new String("mailbox_inbox");
        }
        if (currentScreen.compareTo("mailbox_pre-inbox_from_subs") == 0) {
            bodyText = new String("");
            loadFolder("_inbox",0,"mailbox_inbox_pre-read");
            cursorRow = 240;
            currentScreen = new String("mailbox_inbox");
        }

        if (currentScreen.compareTo("mailbox_inbox") == 0) {
            colorIndex = 36;
            if (accountType == 101) {
                menuItems = new String("240;");
                itemIcons[240-0] = itemIcons[239-0];
                itemLabels[240-0] = itemLabels[239-0]+" ("+MessageUi.intToString(subsUnread)+")";
                itemHints[240-0]  = itemHints[239-0]+" ( "+MessageUi.intToString(subsUnread)+" / "+MessageUi.intToString(subsTotal)+" )";
                itemValues[240-0] = itemValues[239-0];
                itemFlags[240-0] = itemFlags[239-0];
                actions[240-0] = actions[239-0];
                itemTypes[240-0] = itemTypes[239-0];
            }
            else {
                menuItems = new String("238;");
                actions[238-0] = "mailbox_menu";
            }
            MessageUi.fillWhiteScreen();
            MessageUi.drawButton(0, labels[15-0]);
            MessageUi.drawButton(1, labels[14-0]);
            selectedIndex = cursorRow;
            previousScreen = new String(currentScreen);
            drawOptionList(labels[180-0], menuItems+itemIndexList, 0, 0, screenImage.getWidth(), screenImage.getHeight() - 16,
                    "", "mailbox_inbox_context", "mailbox_menu", selectedIndex, 0, 0);
        }

        if (currentScreen.compareTo("mailbox_inbox_context") == 0) {
            inboxContextIndex = selectedIndex;
            if ((selectedIndex != 240) & (selectedIndex != 238)) {
                messageIndex = itemFlags[selectedIndex-0] - 1;
                messagePosition = selectedIndex - 300;
                cursorRow = selectedIndex;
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
                    screenImage.getHeight() - index * 2 - 32, "", "mailbox_inbox", "mailbox_inbox", selectedIndex, 1, 4);
        }

        if (currentScreen.compareTo("mailbox_inbox_read_prev") == 0) {
            store = RecordStoreUtil.openStore(storePrefix+"_inbox_status");
            stepToNewerMessage();
            RecordStoreUtil.closeStore(store);
            currentScreen = new String("mailbox_inbox_read");
        }

        if (currentScreen.compareTo("mailbox_inbox_read_next") == 0) {
            store = RecordStoreUtil.openStore(storePrefix+"_inbox_status");
            stepToOlderMessage();
            RecordStoreUtil.closeStore(store);
            currentScreen = new String("mailbox_inbox_read");
        }

        if (currentScreen.compareTo("mailbox_inbox_pre-read") == 0) {
            messageIndex = itemFlags[selectedIndex-0] - 1;
            messagePosition = selectedIndex - 300;
            previousScreen = new String("mailbox_inbox");
            currentScreen = new String("mailbox_inbox_read");
        }

        if (currentScreen.compareTo("mailbox_inbox_read") == 0) {
            MessageUi.fillBackground();
            drawHeaderBar(labels[181-0]+(char)32+
                    MessageUi.intToString(messagePosition+1)+" из "+
                    MessageUi.intToString(folderMessageCount),0,0,screenImage.getWidth());
            bodyText = new String(readMessage("_inbox", "mailbox_inbox_read_files",
                    "mailbox_inbox_read_prev", "mailbox_inbox_read_next"));
            previousScreen = new String(currentScreen);
            runMenu(0, headerImage.getHeight() + 1, screenImage.getWidth(),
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
                    "", "mailbox_inbox_read", "mailbox_inbox_read", selectedIndex, 1, 4);
        }

        if (currentScreen.compareTo("mailbox_inbox_read_files") == 0) {
            MessageUi.fillWhiteScreen();
            MessageUi.drawButton(0, labels[182-0]);
            MessageUi.drawButton(1, labels[14-0]);
            bodyText = new String(parseAttachments("_inbox"));
            returnScreen = new String(currentScreen);
            selectedIndex = cursorRow;
            drawOptionList(labels[183-0], bodyText, 0, 0, screenImage.getWidth(), screenImage.getHeight() - 16,
                    "", "mailbox_inbox_read_files_context", previousScreen, selectedIndex, 0, 0);
        }

        if (currentScreen.compareTo("mailbox_inbox_read_files_context") == 0) {
            bodyText = new String(itemValues[selectedIndex-0]);
            commandList = new String(itemLabels[selectedIndex-0]);
            cursorRow = selectedIndex;
            attachIndex = selectedIndex;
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
            if (itemIcons[cursorRow-0] == 31) {
                bodyText = new String("189;197;198;199;");
            }
            drawScrollableList("", bodyText+"", index + 3, index + 5, screenImage.getWidth() - index * 2 - 6,
                    screenImage.getHeight() - index * 2 - 32, "", returnScreen, returnScreen, 0, 1, 4);
        }

        if (currentScreen.compareTo("mailbox_inbox_pre-getfile") == 0) {
            attachIndex = selectedIndex;
            cursorRow = selectedIndex;
            currentScreen = new String("mailbox_inbox_pre-getfile-do");
        }
        if (currentScreen.compareTo("mailbox_inbox_pre-getfile_from_context") == 0) {
            attachIndex = cursorRow;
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
            bodyText = new String(itemValues[attachIndex-0]);
            commandList = new String(itemLabels[attachIndex-0].substring(1,
                    itemLabels[attachIndex-0].length()));
            currentItem = new String(
                    url+"?login="+MessageUi.urlEncode(loginName)+
                    "&psw="+MessageUi.urlEncode(password)+"&request=get_attach&attach_id="+
                    bodyText+"&adpt="+adaptFlag+"&format="+imageFormat+"&cx="+
                    MessageUi.intToString(screenImage.getWidth())+"&cy="+
                    MessageUi.intToString(screenImage.getHeight()));
            contentKeys = new String(itemHints[attachIndex-0].substring(1,
                    itemHints[attachIndex-0].length()));
            if (itemIcons[attachIndex-0] >= 60)
                drawStatusBar(labels[184-0]+(char)32+contentKeys);
            else
                drawStatusBar(labels[185-0]+(char)32+contentKeys);
            returnScreen = new String(currentScreen);
            downloadAttachment(currentItem, commandList, "mailbox_inbox_getfile_context",
                    "mailbox_inbox_read_files", "_inbox");
        }
        if (currentScreen.compareTo("mailbox_inbox_getfile_doc") == 0) {
            returnScreen = new String(currentScreen);
            bodyText = new String(itemValues[attachIndex-0]);
            commandList = new String(itemLabels[attachIndex-0].substring(1,
                    itemLabels[attachIndex-0].length()));
            contentKeys = new String(itemHints[attachIndex-0].substring(1,
                    itemHints[attachIndex-0].length()));
            if (itemIcons[attachIndex-0] >= 60)
                drawStatusBar(labels[184-0]+(char)32+contentKeys);
            else
                drawStatusBar(labels[185-0]+(char)32+contentKeys);
            showPage(url+authQuery+"&request=get_attach&attach_id="+
                    bodyText+buildQueryString(),
                    commandList, "mailbox_inbox_read_files", "mailbox_inbox_getfile_context", "mailbox_inbox_read_files",
                    "_inbox");
        }
        if (currentScreen.compareTo("mailbox_inbox_getfile_context") == 0) {
            bodyText = new String(itemValues[selectedIndex-0]);
            commandList = new String(itemLabels[selectedIndex-0]);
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
            attachIndex = cursorRow;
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
            attachIndex = cursorRow;
            bodyText = new String(messageFields[7+(attachIndex-190)*2]);
            downloadAttachment("_inbox",
                    bodyText);
            handleCommand(returnScreen);
        }

        if (currentScreen.compareTo("mailbox_inbox_pre-forward_file") == 0) {
            attachIndex = cursorRow;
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
                    "", "mailbox_inbox_read_subs_files_context", previousScreen, selectedIndex, 0, 0);
        }

        if (currentScreen.compareTo("mailbox_inbox_read_subs_files_context") == 0) {
            cursorRow = selectedIndex;
            bodyText = new String(itemValues[selectedIndex-0]);
            commandList = new String(itemLabels[selectedIndex-0]);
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
            bodyText = new String(itemValues[attachIndex-0]);
            commandList = new String(itemLabels[attachIndex-0].substring(1,
                    itemLabels[attachIndex-0].length()));
            currentItem = new String(
                    url+"?login="+MessageUi.urlEncode(loginName)+
                    "&psw="+MessageUi.urlEncode(password)+"&request=get_attach&attach_id="+
                    bodyText+"&adpt="+adaptFlag+"&format="+imageFormat+"&cx="+
                    MessageUi.intToString(screenImage.getWidth())+"&cy="+
                    MessageUi.intToString(screenImage.getHeight()));
            contentKeys = new String(itemHints[attachIndex-0].substring(1,
                    itemHints[attachIndex-0].length()));
            if (itemIcons[attachIndex-0] >= 60)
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
            bodyText = new String(itemValues[attachIndex-0]);
            contentKeys = new String(itemHints[attachIndex-0].
                    substring(1,
                            itemHints[attachIndex-0].indexOf(String.valueOf(' '))));
            if (itemIcons[attachIndex-0] >= 60)
                drawStatusBar(labels[184-0]+(char)32+contentKeys + " байт");
            else
                drawStatusBar(labels[185-0]+(char)32+contentKeys + " байт");
            commandList = new String(itemLabels[attachIndex-0].substring(1,
                    itemLabels[attachIndex-0].length()));
            showPage(url+authQuery+"&request=get_attach&attach_id="+
                    bodyText+buildQueryString(),
                    commandList, "mailbox_inbox_read_subs_files", "mailbox_inbox_subs_getfile_context", "mailbox_inbox_read_subs_files",
                    "_subs");
        }
        if (currentScreen.compareTo("mailbox_inbox_subs_getfile_context") == 0) {
            bodyText = new String(itemValues[selectedIndex-0]);
            commandList = new String(itemLabels[selectedIndex-0]);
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
            attachIndex = cursorRow;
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
            attachIndex = cursorRow;
            bodyText = new String(messageFields[7+(attachIndex-190)*2]);
            downloadAttachment("_subs",
                    bodyText);
            handleCommand(returnScreen);
        }

        if (currentScreen.compareTo("mailbox_inbox_subs_pre-forward_file") == 0) {
            attachIndex = cursorRow;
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
            prepareDeleteConfirm("mailbox_inbox_delete_do");
            RecordStoreUtil.closeStore(store);
            actions[95-0] = "mailbox_inbox_delete_do";
            actions[96-0] = "mailbox_inbox";
            selectedIndex = 95;
            drawOptionList(labels[178-0], "93;95;96;", 0, 0, screenImage.getWidth(), screenImage.getHeight() - 16,
                    "", previousScreen, previousScreen, selectedIndex, 0, 0);
        }

        if (currentScreen.compareTo("mailbox_inbox_delete_do") == 0) {
            bodyText = new String(deleteAndGetMessageId(storePrefix+"_inbox", 0));
            handleCommand("mailbox_pre-inbox");
        }

        if (currentScreen.compareTo("mailbox_inbox_delete_spam") == 0) {
            store = RecordStoreUtil.openStore(storePrefix+"_inbox");
            prepareDeleteConfirm("mailbox_inbox_delete_do");
            RecordStoreUtil.closeStore(store);
            actions[95-0] = "mailbox_inbox_delete_spam_do";
            actions[96-0] = "mailbox_inbox";
            drawOptionList(labels[187-0], "93;95;96;", 0, 0, screenImage.getWidth(), screenImage.getHeight() - 16,
                    "", previousScreen, previousScreen, selectedIndex, 0, 0);
        }

        if (currentScreen.compareTo("mailbox_inbox_delete_spam_do") == 0) {
            drawStatusBar(String.valueOf('0'));
            bodyText = new String(deleteAndGetMessageId(storePrefix+"_inbox", 1));
            index = fetchResponseLength(url+authQuery+"&request=delete_spam&msg_id="+ bodyText);
            handleCommand("mailbox_pre-inbox");
        }

        if (currentScreen.compareTo("mailbox_inbox_forward") == 0) {
            drawStatusBar(String.valueOf('0'));
            clearFieldValues();
            store = RecordStoreUtil.openStore(storePrefix+"_inbox");
            bodyText = new String(RecordUtil.readRecord(store, messageIndex+1));
            RecordStoreUtil.closeStore(store);
            parseMessageRecord(bodyText);
            fieldValues[2-0] = "[FWD] "+MessageUi.decodeCyrillic(messageFields[5-0]);
            fieldValues[3-0] = MessageUi.decodeCyrillic(MessageUi.cleanControlChars(messageFields[6-0]));

            tempIndex = 0;
            while (tempIndex <= 2) {
                bodyText = new String(MessageUi.decodeCyrillic(messageFields[7+tempIndex*2]));
                if (bodyText.compareTo("") != 0) {
                    bodyText = new String(bodyText.substring(0,bodyText.indexOf(String.valueOf(';'))));
                    fieldValues[4+tempIndex*2-0]   = String.valueOf('#')+bodyText;
                    fieldValues[4+tempIndex*2+1-0] = "";
                }
                ++tempIndex;
            }

            focusIndex = -1;
            showAlert("ok",labels[188-0],"mailbox_send_menu","");
        }

        if (currentScreen.compareTo("mailbox_inbox_subs_forward") == 0) {
            drawStatusBar(String.valueOf('0'));
            clearFieldValues();
            store = RecordStoreUtil.openStore(storePrefix+"_subs");
            index = 1+messageIndex;
            bodyText = new String(RecordUtil.readRecord(store, index));
            RecordStoreUtil.closeStore(store);
            parseMessageRecord(bodyText);
            fieldValues[2-0] = "[FWD] "+MessageUi.decodeCyrillic(messageFields[5-0]);
            fieldValues[3-0] = MessageUi.decodeCyrillic(MessageUi.cleanControlChars(messageFields[6-0]));

            tempIndex = 0;
            while (tempIndex <= 2) {
                bodyText = new String(MessageUi.decodeCyrillic(messageFields[7+tempIndex*2]));
                if (bodyText.compareTo("") != 0) {
                    bodyText = new String(bodyText.substring(0,bodyText.indexOf(String.valueOf(';'))));
                    fieldValues[4+tempIndex*2-0]   = String.valueOf('#')+bodyText;
                    fieldValues[4+tempIndex*2+1-0] = "";
                }
                ++tempIndex;
            }
            RecordStoreUtil.closeStore(store);

            focusIndex = -1;
            showAlert("ok",labels[188-0],"mailbox_send_menu","");
        }

        if (currentScreen.compareTo("mailbox_inbox_pre-subs") == 0) {
            bodyText = new String("");
            loadFolder("_subs",1,"mailbox_inbox_pre-read_subs");
            inboxContextIndex = 0;
            cursorRow = 0;
            currentScreen = new String("mailbox_inbox_subs");
        }

        if (currentScreen.compareTo("mailbox_inbox_subs") == 0) {
            MessageUi.fillWhiteScreen();
            MessageUi.drawButton(0, labels[15-0]);
            MessageUi.drawButton(1, labels[14-0]);
            actions[238-0] = "mailbox_pre-inbox";
            selectedIndex = cursorRow;
            drawOptionList(labels[189-0], "238;"+itemIndexList, 0, 0, screenImage.getWidth(), screenImage.getHeight() - 16,
                    "", "mailbox_subs_context", "mailbox_pre-inbox_from_subs", selectedIndex, 0, 0);
        }

        if (currentScreen.compareTo("mailbox_inbox_read_subs_prev") == 0) {
            store = RecordStoreUtil.openStore(storePrefix+"_subs");
            stepToNewerMessage();
            RecordStoreUtil.closeStore(store);
            currentScreen = new String("mailbox_inbox_read_subs");
        }

        if (currentScreen.compareTo("mailbox_inbox_read_subs_next") == 0) {
            store = RecordStoreUtil.openStore(storePrefix+"_subs");
            stepToOlderMessage();
            RecordStoreUtil.closeStore(store);
            currentScreen = new String("mailbox_inbox_read_subs");
        }

        if (currentScreen.compareTo("mailbox_inbox_pre-read_subs_from_context") == 0) {
            selectedIndex = cursorRow;
            currentScreen = new String("mailbox_inbox_pre-read_subs");
        }

        if (currentScreen.compareTo("mailbox_inbox_pre-read_subs") == 0) {
            messageIndex = itemFlags[selectedIndex-0] - 1;
            messagePosition = selectedIndex - 300;
            previousScreen = new String("mailbox_inbox_subs");
            currentScreen = new String("mailbox_inbox_read_subs");
        }

        if (currentScreen.compareTo("mailbox_inbox_read_subs") == 0) {
            MessageUi.fillBackground();
            drawHeaderBar(labels[189-0]+": "+
                    MessageUi.intToString(messagePosition+1)+" "+labels[26-0]+" "+
                    MessageUi.intToString(folderMessageCount),0,0,screenImage.getWidth());
            bodyText = new String(readMessage("_subs", "mailbox_inbox_read_subs_files",
                    "mailbox_inbox_read_subs_prev", "mailbox_inbox_read_subs_next"));
            previousScreen = new String(currentScreen);
            runMenu(0, headerImage.getHeight() + 1, screenImage.getWidth(),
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
                    "", "mailbox_inbox_read_subs", "mailbox_inbox_read_subs", selectedIndex, 1, 4);
        }

        if (currentScreen.compareTo("mailbox_inbox_subs_delete") == 0) {
            store = RecordStoreUtil.openStore(storePrefix+"_subs");
            prepareDeleteConfirm("mailbox_inbox_subs_delete_do");
            RecordStoreUtil.closeStore(store);
            selectedIndex = 95;
            drawOptionList(labels[178-0], "93;95;96;", 0, 0, screenImage.getWidth(), screenImage.getHeight() - 16,
                    "", previousScreen, previousScreen, selectedIndex, 0, 0);
        }
        if (currentScreen.compareTo("mailbox_inbox_subs_delete_do") == 0) {
            bodyText = new String(deleteAndGetMessageId(storePrefix+"_subs", 0));
            handleCommand("mailbox_inbox_pre-subs");
        }

        // pass the resulting screen on to the dispatcher of its section
        if (currentScreen.indexOf("inbox") > 0) {
            showScreen(currentScreen);
        }
        else
            if (currentScreen.indexOf("addrbook") > 0) {
                showAddrbookScreen(currentScreen);
            }
            else
                if (currentScreen.indexOf("additional") > 0) {
                    showMailboxScreen(currentScreen);
                }
                else {
                    handleCommand(currentScreen);
                }
    }

    /**
     * Top dispatcher for the screens no section handles: the start screens, the main and mailbox
     * menus, the message form, friends, subscription settings and the file dialogs. It ends like
     * the section dispatchers, but a name no block knows is not handed back to itself.
     */
    public static void handleCommand(String screen) throws Exception {
        boolean known = false;
        currentScreen = new String(screen);
        // "" (a row without action) and "-" (showAlert's "stay") are no screens
        if ((currentScreen.compareTo("") == 0) | (currentScreen.compareTo("-") == 0)) {
            return;
        }

        if (currentScreen.compareTo("License") == 0) {
            known = true;
            MessageUi.fillBackground();
            showAlert("", labels[1], "main_screen", "");
        }

        if (currentScreen.compareTo("main_screen") == 0) {
            known = true;
            // one row per account of store "global" (records 7 on), then check mail and exit
            bodyText = new String("");
            store = RecordStoreUtil.openStore("global");
            for (index = 7; RecordStoreUtil.getNextRecordId(store) > index; index++) {
                commandList = new String(RecordUtil.readRecord(store, index));
                if ((commandList.compareTo("") != 0) & (commandList.compareTo("-") != 0)) {
                    tempIndex = 300 + index - 7;
                    currentItem = new String(MessageUi.loadRecord(commandList, 1));
                    // the account type names the row (labels 54 e-mail, 55 'v', 56 'o'), the login
                    // is its second line
                    itemCursor = 54;
                    if (StringUtil.charCodeAt(commandList, 0) == 'v') itemCursor = 55;
                    if (StringUtil.charCodeAt(commandList, 0) == 'o') itemCursor = 56;
                    if (currentItem.compareTo("") == 0) currentItem = new String(labels[35]);
                    itemLabels[tempIndex] = "*" + labels[itemCursor];
                    itemHints[tempIndex] = "*" + currentItem;
                    itemIcons[tempIndex] = 32;
                    itemTypes[tempIndex] = 10;
                    itemFlags[tempIndex] = 1;
                    itemValues[tempIndex] = commandList;
                    actions[tempIndex] = "main_account";
                    bodyText = bodyText + MessageUi.intToString(tempIndex) + ';';
                }
            }
            RecordStoreUtil.closeStore(store);
            MessageUi.fillWhiteScreen();
            MessageUi.drawButton(0, labels[15]);
            drawOptionList(labels[2], bodyText + "63;64;", 0, 0, screenImage.getWidth(), screenImage.getHeight() - 16,
                    "", "", "", selectedIndex, 0, 0);
        }

        if (currentScreen.compareTo("main_account") == 0) {
            known = true;
            storePrefix = new String(itemValues[selectedIndex]);
            loadAccount();
            selectedIndex = 0;
            currentScreen = new String("mailbox_menu");
        }

        if (currentScreen.compareTo("main_check_mail") == 0) {
            known = true;
            checkAllMail();
            storePrefix = new String("");
            returnToMain(-1);
        }

        if (currentScreen.compareTo("main_exit") == 0) {
            // ends the MIDlet as initialize() does; the exception leaves every screen still
            // waiting under this one unfinished, up to run()
            GameMidlet.instance.destroyApp(true);
            throw new Exception(currentScreen);
        }

        if (currentScreen.compareTo("mailbox_menu") == 0) {
            known = true;
            itemLabels[70] = "*" + labels[180];
            itemLabels[71] = "*" + labels[189];
            itemHints[70] = "*" + buildLabel(inboxUnread) + " / " + MessageUi.intToString(inboxTotal);
            itemHints[71] = "*" + buildLabel(subsUnread) + " / " + MessageUi.intToString(subsTotal);
            bodyText = new String(loginName);
            if (bodyText.compareTo("") == 0) bodyText = new String(labels[35]);
            MessageUi.fillWhiteScreen();
            MessageUi.drawButton(0, labels[15]);
            MessageUi.drawButton(1, labels[16]);
            drawOptionList(bodyText, "70;71;72;73;74;75;76;77;", 0, 0, screenImage.getWidth(), screenImage.getHeight() - 16,
                    "", "main_screen", "main_screen", selectedIndex, 0, 0);
        }

        if (currentScreen.compareTo("mailbox_new") == 0) {
            known = true;
            clearFieldValues();
            focusIndex = -1;
            currentScreen = new String("mailbox_send_menu");
        }

        if (currentScreen.compareTo("mailbox_send_menu") == 0) {
            known = true;
            // row 130 + 2k shows and edits fieldValues[k]; an empty field shows labels[36]
            for (index = 0; index <= 8; index++) {
                currentItem = new String(fieldValues[index]);
                if (currentItem.compareTo("") == 0) currentItem = new String(labels[36]);
                itemLabels[130 + 2 * index] = "*" + labels[57 + index];
                itemHints[130 + 2 * index] = "*" + currentItem;
            }
            if (focusIndex == -1) selectedIndex = 130;
            focusIndex = 0;
            previousScreen = new String("mailbox_send_menu");
            MessageUi.fillWhiteScreen();
            MessageUi.drawButton(0, labels[15]);
            MessageUi.drawButton(1, labels[16]);
            drawOptionList(labels[37], "120;130;134;136;138;142;146;121;122;123;", 0, 0, screenImage.getWidth(),
                    screenImage.getHeight() - 16, "", "mailbox_menu", "mailbox_menu", selectedIndex, 0, 0);
        }

        if (currentScreen.compareTo("mailbox_send_edit") == 0) {
            known = true;
            // editFieldRow is the row, so (editFieldRow - 130) / 2 is the field it edits
            editFieldRow = selectedIndex;
            tempIndex = (editFieldRow - 130) / 2;
            if (tempIndex >= 4) {
                // an attachment row: a second choice drops the file
                currentScreen = new String("mailbox_send_menu");
                if (fieldValues[tempIndex].compareTo("") != 0) {
                    fieldValues[tempIndex] = "";
                    fieldValues[tempIndex + 1] = "";
                } else {
                    // the file dialog leaves the screen it ends on in currentScreen
                    fileDialogMode = 0;
                    browsePath = new String("");
                    showFileOpenList("mailbox_send_menu");
                }
            } else {
                bodyText = new String(promptText(itemLabels[editFieldRow].substring(1, itemLabels[editFieldRow].length()),
                        fieldValues[tempIndex], 1000, TextField.ANY));
                if (bodyText.compareTo("-none-") != 0) fieldValues[tempIndex] = bodyText;
                currentScreen = new String("mailbox_send_menu");
            }
        }

        if (currentScreen.compareTo("mailbox_send_to_addrbook") == 0) {
            known = true;
            editFieldRow = 130;
            addrbookRow = 0;
            currentScreen = new String("mailbox_addrbook");
        }

        if (currentScreen.compareTo("mailbox_send") == 0) {
            known = true;
            drawStatusBar(String.valueOf('0'));
            bodyText = new String(storeMessage("_sent", 0));
            syncLastSent(fieldValues[0]);
            // an e-mail account sends a recipient without '@' (a phone number) as an SMS
            if ((accountType == 101) & (fieldValues[0].indexOf('@') < 0)) {
                // -1: the SMS is on its way; 0: another one is still being sent
                pageText = new String(MessageUi.sendSms(fieldValues[0], fieldValues[3]) == -1 ? "ok" : "");
            } else {
                postRequest("send", bodyText);
            }
            if (pageText.compareTo("ok") == 0) {
                clearFieldValues();
                showAlert("ok", labels[38], "mailbox_menu", "");
            }
        }

        if (currentScreen.compareTo("mailbox_save_draft") == 0) {
            known = true;
            bodyText = new String(storeMessage("_drafts", 0));
            showAlert("ok", labels[39], "mailbox_send_menu", "");
        }

        if (currentScreen.compareTo("mailbox_friends") == 0) {
            known = true;
            // from the mailbox menu a pick starts a new message
            clearFieldValues();
            previousScreen = new String("mailbox_menu");
            currentScreen = new String("mailbox_friends_list");
        }

        if (currentScreen.compareTo("mailbox_send_friends") == 0) {
            known = true;
            previousScreen = new String("mailbox_send_menu");
            currentScreen = new String("mailbox_friends_list");
        }

        if (currentScreen.compareTo("mailbox_friends_list") == 0) {
            known = true;
            editFieldRow = 130;
            drawStatusBar(String.valueOf('0'));
            index = fetchResponseLength(url + authQuery + "&request=get_friends" + buildQueryString());
            index = splitResponseLines();
            selectedIndex = buildContactList(fieldValues[0]);
            MessageUi.fillWhiteScreen();
            MessageUi.drawButton(0, labels[15]);
            MessageUi.drawButton(1, labels[16]);
            drawOptionList(labels[40], itemIndexList, 0, 0, screenImage.getWidth(), screenImage.getHeight() - 16,
                    "", previousScreen, previousScreen, selectedIndex, 0, 0);
        }

        if (currentScreen.compareTo("mailbox_outbox_create_from_friends_list") == 0) {
            known = true;
            fieldValues[(editFieldRow - 130) / 2] = itemValues[selectedIndex];
            currentScreen = new String("mailbox_send_menu");
        }

        if (currentScreen.compareTo("mailbox_settings_subs") == 0) {
            known = true;
            drawStatusBar(String.valueOf('0'));
            index = fetchResponseLength(url + authQuery + "&request=get_subs" + buildQueryString());
            index = splitResponseLines();
            currentScreen = new String("mailbox_settings_subs_list");
        }

        if (currentScreen.compareTo("mailbox_settings_subs_list") == 0) {
            known = true;
            bodyText = new String(buildSubsFolderList());
            MessageUi.fillWhiteScreen();
            MessageUi.drawButton(0, labels[15]);
            MessageUi.drawButton(1, labels[16]);
            drawOptionList(labels[41], bodyText + "125;", 0, 0, screenImage.getWidth(), screenImage.getHeight() - 16,
                    "", "mailbox_menu", "mailbox_menu", selectedIndex, 0, 0);
        }

        if (currentScreen.compareTo("mailbox_settings_subs_folder") == 0) {
            known = true;
            // the row's value is the index of the folder header in the reply
            bodyText = new String(buildSubsToggleList(StringUtil.parseInt(itemValues[selectedIndex])));
            MessageUi.fillWhiteScreen();
            MessageUi.drawButton(0, labels[15]);
            MessageUi.drawButton(1, labels[16]);
            drawOptionList(labels[41], bodyText + "125;", 0, 0, screenImage.getWidth(), screenImage.getHeight() - 16,
                    "", "mailbox_settings_subs_list", "mailbox_settings_subs_list", 0, 0, 0);
        }

        if (currentScreen.compareTo("mailbox_settings_subs_save") == 0) {
            known = true;
            drawStatusBar(String.valueOf('0'));
            postRequest("set_subs", collectMarkedItems());
            if (pageText.compareTo("ok") == 0) showAlert("ok", labels[42], "mailbox_menu", "");
        }

        if (currentScreen.compareTo("next_file_dialog") == 0) {
            known = true;
            // one folder down: the entry (after its leading ' ') is added to the path
            browsePath = browsePath + itemLabels[selectedIndex].substring(1, itemLabels[selectedIndex].length());
            fileDialogMode = 1;
            showFileSaveList(itemValues[selectedIndex]);
        }

        if (currentScreen.compareTo("next_file_open_dialog") == 0) {
            known = true;
            browsePath = browsePath + itemLabels[selectedIndex].substring(1, itemLabels[selectedIndex].length());
            fileDialogMode = 1;
            showFileOpenList(itemValues[selectedIndex]);
        }

        if (currentScreen.compareTo("done_file_open_dialog") == 0) {
            known = true;
            // the chosen file goes into the first free attachment pair: name, then content
            fileName = new String(itemLabels[selectedIndex].substring(1, itemLabels[selectedIndex].length()));
            for (index = 4; index <= 8; index += 2) {
                if (fieldValues[index].compareTo("") == 0) {
                    fieldValues[index] = fileName;
                    fieldValues[index + 1] = MessageUi.readFile("/" + browsePath + fileName);
                    index = 9;
                }
            }
            fileName = new String("");
            currentScreen = new String(itemValues[selectedIndex]);
        }

        if (currentScreen.compareTo("make_option_do") == 0) {
            known = true;
            // itemValues holds "record#value" of the chosen option
            bodyText = new String(itemValues[selectedIndex]);
            MessageUi.saveRecord(storePrefix, bodyText.substring(bodyText.indexOf('#') + 1, bodyText.length()),
                    StringUtil.parseInt(bodyText.substring(0, bodyText.indexOf('#'))));
            loadAccount();
            currentScreen = new String(nextScreen);
        }

        if (currentScreen.compareTo("make_option_do2") == 0) {
            known = true;
            bodyText = new String(itemValues[selectedIndex]);
            parsedFields[StringUtil.parseInt(bodyText.substring(0, bodyText.indexOf('#')))] =
                    bodyText.substring(bodyText.indexOf('#') + 1, bodyText.length());
            currentScreen = new String(nextScreen);
        }

        if (currentScreen.compareTo("mailbox_subs_context") == 0) {
            known = true;
            // the row is kept in cursorRow, as the inbox context does
            cursorRow = selectedIndex;
            // on the row back to the inbox only "back" is usable
            itemFlags[245] = 0;
            itemFlags[248] = 0;
            if (selectedIndex != 238) {
                messageIndex = itemFlags[selectedIndex] - 1;
                messagePosition = selectedIndex - 300;
                itemFlags[245] = 1;
                itemFlags[248] = 1;
            }
            actions[248] = "mailbox_inbox_pre-read_subs_from_context";
            actions[245] = "mailbox_inbox_subs_delete";
            actions[247] = "mailbox_inbox_subs";
            index = 10;
            MessageUi.drawFrame(index, index, screenImage.getWidth() - index * 2, screenImage.getHeight() - index * 2 - 24);
            MessageUi.drawButton(0, labels[15]);
            MessageUi.drawButton(1, labels[16]);
            previousScreen = new String("mailbox_inbox_subs");
            drawScrollableList("", "248;245;247;", index + 3, index + 5, screenImage.getWidth() - index * 2 - 6,
                    screenImage.getHeight() - index * 2 - 32, "", "mailbox_inbox_subs", "mailbox_inbox_subs", selectedIndex, 1, 4);
        }

        if (currentScreen.compareTo("mailbox_subs_pre-getfile_from_context") == 0) {
            known = true;
            attachIndex = cursorRow;
            // as the inbox: pictures to the image view, documents to the text view
            commandList = new String(itemLabels[attachIndex]);
            commandList = new String(commandList.substring(commandList.length() - 3, commandList.length()).toUpperCase());
            currentScreen = new String("mailbox_inbox_read_subs_files");
            if ((commandList.compareTo("JPG") == 0) | (commandList.compareTo("PNG") == 0)
                    | (commandList.compareTo("GIF") == 0)) {
                currentScreen = new String("mailbox_inbox_subs_getfile_jpg");
            }
            if ((commandList.compareTo("DOC") == 0) | (commandList.compareTo("RTF") == 0)
                    | (commandList.compareTo("PDF") == 0) | (commandList.compareTo("TXT") == 0)) {
                currentScreen = new String("mailbox_inbox_subs_getfile_doc");
            }
        }

        // pass the resulting screen on to the dispatcher of its section
        if (currentScreen.indexOf("inbox") > 0) {
            showScreen(currentScreen);
        } else if (currentScreen.indexOf("addrbook") > 0) {
            showAddrbookScreen(currentScreen);
        } else if (currentScreen.indexOf("additional") > 0) {
            showMailboxScreen(currentScreen);
        } else if (known) {
            handleCommand(currentScreen);
        }
    }

    /**
     * Dispatcher of the account settings ("additional"): login, password and name, the options
     * that loadAccount reads, and clearing a folder.
     */
    public static void showMailboxScreen(String screen) throws Exception {
        currentScreen = new String(screen);

        if (currentScreen.compareTo("mailbox_additional") == 0) {
            // rows 100 to 102 show records 1 to 3 (the password hidden)
            for (index = 0; index <= 2; index++) {
                itemLabels[100 + index] = "*" + labels[66 + index];
            }
            itemHints[100] = "*" + (loginName.length() > 0 ? loginName : labels[36]);
            itemHints[101] = "*" + (password.length() > 0 ? "*****" : labels[36]);
            itemHints[102] = "*" + (username.length() > 0 ? username : labels[36]);
            MessageUi.fillWhiteScreen();
            MessageUi.drawButton(0, labels[15]);
            MessageUi.drawButton(1, labels[16]);
            drawOptionList(labels[43], "100;101;102;103;104;105;106;107;108;110;111;112;113;", 0, 0,
                    screenImage.getWidth(), screenImage.getHeight() - 16, "", "mailbox_menu", "mailbox_menu", selectedIndex, 0, 0);
        }

        // records 1 to 3 of the account store are typed in
        if (currentScreen.compareTo("mailbox_additional_text") == 0) {
            index = selectedIndex - 99;
            bodyText = new String(promptText(itemLabels[selectedIndex].substring(1, itemLabels[selectedIndex].length()),
                    MessageUi.loadRecord(storePrefix, index), 50, TextField.ANY));
            if (bodyText.compareTo("-none-") != 0) {
                MessageUi.saveRecord(storePrefix, bodyText, index);
                loadAccount();
            }
            currentScreen = new String("mailbox_additional");
        }

        // the options go through showOptions and come back through make_option_do
        if (currentScreen.compareTo("mailbox_additional_option") == 0) {
            nextScreen = new String("mailbox_additional");
            if (selectedIndex == 103) showOptions(103, 10, "1", labels[44], "0", labels[45], "", "", "", "", 0);
            if (selectedIndex == 104) showOptions(104, 11, "1", labels[44], "0", labels[45], "", "", "", "", 0);
            if (selectedIndex == 105) showOptions(105, 14, "8", labels[46], "0", labels[47], "16", labels[48], "", "", 0);
            if (selectedIndex == 106) showOptions(106, 15, "0", labels[49], "32", labels[50], "64", labels[51], "", "", 0);
            if (selectedIndex == 107) showOptions(107, 16, "1", "png", "0", "jpg", "", "", "", "", 0);
            if (selectedIndex == 108) showOptions(108, 21, "1", labels[44], "0", labels[45], "", "", "", "", 0);
        }

        if (currentScreen.compareTo("mailbox_additional_clear") == 0) {
            if (selectedIndex == 110) resetFolder("_inbox");
            if (selectedIndex == 111) resetFolder("_subs");
            if (selectedIndex == 112) resetFolder("_sent");
            if (selectedIndex == 113) resetFolder("_drafts");
            showAlert("ok", labels[52], "mailbox_additional", "");
        }

        // pass the resulting screen on to the dispatcher of its section
        if (currentScreen.indexOf("inbox") > 0) {
            showScreen(currentScreen);
        } else if (currentScreen.indexOf("addrbook") > 0) {
            showAddrbookScreen(currentScreen);
        } else if (currentScreen.indexOf("additional") > 0) {
            showMailboxScreen(currentScreen);
        } else {
            handleCommand(currentScreen);
        }
    }

    // Builds the option suffix of a server request from the account settings.
    public static String buildQueryString() throws Exception {
        return "&gzip=" + gzipSetting + "&adpt=" + adaptFlag + "&format=" + imageFormat
                + "&cx=" + MessageUi.intToString(screenImage.getWidth())
                + "&cy=" + MessageUi.intToString(screenImage.getHeight());
    }

    /**
     * Loads message messageIndex + 1 of the folder, puts its text into pageText, sets the joystick
     * commands (currentItem older/left, commandList newer/right, "" at either end), clears its unread
     * mark and returns the command of the right soft key: filesScreen when it has attachments.
     */
    public static String readMessage(String folder, String filesScreen, String prevScreen, String nextScreen)
            throws Exception {
        // loads and parses the message (its attachment rows are filled on the way)
        parseAttachments(folder);

        // the body: quotes marked with code 16, line breaks as code 3, addresses and links as
        // code 17 words; image tags (code 19) come from the server as they are
        String text = MessageUi.decodeCyrillic(messageFields[6]);
        while ((text.indexOf("[QUOTE]") >= 0) & (text.indexOf("[/QUOTE]") > text.indexOf("[QUOTE]"))) {
            text = MessageUi.stripQuotes(text);
        }
        String word = "";
        pageText = new String((char) 1 + labels[11] + " " + MessageUi.decodeCyrillic(messageFields[1]) + " " + (char) 3
                + " " + (char) 1 + labels[12] + " " + messageFields[3] + " " + (char) 3
                + " " + (char) 1 + labels[13] + " " + MessageUi.decodeCyrillic(messageFields[5]) + " " + (char) 3 + " " + (char) 3 + " ");
        for (index = 0; index <= text.length(); index++) {
            int ch = StringUtil.charCodeAt(text, index);
            if ((ch == 32) | (ch == 10) | (index == text.length())) {
                if ((word.indexOf('@') > 0) | (word.indexOf("http://") == 0)) {
                    word = (char) 17 + word;
                }
                pageText = pageText + word + " ";
                if (ch == 10) pageText = pageText + (char) 3 + " ";
                word = "";
            } else if (ch != 13) {
                word = word + (char) ch;
            }
        }

        // joystick commands: is there a newer (higher id) or older message beside this one?
        store = RecordStoreUtil.openStore(storePrefix + folder + "_status");
        int current = messageIndex;
        int position = messagePosition;
        int row = cursorRow;
        stepToNewerMessage();
        currentItem = new String(messageIndex != current ? prevScreen : "");
        messageIndex = current;
        messagePosition = position;
        cursorRow = row;
        stepToOlderMessage();
        commandList = new String(messageIndex != current ? nextScreen : "");
        messageIndex = current;
        messagePosition = position;
        cursorRow = row;

        // the message is read: its status entry loses the unread mark
        bodyText = new String(RecordUtil.readRecord(store, messageIndex + 1));
        if (bodyText.indexOf("*\n") == 0) {
            RecordUtil.writeRecord(store, " " + bodyText.substring(1, bodyText.length()), messageIndex + 1);
            if (folder.compareTo("_inbox") == 0) inboxUnread--;
            if (folder.compareTo("_subs") == 0) subsUnread--;
            RecordStoreUtil.closeStore(store);
            saveCounters(1);
        } else {
            RecordStoreUtil.closeStore(store);
        }

        MessageUi.drawButton(0, labels[15]);
        if (messageFields[7].compareTo("") != 0) {
            MessageUi.drawButton(1, labels[183]);
            return filesScreen;
        }
        return "";
    }

    // Fills list items 190 to 192 with the attachments of the current message; returns the list.
    public static String parseAttachments(String folder) throws Exception {
        store = RecordStoreUtil.openStore(storePrefix + folder);
        bodyText = new String(RecordUtil.readRecord(store, messageIndex + 1));
        RecordStoreUtil.closeStore(store);
        if (StringUtil.charCodeAt(bodyText, 0) == 42) {
            bodyText = bodyText.substring(1, bodyText.length());
        }
        parseMessageRecord(bodyText);
        String list = "";
        for (index = 0; index <= 2; index++) {
            // "id;size;name"
            bodyText = new String(messageFields[7 + index * 2]);
            if (bodyText.compareTo("") != 0) {
                int item = 190 + index;
                itemValues[item] = bodyText.substring(0, bodyText.indexOf(';'));
                bodyText = bodyText.substring(bodyText.indexOf(';') + 1, bodyText.length());
                itemHints[item] = "*" + bodyText.substring(0, bodyText.indexOf(';')) + " " + labels[53];
                bodyText = TrimUtil.trim(bodyText.substring(bodyText.indexOf(';') + 1, bodyText.length()));
                itemLabels[item] = "*" + MessageUi.decodeCyrillic(bodyText);
                // icon: 60 a picture, 29 a document, 31 a file that cannot be shown
                commandList = new String(bodyText.substring(bodyText.length() - 3, bodyText.length()).toUpperCase());
                itemIcons[item] = 31;
                if ((commandList.compareTo("JPG") == 0) | (commandList.compareTo("PNG") == 0)
                        | (commandList.compareTo("GIF") == 0)) {
                    itemIcons[item] = 60;
                }
                if ((commandList.compareTo("DOC") == 0) | (commandList.compareTo("RTF") == 0)
                        | (commandList.compareTo("PDF") == 0) | (commandList.compareTo("TXT") == 0)) {
                    itemIcons[item] = 29;
                }
                itemTypes[item] = 10;
                itemFlags[item] = 1;
                actions[item] = folder.compareTo("_inbox") == 0 ? "mailbox_inbox_pre-getfile"
                        : "mailbox_inbox_read_subs_files_context";
                list = list + MessageUi.intToString(item) + ';';
            }
        }
        return list;
    }

    // Fills the delete confirmation rows 93, 95 and 96 for the message in the open store.
    public static void prepareDeleteConfirm(String deleteAction) throws Exception {
        parseSimpleRecord(RecordUtil.readRecord(store, messageIndex + 1));
        bodyText = new String(MessageUi.decodeCyrillic(messageFields[5]));
        if (bodyText.length() > 12) {
            bodyText = bodyText.substring(0, 12);
        }
        itemHints[93] = " " + labels[4] + " \"" + bodyText + "...\"?";
        itemLabels[93] = " " + bodyText + (char) 63;
        actions[95] = deleteAction;
        actions[96] = previousScreen;
    }

    // Deletes message messageIndex + 1 and its status entry; returns the message's server id.
    public static String deleteAndGetMessageId(String storeName, int mode) throws Exception {
        store = RecordStoreUtil.openStore(storeName);
        parseSimpleRecord(RecordUtil.readRecord(store, messageIndex + 1));
        RecordStoreUtil.deleteRecord(store, messageIndex + 1);
        RecordStoreUtil.closeStore(store);
        store = RecordStoreUtil.openStore(storeName + "_status");
        RecordStoreUtil.deleteRecord(store, messageIndex + 1);
        RecordStoreUtil.closeStore(store);
        return new String(messageFields[0]);
    }

    // Steps messageIndex to the next newer message of the open store; the list cursor (kept in
    // cursorRow) follows it one row up.
    public static void stepToNewerMessage() throws Exception {
        for (int id = messageIndex + 2; RecordStoreUtil.getNextRecordId(store) > id; id++) {
            if (RecordUtil.readRecord(store, id).compareTo("") != 0) {
                messageIndex = id - 1;
                messagePosition--;
                cursorRow = 300 + messagePosition;
                return;
            }
        }
    }

    // Steps messageIndex to the next older message of the open store; the list cursor follows it
    // one row down.
    public static void stepToOlderMessage() throws Exception {
        for (int id = messageIndex; id >= 1; id--) {
            if (RecordUtil.readRecord(store, id).compareTo("") != 0) {
                messageIndex = id - 1;
                messagePosition++;
                cursorRow = 300 + messagePosition;
                return;
            }
        }
    }

    /**
     * Shows the picture at url (fetched fitted to the screen), centred, with the soft keys: either
     * soft key opens contextScreen, the back keys return to backScreen.
     */
    public static void downloadAttachment(String url, String name, String contextScreen, String backScreen,
            String folder) throws Exception {
        Image picture = ImageDownloader.downloadImage(url);
        if (picture == null) {
            showAlert("warning", labels[27], backScreen, "");
            return;
        }
        MessageUi.fillBackground();
        drawHeaderBar(name, 0, 0, screenImage.getWidth());
        graphics.setClip(0, headerImage.getHeight(), screenImage.getWidth(), screenImage.getHeight() - headerImage.getHeight() - 16);
        graphics.drawImage(picture, screenImage.getWidth() / 2, (screenImage.getHeight() + headerImage.getHeight() - 16) / 2,
                Graphics.HCENTER | Graphics.VCENTER);
        graphics.setClip(0, 0, screenImage.getWidth(), screenImage.getHeight());
        MessageUi.drawButton(0, labels[15]);
        MessageUi.drawButton(1, labels[16]);
        instance.repaint();
        instance.serviceRepaints();
        currentScreen = new String("");
        do {
            actionCode = takeKey();
            if ((actionCode == -6) | (actionCode == 21) | (actionCode == -7) | (actionCode == 22)) {
                currentScreen = new String(contextScreen);
            }
            if ((actionCode == -8) | (actionCode == -11) | (actionCode == -12) | (actionCode == KEY_STAR)) {
                currentScreen = new String(backScreen);
            }
            Thread.sleep(20);
        } while (currentScreen.compareTo("") == 0);
        actionCode = 0;
    }
}
