import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * Phone file-system access over JSR-75 FileConnection, used by the attachment save and file open
 * dialogs through the MessageUi wrappers. Paths are absolute without the scheme, e.g.
 * "/root1/docs/" for a folder or "/root1/docs/a.txt" for a file; "file://" is put in front.
 * Listings are '|'-terminated entries, at most 36. Errors give "" or 0, like the rest of the code.
 */
public class TextStore {
    // the value last given to setStoredString; the file methods do not use it
    public static String storedString = "";

    /**
     * lists the file-system roots
     * 
     * @return list (String) root names such as "root1/", each followed by '|'
     */
    public static String listRoots() {
        StringBuffer list = new StringBuffer();
        try {
            Enumeration roots = FileSystemRegistry.listRoots();
            while (roots.hasMoreElements()) {
                // Each root is appended as the registry returns it.
                list.append((String) roots.nextElement()).append('|');
            }
        } catch (Exception e) {
            // an unreadable registry lists no roots
        }
        return list.toString();
    }

    /**
     * lists the sub-directories of a directory
     * 
     * @param path
     *            (String) directory path ending in '/'
     * @return list (String) names ending in '/', each followed by '|'; "" if none
     */
    public static String listDirectories(String path) {
        return list(path, true);
    }

    /**
     * lists the files of a directory
     * 
     * @param path
     *            (String) directory path ending in '/'
     * @return list (String) file names, each followed by '|'; "" if none
     */
    public static String listFiles(String path) {
        return list(path, false);
    }

    /**
     * checks whether a file exists
     * 
     * @param name
     *            (String) file path
     * @return 1 if it exists, otherwise 0
     */
    public static int fileExists(String name) {
        FileConnection fc = null;
        try {
            // READ mode is enough to call exists().
            fc = (FileConnection) Connector.open(url(name), Connector.READ);
            return fc.exists() ? 1 : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            close(fc);
        }
    }

    /**
     * remembers a string; the other methods do not use it
     * 
     * @param str
     *            (String)
     */
    public static void setStoredString(String str) {
        storedString = str;
    }

    /**
     * creates or overwrites a file with a text, one byte per char (char & 0xFF)
     * 
     * @param name
     *            (String) file path
     * @param text
     *            (String) content
     */
    public static void writeFile(String name, String text) {
        FileConnection fc = null;
        OutputStream os = null;
        try {
            fc = (FileConnection) Connector.open(url(name), Connector.READ_WRITE);
            if (fc.exists()) {
                // Truncating keeps a shorter text from leaving the tail of the old file.
                fc.truncate(0);
            } else {
                fc.create();
            }
            byte[] data = new byte[text.length()];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) text.charAt(i);
            }
            os = fc.openOutputStream();
            os.write(data);
            os.flush();
        } catch (Exception e) {
            // nothing is stored
        } finally {
            // The output stream is closed before its connection.
            try {
                if (os != null) os.close();
            } catch (Exception e) {
            }
            close(fc);
        }
    }

    /**
     * reads a file, one char (0..255) per byte
     * 
     * @param name
     *            (String) file path
     * @return text (String) content, "" if it cannot be read
     */
    public static String readFile(String name) {
        FileConnection fc = null;
        InputStream is = null;
        StringBuffer text = new StringBuffer();
        try {
            fc = (FileConnection) Connector.open(url(name), Connector.READ);
            is = fc.openInputStream();
            byte[] chunk = new byte[512];
            int n;
            // The loop ends when read returns -1 or 0.
            while ((n = is.read(chunk, 0, chunk.length)) > 0) {
                for (int i = 0; i < n; i++) {
                    text.append((char) (chunk[i] & 0xFF));
                }
            }
        } catch (Exception e) {
            // The finally block still closes the stream and the connection.
            return "";
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception e) {
            }
            close(fc);
        }
        return text.toString();
    }

    /**
     * deletes a file
     * 
     * @param name
     *            (String) file path
     */
    public static void delete(String name) {
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(url(name), Connector.READ_WRITE);
            // Checking first means a missing file is not deleted and raises no error.
            if (fc.exists()) {
                fc.delete();
            }
        } catch (Exception e) {
            // nothing is deleted
        } finally {
            close(fc);
        }
    }

    // lists the directories (dirs true) or the files of a directory, at most 36 entries
    private static String list(String path, boolean dirs) {
        StringBuffer list = new StringBuffer();
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(url(path), Connector.READ);
            Enumeration names = fc.list();
            int count = 0;
            // Only entries of the requested kind count toward the limit of 36. Skipped entries do
            // not.
            while (names.hasMoreElements() && count < 36) {
                String name = (String) names.nextElement();
                // list() marks directories with a trailing '/'
                if (name.endsWith("/") == dirs) {
                    list.append(name).append('|');
                    count++;
                }
            }
        } catch (Exception e) {
            return "";
        } finally {
            close(fc);
        }
        return list.toString();
    }

    // "file://" + path, built without StringBuilder, which CLDC lacks
    private static String url(String path) {
        return new StringBuffer("file://").append(path).toString();
    }

    /**
     * Close errors are ignored so that finally blocks never throw.
     */
    private static void close(FileConnection fc) {
        try {
            if (fc != null) fc.close();
        } catch (Exception e) {
        }
    }
}
