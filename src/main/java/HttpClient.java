import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Storage for open HTTP requests.
 */
class HttpClient {

    /**
     * The currently opened HTTP connection.
     */
    public static HttpConnection connection;

    /**
     * OutputStream for sent data.
     */
    public static OutputStream outputStream;

    /**
     * InputStream for received data.
     */
    public static InputStream inputStream;


    /**
     * Prepare and open an HTTP request for operation.
     */
    public static int open(String url) {

        // Reset data
        // Open the connection.
        try {
            // Streams from a previous request are dropped without being closed.
            outputStream = null;
            inputStream = null;
            connection = (HttpConnection) Connector.open(url);
            return -1;
        }
        catch (Exception e) {
            connection = null;
            return 0;
        }
    }

    /**
     * Close the opened HTTP request.
     */
    public static void close() {
        // Input is closed before output and then the connection; any failure still clears the
        // connection, though a stream field may stay set.
        try {
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            connection.close();
            connection = null;
        }
        catch (Exception e) {
            connection = null;
        }
    }

    /**
     * Set method to use in this session, e.g. "GET" or "POST".
     */
    public static void setMethod(String method) {
        try {
            // Fails silently when the request is already sent or no connection is open.
            connection.setRequestMethod(method);
        }
        catch (Exception e) {
        }
    }

    /**
     * Gets the value of the header field or "", if non exists.
     */
    public static String getHeader(String fieldName) {
        try {
            String res = connection.getHeaderField(fieldName);
            if (res == null) res = "";
            return res;
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Write to the body of the HTTP request.
     */
    public static int writeBody(String data) {
        try {
            // Open output stream if not opened
            if (outputStream == null) {
                // The output stream is opened once and reused for later writes in the same
                // request.
                outputStream = connection.openOutputStream();
            }

            // Write input to stream
            outputStream.write(data.getBytes());
            outputStream.flush();
            return -1;
        }
        catch (Exception e) {
            outputStream = null;
            return 0;
        }
    }

    /**
     * Fetches and returns the response code of a HTTP reply.
     */
    public static int fetchResponseCode() {
        try {
            // Open input stream for the body.
            int code = connection.getResponseCode();
            inputStream = connection.openInputStream();
            return code;
        }
        catch (Exception e) {
            // -1 cannot be a real HTTP status, so it signals failure.
            return -1;
        }
    }

    /**
     * Read the entire HTTP reply and return as a string.
     */
    public static String readResponse() {
        try {
            int c;
            StringBuffer bodyResponse = new StringBuffer();
            // Reads single bytes as chars, so only single-byte text survives unchanged.
            while ((c = inputStream.read()) != -1) {
                bodyResponse.append((char) c);
            }
            return bodyResponse.toString();
        }
        catch (Exception e) {
            // On failure the body is empty, as for a failed fetch.
            return "";
        }
    }

    /**
     * Return the open input stream for reading.
     */
    public static InputStream getInputStream() throws IOException {
        return inputStream;
    }
}
