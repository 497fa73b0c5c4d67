/*
 * NCallDevice - a stand-in for the Wi-Fi camera that the app drives, written
 * for running and trying the app on this machine. It is not the camera's
 * firmware: it only answers the HTTP commands and pushes the TCP notices the
 * way the app expects them, computing every reply from the in-memory state
 * below and from the folder given on the command line, which plays the card.
 *
 * Run:   java [-Dncall.ip=127.0.0.1] [-Dncall.http.port=80] stubs/NCallDevice.java <folder>
 * HTTP:  GET /?custom=1&cmd=N[&par=P|&str=S]  -> XML <Function> reply
 *        GET /<name>                          -> bytes of that file of the card
 * TCP:   port 3333, every connected client gets the pushed notices.
 * stdin: type a number N to push "Cmd 3020, Status N" (11/12 recording on/off,
 *        13/14 time-lapse recording on/off, 15/16 shooting on/off).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class NCallDevice {
    static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n";
    static final int TCP_PORT = 3333;
    static final int OK = 0, ERR_FAIL = -1, ERR_MODE = -22, ERR_UNKNOWN = -256;
    static final int PHOTO = 0, MOVIE = 1, PLAYBACK = 2;
    static final long PHOTO_BYTES = 2_000_000; // nominal size of one photo, for the free count
    static final String FIRMWARE = "NCALL-STUB-1.0";
    static final String HELP = "type a number N to push Cmd 3020 Status N (11/12 rec, 13/14 lapse, 15/16 shoot)";

    static final Set<Integer> KNOWN = new TreeSet<>(List.of(
            1001, 1002, 1003, 2001, 2002, 2003, 2008, 2011, 2012, 2013, 2016,
            3001, 3002, 3003, 3004, 3005, 3006, 3007, 3010, 3011, 3012, 3014, 3015,
            3017, 3019, 3021, 4003, 4004, 9003, 9004, 9007, 9008, 9009, 9010, 9011,
            9012, 9013, 9014, 9015, 9016, 9017, 9018, 9020, 9021, 9022, 9112, 9300));
    /** Commands whose par is an action, not a setting to remember. */
    static final Set<Integer> ACTIONS = Set.of(1001, 2001, 3001, 3010);
    /** Settings and their factory values, restored by 3011. */
    static final Map<Integer, Integer> DEFAULTS = Map.ofEntries(
            Map.entry(1002, 0), Map.entry(2002, 0), Map.entry(2003, 1), Map.entry(2008, 0),
            Map.entry(2011, 0), Map.entry(2012, 1), Map.entry(2013, 0), Map.entry(3007, 0),
            Map.entry(9003, 0), Map.entry(9004, 0), Map.entry(9007, 0), Map.entry(9014, 0),
            Map.entry(9015, 0), Map.entry(9022, 0), Map.entry(9112, 0));

    // Device state: read and changed only inside synchronized static methods (clients is its own lock).
    static Path card;
    static int mode = MOVIE;
    static boolean recording, lapseRecording, shooting;
    static long recordStart;
    static int photoNumber;
    static String lastPhoto; // name of the last photo taken, answered again by a capture stop
    static int battery = 5; // 0-5, stays full: the stand-in has no battery to drain
    static final Map<Integer, Integer> settings = new TreeMap<>(DEFAULTS);
    static final Map<Integer, String> texts = new TreeMap<>(); // 3003 wifi name, 3004 password, 3005 date, 3006 time
    static final List<Socket> clients = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java [-Dncall.ip=IP] stubs/NCallDevice.java <card folder>");
            System.exit(2);
        }
        System.setProperty("java.awt.headless", "true");
        card = Paths.get(args[0]).toAbsolutePath().normalize();
        Files.createDirectories(card);
        InetAddress ip = InetAddress.getByName(System.getProperty("ncall.ip", "127.0.0.1"));
        int httpPort = Integer.getInteger("ncall.http.port", 80);

        HttpServer http = HttpServer.create(new InetSocketAddress(ip, httpPort), 16);
        http.createContext("/", NCallDevice::handle);
        http.setExecutor(Executors.newCachedThreadPool()); // a slow download must not block others
        http.start();

        ServerSocket notices = new ServerSocket(TCP_PORT, 16, ip);
        new Thread(() -> acceptClients(notices), "tcp-accept").start();

        System.out.println("NCallDevice: HTTP on http://" + ip.getHostAddress() + ":" + httpPort
                + "/, notices on tcp " + ip.getHostAddress() + ":" + TCP_PORT + ", card folder " + card);
        readStdin(); // returns at EOF; the server threads keep running
    }

    // ---- HTTP ----

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            boolean custom = "1".equals(q.get("custom"));
            if (!custom && !"/".equals(path)) {
                serveFile(ex, path);
                return;
            }
            Integer cmd = toInt(q.get("cmd"));
            if (!custom || cmd == null) {
                send(ex, 400, "text/plain; charset=UTF-8", "expected /?custom=1&cmd=N\n");
                return;
            }
            send(ex, 200, "text/xml; charset=UTF-8", command(cmd, q.get("par"), q.get("str")));
        } finally {
            ex.close();
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }

    static void serveFile(HttpExchange ex, String path) throws IOException {
        Path f = cardFile(path);
        if (f == null || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain; charset=UTF-8", "not found\n");
            return;
        }
        String type = path.toUpperCase().endsWith(".JPG") ? "image/jpeg" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, Files.size(f));
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(f, out);
        }
    }

    /** Maps "/name" to a file of the card, or null when it would leave the folder. */
    static Path cardFile(String path) {
        if (path == null || path.contains("..")) return null;
        Path f = card.resolve(path.replaceFirst("^/+", "")).normalize();
        return f.startsWith(card) && !f.equals(card) ? f : null;
    }

    // ---- commands ----

    static String reply(int cmd, int status, String extra) {
        return HEAD + "<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status + "</Status>\n" + extra + "</Function>";
    }

    static String value(int cmd, long v) { return reply(cmd, OK, "<Value>" + v + "</Value>\n"); }

    static synchronized String command(int cmd, String par, String str) {
        if (!KNOWN.contains(cmd)) return reply(cmd, ERR_UNKNOWN, "");
        Integer p = toInt(par);
        switch (cmd) {
            case 3001: // mode: 0 photo, 1 movie, 2 playback
                if (p == null || p < PHOTO || p > PLAYBACK) return reply(cmd, ERR_FAIL, "");
                if (p != MOVIE) recording = lapseRecording = false;
                if (p != PHOTO) shooting = false;
                mode = p;
                return reply(cmd, OK, "");
            case 2001: // record 1 start / 0 stop
                if (mode != MOVIE || p == null) return reply(cmd, ERR_MODE, "");
                if (p == 1 && !recording) recordStart = System.currentTimeMillis();
                recording = p == 1;
                if (!recording) lapseRecording = false;
                return reply(cmd, OK, "");
            case 2016:
                return value(cmd, recording ? (System.currentTimeMillis() - recordStart) / 1000 : 0);
            case 1001: // capture 1 start (takes a photo) / 0 stop; both answer with the last photo
                return takePhoto(p == null || p != 0);
            case 1003:
                return value(cmd, freePictures());
            case 9300:
                return value(cmd, modeStatus());
            case 3014: { // only the setting pairs: the app pairs the Cmd and Status lists by index
                StringBuilder sb = new StringBuilder(HEAD + "<Function>\n");
                settings.forEach((c, v) -> sb.append("<Cmd>" + c + "</Cmd>\n<Status>" + v + "</Status>\n"));
                return sb.append("</Function>").toString();
            }
            case 3002: {
                StringBuilder sb = new StringBuilder(HEAD + "<Function>\n");
                KNOWN.forEach(c -> sb.append("<Cmd>").append(c).append("</Cmd>\n"));
                return sb.append("</Function>").toString();
            }
            case 3011: // back to factory settings
                settings.clear();
                settings.putAll(DEFAULTS);
                return reply(cmd, OK, "");
            case 3003: case 3004: case 3005: case 3006:
                if (str == null) return reply(cmd, ERR_FAIL, "");
                texts.put(cmd, str);
                System.out.println("set " + texts);
                return reply(cmd, OK, "");
            case 3012:
                return reply(cmd, OK, "<String>" + FIRMWARE + "</String>\n");
            case 3015:
                return listFiles();
            case 3017:
                return value(cmd, freeBytes());
            case 3019:
                return value(cmd, battery);
            case 3010: // format
            case 4004: // delete all
                return reply(cmd, deleteAll() ? OK : ERR_FAIL, "");
            case 4003: { // str = "A:\name" -> file "/name"
                String fpath = str == null ? null : str.replaceFirst("^[Aa]:", "").replace('\\', '/');
                Path f = cardFile(fpath);
                try {
                    boolean gone = f != null && Files.isRegularFile(f) && Files.deleteIfExists(f);
                    return reply(cmd, gone ? OK : ERR_FAIL, "");
                } catch (IOException e) {
                    return reply(cmd, ERR_FAIL, "");
                }
            }
            default: // other known cmds: a par that is not an action is a setting to remember
                if (p != null && !ACTIONS.contains(cmd)) settings.put(cmd, p);
                return reply(cmd, OK, "");
        }
    }

    /** 0 movie idle, 1 recording, 2 time-lapse recording, 3 photo idle, 4 shooting. */
    static int modeStatus() {
        if (mode == PHOTO) return shooting ? 4 : 3;
        if (mode == MOVIE && recording) return lapseRecording || settings.getOrDefault(9003, 0) > 0 ? 2 : 1;
        return 0;
    }

    static long freeBytes() {
        try { return Files.getFileStore(card).getUsableSpace(); } catch (IOException e) { return 0; }
    }

    static long freePictures() { return Math.min(9999, freeBytes() / PHOTO_BYTES); }

    static String takePhoto(boolean start) {
        if (mode != PHOTO || (!start && lastPhoto == null)) return reply(1001, ERR_MODE, "");
        shooting = start;
        if (!start) return photoReply(lastPhoto);
        String name;
        do name = String.format("PHOTO_%04d.JPG", ++photoNumber); while (Files.exists(card.resolve(name)));
        BufferedImage img = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((photoNumber * 0.13f) % 1f, 0.6f, 0.9f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        try {
            ImageIO.write(img, "jpg", card.resolve(name).toFile());
        } catch (IOException e) {
            return reply(1001, ERR_FAIL, "");
        }
        lastPhoto = name;
        return photoReply(name);
    }

    static String photoReply(String name) {
        return reply(1001, OK, "<File>\n<NAME>" + xml(name) + "</NAME>\n<FPATH>/" + xml(name) + "</FPATH>\n</File>\n"
                + "<FREEPICNUM>" + freePictures() + "</FREEPICNUM>\n");
    }

    static List<Path> cardFiles() throws IOException {
        try (var s = Files.list(card)) {
            return s.filter(Files::isRegularFile).sorted().toList();
        }
    }

    static String listFiles() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        StringBuilder sb = new StringBuilder();
        try {
            for (Path f : cardFiles()) {
                BasicFileAttributes a = Files.readAttributes(f, BasicFileAttributes.class);
                String name = xml(f.getFileName().toString());
                long modified = a.lastModifiedTime().toMillis();
                sb.append("<ALLFile><File>\n<NAME>").append(name).append("</NAME>\n<FPATH>/").append(name)
                  .append("</FPATH>\n<SIZE>").append(a.size()).append("</SIZE>\n<TIMECODE>").append(modified / 1000)
                  .append("</TIMECODE>\n<TIMECREAT>").append(fmt.format(new Date(a.creationTime().toMillis())))
                  .append("</TIMECREAT>\n<TIME>").append(fmt.format(new Date(modified)))
                  .append("</TIME>\n<ATTR>32</ATTR>\n</File></ALLFile>\n");
            }
        } catch (IOException e) {
            return reply(3015, ERR_FAIL, "");
        }
        return HEAD + "<LIST>" + (sb.length() > 0 ? "\n" + sb : "") + "</LIST>"; // empty card: <LIST></LIST>
    }

    static boolean deleteAll() {
        try { for (Path f : cardFiles()) Files.deleteIfExists(f); return true; } catch (IOException e) { return false; }
    }

    // ---- TCP notices ----

    static void acceptClients(ServerSocket server) {
        while (true) {
            try {
                Socket s = server.accept();
                clients.add(s);
                System.out.println("notice client connected: " + s.getRemoteSocketAddress());
                new Thread(() -> watchClient(s), "tcp-client").start();
            } catch (IOException e) {
                System.err.println("accept failed: " + e.getMessage());
            }
        }
    }

    /** Reads (and ignores) what a client sends, dropping it once it closes. */
    static void watchClient(Socket s) {
        try (InputStream in = s.getInputStream()) {
            while (in.read() != -1) { /* ignore */ }
        } catch (IOException ignored) { }
        drop(s);
    }

    static void drop(Socket s) {
        if (clients.remove(s)) System.out.println("notice client gone: " + s.getRemoteSocketAddress());
        try { s.close(); } catch (IOException ignored) { }
    }

    static void push(int status) {
        byte[] doc = (reply(3020, status, "") + "\n").getBytes(StandardCharsets.UTF_8);
        for (Socket s : clients) {
            try {
                synchronized (s) { s.getOutputStream().write(doc); s.getOutputStream().flush(); }
            } catch (IOException e) {
                drop(s);
            }
        }
    }

    /** What a pushed notice means for the device's own state. */
    static synchronized void applyNotice(int n) {
        switch (n) {
            case 11, 13 -> {
                mode = MOVIE;
                shooting = false;
                if (!recording) recordStart = System.currentTimeMillis();
                recording = true;
                lapseRecording = n == 13;
            }
            case 12, 14 -> recording = lapseRecording = false;
            case 15, 16 -> shooting = n == 15;
            default -> { }
        }
    }

    static void readStdin() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            Integer n = toInt(line.trim());
            if (n == null) {
                if (!line.isBlank()) System.out.println(HELP);
                continue;
            }
            applyNotice(n);
            push(n);
            System.out.println("pushed 3020/" + n + " to " + clients.size() + " client(s)");
        }
    }

    // ---- helpers ----

    static Integer toInt(String s) {
        try { return s == null ? null : Integer.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
