import java.io.InputStream;

public class StringUtil {
    /** 
     * parse a string to an integer
     * 
     * @param str
     *        (String)
     * @return intvalue (int) resulting integer
     */
    public static int parseInt(String str) {
        try {
            // Null, empty or non-numeric input yields 0, the same as a parsed "0".
            return Integer.parseInt(str);
        } catch (Exception e) {
            return 0;
        }
    }

    /** 
     * get character at specified position in string
     * 
     * @param str
     *        (String)
     * @param pos
     *        (int) positon where the character has to be returned
     * @return (int) character in str at the position "pos"
     */
    public static int charCodeAt(String str, int pos) {
        try {
            // A null string or a position outside 0..length-1 yields 0.
            return str.charAt(pos);
        } catch (Exception e) {
            return 0;
        }
    }

    /** 
     * return a string where one character has been replaced in another string
     * 
     * @param str
     *        (String) the original string
     * @param newchar
     *        (int) char that will replace one in "str"
     * @param pos
     *        (int) position in "str" where "newchar" will replace
     * @return (String) str where the char at position "pos" has been replaced by
     *         "newchar"
     */
    public static String replaceChar(String str, int newchar, int pos) {
        try {
            StringBuffer tempstr = new StringBuffer(str);
            // The cast keeps only the low 16 bits of newchar; a bad pos or a null str returns str
            // unchanged.
            tempstr.setCharAt(pos, (char) newchar);
            return tempstr.toString();
        } catch (Exception e) {
            return str;
        }
    }

    /** 
     * return an input stream to a resourcefile
     * 
     * @param filename
     *        (String) filename of a resourcefile
     * @return (InputStream) inputstream to the specified resourcefile
     */
    public static InputStream getResourceStream(String filename) {
        try {
            // Names are resolved against the class of GameMidlet.instance; a leading "/" makes
            // them absolute. A missing resource gives null.
            return GameMidlet.instance.getClass().getResourceAsStream(filename);
        } catch (Exception e) {
            return null;
        }
    }

    /** 
     * close the specified stream
     * 
     * @param strm
     *        (InputStream) stream to be closed
     */
    public static void closeStream(InputStream strm) {
        try {
            strm.close();
        } catch (Exception e) {
            // ignore close error
        }
    }

    /** 
     * read a single byte from a stream
     * 
     * @param strm
     *        (InputStream) stream
     * @return byte (int) byte read from the stream or 1000 if error
     */
    public static int readByte(InputStream strm) {
        try {
            byte[] fetch = new byte[2];
            // At end of stream read returns -1 without throwing, so fetch[0] stays 0 and 0 is
            // returned; 1000 comes only from an exception. Bytes are signed, so 0xFF reads as -1.
            strm.read(fetch,0, 1);
            return fetch[0];
        } catch (Exception e) {
            return 1000;
        }
    }

    /** 
     * read a line from a stream
     * Note: Leading CR/LF characters are skipped; the line ends at the next
     *       CR or LF after at least one other character
     * @param strm
     *        (InputStream) stream
     * @return line (String) line
     */
    public static String readLine(InputStream strm) {
        // Blank lines are never returned, and after CR LF the LF is left for the next call, which
        // skips it. An empty result means end of stream or a read error. Each byte becomes a char
        // by sign extension, so bytes 128..255 arrive as 65408..65535, e.g. 224 as 65504.
        StringBuffer str;
        byte[] data;
        boolean notlinebreak;
        str = new StringBuffer();
        notlinebreak = false;
        try {
            data = new byte[2];
            do {
                if (strm.read(data, 0, 1) == -1) {
                    // end of stream
                    break;
                }
                if ((data[0] != 10) && (data[0] != 13)) {
                    notlinebreak = true;
                    str.append((char) data[0]);
                }
            } while (!((data[0] == 10) || (data[0] == 13)) || !notlinebreak);
        } catch (Exception e) {
            // ignore failed read
        }
        return str.toString();
    }

}
