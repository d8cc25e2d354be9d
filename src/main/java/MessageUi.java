import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Static UI and storage helpers. All drawing goes to GameCanvas.graphics; only methods that call
 * CanvasHelper.repaintRegion push their result to the screen, and the clip a method sets stays in
 * force after it returns.
 */
public class MessageUi {
    // button properties
    public static Image buttonImage = Image.createImage(1, 1);

    public static int leftButtonX = 0;

    public static int rightButtonX = 0;

    public static int buttonY = 0;

    public static int buttonWidth = 0;

    public static int buttonHeight = 0;

    // static code executed once on initialization
    static {
        // loading button image
        try {
            // The static block runs on first use of the class and needs GameCanvas.screenImage to
            // exist by then. Screens 240 pixels or wider get the larger button image; a missing
            // image aborts class initialisation.
            if (GameCanvas.screenImage.getWidth() >= 240) {
                buttonImage = Image.createImage("/button240.png");
            } else {
                buttonImage = Image.createImage("/button.png");
            }
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }

        // resetting globals
        buttonWidth = buttonImage.getWidth();
        buttonHeight = buttonImage.getHeight();
        // Both buttons sit flush with the bottom edge, 3 pixels in from the left and right sides.
        buttonY = GameCanvas.screenImage.getHeight()- buttonImage.getHeight();
        leftButtonX = 3;
        rightButtonX = GameCanvas.screenImage.getWidth() - buttonWidth - 3;
    }

    /**
     * return string representation of integer value
     * 
     * @param number
     *            (int)
     * @return Value (String)
     */
    
    public static String intToString(int number) throws Exception {
        String Value = new String();
        Value = "" + number;
        return Value;
    }

    /**
     * draws text into the statusbar
     * 
     * @param statustext
     *            (String) text to be drawn
     */
    
    public static void drawStatusText(String statustext) throws Exception {
        // vars
        int txtlen;
        int x;

        txtlen = 0;
        // 64, 1 and 8 are Font.FACE_PROPORTIONAL, STYLE_BOLD and SIZE_SMALL.
        GameCanvas.graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // Centres the text; x goes negative when the text is wider than the screen, and the clip
        // then cuts it at both ends.
        x = ((GameCanvas.screenImage.getWidth() - GameCanvas.graphics.getFont().stringWidth(statustext)) / 2);
        x = FixedMath.roundToInt(FixedMath.toFixed(x));
        GameCanvas.graphics.setColor(107, 190, 59);
        // The status strip is the font height plus 2 pixels, at the bottom of the screen. The clip
        // stays set and nothing is repainted here, so the caller has to flush the region.
        GameCanvas.graphics.setClip(0, GameCanvas.screenImage.getHeight()- GameCanvas.graphics.getFont()
                .getHeight()
                - 2, GameCanvas.screenImage.getWidth(), GameCanvas.graphics.getFont()
                .getHeight() + 2);
        GameCanvas.graphics.fillRect(0, GameCanvas.screenImage.getHeight()- GameCanvas.graphics.getFont()
                .getHeight()
                - 2, GameCanvas.screenImage.getWidth(), GameCanvas.graphics.getFont()
                .getHeight() + 2);
        GameCanvas.graphics.setColor(255, 255, 255);
        GameCanvas.graphics.drawString(statustext, x, GameCanvas.screenImage.getHeight()- GameCanvas.graphics.getFont()
                .getHeight()
                - 2, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * draws a progressbar indicating the progress of an operation
     * 
     * @param cur
     *            (int) current item
     * @param max
     *            (int) maximum item
     */
    
    public static void drawProgressBar(int cur, int max) throws Exception {
        // variables
        int x;
        int width;
        int y;
        x = 0;
        width = 0;
        y = 0;

        // preparing position and size
        x = FixedMath.roundToInt(FixedMath.toFixed((GameCanvas.screenImage
                .getWidth() / 4)));
        // The track spans the middle half of the screen: it starts at a quarter of the width and
        // is 2x long. The filled part is 2x*cur/max, multiplied before dividing to keep precision;
        // e.g. width 240 gives x 60, and cur 3 of max 12 fills 120*3/12 = 30 pixels. max must not
        // be 0, and a cur above max draws past the track.
        width = FixedMath.roundToInt(FixedMath.toFixed(((x * cur * 2) / max)));
        // Font height plus 5 above the bottom puts the 2-pixel bar one row above a status strip of
        // the same font height; the currently set font decides this.
        y = GameCanvas.screenImage.getHeight()
                - GameCanvas.graphics.getFont().getHeight() - 5;

        // drawing idle bar
        GameCanvas.graphics.setColor(0, 130, 3);
        // No clip is set here, so both fills are limited by whatever clip earlier drawing left.
        GameCanvas.graphics.fillRect(x, y, x * 2, 2);

        // drawing progress bar
        GameCanvas.graphics.setColor(255, 255, 255);
        GameCanvas.graphics.fillRect(x, y, width, 2);

        // drawing
        CanvasHelper.repaintRegion(x, y, x * 2, 2);
    }

    /**
     * draws an idle bar
     */
    public static void drawIdleBar() throws Exception {
        // variables
        int x;
        int y;
        x = 0;
        y = 0;

        // preparing position and size
        x = FixedMath.roundToInt(FixedMath.toFixed((GameCanvas.screenImage
                .getWidth() / 4)));
        y = GameCanvas.screenImage.getHeight()
                - GameCanvas.graphics.getFont().getHeight() - 5;

        // drawing
        GameCanvas.graphics.setColor(122, 198, 73);
        // Same track as drawProgressBar, filled in one lighter colour, which also wipes any
        // progress drawn before.
        GameCanvas.graphics.fillRect(x, y, x * 2, 2);
        CanvasHelper.repaintRegion(x, y, x * 2, 2);
    }

    /**
     * delete message stores
     * 
     * @param prefix
     *            (String) prefix used for message stores
     */
    
    public static void deleteMessageStores(String prefix) throws Exception {
        // variables
        int i;
        String record;
        RecordStore conxrs;
        i = 0;
        record = new String();

        // deleting stores
        RecordStoreUtil.deleteStore(prefix);
        RecordStoreUtil.deleteStore(prefix + "_inbox");
        RecordStoreUtil.deleteStore(prefix + "_subs");
        RecordStoreUtil.deleteStore(prefix + "_sent");
        RecordStoreUtil.deleteStore(prefix + "_drafts");
        RecordStoreUtil.deleteStore(prefix + "_last_sent");
        RecordStoreUtil.deleteStore(prefix + "_inbox_status");
        RecordStoreUtil.deleteStore(prefix + "_subs_status");
        RecordStoreUtil.deleteStore(prefix + "_sent_status");
        RecordStoreUtil.deleteStore(prefix + "_drafts_status");

        // recreating the main store with default records
        conxrs = RecordStoreUtil.openStore(prefix);
        RecordUtil.addRecord(conxrs, "");
        RecordUtil.addRecord(conxrs, "");
        RecordUtil.addRecord(conxrs, "");
        RecordUtil.addRecord(conxrs, "");
        RecordUtil.addRecord(conxrs, String.valueOf('0'));
        RecordUtil.addRecord(conxrs, String.valueOf('0'));
        RecordUtil.addRecord(conxrs, String.valueOf('0'));
        RecordUtil.addRecord(conxrs, String.valueOf('0'));
        RecordUtil.addRecord(conxrs, String.valueOf('2'));
        RecordUtil.addRecord(conxrs, String.valueOf('0'));
        RecordUtil.addRecord(conxrs, String.valueOf('1'));
        RecordUtil.addRecord(conxrs, String.valueOf('0'));
        RecordUtil.addRecord(conxrs, String.valueOf('0'));
        // append(0) and append(64) store the decimal text "0" and "64".
        RecordUtil.addRecord(conxrs, new StringBuffer().append(0).append("").toString());
        RecordUtil.addRecord(conxrs, new StringBuffer().append(64).append("").toString());
        RecordUtil.addRecord(conxrs, String.valueOf('0'));
        RecordUtil.addRecord(conxrs, String.valueOf('0'));
        RecordUtil.addRecord(conxrs, String.valueOf('0'));
        RecordUtil.addRecord(conxrs, String.valueOf('1'));
        RecordUtil.addRecord(conxrs, String.valueOf('1'));
        RecordUtil.addRecord(conxrs, String.valueOf('0'));
        RecordUtil.addRecord(conxrs, "");
        RecordUtil.addRecord(conxrs, "");
        RecordStoreUtil.closeStore(conxrs);

        // recreating the last sent store with empty records
        record = "";
        conxrs = RecordStoreUtil.openStore(prefix + "_last_sent");

        // 7 >= i runs for i = 0..7, creating 8 empty records.
        for (i = 0; 7>= i; i++) {
            RecordUtil.addRecord(conxrs, record);
        }
        RecordStoreUtil.closeStore(conxrs);
    }

    /**
     * send sms
     * 
     * @param toaddress
     *            (String) address to which the sms has to be send
     * @param text
     *            (String) text
     * @return status (int) -1/sending started 0/another sms is still being sent
     */
    
    public static int sendSms(String toaddress, String text) throws Exception {
        // variables
        int status;
        // The result only says whether a send thread was started; the send has succeeded once
        // SmsSender.sending is false and SmsSender.sendStatus is -1.
        status = 0;
        status = SmsSender.send("sms://" + toaddress, text);
        return status;
    }

    /**
     * converts single byte encoded cyrillic letters of a string to unicode
     * 
     * @param text
     *            (String)
     * @return Text (String)
     */
    
    public static String decodeCyrillic(String text) throws Exception {
        // vars
        String Text;
        int i;
        int chr;
        int converted;
        String chrstr;
        Text = new String();
        i = 0;
        chr = 0;
        converted = 0;
        chrstr = new String();

        // reinitialize textarea
        Text = "";

        // walk thru string
        for (i = 0; text.length() - 1 >= i; i++) {
            // getting character
            chr = StringUtil.charCodeAt(text, i);

            // converting shifted character
            converted = chr + 848;
            // Adding 848 moves a byte value into the Unicode Cyrillic block, e.g. 224 + 848 =
            // 1072. A char sign-extended by readLine arrives 65280 higher, e.g. 65504 + 848 =
            // 66352, and the subtraction below brings it back to 1072; 66312 and 66296 are the
            // sign-extended 184 and 168 after the shift.
            converted = (converted == 66312) ? 1105 : converted;
            converted = (converted == 66296) ? 1025 : converted;
            converted = (converted > 65000) ? converted - 65280 : converted;

            // converting the two special letters
            converted = (chr == 184) ? 1105 : converted;
            // Unshifted 184 and 168 (cp1251 for the two letters outside the block) are set to 1105
            // and 1025 directly. Any other char from 192 to 257 lands in 1040..1105 and is
            // converted; everything else, including ASCII and text already in Unicode Cyrillic
            // (e.g. 1072 + 848 = 1920), is copied unchanged.
            converted = (chr == 168) ? 1025 : converted;


            // check for cyrillic characters
            if (((converted >= 1040) & (converted <= 1105)) | (chr == 168) | (chr == 65448)) {
                // adding converted char at end of textarea
                chrstr = new StringBuffer().append(Text).append((char) converted)
                        .toString();
                Text = new String(chrstr);
            } else {
                // writing unmodified character to new textarea
                // adding char at end of textarea
                chrstr = new StringBuffer().append(Text).append((char) chr)
                        .toString();
                Text = new String(chrstr);
            }
        }
        return Text;
    }

    /**
     * maps a string to other strings if it equals other strings
     * 
     * @param str
     *            (String) string to be mapped
     * @param comparer1
     *            (String) compare string and return replacement string if equal
     * @param replacement1
     *            (String) compare string and return replacement string if equal
     * @param comparer2
     *            (String) compare string and return replacement string if equal
     * @param replacement2
     *            (String) compare string and return replacement string if equal
     * @param comparer3
     *            (String) compare string and return replacement string if equal
     * @param replacement3
     *            (String) compare string and return replacement string if equal
     * @param comparer4
     *            (String) compare string and return replacement string if equal
     * @param replacement4
     *            (String) compare string and return replacement string if equal
     */
    
    public static String mapString(String str, String comparer1,
            String replacement1, String comparer2, String replacement2,
            String comparer3, String replacement3, String comparer4,
            String replacement4) throws Exception {
        // vars
        String Str;
        Str = new String();

        // initializing
        Str = str;
        // Every test compares the original str, so a replacement is never matched again, and when
        // several comparers equal str the last one wins. A null comparer throws
        // NullPointerException.

        // checking if equal and replacing
        Str = (str.compareTo(comparer1) == 0) ? replacement1
                : Str;
        Str = (str.compareTo(comparer2) == 0) ? replacement2
                : Str;
        Str = (str.compareTo(comparer3) == 0) ? replacement3
                : Str;
        Str = (str.compareTo(comparer4) == 0) ? replacement4
                : Str;
        return Str;
    }

    /**
     * converts a text using TextConverter
     * 
     * @param text
     *            (String) text to be converted
     */
    
    public static String convertText(String text) throws Exception {
        // vars
        String Text;
        Text = new String();

        // reinitialize text
        Text = TextConverter.convert(text);
        return Text;
    }

    /**
     * remove a stored file, so that writeFile can write it anew
     * 
     * @param name
     *            (String) path of the file
     */
    
    public static void deleteFile(String name) throws Exception {
        TextStore.delete(name);
    }

    /**
     * lists the file-system roots
     * 
     */
    
    public static String listRoots() throws Exception {
        // vars
        String roots;
        roots = new String();

        // getting value
        roots = TextStore.listRoots();

        return roots;
    }

    /**
     * lists the sub-directories of a directory
     * 
     * @param path
     *            (String) directory path
     * @return directories (String) directory names, each followed by '|'
     */
    
    public static String listDirectories(String path) throws Exception {
        // vars
        String directories;
        directories = new String();

        // initializing
        directories = TextStore.listDirectories(path);
        return directories;
    }

    /**
     * lists the files of a directory
     * 
     * @param path
     *            (String) directory path
     * @return files (String) file names, each followed by '|'
     */
    
    public static String listFiles(String path) throws Exception {
        // vars
        String files;
        files = new String();

        // initializing
        files = TextStore.listFiles(path);
        return files;
    }

    /**
     * tells whether a file exists: 1 if so, otherwise 0
     * 
     * @param path
     *            (String) path of the file
     */
    
    public static int fileExists(String path) throws Exception {
        return TextStore.fileExists(path);
    }

    /**
     * sets the stored string
     * 
     * @param str
     *            (String)
     */
    public static void setStoredString(String str) throws Exception {
        TextStore.setStoredString(str);
    }

    /**
     * writes a text to a file
     * 
     * @param path
     *            (String) path of the file
     * @param text
     *            (String) text
     */
    
    public static void writeFile(String path, String text) throws Exception {
        TextStore.writeFile(path, text);
    }

    /**
     * reads the text of a file
     * 
     * @param path
     *            (String) path of the file
     */
    
    public static String readFile(String path) throws Exception {
        // vars
        String text;
        text = new String();

        // getting it
        text = TextStore.readFile(path);

        return text;
    }

    
    /**
     * Builds the local time as DD.MM.YYYY HH:MM from Calendar fields 5, 2, 1, 11 and 12
     * (DAY_OF_MONTH, MONTH, YEAR, HOUR_OF_DAY, MINUTE); one-digit values get a leading 0.
     */
    public static String getTimestamp() throws Exception {
        // vars
        String Timestamp;
        String intstr;
        String Day;
        String Month;
        String Year;
        String Hour;
        String Minute;
        Timestamp = new String();
        intstr = new String();
        Day = new String();
        Month = new String();
        Year = new String();
        Hour = new String();
        Minute = new String();

        // current day
        Timestamp = "";
        Calendar date = Calendar.getInstance();
        // Dividing by 1000 and multiplying back drops the milliseconds.
        date.setTime(new Date((int) (System.currentTimeMillis() / 1000)
                * ((long) 1000)));
        intstr = intToString(date.get(5) + 0);
        Day = new String(intstr);
        Day = (Day.length() == 1) ? String.valueOf('0') + Day
                : Day;
        Timestamp += Day;

        // current month (Calendar counts months from 0)
        Calendar date1 = Calendar.getInstance();
        date1.setTime(new Date((int) (System.currentTimeMillis() / 1000)
                * ((long) 1000)));
        intstr = intToString(date1.get(2) + 1);
        Month = new String(intstr);
        Month = (Month.length() == 1) ? String.valueOf('0')
                + Month : Month;
        Timestamp += '.' + Month;

        // current year
        Calendar date2 = Calendar.getInstance();
        date2.setTime(new Date((int) (System.currentTimeMillis() / 1000)
                * ((long) 1000)));
        intstr = intToString(date2.get(1) + 0);
        Year = new String(intstr);
        Year = (Year.length() == 1) ? String.valueOf('0')
                + Year : Year;
        Timestamp += '.' + Year;

        // current hour
        Calendar date3 = Calendar.getInstance();
        date3.setTime(new Date((int) (System.currentTimeMillis() / 1000)
                * ((long) 1000)));
        intstr = intToString(date3.get(11) + 0);
        Hour = new String(intstr);
        Hour = (Hour.length() == 1) ? String.valueOf('0')
                + Hour : Hour;
        Timestamp += ' ' + Hour;

        // current minute
        Calendar date4 = Calendar.getInstance();
        date4.setTime(new Date((int) (System.currentTimeMillis() / 1000)
                * ((long) 1000)));
        intstr = intToString(date4.get(12) + 0);
        Minute = new String(intstr);
        Minute = (Minute.length() == 1) ? String.valueOf('0')
                + Minute : Minute;
        Timestamp += ':' + Minute;

        return Timestamp;
    }

    
    /**
     * Draws three nested rectangles: a 1-pixel grey border, a 1-pixel white line and a near-black
     * interior; e.g. width 100 leaves a 96-pixel interior. Width or height below 4 leaves no
     * interior.
     */
    public static void drawFrame(int x, int y, int width, int height)
            throws Exception {
        // vars
        int x2;
        int y2;
        x2 = 0;
        y2 = 0;

        // The clip is one pixel larger than the frame and stays set after the method returns.
        GameCanvas.graphics.setClip(x, y, width + 1, height + 1);

        // framing
        GameCanvas.graphics.setColor(110, 110, 110);
        GameCanvas.graphics.fillRect(x, y, width, height);
        GameCanvas.graphics.setColor(255, 255, 255);
        GameCanvas.graphics.fillRect(x + 1, y + 1, width - 2, height - 2);
        GameCanvas.graphics.setColor(10, 10, 10);
        GameCanvas.graphics.fillRect(x + 2, y + 2, width - 4, height - 4);
    }

    /**
     * fill the background with standard color
     */
    
    public static void fillBackground() throws Exception {
        // Resets the clip to the whole screen, so later drawing is no longer limited by an earlier
        // clip. Nothing is repainted.
        GameCanvas.graphics.setClip(0, 0, GameCanvas.screenImage.getWidth(),
                GameCanvas.screenImage.getHeight());
        GameCanvas.graphics.setColor(219, 216, 209);
        GameCanvas.graphics.fillRect(0, 0, GameCanvas.screenImage.getWidth(),
                GameCanvas.screenImage.getHeight());
    }

    /**
     * fill the background with white
     */
    
    public static void fillWhiteScreen() throws Exception {
        // Same as fillBackground, in white.
        GameCanvas.graphics.setClip(0, 0, GameCanvas.screenImage.getWidth(),
                GameCanvas.screenImage.getHeight());
        GameCanvas.graphics.setColor(255, 255, 255);
        GameCanvas.graphics.fillRect(0, 0, GameCanvas.screenImage.getWidth(),
                GameCanvas.screenImage.getHeight());
    }

    /**
     * load single record from record store
     * 
     * @param storename
     *            (String) name of a record store
     * @param index
     *            (int) record index in record store
     * @return records[index] (String) specified record from given record store
     */
    
    public static String loadRecord(String storename, int index)
            throws Exception {
        // vars
        String records;
        // The store is opened and closed on every call, so reading several records this way
        // reopens it each time.
        RecordStore conxrs;
        records = new String();

        // opening  store
        conxrs = RecordStoreUtil.openStore(storename);

        // getting value
        records = RecordUtil.readRecord(conxrs, index);

        RecordStoreUtil.closeStore(conxrs);
        return records;
    }

    /**
     * set single record in a record store
     * 
     * @param storename
     *            (String) name of a record store
     * @param records
     *            (String) record string
     * @param index
     *            (int) index of record to set
     */
    
    public static void saveRecord(String storename, String records, int index) throws Exception {
        // vars
        RecordStore conxrs;

        // opening store
        conxrs = RecordStoreUtil.openStore(storename);
        RecordUtil.writeRecord(conxrs, records, index);
        RecordStoreUtil.closeStore(conxrs);
    }

    /**
     * removes quotes from a given string
     * 
     * @param str
     *            (String) string with quotes
     * @return tempstring (String) string without quotes
     */
    
    public static String stripQuotes(String str) throws Exception {
        // vars
        String tempstring;
        tempstring = new String();
        int i;
        int start;
        int end;
        i = 0;
        start = 0;
        end = 0;

        // finding quote positions
        start = str.indexOf("[QUOTE]");
        // Only the first [QUOTE] and the first [/QUOTE] are used. Both must be present with the
        // opening tag first, or substring throws StringIndexOutOfBoundsException.
        end = str.indexOf("[/QUOTE]");

        // removing quotes
        tempstring = str.substring(0, start) + str.substring(start
                + "[QUOTE]".length(), end) + str.substring(end + "[/QUOTE]".length(), str.length());

        // inserting a marker character (16) before each space of the quote, which ends where
        // [/QUOTE] began less the removed [QUOTE]
        i = start;
        end -= "[QUOTE]".length();

        while (!(i == end)) {
            if (StringUtil.charCodeAt(tempstring, i) == 32) {
                tempstring = tempstring.substring(0, i) + ((char) 16)
                        + tempstring.substring(i, tempstring.length());
                // The insert shifts the rest of the string right by one, so i skips the inserted
                // marker and end moves with the text to keep the same stopping point.
                i += 1;
                end += 1;
            }
            i += 1;
        }
        return tempstring;
    }

    /**
     * hex encode string
     * 
     * @param str
     *            (String) source string
     * @return Str (String) encoded string
     */
    
    public static String encodeCyrillic(String str) throws Exception {
        // vars
        String Str;
        int i;
        int chr;
        String chrstr;
        // Each char is written as two uppercase hex digits via toHex, e.g. char 1072 gives "E0"
        // and "b" gives "62".
        Str = new String();
        i = 0;
        chr = 0;
        chrstr = new String();

        // reinitialize textarea
        Str = "";

        // transforming
        for (i = 0; str.length() - 1 >= i; i++) {
            // getting character
            chr = StringUtil.charCodeAt(str, i);

            // replacing cyrillic characters
            if (chr > 255) {
                // mapping unicode letters back to single byte values
                chr = (chr == 1105) ? 184 : chr;
                chr = (chr == 1025) ? 168 : chr;
                // 1105 and 1025 go to 184 and 168 first; other chars above 1039 up to 1105 lose
                // 848, e.g. 1072 becomes 224. Chars above 65000 lose 65280. Chars up to 255 are
                // encoded as they are.
                chr = ((chr > 1039) & (chr <= 1105)) ? chr - 848
                        : chr;
                chr = (chr > 65000) ? chr - 65280 : chr;
            }

            // adding character at end of string
            chrstr = new StringBuffer().append(Str).append(toHex(chr))
                    .toString();
            Str = new String(chrstr);
        }
        return Str;
    }

    /**
     * Escapes a query string value: letters and digits stay, every other char becomes "%" and
     * its single-byte code from encodeCyrillic, e.g. "a&b" gives "a%26b".
     */
    public static String urlEncode(String str) throws Exception {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append('%').append(encodeCyrillic(String.valueOf(c)));
            }
        }
        return sb.toString();
    }

    /**
     * removes and completes control-characters
     * 
     * @param str
     *            (String) unchecked string
     * @return Str (String) corrected string
     */
    
    public static String cleanControlChars(String str) throws Exception {
        // vars
        String Str;
        Str = new String();
        int i;
        int chr;
        i = 0;
        chr = 0;

        // reinitialize text
        Str = "";

        // walking thru string
        for (i = 0; str.length() - 1 >= i; i++) {
            chr = StringUtil.charCodeAt(str, i);
            // Every char below 32 is dropped, tab, CR and LF included; only char 3 is replaced, by
            // a newline (10).
            Str = (chr >= 32) ? Str + (char) chr : Str;
            Str = (chr == 3) ? Str + (char) 10 : Str;
        }
        return Str;
    }

    
    public static String toHex(int number) throws Exception {
        // vars
        String Str;
        String frontdigit;
        String secondigit;
        int hbits;
        int lbits;
        Str = new String();
        frontdigit = new String();
        secondigit = new String();
        Str = "";
        // Expects 0..255 and gives two uppercase digits, since 55 + 10 = 65 is 'A'; e.g. 224
        // splits into 14 and 0, giving "E0". Values outside 0..255 do not yield a two-digit
        // result.
        hbits = number / 16;
        lbits = number % 16;

        if (hbits < 10) {
            frontdigit = new StringBuffer().append(hbits).append("")
                    .toString();
        } else {
            frontdigit = String.valueOf((char) (55 + hbits));
        }
        if (lbits < 10) {
            secondigit = new StringBuffer().append(lbits).append("")
                    .toString();
            secondigit = frontdigit + secondigit;
        } else {
            secondigit = frontdigit + (char) (55 + lbits);
        }

        // formatiting result
        Str = new String(secondigit);
        return Str;
    }

    /**
     * draw left or right button
     * 
     * @param position
     *            (int) 0-left button/ otherwise-right button
     * @param caption
     *            (String) caption for the button
     */
    
    public static void drawButton(int position, String caption) throws Exception {
        // variables
        int buttonx;
        int y;
        int width;
        int height;
        buttonx = 0;
        y = 0;
        width = 0;
        height = 0;

        // resetting values
        buttonx = (position == 0) ? leftButtonX
                : rightButtonX;
        y = buttonY;

        width = buttonImage.getWidth();
        height = buttonImage.getHeight();
        // The clip is the button rectangle, so a caption wider than the button is cut at its
        // edges; it stays set afterwards.
        GameCanvas.graphics.setClip(buttonx, y, width, height);
        GameCanvas.graphics.drawImage(buttonImage, buttonx, y,
                Graphics.TOP | Graphics.LEFT);

        // drawing caption
        GameCanvas.graphics.setColor(0, 0, 0);
        // 64, 0 and 8 are Font.FACE_PROPORTIONAL, STYLE_PLAIN and SIZE_SMALL.
        GameCanvas.graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        int xs = (buttonWidth - GameCanvas.graphics.getFont().stringWidth(
                caption)) / 2;
        xs = FixedMath.roundToInt(FixedMath.toFixed(xs));
        // xs is an offset inside the button, added to buttonx when drawing, while ys is absolute:
        // (2y + buttonHeight - fontHeight) / 2 = y + (buttonHeight - fontHeight) / 2, e.g. y 300,
        // button 20 and font 14 high give 303.
        int ys = (y * 2 + buttonHeight - GameCanvas.graphics.getFont()
                .getHeight()) / 2;
        ys = FixedMath.roundToInt(FixedMath.toFixed(ys));
        GameCanvas.graphics.drawString(caption, buttonx + xs, ys,
                Graphics.TOP | Graphics.LEFT);

        // drawing to canvas
        CanvasHelper.repaintRegion(buttonx, y, buttonWidth, buttonHeight);
    }

    /**
     * animates a button press
     * 
     * @param buttonpos
     *            (int) 1-left button/ otherwise-right button
     */
    
    public static void animateButton(int buttonpos) throws Exception {
        // variables
        int buttonimgx;
        // Shows a press by copying the button one pixel down, repainting, waiting 100 ms and
        // copying it back up; the calling thread is blocked for that time. The repainted area runs
        // from the button to the right screen edge.
        buttonimgx = 0;
        
        // The clip runs from one row above the buttons to the bottom of the screen, so the
        // one-pixel shifts stay inside it. Here 1 selects the left button, while drawButton uses
        // 0.
        GameCanvas.graphics.setClip(0, MessageUi.buttonY - 1, GameCanvas.screenImage.getWidth(), GameCanvas.screenImage.getHeight() - buttonY + 1);
        
        // resetting values
        buttonimgx = (buttonpos == 1) ? MessageUi.leftButtonX
                : MessageUi.rightButtonX;
         
        
        // copying button down
        ScreenCopy.copyRegion(buttonimgx, buttonY - 1, buttonWidth,
                buttonHeight + 1, buttonimgx, buttonY, Graphics.TOP | Graphics.LEFT);   
        
        // drawing to canvas
        CanvasHelper.repaintRegion(buttonimgx,  MessageUi.buttonY - 1, GameCanvas.screenImage.getWidth() - buttonimgx, GameCanvas.screenImage.getHeight() - buttonY + 1);

        // sleeping
        Thread.sleep(100);
        

        // copying button back up
        ScreenCopy.copyRegion(buttonimgx, buttonY, buttonWidth,
                buttonHeight, buttonimgx, buttonY - 1, Graphics.TOP | Graphics.LEFT);
        
        // drawing to canvas
        CanvasHelper.repaintRegion(buttonimgx,  MessageUi.buttonY - 1, GameCanvas.screenImage.getWidth() - buttonimgx, GameCanvas.screenImage.getHeight() - buttonY + 1);
           
    }

    /**
     * truncates string to window
     * 
     * @param text
     *            (String) the original string
     * @param maxwidth
     *            (int) maximum width of string
     * @return text (String) truncated string
     */
    
    public static String truncateWithEllipsis(String text, int maxwidth)
            throws Exception {
        // vars
        String str;
        String Text;
        int i;
        str = new String();
        Text = new String();
        i = 0;

        // reinitializing text
        str = text;
        // Widths use whatever font is currently set, and text that already fits is returned
        // unchanged. Text wider than three times maxwidth is first cut to a third of its
        // characters, e.g. 90 to 30, so the loop below has fewer steps.
        Text = str;

        // if it is far larger
        if ((GameCanvas.graphics.getFont().stringWidth(Text) > (maxwidth * 3) ? true
                : false)) {
            // cut
            Text = Text
                    .substring(
                            0,
                            FixedMath
                                    .roundToInt(FixedMath.toFixed((Text.length() / 3))));
        }
        i = Text.length();
        // if its larger than pixelwidth
        if ((GameCanvas.graphics.getFont().stringWidth(Text) > maxwidth ? true
                : false)) {
            // Drops one character per pass until the rest plus "..." is strictly narrower than
            // maxwidth. If no prefix down to two characters fits, the loop stops at i 1 and the
            // two-character prefix is returned without the ellipsis.
            do {
                // cut character off text end
                Text = Text.substring(0, i);
                if (GameCanvas.graphics.getFont().stringWidth(Text + "...") < maxwidth) {
                    Text += "...";
                    break;
                }
            } while (!(--i == 1));
        }
        return Text;
    }

    /**
     * clear the value string if it contains "-none-"
     * 
     * @param str
     *            (String) string to be cleared
     * @return str - the cleared string
     */
    
    public static String clearNoneValue(String str) throws Exception {
        // vars
        String Str;
        // Only an exact, case-sensitive "-none-" is cleared.
        Str = new String();


        // checking
        // equality
        str = (str.compareTo("-none-") == 0) ? new String("")
                : str;
        // setting output
        Str = new String(str);
        return Str;
    }

    /**
     * cut everything from the first angle bracket off the string
     * 
     * @param str
     *            (String) the original string
     * @return str - the trimmed string otherwise the original
     */
    
    public static String stripAngleSuffix(String str) throws Exception {
        // vars
        String Str;
        // E.g. "abc<def>" gives "abc"; without '<' the string is returned as is.
        Str = new String();

        // checking
        str = (str.indexOf('<') >= 0) ? str.substring(0, str
                .indexOf('<'))
                : str;
        // settings
        Str = new String(str);
        return Str;
    }

    /**
     * get the content of a angle bracket statement out of a string
     * 
     * @param str
     *            (String) the original string
     * @return str - the trimmed string otherwise the original
     */
    
    public static String extractAngleContent(String str) throws Exception {
        // vars
        String Str;
        // E.g. "ab<cd>ef" gives "cd". A '>' must follow the first '<', or substring throws
        // StringIndexOutOfBoundsException; without '<' the string is returned as is.
        Str = new String();

        // checking
        str = (str.indexOf('<') >= 0) ? str.substring(str
                .indexOf('<') + 1, str.indexOf('>'))
                : str;
        // settings
        Str = new String(str);
        return Str;
    }
}
