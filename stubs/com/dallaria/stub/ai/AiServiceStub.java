package com.dallaria.stub.ai;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's AI service, which this machine can't reach. It listens on loopback and
 * serves the routes AiServiceClient calls: fab-config, health-check, chat (server-sent events),
 * quick-questions, mobile-plan and voice transcription. Every answer is computed from the request:
 * the chat answer from the message, categories from categories.json and plans from plans.json
 * (both beside this file), the transcript from the WAV header it receives (no speech recognition).
 * Signed JSON requests are checked: sign = md5(token + md5(secret) + timestamp).
 *
 * Point the app at it with -Dledcontrol.ai.baseUrl=http://127.0.0.1:PORT/aiprod .
 * Run on its own: java -cp target/classes:GSON_JAR com.dallaria.stub.ai.AiServiceStub [port] [fab-visible]
 */
public final class AiServiceStub {
    private static final String DEFAULT_DATA_DIR = "stubs/com/dallaria/stub/ai";

    private final HttpServer server;
    private final String dataDir;
    private volatile boolean fabVisible = true;
    /** conversation_id of every chat request, in order. */
    public final List<String> chatConversations = new CopyOnWriteArrayList<>();
    /** Byte count of every audio file received. */
    public final List<Integer> receivedAudio = new CopyOnWriteArrayList<>();

    private AiServiceStub(int port, String dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public static AiServiceStub start(int port) throws IOException {
        return new AiServiceStub(port, System.getProperty("ledcontrol.ai.stubData", DEFAULT_DATA_DIR));
    }

    public static void main(String[] args) throws IOException {
        AiServiceStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        if (args.length > 1) stub.setFabVisible(Boolean.parseBoolean(args[1]));
        System.out.println("AI service stand-in at " + stub.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/aiprod";
    }

    public void setFabVisible(boolean visible) {
        fabVisible = visible;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.endsWith("/api/nlp/native/fab-config")) {
                String query = String.valueOf(exchange.getRequestURI().getQuery());
                if (!query.contains("product_type=") || !query.matches(".*aiv=[0-9]+.*")) {
                    sendJson(exchange, 400, error(400, "product_type and aiv required"));
                    return;
                }
                JsonObject data = new JsonObject();
                data.addProperty("visible", fabVisible);
                sendJson(exchange, 200, ok(data));
            } else if (path.endsWith("/api/health-check")) {
                JsonObject data = new JsonObject();
                data.addProperty("status", "ok");
                sendJson(exchange, 200, ok(data));
            } else if (path.endsWith("/api/full-voice-transcribe")) {
                transcribe(exchange);
            } else if ("POST".equals(exchange.getRequestMethod())) {
                JsonObject body = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
                if (!signatureValid(body)) {
                    sendJson(exchange, 401, error(401, "bad signature"));
                } else if (path.endsWith("/api/nlp/chat")) {
                    chat(exchange, body);
                } else if (path.endsWith("/api/kb/quick-questions/read")) {
                    JsonObject data = new JsonObject();
                    data.add("categories", readData("categories.json"));
                    sendJson(exchange, 200, ok(data));
                } else if (path.endsWith("/api/agent/mobile-plan")) {
                    mobilePlan(exchange, body);
                } else {
                    sendJson(exchange, 404, error(404, "no route " + path));
                }
            } else {
                sendJson(exchange, 404, error(404, "no route " + path));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 400, error(400, String.valueOf(e.getMessage())));
        } finally {
            exchange.close();
        }
    }

    private void chat(HttpExchange exchange, JsonObject body) throws IOException {
        String message = body.has("user_input") ? body.get("user_input").getAsString().trim() : "";
        chatConversations.add(body.has("conversation_id") ? body.get("conversation_id").getAsString() : "");
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        if (message.isEmpty()) {
            event(out, "error", field("message", "user_input is empty"));
            return;
        }
        event(out, "status", field("stage", "start"));
        event(out, "status", field("stage", "general_chat"));
        String answer = "You said \"" + message + "\" (" + message.codePointCount(0, message.length()) + " characters).";
        for (int i = 0; i < answer.length(); i += 8) {
            event(out, "answer_delta", field("content", answer.substring(i, Math.min(answer.length(), i + 8))));
        }
        JsonObject done = new JsonObject();
        done.addProperty("content", answer);
        JsonObject raw = new JsonObject();
        raw.addProperty("faq_type", "general_chat");
        JsonArray replies = new JsonArray();
        replies.add("Tell me more about " + message);
        replies.add("Repeat " + message);
        raw.add("recommended_replies", replies);
        JsonArray actions = new JsonArray();
        JsonObject deviceList = new JsonObject();
        deviceList.addProperty("label", "Open device list");
        deviceList.addProperty("behavior", "open_device_list");
        actions.add(deviceList);
        raw.add("suggested_actions", actions);
        done.add("raw_data", raw);
        event(out, "answer_done", done);
        event(out, "done", new JsonObject());
    }

    private void mobilePlan(HttpExchange exchange, JsonObject body) throws IOException {
        String workflowId = body.has("workflow_id") ? body.get("workflow_id").getAsString() : "";
        JsonObject plans = readData("plans.json").getAsJsonObject();
        JsonObject data = new JsonObject();
        if (!plans.has(workflowId)) {
            data.addProperty("message", "No workflow for \"" + body.get("message").getAsString() + "\"");
            sendJson(exchange, 200, ok(data));
            return;
        }
        JsonObject source = plans.getAsJsonObject(workflowId);
        JsonArray steps = new JsonArray();
        int index = 1;
        // Each step of the file names its action, the anchor it means (none: an action the app
        // does not know) and its parameters.
        for (JsonElement element : source.getAsJsonArray("steps")) {
            JsonObject from = element.getAsJsonObject();
            JsonObject step = new JsonObject();
            step.addProperty("step_id", "step_" + index++);
            step.addProperty("action", from.get("action").getAsString());
            JsonObject params = from.has("params") ? from.getAsJsonObject("params").deepCopy() : new JsonObject();
            if (from.has("anchor")) {
                params.addProperty("anchor_id", from.get("anchor").getAsString());
            }
            step.add("params", params);
            steps.add(step);
        }
        JsonObject plan = new JsonObject();
        plan.addProperty("id", workflowId);
        plan.add("steps", steps);
        data.addProperty("message", source.get("message").getAsString());
        data.add("workflow_plan", plan);
        sendJson(exchange, 200, ok(data));
    }

    /** The transcript describes the WAV it got: duration, rate and channels from its header. */
    private void transcribe(HttpExchange exchange) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            sendJson(exchange, 400, error(400, "multipart expected"));
            return;
        }
        byte[] audio = filePart(readAll(exchange.getRequestBody()), contentType.substring(at + 9).replace("\"", ""));
        if (audio == null || audio.length < 44 || !new String(audio, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) {
            sendJson(exchange, 400, error(400, "WAV file part expected"));
            return;
        }
        receivedAudio.add(audio.length);
        ByteBuffer header = ByteBuffer.wrap(audio).order(ByteOrder.LITTLE_ENDIAN);
        int channels = header.getShort(22);
        int sampleRate = header.getInt(24);
        int byteRate = header.getInt(28);
        int dataBytes = audio.length - 44;
        double seconds = byteRate > 0 ? dataBytes / (double) byteRate : 0;
        JsonObject data = new JsonObject();
        data.addProperty("text", String.format(Locale.ROOT, "Voice message of %.1f s at %d Hz, %d channel(s)", seconds, sampleRate, channels));
        sendJson(exchange, 200, ok(data));
    }

    private static byte[] filePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = 0;
        while ((start = text.indexOf(delimiter, start)) >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (headersEnd < 0) return null;
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            if (next < 0) return null;
            if (text.substring(start, headersEnd).contains("name=\"file\"")) {
                return text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            start = next + 2;
        }
        return null;
    }

    private static boolean signatureValid(JsonObject body) {
        if (!body.has("access_token") || !body.has("access_secret") || !body.has("timestamp") || !body.has("sign")) {
            return false;
        }
        String expected = md5(body.get("access_token").getAsString()
                + md5(body.get("access_secret").getAsString()) + body.get("timestamp").getAsString());
        return expected.equals(body.get("sign").getAsString());
    }

    private static String md5(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonElement readData(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataDir, name)), StandardCharsets.UTF_8));
    }

    private static void event(OutputStream out, String name, JsonObject data) throws IOException {
        out.write(("event: " + name + "\ndata: " + data + "\n\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static JsonObject field(String name, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(name, value);
        return object;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject root = new JsonObject();
        root.addProperty("code", 200);
        root.add("data", data);
        return root;
    }

    private static JsonObject error(int code, String message) {
        JsonObject root = new JsonObject();
        root.addProperty("code", code);
        root.addProperty("message", message);
        return root;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
        return out.toByteArray();
    }
}
