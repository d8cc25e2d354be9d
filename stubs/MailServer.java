/*
 * MailServer: a stand-in for the mail service the client talks to, for local runs and tests only.
 * Plain JDK (com.sun.net.httpserver), default package, Java 8 source level.
 *
 * The client reaches it through the JVM HTTP proxy setting (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=N), so requests arrive in absolute form ("GET http://any-host/any/path?... HTTP/1.1").
 * Host and path are ignored; only the query string (login, psw, request, msg_id, ...) and, for
 * POST, the body count. Every answer is computed from the files below, which are read and written
 * on each request.
 *
 * Data folder layout (text files in UTF-8; blank lines and lines starting with '#' are skipped
 * where a file is a list):
 *   accounts.txt            one account a line: login;password;name;address
 *   counter.txt             the next free number, used for new message ids and attachment ids
 *   requests.log            appended: one line per request (query string, psw masked)
 *   <login>/inbox/<id>.txt  a message: header lines "From: Name <address>", "To: ...", "Date: ...",
 *                           "Subject: ...", zero to three "Attach: <attachment id>" lines, then
 *                           one empty line, then the body (the rest of the file, kept exactly).
 *                           A body may hold an inline image: char 0x13, then "W_H_IMGID", then a space.
 *   <login>/sent/<id>.txt   mail this account sent to non-local addresses (same format)
 *   <login>/attach/<attachment id>/<file name>   the attachment file itself (any bytes)
 *   <login>/images/<imgid>.png                   images for get_image (other formats are converted)
 *   <login>/received.txt    ids of messages confirmed with "received" (no longer new), one a line
 *   <login>/spam.txt        appended by delete_spam: id TAB from TAB subject TAB date
 *   <login>/friends.txt     one friend a line: name;address
 *   <login>/subs.txt        subscription folders: a line without a leading '+'/'-' is a folder name,
 *                           followed by its rows "+title:key" (subscribed) or "-title:key" (not);
 *                           titles hold no ':' and keys no '-'.
 *
 * Replies are bytes, one a character (cp1251); lines end with "\n". One-word replies ("ok",
 * "auth_error", "error:<text>") carry no newline, because the client compares them whole.
 * get_message layout (13 lines): id, "Name <address>", recipient names, date, body length, subject,
 * body (exactly that many bytes, may hold newlines), then three attachment slots of two lines each:
 * "id;size;name" (or empty) and the content line: for a picture it is left empty, so the client
 * fetches it with get_attach (fitted to cx/cy); for other files it is "N@" + Base64 + "_" with
 * N = Base64 length + 1 (the client takes N - 1 characters after '@' and skips one). Line 2 never
 * holds '@' (the client reads "N@" there as a length prefix), so it carries recipient names only.
 * send (POST) takes the text storeMessage returns: line 0 the client's id, then lines in
 * encodeCyrillic hex: 1 to (addresses may be comma-separated), 2 ignored, 3 date, 4 body length,
 * 5 subject, 6 body, 7-12 three attachment pairs (file name or "#<attachment id>" to forward one of
 * the sender's attachments; content whose chars are taken as the file's bytes). A recipient whose
 * address is in accounts.txt gets it in its inbox; if any recipient is not local, the sender keeps
 * a copy in sent/.
 *
 * Usage: java MailServer <port> <dataDir> [sampleDir]   (port 0 = any free port; when sampleDir is
 * given and dataDir does not exist yet, sampleDir is copied to dataDir first; the sample itself is
 * never written to).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public class MailServer implements HttpHandler {
    static final Charset CP = Charset.forName("windows-1251");
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    private final HttpServer http;
    private final File dir;

    private MailServer(HttpServer http, File dir) {
        this.http = http;
        this.dir = dir;
    }

    public static MailServer start(int port, File dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        MailServer server = new MailServer(http, dataDir);
        http.createContext("/", server);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java MailServer <port> <dataDir> [sampleDir]");
            System.exit(2);
        }
        File data = new File(args[1]);
        if (args.length > 2 && !data.exists()) {
            copyDir(new File(args[2]), data);
        }
        MailServer s = start(Integer.parseInt(args[0]), data);
        System.out.println("MailServer listening on 127.0.0.1:" + s.port() + ", data in " + data.getAbsolutePath());
    }

    /** Copies a folder tree (used to give each run or test its own copy of the sample). */
    public static void copyDir(File from, File to) throws IOException {
        to.mkdirs();
        File[] list = from.listFiles();
        if (list == null) {
            throw new IOException("not a folder: " + from);
        }
        for (File f : list) {
            File t = new File(to, f.getName());
            if (f.isDirectory()) {
                copyDir(f, t);
            } else {
                writeBytes(t, readBytes(f));
            }
        }
    }

    // ---- HTTP ----

    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawQuery();
            Map<String, String> q = parseQuery(raw);
            boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
            byte[] body = readAll(ex.getRequestBody());
            appendLine(new File(dir, "requests.log"), ex.getRequestMethod() + " "
                    + (raw == null ? "" : raw.replaceAll("psw=[^&]*", "psw=*")));
            Object[] reply;
            try {
                reply = answer(q, body);
            } catch (Exception e) {
                e.printStackTrace();
                reply = text("error:" + e.getClass().getSimpleName());
            }
            byte[] out = (byte[]) reply[0];
            ex.getResponseHeaders().set("Content-Type", (String) reply[1]);
            if (!post && "1".equals(q.get("gzip"))) {
                ex.getResponseHeaders().set("total-length", String.valueOf(out.length));
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                GZIPOutputStream gz = new GZIPOutputStream(bo);
                gz.write(out);
                gz.close();
                out = bo.toByteArray();
            }
            // -1 sends "Content-length: 0"; any other length is sent as Content-length too.
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } finally {
            ex.close();
        }
    }

    private Object[] answer(Map<String, String> q, byte[] body) throws IOException {
        String login = str(q.get("login"));
        String[] acc = account(login);
        if (acc == null || login.length() == 0 || !acc[1].equals(str(q.get("psw")))) {
            return text("auth_error");
        }
        File home = new File(dir, login);
        String req = str(q.get("request"));
        String id = str(q.get("msg_id"));
        if (req.equals("get_mail_count")) {
            Set<String> seen = new HashSet<String>(lines(new File(home, "received.txt")));
            List<String> fresh = new ArrayList<String>();
            for (String m : ids(new File(home, "inbox"))) {
                if (!seen.contains(m)) {
                    fresh.add(m);
                }
            }
            StringBuilder sb = new StringBuilder("ok\n").append(fresh.size()).append('\n');
            for (String m : fresh) {
                sb.append(m).append('\n');
            }
            return text(sb.toString());
        }
        if (req.equals("get_message")) {
            Msg m = Msg.read(new File(home, "inbox/" + safe(id) + ".txt"));
            return m == null ? text("error:no message " + id)
                    : new Object[] {messageReply(home, id, m).getBytes(LATIN1), "text/plain; charset=windows-1251"};
        }
        if (req.equals("received")) {
            if (!new File(home, "inbox/" + safe(id) + ".txt").isFile()) {
                return text("error:no message " + id);
            }
            if (!lines(new File(home, "received.txt")).contains(id)) {
                appendLine(new File(home, "received.txt"), id);
            }
            return text("ok");
        }
        if (req.equals("delete_spam")) {
            File f = new File(home, "inbox/" + safe(id) + ".txt");
            Msg m = Msg.read(f);
            if (m == null) {
                return text("error:no message " + id);
            }
            appendLine(new File(home, "spam.txt"), id + "\t" + m.from + "\t" + m.subject + "\t" + m.date);
            for (String a : m.attach) {
                deleteTree(new File(home, "attach/" + safe(a)));
            }
            f.delete();
            return text("ok");
        }
        if (req.equals("get_attach") || req.equals("get_attach_direct")) {
            File f = attachment(home, str(q.get("attach_id")));
            if (f == null) {
                return text("error:no attachment " + q.get("attach_id"));
            }
            byte[] data = readBytes(f);
            String fmt = str(q.get("format")).toLowerCase();
            int cx = parseInt(q.get("cx")), cy = parseInt(q.get("cy"));
            if (req.equals("get_attach") && (fmt.equals("png") || fmt.equals("jpg") || fmt.equals("jpeg"))
                    && cx > 0 && cy > 0) {
                byte[] img = scaledImage(data, fmt.equals("png") ? "png" : "jpg", cx, cy);
                if (img != null) {
                    return new Object[] {img, fmt.equals("png") ? "image/png" : "image/jpeg"};
                }
            }
            return new Object[] {data, "application/octet-stream"};
        }
        if (req.equals("get_image")) {
            File[] found = new File(home, "images").listFiles();
            String want = safe(str(q.get("imgid"))) + ".";
            for (int i = 0; found != null && i < found.length; i++) {
                if (found[i].getName().startsWith(want)) {
                    byte[] data = readBytes(found[i]);
                    if (!found[i].getName().toLowerCase().endsWith(".png")) {
                        data = scaledImage(data, "png", Integer.MAX_VALUE, Integer.MAX_VALUE);
                    }
                    return new Object[] {data, "image/png"};
                }
            }
            return text("error:no image " + q.get("imgid"));
        }
        if (req.equals("send")) {
            return text(send(acc, home, new String(body, LATIN1)));
        }
        if (req.equals("get_friends")) {
            List<String> friends = lines(new File(home, "friends.txt"));
            StringBuilder sb = new StringBuilder("ok\n").append(friends.size()).append('\n');
            for (String f : friends) {
                int semi = f.lastIndexOf(';');
                // The client drops the first character of each name, so a marker goes in front.
                sb.append('*').append(f.substring(0, Math.max(semi, 0))).append('\n');
                sb.append(f.substring(semi + 1)).append('\n');
            }
            return text(sb.toString());
        }
        if (req.equals("get_subs")) {
            List<String> subs = lines(new File(home, "subs.txt"));
            StringBuilder sb = new StringBuilder("ok\n").append(subs.size()).append('\n');
            for (int i = 0; i < subs.size(); i++) {
                String s = subs.get(i);
                if (isRow(s)) {
                    sb.append(s).append('\n');
                } else {
                    int n = 0;
                    while (i + 1 + n < subs.size() && isRow(subs.get(i + 1 + n))) {
                        n++;
                    }
                    sb.append(s).append(';').append(n).append('\n');
                }
            }
            return text(sb.toString());
        }
        if (req.equals("set_subs")) {
            Set<String> on = new HashSet<String>(Arrays.asList(new String(body, LATIN1).trim().split("-")));
            File f = new File(home, "subs.txt");
            StringBuilder sb = new StringBuilder();
            for (String s : rawLines(f)) {
                if (isRow(s)) {
                    s = (on.contains(s.substring(s.indexOf(':') + 1).trim()) ? "+" : "-") + s.substring(1);
                }
                sb.append(s).append('\n');
            }
            writeBytes(f, sb.toString().getBytes(UTF8));
            return text("ok");
        }
        return text("error:unknown request " + req);
    }

    // ---- get_message ----

    private String messageReply(File home, String id, Msg m) throws IOException {
        String body = bytes(m.body);
        StringBuilder sb = new StringBuilder();
        sb.append(id).append('\n');
        sb.append(bytes(oneLine(m.from))).append('\n');
        sb.append(bytes(recipientNames(m.to))).append('\n');
        sb.append(bytes(oneLine(m.date))).append('\n');
        sb.append(body.length()).append('\n');
        sb.append(bytes(oneLine(m.subject))).append('\n');
        sb.append(body).append('\n');
        for (int k = 0; k < 3; k++) {
            File f = k < m.attach.size() ? attachment(home, m.attach.get(k)) : null;
            if (f == null) {
                sb.append("\n\n");
                continue;
            }
            sb.append(m.attach.get(k)).append(';').append(f.length()).append(';')
                    .append(bytes(oneLine(f.getName()))).append('\n');
            // documents come inline (the client then needs no get_attach); pictures never do, the
            // client fetches them fitted to its screen
            if (!isPicture(f.getName())) {
                String b64 = java.util.Base64.getEncoder().encodeToString(readBytes(f));
                sb.append(b64.length() + 1).append('@').append(b64).append('_');
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    static boolean isPicture(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".gif");
    }

    /** Names only: field 2 must not hold '@', which the client reads as a length marker there. */
    static String recipientNames(String to) {
        StringBuilder sb = new StringBuilder();
        for (String r : to.split(",")) {
            String name = r.indexOf('<') >= 0 ? r.substring(0, r.indexOf('<')).trim() : r.trim();
            String addr = address(r);
            if (name.length() == 0 || name.indexOf('@') >= 0) {
                name = addr.indexOf('@') >= 0 ? addr.substring(0, addr.indexOf('@')) : addr;
            }
            if (name.length() > 0) {
                sb.append(sb.length() > 0 ? ", " : "").append(name);
            }
        }
        return oneLine(sb.toString()).replace('@', ' ');
    }

    // ---- send ----

    private String send(String[] acc, File home, String post) throws IOException {
        String[] l = post.split("\n", -1);
        String[] f = new String[13];
        for (int i = 0; i < 13; i++) {
            f[i] = i < l.length ? unhex(l[i].trim()) : "";
        }
        Msg m = new Msg();
        m.from = acc[2] + " <" + acc[3] + ">";
        m.to = text1251(f[1]);
        m.date = f[3].length() > 0 ? text1251(f[3]) : new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date());
        m.subject = text1251(f[5]);
        m.body = text1251(f[6]);
        // attachment pairs: name (or "#id" to forward one of this account's attachments), content
        List<String> names = new ArrayList<String>();
        List<byte[]> datas = new ArrayList<byte[]>();
        for (int k = 0; k < 3; k++) {
            String name = text1251(f[7 + 2 * k]).trim();
            if (name.startsWith("#")) {
                File a = attachment(home, name.substring(1).trim());
                if (a == null) {
                    return "error:no attachment " + name.substring(1);
                }
                names.add(a.getName());
                datas.add(readBytes(a));
            } else if (name.length() > 0) {
                names.add(name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1));
                datas.add(rawBytes(f[8 + 2 * k]));
            }
        }
        boolean delivered = false, external = false;
        for (String r : m.to.split(",")) {
            String addr = address(r);
            if (addr.length() == 0) {
                continue;
            }
            String[] to = accountByAddress(addr);
            if (to != null) {
                store(new File(dir, to[0]), "inbox", m, names, datas);
                delivered = true;
            } else {
                external = true;
            }
        }
        if (external) {
            store(home, "sent", m, names, datas);
        }
        return delivered || external ? "ok" : "error:no recipient";
    }

    private void store(File home, String folder, Msg m, List<String> names, List<byte[]> datas) throws IOException {
        Msg copy = new Msg();
        copy.from = m.from;
        copy.to = m.to;
        copy.date = m.date;
        copy.subject = m.subject;
        copy.body = m.body;
        for (int i = 0; i < names.size(); i++) {
            String aid = String.valueOf(nextId());
            writeBytes(new File(home, "attach/" + aid + "/" + names.get(i)), datas.get(i));
            copy.attach.add(aid);
        }
        copy.write(new File(home, folder + "/" + nextId() + ".txt"));
    }

    /** Reverses MessageUi.encodeCyrillic: two characters per source char (hbits, lbits). */
    static String unhex(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < s.length(); i += 2) {
            sb.append((char) (digit(s.charAt(i)) * 16 + digit(s.charAt(i + 1))));
        }
        return sb.toString();
    }

    private static int digit(char c) {
        return c >= '0' && c <= '9' ? c - '0' : c - 55;
    }

    /** Chars below 256 are taken as bytes, higher ones as cp1251. */
    static byte[] rawBytes(String s) {
        byte[] b = new byte[s.length()];
        for (int i = 0; i < b.length; i++) {
            char c = s.charAt(i);
            b[i] = c < 256 ? (byte) c : String.valueOf(c).getBytes(CP)[0];
        }
        return b;
    }

    /** Chars below 256 are cp1251 bytes; higher ones are already Unicode. */
    static String text1251(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            sb.append(c < 256 ? new String(new byte[] {(byte) c}, CP).charAt(0) : c);
        }
        return sb.toString();
    }

    // ---- accounts, ids, attachments ----

    private String[] account(String login) throws IOException {
        for (String l : lines(new File(dir, "accounts.txt"))) {
            String[] a = (l + ";;;").split(";", -1);
            if (a[0].equals(login)) {
                return a;
            }
        }
        return null;
    }

    private String[] accountByAddress(String address) throws IOException {
        for (String l : lines(new File(dir, "accounts.txt"))) {
            String[] a = (l + ";;;").split(";", -1);
            if (a[3].trim().equalsIgnoreCase(address)) {
                return a;
            }
        }
        return null;
    }

    private int nextId() throws IOException {
        File f = new File(dir, "counter.txt");
        List<String> l = lines(f);
        int n = l.isEmpty() ? 1000 : parseInt(l.get(0));
        writeBytes(f, (n + 1 + "\n").getBytes(UTF8));
        return n;
    }

    private static File attachment(File home, String id) {
        File[] f = new File(home, "attach/" + safe(id)).listFiles();
        return f == null || f.length == 0 || id.length() == 0 ? null : f[0];
    }

    private static List<String> ids(File folder) {
        List<Integer> n = new ArrayList<Integer>();
        String[] names = folder.list();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].matches("\\d+\\.txt")) {
                n.add(Integer.valueOf(names[i].substring(0, names[i].length() - 4)));
            }
        }
        java.util.Collections.sort(n);
        List<String> out = new ArrayList<String>();
        for (Integer i : n) {
            out.add(String.valueOf(i));
        }
        return out;
    }

    /** One message file: header lines, an empty line, the body. */
    static class Msg {
        String from = "", to = "", date = "", subject = "", body = "";
        List<String> attach = new ArrayList<String>();

        static Msg read(File f) throws IOException {
            if (!f.isFile()) {
                return null;
            }
            String s = new String(readBytes(f), UTF8);
            int split = s.indexOf("\n\n");
            Msg m = new Msg();
            m.body = split < 0 ? "" : s.substring(split + 2);
            for (String h : (split < 0 ? s : s.substring(0, split)).split("\n")) {
                int c = h.indexOf(':');
                String key = c < 0 ? "" : h.substring(0, c).trim().toLowerCase(), v = h.substring(c + 1).trim();
                if (key.equals("from")) m.from = v;
                if (key.equals("to")) m.to = v;
                if (key.equals("date")) m.date = v;
                if (key.equals("subject")) m.subject = v;
                if (key.equals("attach")) m.attach.add(v);
            }
            return m;
        }

        void write(File f) throws IOException {
            StringBuilder sb = new StringBuilder();
            sb.append("From: ").append(oneLine(from)).append("\nTo: ").append(oneLine(to));
            sb.append("\nDate: ").append(oneLine(date)).append("\nSubject: ").append(oneLine(subject)).append('\n');
            for (String a : attach) {
                sb.append("Attach: ").append(a).append('\n');
            }
            writeBytes(f, sb.append('\n').append(body).toString().getBytes(UTF8));
        }
    }

    // ---- images ----

    /** The image scaled down to fit cx x cy, as png or jpg; null when the bytes are no image. */
    static byte[] scaledImage(byte[] data, String fmt, int cx, int cy) throws IOException {
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
        if (src == null) {
            return null;
        }
        double s = Math.min(1.0, Math.min((double) cx / src.getWidth(), (double) cy / src.getHeight()));
        int w = Math.max(1, (int) Math.round(src.getWidth() * s));
        int h = Math.max(1, (int) Math.round(src.getHeight() * s));
        boolean png = fmt.equals("png");
        BufferedImage dst = new BufferedImage(w, h, png ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = dst.createGraphics();
        if (!png) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
        }
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(dst, png ? "png" : "jpg", out);
        return out.toByteArray();
    }

    // ---- small helpers ----

    private static Object[] text(String s) {
        return new Object[] {s.getBytes(CP), "text/plain; charset=windows-1251"};
    }

    /** The cp1251 bytes of s as a string of one char per byte (replies are built from these). */
    static String bytes(String s) {
        return new String(s.getBytes(CP), LATIN1);
    }

    static String oneLine(String s) {
        return s.replace('\r', ' ').replace('\n', ' ');
    }

    static String address(String r) {
        int a = r.indexOf('<'), b = r.indexOf('>', a + 1);
        return (a >= 0 && b > a ? r.substring(a + 1, b) : r).trim();
    }

    private static boolean isRow(String s) {
        return s.startsWith("+") || s.startsWith("-");
    }

    private static String safe(String id) {
        return id.replaceAll("[^0-9A-Za-z_]", "");
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Query parameters; %XX is decoded as cp1251, '+' is kept as is. */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        for (String p : str(raw).split("&")) {
            int e = p.indexOf('=');
            if (e > 0) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                String v = p.substring(e + 1);
                for (int i = 0; i < v.length(); i++) {
                    if (v.charAt(i) == '%' && i + 2 < v.length() && v.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
                        b.write(Integer.parseInt(v.substring(i + 1, i + 3), 16));
                        i += 2;
                    } else {
                        b.write(v.charAt(i) < 256 ? v.charAt(i) : '?');
                    }
                }
                q.put(p.substring(0, e), new String(b.toByteArray(), CP));
            }
        }
        return q;
    }

    /** Non-empty lines of a text file, without those starting with '#'; empty list if absent. */
    static List<String> lines(File f) throws IOException {
        List<String> out = new ArrayList<String>();
        for (String l : rawLines(f)) {
            if (l.trim().length() > 0 && !l.startsWith("#")) {
                out.add(l.trim());
            }
        }
        return out;
    }

    private static List<String> rawLines(File f) throws IOException {
        if (!f.isFile()) {
            return new ArrayList<String>();
        }
        return new ArrayList<String>(Arrays.asList(new String(readBytes(f), UTF8).replace("\r", "").split("\n")));
    }

    private static void appendLine(File f, String line) throws IOException {
        f.getParentFile().mkdirs();
        FileOutputStream o = new FileOutputStream(f, true);
        try {
            o.write((line + "\n").getBytes(UTF8));
        } finally {
            o.close();
        }
    }

    static byte[] readBytes(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void writeBytes(File f, byte[] data) throws IOException {
        f.getParentFile().mkdirs();
        OutputStream o = new FileOutputStream(f);
        try {
            o.write(data);
        } finally {
            o.close();
        }
    }

    private static void deleteTree(File f) {
        File[] list = f.listFiles();
        for (int i = 0; list != null && i < list.length; i++) {
            deleteTree(list[i]);
        }
        f.delete();
    }
}
