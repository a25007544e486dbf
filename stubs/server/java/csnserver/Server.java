// Stand-in for the app's backend server (a replacement written for this project, not the original).
// HTTPS on 127.0.0.1:8443 serves the app's /s/ paths (see Api); plain HTTP on 127.0.0.1:8080 serves
// the uploaded images (/img/<name>, with ?imageView&thumbnail=0xN) and takes the analytics upload
// (GET /query?v=...). Settings, keys and the FAQ live beside it in stubs/server/ (or -Dcsnserver.dir).
package csnserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class Server {

    /** Password of server.p12 (see make-keys.sh). */
    private static final char[] KEY_PASSWORD = "csnserver".toCharArray();
    private static final Pattern THUMBNAIL = Pattern.compile("thumbnail=\\d*x(\\d+)");

    private static HttpsServer https;
    private static Api api;
    private static long analyticsRecords;

    private Server() {
    }

    public static void main(String[] args) throws InterruptedException {
        int httpsPort = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        start(httpsPort, httpPort);
        if (https == null) {
            System.out.println("csnserver: already running on these ports");
            return;
        }
        System.out.println("csnserver: https://127.0.0.1:" + httpsPort + "/s/..., http://127.0.0.1:" + httpPort
                + "/img/... and /query; Ctrl-C to stop");
        Thread.currentThread().join();
    }

    /**
     * Starts both servers once and returns when they listen. Their threads are daemons, so an
     * in-process caller (a test) can exit. If the ports are held by a running stand-in (another
     * class loader or process), that one is used.
     */
    public static synchronized void start(int httpsPort, int httpPort) {
        if (https != null) {
            return;
        }
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        File dir = new File(System.getProperty("csnserver.dir", "stubs/server"));
        HttpsServer s = null;
        HttpServer h = null;
        try {
            Properties props = new Properties();
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(dir, "server.properties")), UTF_8)) {
                props.load(in);
            }
            String host = System.getProperty("csnserver.host", props.getProperty("host"));
            api = new Api(props, new File(dir, "faq.txt"), "http://" + host + ":" + httpPort + "/img/");
            s = HttpsServer.create(new InetSocketAddress(host, httpsPort), 0);
            h = HttpServer.create(new InetSocketAddress(host, httpPort), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(dir, "server.p12"))));
            s.createContext("/s/", Server::serveApi);
            h.createContext("/img/", Server::serveImage);
            h.createContext("/query", Server::serveAnalytics);
            ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "csnserver");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(pool);
            h.setExecutor(pool);
            // The dispatcher threads take the daemon flag of the thread that starts them.
            HttpsServer fs = s;
            HttpServer fh = h;
            Thread starter = new Thread(() -> {
                fs.start();
                fh.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            https = s;
        } catch (BindException e) {
            if (s != null) {
                try {
                    s.stop(0);
                } catch (RuntimeException ignored) {
                }
            }
            if (!isStandIn(httpPort)) {
                throw new UncheckedIOException("ports " + httpsPort + "/" + httpPort + " are taken", e);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the server stand-in", e);
        }
    }

    /** Whether a stand-in holds the port: an empty analytics upload gets its reply. */
    private static boolean isStandIn(int httpPort) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + "/query").openConnection();
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), UTF_8).startsWith("{\"succeed\":true,\"received\":0,");
            }
        } catch (IOException e) {
            return false;
        }
    }

    /** The server key with its certificate alone as the chain (the app checks each chain entry against a2ca). */
    private static SSLContext sslContext(File p12) throws Exception {
        KeyStore stored = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(p12)) {
            stored.load(in, KEY_PASSWORD);
        }
        KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) stored.getEntry("server",
                new KeyStore.PasswordProtection(KEY_PASSWORD));
        KeyStore leafOnly = KeyStore.getInstance("PKCS12");
        leafOnly.load(null, null);
        leafOnly.setKeyEntry("server", entry.getPrivateKey(), KEY_PASSWORD, new Certificate[]{entry.getCertificate()});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(leafOnly, KEY_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void serveApi(HttpExchange e) throws IOException {
        String path = e.getRequestURI().getPath();
        path = path.endsWith("/") ? path : path + "/";
        int status = 200;
        Object body;
        String cookie = null;
        try {
            Api.Call call = new Api.Call(Form.read(e), sessionId(e));
            synchronized (api) {
                body = api.call(path, call);
            }
            cookie = call.setCookie;
        } catch (Api.Fail f) {
            status = f.status;
            body = Json.obj("error", Json.obj("errno", f.errno, "message", f.getMessage(),
                    "detail", Json.obj("noteId", f.noteId)));
        } catch (RuntimeException x) {
            status = 500;
            body = Json.obj("error", Json.obj("errno", 5000, "message", String.valueOf(x), "detail", Json.obj("noteId", 0)));
        }
        System.out.println("csnserver: " + e.getRequestMethod() + " " + path + " -> " + status);
        send(e, status, "application/json; charset=utf-8", Json.write(body).getBytes(UTF_8), cookie);
    }

    private static String sessionId(HttpExchange e) {
        for (String header : e.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";")) {
                part = part.trim();
                if (part.startsWith("sid=") && part.length() > 4) {
                    return part.substring(4);
                }
            }
        }
        return null;
    }

    /** GET /img/<name>[?imageView&thumbnail=0xH]: scaled to height H when possible. */
    private static void serveImage(HttpExchange e) throws IOException {
        byte[] data;
        synchronized (api) {
            data = api.image(e.getRequestURI().getPath().substring("/img/".length()));
        }
        if (data == null) {
            send(e, 404, "text/plain", "no such image".getBytes(UTF_8), null);
            return;
        }
        String query = e.getRequestURI().getRawQuery();
        Matcher m = THUMBNAIL.matcher(query == null ? "" : query);
        if (m.find()) {
            data = scale(data, Math.min(Integer.parseInt(m.group(1)), 4096));
        }
        send(e, 200, imageType(data), data, null);
    }

    private static byte[] scale(byte[] data, int height) {
        if (height <= 0) {
            return data;
        }
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                return data;
            }
            ImageReader reader = readers.next();
            boolean jpeg = reader.getFormatName().toLowerCase().matches("jpe?g");
            reader.setInput(in);
            BufferedImage source = reader.read(0);
            reader.dispose();
            if (height == source.getHeight()) {
                return data;
            }
            int w = (int) Math.max(1, Math.round(source.getWidth() * (double) height / source.getHeight()));
            BufferedImage target = new BufferedImage(w, height, jpeg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = target.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(source, 0, 0, w, height, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            return ImageIO.write(target, jpeg ? "jpeg" : "png", out) ? out.toByteArray() : data;
        } catch (Exception | LinkageError x) {
            return data;
        }
    }

    static String imageType(byte[] d) {
        if (d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        } else if (d.length > 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return "image/png";
        }
        return "application/octet-stream";
    }

    /**
     * The analytics upload: GET /query?v=[a][b][android_x]<records>, records joined by \u0002.
     * Any 2xx reply counts as sent for the app's uploader.
     */
    private static void serveAnalytics(HttpExchange e) throws IOException {
        String raw = e.getRequestURI().getRawQuery();
        String v = "";
        if (raw != null && raw.startsWith("v=")) {
            try {
                v = URLDecoder.decode(raw.substring(2).replace("+", "%2B"), UTF_8);
            } catch (IllegalArgumentException x) {
                v = raw.substring(2);
            }
        }
        int marker = v.indexOf("[android_");
        String records = marker < 0 ? v : v.substring(Math.max(marker, v.indexOf(']', marker) + 1));
        int count = records.isEmpty() ? 0 : records.split("\u0002", -1).length;
        long total;
        synchronized (Server.class) {
            total = analyticsRecords += count;
        }
        send(e, 200, "application/json; charset=utf-8",
                Json.write(Json.obj("succeed", true, "received", count, "total", total)).getBytes(UTF_8), null);
    }

    private static void send(HttpExchange e, int status, String type, byte[] body, String cookie) throws IOException {
        e.getResponseHeaders().set("Content-Type", type);
        if (cookie != null) {
            e.getResponseHeaders().add("Set-Cookie", cookie);
        }
        e.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(body);
        }
    }
}
