/**
 * Removes leading and trailing whitespace from a string using String.trim.
 */
class TrimUtil {
    public static String trim(String str) {
        return str.trim();
    }
}
