// Stand-in for LED display controllers (a device this machine does not have). It is not part of
// the app: it listens on loopback as several controllers, one UDP socket each on 127.0.0.x:7788,
// and answers the app's JSON commands {"Cmd": n, "EventParams": ...} the way the app reads the
// replies {"Cmd": 10000 + n, "EventParams": "<JSON text>"}. Point the app's UDP at it with the
// system property ledcontrol.udp.target=127.0.0.2,127.0.0.3 (see UdpSocketSupport).
//
// Run on its own (after mvn -B compile): see "Controller stand-in" in README.md.
package com.dallaria.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ControllerStub implements AutoCloseable {

    public static final int PORT = 7788;

    private final List<Controller> controllers = new ArrayList<>();

    /** Device code and password every controller reports, as the controllers of one delivery do. */
    public static final String DEVICE_CODE = "ZC7701";
    public static final String PASSWORD = "pw7701";

    /**
     * Starts one controller per address. Each reports DEVICE_CODE and PASSWORD, so the app shows
     * it as waiting for activation (actState 1) until this app's activation is stored.
     */
    public static ControllerStub start(String... addresses) throws Exception {
        ControllerStub stub = new ControllerStub();
        for (String address : addresses) {
            String last = address.substring(address.lastIndexOf('.') + 1);
            stub.controllers.add(new Controller(address,
                    String.format("AA:BB:CC:00:00:%02X", Integer.parseInt(last)),
                    "LED-" + last, DEVICE_CODE, PASSWORD));
        }
        return stub;
    }

    public static void main(String[] args) throws Exception {
        String[] addresses = args.length > 0 ? args : new String[]{"127.0.0.2", "127.0.0.3"};
        start(addresses);
        System.out.println("Controller stand-in running; start the app with -Dledcontrol.udp.target="
                + String.join(",", addresses) + ". Ctrl-C stops it.");
        Thread.currentThread().join();
    }

    public List<Controller> controllers() {
        return Collections.unmodifiableList(controllers);
    }

    public Controller controller(String address) {
        for (Controller c : controllers) {
            if (c.address.equals(address)) {
                return c;
            }
        }
        return null;
    }

    @Override
    public void close() {
        for (Controller c : controllers) {
            c.close();
        }
    }

    /** One controller on address:7788. Its state is readable from tests. */
    public static class Controller {
        private final Gson gson = new Gson();
        private final DatagramSocket socket;
        private final Thread thread;
        public final String address;
        public final String mac;
        public final String devicecode;
        public final String password;
        private volatile String name;
        private volatile String plan = "";
        private volatile String lastKey;
        private volatile int brightness = 80;
        private volatile String time;
        private volatile String serverInfo;
        private volatile String serverAddr = "";
        private volatile String serverPort = "";
        private volatile int worktype = 2;
        private volatile String wifi;
        private volatile String programUrl;
        private volatile String lastError;
        private final List<Integer> commands = Collections.synchronizedList(new ArrayList<>());
        private final List<Integer> progress = Collections.synchronizedList(new ArrayList<>());
        private final Map<String, byte[]> downloads = Collections.synchronizedMap(new LinkedHashMap<>());

        Controller(String address, String mac, String name, String devicecode, String password) throws Exception {
            this.address = address;
            this.mac = mac;
            this.name = name;
            this.devicecode = devicecode;
            this.password = password;
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(address, PORT));
            thread = new Thread(this::receiveLoop, "controller-" + address);
            thread.setDaemon(true);
            thread.start();
            log("listening on " + address + ":" + PORT + " Mac=" + mac + " Devicecode=" + devicecode
                    + " Password=" + (password.isEmpty() ? "(none)" : password));
        }

        public String getName() { return name; }
        public String getPlan() { return plan; }
        public String getLastKey() { return lastKey; }
        public int getBrightness() { return brightness; }
        public String getTime() { return time; }
        public String getServerInfo() { return serverInfo; }
        /** The Wi-Fi {SSID, pwd, type} last saved by Cmd 10. */
        public String getWifi() { return wifi; }
        /** URL of the .apf last published, null after Cmd 4 clears the program. */
        public String getProgramUrl() { return programUrl; }
        public String getLastError() { return lastError; }
        public List<Integer> getCommands() { return new ArrayList<>(commands); }
        /** Every Download percentage sent in 10002 replies. */
        public List<Integer> getProgress() { return new ArrayList<>(progress); }
        /** Downloaded bytes by URL, the .apf first. */
        public Map<String, byte[]> getDownloads() {
            synchronized (downloads) {
                return new LinkedHashMap<>(downloads);
            }
        }

        void close() {
            socket.close();
        }

        private void log(String text) {
            System.out.println("[controller " + address + " " + name + "] " + text);
        }

        private void receiveLoop() {
            byte[] buffer = new byte[65536];
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                    String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                    handle(text, packet.getSocketAddress());
                } catch (Exception e) {
                    if (!socket.isClosed()) {
                        log("bad packet: " + e);
                    }
                }
            }
        }

        private void handle(String text, SocketAddress from) throws Exception {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            int cmd = message.get("Cmd").getAsInt();
            JsonElement params = message.get("EventParams");
            commands.add(cmd);
            log("Cmd " + cmd + " from " + from + ": " + params);
            switch (cmd) {
                case 1:
                    reply(from, 10001, deviceInfo());
                    break;
                case 2: {
                    JsonObject publish = params.isJsonObject() ? params.getAsJsonObject()
                            : JsonParser.parseString(params.getAsString()).getAsJsonObject();
                    programUrl = publish.get("item").getAsString();
                    String pubId = publish.has("playplan_pub_id") && !publish.get("playplan_pub_id").isJsonNull()
                            ? publish.get("playplan_pub_id").getAsString() : "";
                    Thread t = new Thread(() -> download(programUrl, pubId, from), "download-" + address);
                    t.setDaemon(true);
                    t.start();
                    break;
                }
                case 3:
                    plan = asText(params);
                    log("plan stored: " + plan);
                    break;
                case 4:
                    programUrl = null;
                    synchronized (downloads) {
                        downloads.clear();
                    }
                    log("program cleared");
                    break;
                case 6:
                    lastKey = asText(params);
                    log("key: " + lastKey);
                    break;
                case 7:
                    reply(from, 10007, plan);
                    break;
                case 9: {
                    String value = asText(params);
                    try {
                        JsonObject o = JsonParser.parseString(value).getAsJsonObject();
                        name = o.get("DevName").getAsString();
                    } catch (Exception notJson) {
                        name = value;
                    }
                    JsonObject renamed = new JsonObject();
                    renamed.addProperty("Mac", mac);
                    renamed.addProperty("DevName", name);
                    log("renamed to " + name);
                    reply(from, 10009, renamed.toString());
                    break;
                }
                case 10:
                    wifi = asText(params);
                    log("Wi-Fi saved: " + wifi);
                    reply(from, 10010, "");
                    break;
                case 11: {
                    serverInfo = asText(params);
                    JsonObject server = JsonParser.parseString(serverInfo).getAsJsonObject();
                    serverAddr = server.has("serverAddr") ? server.get("serverAddr").getAsString() : "";
                    serverPort = server.has("serverPort") ? server.get("serverPort").getAsString() : "";
                    worktype = server.has("worktype") ? server.get("worktype").getAsInt() : 0;
                    log("server info: " + serverInfo);
                    reply(from, 10011, deviceInfo());
                    break;
                }
                case 12:
                    reply(from, 10012, "[{\"SSID\":\"Office-2G\",\"type\":\"[WPA2-PSK-CCMP]\"},"
                            + "{\"SSID\":\"Guest\",\"type\":\"[ESS]\"}]");
                    break;
                case 13:
                    brightness = Integer.parseInt(asText(params).trim());
                    log("brightness: " + brightness);
                    break;
                case 14:
                    time = asText(params);
                    log("time: " + time);
                    break;
                default:
                    log("Cmd " + cmd + " is not handled");
            }
        }

        private static String asText(JsonElement params) {
            if (params == null || params.isJsonNull()) {
                return "";
            }
            return params.isJsonPrimitive() ? params.getAsString() : params.toString();
        }

        private String deviceInfo() {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("HW", "STUB-HW-1");
            info.put("App", "LedPlayer-3.2.1_stub");
            info.put("DevName", name);
            info.put("FreeSpace", "2048MB");
            info.put("OS", "Android 9");
            info.put("Screen", "1920x1080");
            info.put("TotalRom", "8192MB");
            info.put("apiLevel", 28);
            info.put("Devicecode", devicecode);
            info.put("Mac", mac);
            info.put("Password", password);
            info.put("brightness", brightness);
            info.put("volume", 50);
            info.put("mute", false);
            info.put("serverAddr", serverAddr);
            info.put("serverPort", serverPort);
            info.put("worktype", worktype);
            info.put("board_no_format", "H264,H265");
            info.put("board_no_resolution", "1920x1080");
            return gson.toJson(info);
        }

        private void reply(SocketAddress to, int cmd, String eventParams) throws Exception {
            JsonObject o = new JsonObject();
            o.addProperty("Cmd", cmd);
            o.addProperty("EventParams", eventParams);
            byte[] data = o.toString().getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(data, data.length, to));
        }

        /** Fetches the .apf, then every http source it names, reporting progress in 10002. */
        private void download(String apfUrl, String pubId, SocketAddress from) {
            try {
                byte[] apf = fetch(apfUrl, null);
                downloads.put(apfUrl, apf);
                Set<String> files = new LinkedHashSet<>();
                collectSources(JsonParser.parseString(new String(apf, StandardCharsets.UTF_8)), files);
                log("program " + apfUrl + " names " + files.size() + " file(s)");
                int index = 0;
                for (String file : files) {
                    final int done = index;
                    final int count = files.size();
                    downloads.put(file, fetch(file, fraction ->
                            sendProgress(from, pubId, (int) (100 * (done + fraction) / count))));
                    index++;
                }
                sendProgress(from, pubId, 100);
                log("program downloaded: " + downloads.keySet());
            } catch (Exception e) {
                lastError = e.getMessage();
                log("download failed: " + e);
            }
        }

        private static void collectSources(JsonElement e, Set<String> out) {
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                    JsonElement v = entry.getValue();
                    if (("source".equals(entry.getKey()) || "src".equals(entry.getKey()))
                            && v.isJsonPrimitive() && v.getAsString().startsWith("http")) {
                        out.add(v.getAsString());
                    } else {
                        collectSources(v, out);
                    }
                }
            } else if (e.isJsonArray()) {
                for (JsonElement item : e.getAsJsonArray()) {
                    collectSources(item, out);
                }
            }
        }

        private void sendProgress(SocketAddress to, String pubId, int percent) {
            progress.add(percent);
            JsonObject o = new JsonObject();
            o.addProperty("Download", String.valueOf(percent));
            o.addProperty("Mac", mac);
            o.addProperty("playplan_pub_id", pubId);
            try {
                reply(to, 10002, o.toString());
            } catch (Exception e) {
                log("progress not sent: " + e);
            }
        }

        interface Progress {
            void at(double fraction);
        }

        private byte[] fetch(String url, Progress progress) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            if (status != 200) {
                connection.disconnect();
                throw new IllegalStateException("HTTP " + status + " for " + url);
            }
            long length = connection.getContentLengthLong();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[65536];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    if (progress != null && length > 0) {
                        progress.at(Math.min(1.0, out.size() / (double) length));
                    }
                }
            }
            log("downloaded " + out.size() + " bytes from " + url);
            return out.toByteArray();
        }
    }
}
