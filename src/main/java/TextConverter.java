/**
 * Base64 decoder for message attachments. Each decoded byte becomes one char (0..255), so the
 * result can go on to MessageUi.decodeCyrillic or be written to a file byte by byte.
 */
public class TextConverter {

    /**
     * decodes a Base64 string
     * 
     * @param s
     *            (String) Base64 text; characters outside the alphabet (CR, LF, spaces) are
     *            skipped
     * @return decoded (String) one char per decoded byte
     */
    public static String convert(String s) {
        if (s == null) return "";
        // Four characters give three bytes.
        StringBuffer out = new StringBuffer(s.length() * 3 / 4);
        // acc collects 6 bits per character; n counts the characters of the current group of 4.
        int acc = 0;
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            int c = s.charAt(i);
            int v;
            if (c >= 'A' && c <= 'Z') v = c - 'A';
            else if (c >= 'a' && c <= 'z') v = c - 'a' + 26;
            else if (c >= '0' && c <= '9') v = c - '0' + 52;
            else if (c == '+') v = 62;
            else if (c == '/') v = 63;
            else if (c == '=') {
                // Padding ends the group: 2 characters give 1 byte, 3 give 2. A second '=' finds
                // an empty group and adds nothing.
                if (n == 2) {
                    // Example: "QQ==" gives acc = 16 << 6 | 16 = 1040, and 1040 >> 4 = 65, the
                    // char 'A'.
                    out.append((char) ((acc >> 4) & 0xFF));
                } else if (n == 3) {
                    // Three characters hold 18 bits, the top 16 of which are two bytes.
                    out.append((char) ((acc >> 10) & 0xFF));
                    out.append((char) ((acc >> 2) & 0xFF));
                }
                acc = 0;
                n = 0;
                continue;
            } else continue;
            // At most 24 bits build up before the group is flushed.
            acc = (acc << 6) | v;
            if (++n == 4) {
                out.append((char) ((acc >> 16) & 0xFF));
                out.append((char) ((acc >> 8) & 0xFF));
                out.append((char) (acc & 0xFF));
                acc = 0;
                n = 0;
            }
        }
        // Unpadded input: a trailing group of 2 or 3 characters still yields its bytes.
        if (n == 2) {
            out.append((char) ((acc >> 4) & 0xFF));
        } else if (n == 3) {
            out.append((char) ((acc >> 10) & 0xFF));
            out.append((char) ((acc >> 2) & 0xFF));
        }
        return out.toString();
    }
}
