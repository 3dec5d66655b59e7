/*
 * A stand-in for the INNOVV / DY dash camera (a device on Wi-Fi). It is not the camera: it is a
 * small HTTP server on loopback that answers the app's commands from state it keeps, serves the
 * files of a folder it is given as the camera's card, and pushes events on the event link.
 *
 * Protocol (the model's side is com.tortetec.nvtkit.NVTKitModel; the numbers are the command
 * codes that it and the screens send):
 * - GET /?custom=1&cmd=N[&par=X|&str=X] answers <Function><Cmd>N</Cmd><Status>S</Status>
 *   [<Value>V</Value>]</Function> (S 0 = ok, -256 = unknown command), or a <LIST> reply for the
 *   status query, file list, movie size list, live-view links and SSID query.
 * - A command with par/str that has no meaning of its own stores a setting (key = N), which the
 *   status query reports and a later command N without par/str answers as Value.
 * - GET /DIR/NAME downloads A:\DIR\NAME from the folder (Range supported); with
 *   ?custom=1&cmd=4001 it answers a thumbnail (the JPG itself, a generated JPEG for a video), with
 *   ?custom=1&cmd=5042 the GPS track from the sidecar text file NAME.gps beside it (lines
 *   "valid,lat,lng" with valid 1 or 0, and an optional "GPSFMT=..." line).
 * - GET /?custom=1&cmd=5004 is the event link: the reply stays open, one event code per line.
 * It uses no android classes, so it runs beside Robolectric and on its own:
 *   java camera.Camera <folder>
 */
package camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;

public class Camera {

    /** How the camera answers the heartbeat: normally, with a bad-command status, or as another device. */
    public enum Heartbeat { OK, BAD_COMMAND, UNKNOWN_DEVICE }

    public static final String PROPERTY = "innovv.camera";

    // The command codes that the model and the screens send.
    static final int RECORD = 2001, RECORDING_STATE = 2016, TIME_LAPSE_RECORD = 8004, ZOOM_RECORD = 8005;
    static final int THUMBNAIL = 4001;
    static final int HEARTBEAT = 5001, SESSION_OPEN = 5002, SESSION_CLOSE = 5003, EVENT_LINK = 5004,
            AUTO_TEST_DONE = 5005, MODE_CHANGE = 5010, QUERY_MODE = 5011, QUERY_STATUS = 5012,
            CARD_STATUS = 5013, DISK_FREE_SPACE = 5014, BATTERY = 5015, MOVIE_SIZE_LIST = 5016,
            MAX_REC_SEC = 5017, MAX_PHOTO_NUM = 5018, CAPABILITY = 5019, FW_VERSION = 5020,
            LIVE_VIEW_FMT = 5021, TAKE_PHOTO = 5030, TRIGGER_RAWENC = 5031, BRC_FW_ADJUST = 5033,
            BRC_LEVEL = 5034, FORMAT = 5035, SAVE_ALL_SETTINGS = 5036, SYSTEM_RESET = 5037,
            FILE_LIST = 5040, DELETE_FILE = 5041, GPS_FILE = 5042, SET_SSID = 5050,
            SET_PASSPHRASE = 5051, QUERY_SSID = 5052, QUERY_MAC = 5053, RECONNECT = 5054,
            STATION_MODE = 5055, HOTSPOT_SSID = 5056, HOTSPOT_PWD = 5057;

    private static final String END = "\u0000end";

    private final File folder;
    private final HttpServer server;
    private final ExecutorService executor;
    private final String address;
    private final List<String> received = new CopyOnWriteArrayList<String>();
    private final List<BlockingQueue<String>> links = new CopyOnWriteArrayList<BlockingQueue<String>>();

    // State; guarded by this.
    private final Map<String, String> settings = new LinkedHashMap<String, String>();
    private Heartbeat heartbeat = Heartbeat.OK;
    private String mode = "1";
    private boolean recording;
    private String card = "1";
    private long freeSpace = 8L * 1024 * 1024 * 1024;
    private String battery = "0";
    private int freePhotos = 999;
    private int capability = 0x11;
    private String ssid = "DY16_CAMERA";
    private String passphrase = "12345678";
    private String mac = "02:11:22:33:44:55";

    private Camera(File folder, int port) throws IOException {
        this.folder = folder.getCanonicalFile();
        resetSettings();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        address = "127.0.0.1:" + server.getAddress().getPort();
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "camera");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
    }

    /**
     * Starts a camera whose card is folder, at the loopback port that the system property
     * innovv.camera names, or else at a free port, which it then sets in the property for the app.
     */
    public static Camera start(File folder) throws IOException {
        String given = System.getProperty(PROPERTY);
        Camera camera = new Camera(folder, given == null ? 0 : Integer.parseInt(given.substring(given.indexOf(':') + 1)));
        System.setProperty(PROPERTY, camera.address);
        return camera;
    }

    public static void main(String[] args) throws Exception {
        Camera camera = start(new File(args.length > 0 ? args[0] : "."));
        System.out.println("Stand-in camera on " + camera.address + " serving " + camera.folder);
        System.out.println("Run the app with -D" + PROPERTY + "=" + camera.address);
        Thread.currentThread().join();
    }

    /** host:port */
    public String address() {
        return address;
    }

    public void stop() {
        for (BlockingQueue<String> link : links) {
            link.add(END);
        }
        server.stop(0);
        executor.shutdownNow();
    }

    /** Pushes an event code to every open event link. */
    public void sendEvent(String code) {
        for (BlockingQueue<String> link : links) {
            link.add(code);
        }
    }

    /** Waits until an event link is open; false if none opened within timeoutMs. */
    public boolean waitForEventLink(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (links.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return !links.isEmpty();
    }

    /**
     * The commands received, in order: "N" or "N=value" (par or str, decoded), and "N /DIR/NAME"
     * for a command on a file URL.
     */
    public List<String> received() {
        return new ArrayList<String>(received);
    }

    public synchronized void setHeartbeat(Heartbeat answer) {
        heartbeat = answer;
    }

    public synchronized void setCardStatus(String code) {
        card = code;
    }

    public synchronized void setFreeSpace(long bytes) {
        freeSpace = bytes;
    }

    public synchronized void setBattery(String code) {
        battery = code;
    }

    public synchronized void setRecording(boolean on) {
        recording = on;
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    public synchronized String getMode() {
        return mode;
    }

    public synchronized void setSetting(String key, String value) {
        settings.put(key, value);
    }

    public synchronized String getSetting(String key) {
        return settings.get(key);
    }

    private void resetSettings() {
        settings.clear();
        String[] defaults = {
                "1002", "0", "2002", "0", "2003", "1", "2004", "0", "2005", "6", "2006", "0",
                "2007", "1", "2008", "0", "2011", "2", "2012", "1", "2023", "0", "3007", "0",
                "3009", "0", "3040", "0", "3042", "0", "8002", "0", "8003", "0", "8008", "3",
                "5032", "0", "3020", "0", "8004", "0", "8006", "0", "8009", "0", "8012", "0"};
        for (int i = 0; i < defaults.length; i += 2) {
            settings.put(defaults[i], defaults[i + 1]);
        }
    }

    /* ---------------- HTTP ---------------- */

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String cmd = query.get("cmd");
        if (cmd == null) {
            download(ex, path);
        } else if (path.equals("/") || path.isEmpty()) {
            String arg = query.containsKey("par") ? query.get("par") : query.get("str");
            received.add(arg == null ? cmd : cmd + "=" + arg);
            if (cmd.equals(String.valueOf(EVENT_LINK))) {
                eventLink(ex);
                return;
            }
            String reply;
            synchronized (this) {
                reply = command(Integer.parseInt(cmd), query.get("par"), arg);
            }
            send(ex, 200, reply.startsWith("<html>") ? "text/html" : "text/xml; charset=UTF-8", reply.getBytes("UTF-8"));
        } else {
            received.add(cmd + " " + path);
            fileCommand(ex, Integer.parseInt(cmd), path);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    query.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    private void eventLink(HttpExchange ex) throws IOException {
        BlockingQueue<String> link = new LinkedBlockingQueue<String>();
        links.add(link);
        try {
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            ex.sendResponseHeaders(200, 0);
            OutputStream out = ex.getResponseBody();
            String code;
            while (!(code = link.take()).equals(END)) {
                out.write((code + "\n").getBytes("UTF-8"));
                out.flush();
            }
        } catch (InterruptedException | IOException e) {
            // The app closed the link, or the camera stopped.
        } finally {
            links.remove(link);
        }
    }

    /* ---------------- commands ---------------- */

    private String command(int cmd, String par, String arg) throws IOException {
        switch (cmd) {
            case HEARTBEAT:
                if (heartbeat == Heartbeat.BAD_COMMAND) {
                    return function(cmd, -256, "");
                }
                if (heartbeat == Heartbeat.UNKNOWN_DEVICE) {
                    return "<html><body>Router setup</body></html>";
                }
                return function(cmd, 0, "");
            case SESSION_OPEN:
            case SESSION_CLOSE:
            case AUTO_TEST_DONE:
            case BRC_FW_ADJUST:
            case BRC_LEVEL:
            case SAVE_ALL_SETTINGS:
            case RECONNECT:
            case STATION_MODE:
            case HOTSPOT_SSID:
            case HOTSPOT_PWD:
                return function(cmd, 0, "");
            case MODE_CHANGE:
                mode = par;
                return function(cmd, 0, "");
            case QUERY_MODE:
                return value(cmd, mode);
            case QUERY_STATUS: {
                StringBuilder pairs = new StringBuilder();
                Map<String, String> status = new LinkedHashMap<String, String>(settings);
                status.put(String.valueOf(RECORD), recording ? "1" : "0");
                status.put(String.valueOf(RECORDING_STATE), recording ? "1" : "0");
                for (Map.Entry<String, String> e : status.entrySet()) {
                    pairs.append(leaf("Cmd", e.getKey())).append(leaf("Status", e.getValue()));
                }
                return list(pairs.toString());
            }
            case CARD_STATUS:
                return value(cmd, card);
            case DISK_FREE_SPACE:
                return value(cmd, String.valueOf(freeSpace));
            case BATTERY:
                return value(cmd, battery);
            case MOVIE_SIZE_LIST:
                return list("<Size>" + leaf("Index", "0") + leaf("Name", "1920x1080 30fps") + "</Size>\n"
                        + "<Size>" + leaf("Index", "1") + leaf("Name", "1280x720 30fps") + "</Size>\n");
            case MAX_REC_SEC:
                return value(cmd, "3600");
            case MAX_PHOTO_NUM:
                return value(cmd, String.valueOf(freePhotos));
            case CAPABILITY:
                return value(cmd, String.valueOf(capability));
            case FW_VERSION:
                return value(cmd, "FW_20240101_V100");
            case LIVE_VIEW_FMT:
                return list(leaf("MovieLiveViewLink", "rtsp://" + address + "/xxx.mov")
                        + leaf("PhotoLiveViewLink", "http://" + address));
            case TAKE_PHOTO:
                if (!card.equals("1")) {
                    return function(cmd, -1, "");
                }
                freePhotos--;
                return function(cmd, 0, leaf("FREEPICNUM", String.valueOf(freePhotos)));
            case TRIGGER_RAWENC:
                return function(cmd, recording ? 0 : -1, "");
            case FORMAT:
                // The folder's files are left as they are; the card reads as inserted afterwards.
                card = "1";
                return function(cmd, 0, "");
            case SYSTEM_RESET:
                resetSettings();
                return function(cmd, 0, "");
            case FILE_LIST:
                return fileList();
            case DELETE_FILE: {
                File f = arg == null || !arg.startsWith("A:\\") ? null : file("/" + arg.substring(3).replace('\\', '/'));
                return function(cmd, f != null && f.delete() ? 0 : -1, "");
            }
            case SET_SSID:
                ssid = arg;
                return function(cmd, 0, "");
            case SET_PASSPHRASE:
                passphrase = arg;
                return function(cmd, 0, "");
            case QUERY_SSID:
                return list(leaf("ssid", ssid) + leaf("passphrase", passphrase));
            case QUERY_MAC:
                return value(cmd, mac);
            case RECORDING_STATE:
                return function(cmd, recording ? 0 : -1, leaf("Value", recording ? "1" : "0"));
        }
        if ((cmd == RECORD || cmd == TIME_LAPSE_RECORD || cmd == ZOOM_RECORD) && par != null) {
            if (par.equals("1") && !card.equals("1")) {
                return function(cmd, -1, "");
            }
            recording = par.equals("1");
            return function(cmd, 0, "");
        }
        String key = String.valueOf(cmd);
        if (arg != null) {
            settings.put(key, arg);
            return function(cmd, 0, "");
        }
        if (settings.containsKey(key)) {
            return value(cmd, settings.get(key));
        }
        return function(cmd, -256, "");
    }

    private String fileList() throws IOException {
        List<File> files = new ArrayList<File>();
        collect(folder, files);
        SimpleDateFormat time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        StringBuilder all = new StringBuilder("<ALLFile>\n");
        for (File f : files) {
            String rel = f.getPath().substring(folder.getPath().length() + 1).replace(File.separatorChar, '\\');
            all.append("<File>").append(leaf("NAME", f.getName())).append(leaf("FPATH", "A:\\" + rel))
                    .append(leaf("SIZE", String.valueOf(f.length())))
                    .append(leaf("TIMECODE", String.valueOf(f.lastModified() / 1000)))
                    .append(leaf("TIME", time.format(new Date(f.lastModified()))))
                    .append(leaf("ATTR", "32")).append("</File>\n");
        }
        return list(all.append("</ALLFile>\n").toString());
    }

    private static void collect(File dir, List<File> files) {
        File[] entries = dir.listFiles();
        if (entries == null) {
            return;
        }
        List<File> sorted = new ArrayList<File>();
        Collections.addAll(sorted, entries);
        Collections.sort(sorted);
        for (File f : sorted) {
            if (f.isDirectory()) {
                collect(f, files);
            } else if (!f.getName().endsWith(".gps")) {
                files.add(f);
            }
        }
    }

    /** The card file at an URL path, or null when it is not a file inside the folder. */
    private File file(String path) throws IOException {
        File f = new File(folder, path).getCanonicalFile();
        return f.isFile() && f.getPath().startsWith(folder.getPath() + File.separator) ? f : null;
    }

    /* ---------------- files ---------------- */

    private void fileCommand(HttpExchange ex, int cmd, String path) throws IOException {
        File f = file(path);
        if (f == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else if (cmd == THUMBNAIL) {
            byte[] jpeg = f.getName().toUpperCase().endsWith(".JPG") ? Files.readAllBytes(f.toPath()) : generatedJpeg();
            send(ex, 200, "image/jpeg", jpeg);
        } else if (cmd == GPS_FILE) {
            send(ex, 200, "text/xml; charset=UTF-8", gps(f).getBytes("UTF-8"));
        } else {
            send(ex, 200, "text/xml; charset=UTF-8", function(cmd, -256, "").getBytes("UTF-8"));
        }
    }

    private String gps(File video) throws IOException {
        synchronized (this) {
            if (!mode.equals("2")) {
                return function(GPS_FILE, -3, "");
            }
        }
        File sidecar = new File(video.getPath() + ".gps");
        if (!sidecar.isFile()) {
            return function(GPS_FILE, -13, "");
        }
        String format = "WGS84";
        StringBuilder points = new StringBuilder();
        for (String line : Files.readAllLines(sidecar.toPath(), java.nio.charset.StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.startsWith("GPSFMT=")) {
                format = line.substring(7);
            } else if (!line.isEmpty() && !line.contains("=")) {
                String[] p = line.split(",");
                points.append("<GPS>").append(leaf("Valid", p[0])).append(leaf("Lat", p[1]))
                        .append(leaf("Lng", p[2])).append("</GPS>\n");
            }
        }
        return list(leaf("GPSFMT", format) + points);
    }

    private static byte[] generatedJpeg() throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                image.setRGB(x, y, 0x406080);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** GET of a card file; "Range: bytes=start-[end]" answers 206 with that part. */
    private void download(HttpExchange ex, String path) throws IOException {
        File f = file(path);
        if (f == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        long length = f.length();
        long start = 0;
        long end = length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            start = Long.parseLong(se[0].trim());
            if (!se[1].trim().isEmpty()) {
                end = Math.min(end, Long.parseLong(se[1].trim()));
            }
            if (start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        String name = f.getName().toUpperCase();
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".JPG") ? "image/jpeg"
                : name.endsWith(".MP4") ? "video/mp4" : name.endsWith(".MOV") ? "video/quicktime" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = end - start + 1;
        ex.sendResponseHeaders(range != null ? 206 : 200, count == 0 ? -1 : count);
        InputStream in = new FileInputStream(f);
        try {
            in.skip(start);
            OutputStream out = ex.getResponseBody();
            byte[] buf = new byte[65536];
            int n;
            while (count > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, count))) > 0) {
                out.write(buf, 0, n);
                count -= n;
            }
        } finally {
            in.close();
        }
    }

    /* ---------------- XML ---------------- */

    private static String function(int cmd, int status, String moreLeaves) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n" + leaf("Cmd", String.valueOf(cmd))
                + leaf("Status", String.valueOf(status)) + moreLeaves + "</Function>\n";
    }

    private static String value(int cmd, String value) {
        return function(cmd, 0, leaf("Value", value));
    }

    private static String list(String inner) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n" + inner + "</LIST>\n";
    }

    private static String leaf(String name, String text) {
        String escaped = text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + escaped + "</" + name + ">\n";
    }
}
