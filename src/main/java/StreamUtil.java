import java.io.IOException;
import java.io.InputStream;

/**
 * Helper class for managing streams of data.
 */
public class StreamUtil {

    /**
     * Wrap an input stream in a StreamWrapper, or null if that fails.
     */
    public static InputStream wrapInputStream(InputStream is) {
        // Any IOException from building the wrapper yields null instead.
        try {
            return new StreamWrapper(is);
        } catch (IOException io) {
            // Ignore, since we simply return null
        }
        return null;
    }

    /**
     * Read the first line of input, without the newline. Null if there is
     * no stream.
     */
    public static String readLine(InputStream is)
        throws IOException
    {
        // Each byte becomes one char, so multi-byte text is not decoded; a carriage return before
        // the newline is kept.
        if (is == null) return null;
        StringBuffer data = new StringBuffer();
        int c = 0;
        do {
            c = is.read();
            // End of stream ends the line too, so an empty stream returns "".
            if (c == '\n' || c == -1) break;
            data.append((char) c);
        } while (true);
        return data.toString();
    }
}
