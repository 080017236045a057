package standin.logserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the log server (http://logs.example/adcwebpost/), which this machine can't reach.
 * It listens on loopback, takes POST {base}uploadcommonlog as multipart form data (part "file"
 * plus itemName, factory, devid, devmodel, resolution, OS, OSVer, logdt, uid, logtype), stores
 * the file under its own name in the folder it was given and answers
 * {"result":"ok","retCode":0,"retInfo":"<stored name>"}; a request without a file part gets
 * retCode 1. Point the app's log URL at {@link #baseUrl()}.
 */
public class LogServer {
    private final HttpServer server;
    private final File storeDir;
    /** Text fields of the last upload, by part name. */
    public final Map<String, String> lastFields = new HashMap<>();

    public LogServer(File storeDir) throws IOException {
        this.storeDir = storeDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/adcwebpost/uploadcommonlog", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/adcwebpost/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        String stored = null;
        if (type != null && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            stored = parse(body, boundary.getBytes(StandardCharsets.ISO_8859_1));
        }
        String reply = stored == null
                ? "{\"result\":\"fail\",\"retCode\":1,\"retInfo\":\"no file\"}"
                : "{\"result\":\"ok\",\"retCode\":0,\"retInfo\":\"" + stored + "\"}";
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Splits the body at each boundary; returns the stored file's name, or null. */
    private synchronized String parse(byte[] body, byte[] boundary) throws IOException {
        lastFields.clear();
        String stored = null;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int partStart = start + boundary.length + 2; // past the boundary and CRLF
            int next = indexOf(body, boundary, partStart);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4, dataEnd = next - 2; // the CRLF before the boundary
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            if (fileName != null) {
                File target = new File(storeDir, new File(fileName).getName());
                try (FileOutputStream fos = new FileOutputStream(target)) {
                    fos.write(body, dataStart, dataEnd - dataStart);
                }
                stored = target.getName();
            } else if (name != null) {
                lastFields.put(name, new String(body, dataStart, dataEnd - dataStart, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return stored;
    }

    private static String attr(String headers, String key) {
        String marker = key + "=\"";
        int i = headers.indexOf("; " + marker);
        if (i < 0) return null;
        int from = i + 2 + marker.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
