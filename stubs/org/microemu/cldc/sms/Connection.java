/*
 * Stand-in for the operator's SMS network, for local runs and tests only.
 *
 * MicroEmulator opens "sms://..." by instantiating org.microemu.cldc.sms.Connection and calling
 * ConnectionImplementation.openConnection(name, mode, timeouts); the class served in
 * microemu-jsr-120 returns null from newMessage.
 * Put this class ahead of that jar on the run/test classpath. newMessage(TEXT_MESSAGE[, address])
 * gives a working TextMessage; send() records the message:
 *   - in SENT, a public static list of {address, text} pairs (same JVM), and
 *   - as one line "address<TAB>text" (UTF-8; '\\', newline, CR, tab escaped as \\ \n \r \t)
 *     appended to the file named by the system property "sms.log", when that property is set.
 * The address recorded is the message's address as the program gave it (e.g. "sms://+79001234567").
 * Nothing is delivered anywhere; receive() is not supported.
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {

    /** Every message sent so far in this JVM, as {address, text}. */
    public static final List<String[]> SENT = Collections.synchronizedList(new ArrayList<String[]>());

    private String address;

    public Connection() {
    }

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        Connection c = new Connection();
        c.address = name;
        return c;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, String address) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("only text messages are supported: " + type);
        }
        return new Text(address);
    }

    /**
     * Counts 160 characters per segment for any text; a real connection allows fewer per segment
     * for UCS-2 text and multipart messages.
     */
    public int numberOfSegments(Message msg) {
        String t = msg instanceof TextMessage ? ((TextMessage) msg).getPayloadText() : null;
        return t == null || t.length() == 0 ? 1 : (t.length() + 159) / 160;
    }

    public Message receive() throws IOException, InterruptedIOException {
        throw new IOException("receiving is not supported by this stand-in");
    }

    public void send(Message msg) throws IOException, InterruptedIOException {
        if (!(msg instanceof TextMessage)) {
            throw new IllegalArgumentException("only text messages are supported");
        }
        String to = msg.getAddress() != null ? msg.getAddress() : address;
        if (to == null) {
            throw new IllegalArgumentException("no address");
        }
        String text = ((TextMessage) msg).getPayloadText();
        text = text == null ? "" : text;
        SENT.add(new String[] {to, text});
        String log = System.getProperty("sms.log");
        if (log != null && log.length() > 0) {
            String line = to + "\t" + text.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r")
                    .replace("\t", "\\t") + "\n";
            OutputStream out = new FileOutputStream(log, true);
            try {
                out.write(line.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        }
    }

    /**
     * The listener is ignored here and never called, unlike a real connection, which notifies it
     * of incoming messages.
     */
    public void setMessageListener(MessageListener listener) throws IOException {
    }

    public void close() throws IOException {
    }

    /** A plain text message: address, payload text, timestamp. */
    static class Text implements TextMessage {
        private String address;
        private String text;
        private final Date time = new Date();

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return time;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
