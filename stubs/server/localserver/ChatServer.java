// Local replacement of the chat server the app talks to (which can't be had here): the web API at
// http://localhost:<port>/api/<method> (form or multipart POSTs, or GET query params; JSON answers,
// always HTTP 200), stored files and thumbnails at /files/..., generated avatar/icon squares at /img/...,
// a small SSO login page at /sso/<team>, and the real-time socket on <port+1> at /websocket/<token>.
// State lives in memory (State), seeded from the class path resource localserver/seed.json.
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class ChatServer {

    public static final int DEFAULT_PORT = 37411;

    /** The live state (tests read it, and add to it directly). */
    public final State state;
    public final int port;
    private final Api api;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Socket socket;

    private ChatServer(int port, String seed) throws IOException {
        this.port = port;
        state = new State(seed, "http://localhost:" + port);
        api = new Api(state, "ws://localhost:" + (port + 1));
        socket = new Socket(new InetSocketAddress("127.0.0.1", port + 1));
        state.sink = socket;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "chat-http"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server with fresh state from the seed: web API on port, socket on port + 1. */
    public static ChatServer start(int port) throws IOException {
        String seed;
        try (InputStream in = ChatServer.class.getClassLoader().getResourceAsStream("localserver/seed.json")) {
            if (in == null) throw new IOException("localserver/seed.json not on the class path");
            seed = new String(readAll(in), StandardCharsets.UTF_8);
        }
        ChatServer s = new ChatServer(port, seed);
        s.socket.start();
        try {
            if (!s.socket.started.await(10, TimeUnit.SECONDS) || s.socket.failure != null) {
                s.stop();
                throw new IOException("socket server did not start on " + (port + 1), s.socket.failure);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            socket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Test hook: closes every socket from the server's side, as a dropped connection does. */
    public void closeSockets() {
        for (WebSocket c : socket.getConnections()) c.close(1001, "going away");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("chat server: http://localhost:" + port + "/api/  socket ws://localhost:" + (port + 1) + "/websocket/<token>");
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                Map<String, String> params = new HashMap<>();
                Api.Upload up = parse(ex, params);
                // rtm.start checks the app version the User-Agent names against State.minClientVersion.
                params.put("user_agent", String.valueOf(ex.getRequestHeaders().getFirst("User-Agent")));
                JsonObject r;
                try {
                    r = api.call(path.substring(5), params, up);
                } catch (Api.Err e) {
                    r = new JsonObject();
                    r.addProperty("ok", false);
                    r.addProperty("error", e.getMessage());
                }
                // Every API answer goes out as HTTP 200, failures included, and nothing here
                // limits how often a method is called, whereas Slack's Web API answers HTTP 429
                // with a Retry-After header when a client calls a method too often.
                send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                files(ex, path.substring(7).split("/"));
            } else if (path.startsWith("/img/")) {
                image(ex, path.substring(5).split("/"));
            } else if (path.startsWith("/sso/")) {
                sso(ex, path.substring(5));
            } else if (path.equals("/privacy") || path.equals("/forgot")) {
                Map<String, String> q = new HashMap<>();
                parse(ex, q);
                if (path.equals("/forgot")) synchronized (state) { state.mails.add("password_reset to=" + q.get("email") + " team=" + q.get("domain")); }
                html(ex, 200, path.equals("/privacy") ? "<h1>Privacy</h1><p>This local server keeps everything in memory.</p>"
                        : "<h1>Password reset</h1><p>A reset link was sent to " + esc(q.get("email")) + ".</p>");
            } else {
                html(ex, 404, "<h1>Not found</h1>");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject r = new JsonObject();
            r.addProperty("ok", false);
            r.addProperty("error", "internal_error");
            send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Query params plus a form-urlencoded or multipart body; returns the multipart `file` part, if any. */
    private static Api.Upload parse(HttpExchange ex, Map<String, String> params) throws IOException {
        decodeForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || body.length == 0) return null;
        if (ct.startsWith("multipart/")) return multipart(body, ct, params);
        decodeForm(new String(body, StandardCharsets.UTF_8), params);
        return null;
    }

    private static void decodeForm(String s, Map<String, String> params) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static Api.Upload multipart(byte[] body, String ct, Map<String, String> params) {
        String boundary = ct.replaceFirst(".*boundary=", "").replaceFirst(";.*", "").replace("\"", "").trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Api.Upload file = null;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), filename = attr(head, "filename"), type = null;
            for (String line : head.split("\r\n")) if (line.toLowerCase(Locale.US).startsWith("content-type:")) type = line.substring(13).trim();
            if (filename != null) {
                file = new Api.Upload();
                file.filename = filename;
                file.mime = type;
                file.data = data;
            } else if (name != null) {
                params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return file;
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        if (from < 0) return -1;
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** /files/<id>[/<name>] = the bytes, /files/<id>/thumb_<n>.png = a thumbnail. */
    private void files(HttpExchange ex, String[] parts) throws IOException {
        byte[] data;
        String type;
        synchronized (state) {
            State.FileRec f = state.files.get(parts[0]);
            if (f == null || f.deleted || f.data == null) { html(ex, 404, "<h1>No such file</h1>"); return; }
            if (parts.length > 1 && f.thumbs.containsKey(parts[1])) { data = f.thumbs.get(parts[1]); type = "image/png"; }
            else { data = f.data; type = State.str(f.f, "mimetype"); }
        }
        send(ex, 200, type, data);
    }

    /** /img/<rrggbb>/<size>.png: a plain square in that colour (avatars, team icons, emoji). */
    private static void image(HttpExchange ex, String[] parts) throws IOException {
        int size;
        Color color;
        try {
            color = new Color(Integer.parseInt(parts[0], 16));
            size = Math.min(1024, Integer.parseInt(parts[1].replace(".png", "")));
        } catch (RuntimeException e) {
            html(ex, 404, "<h1>Bad image</h1>");
            return;
        }
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, size, size);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    /** The SSO provider's page: GET shows a login form; POST checks it and redirects to redir?token=. */
    private void sso(HttpExchange ex, String team) throws IOException {
        Map<String, String> q = new HashMap<>();
        parse(ex, q);
        String redir = q.getOrDefault("redir", "");
        if (ex.getRequestMethod().equals("GET")) {
            html(ex, 200, "<h1>Single sign-on</h1><form method=post><input type=hidden name=redir value=\"" + esc(redir) + "\">"
                    + "<input name=email placeholder=email><input name=password type=password><button>Sign in</button></form>");
            return;
        }
        String location;
        synchronized (state) {
            String u = state.teams.containsKey(team) ? state.userByEmail(team, q.getOrDefault("email", "")) : null;
            boolean ok = u != null && q.getOrDefault("password", "").equals(state.passwords.get(u));
            location = redir + (redir.contains("?") ? "&" : "?") + (ok ? "token=" + state.issueToken(u) : "error=access_denied");
        }
        ex.getResponseHeaders().set("Location", location);
        send(ex, 302, "text/plain", new byte[0]);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static void html(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "text/html; charset=utf-8", ("<!doctype html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- real-time socket

    /** ws://localhost:<port+1>/websocket/<token>: hello on connect, pong per ping, ack per message. */
    private final class Socket extends WebSocketServer implements State.Sink {
        final CountDownLatch started = new CountDownLatch(1);
        volatile Exception failure;

        Socket(InetSocketAddress addr) {
            super(addr);
            setReuseAddr(true);
            setDaemon(true);
        }

        @Override public void onOpen(WebSocket conn, ClientHandshake hs) {
            String path = hs.getResourceDescriptor().replaceFirst("\\?.*", "");
            String token = path.substring(path.lastIndexOf('/') + 1);
            String user;
            synchronized (state) { user = path.startsWith("/websocket/") ? state.tokens.get(token) : null; }
            if (user == null) {
                conn.send("{\"type\":\"error\",\"error\":{\"code\":1,\"msg\":\"invalid_auth\"}}");
                conn.close(1008, "invalid_auth");
                return;
            }
            conn.setAttachment(user);
            conn.send("{\"type\":\"hello\"}");
        }

        @Override public void onMessage(WebSocket conn, String text) {
            String user = conn.getAttachment();
            if (user == null) return;
            JsonObject in;
            try { in = new JsonParser().parse(text).getAsJsonObject(); } catch (RuntimeException e) { return; }
            String type = State.str(in, "type");
            if (type.equals("ping")) {
                JsonObject pong = State.event("pong");
                pong.add("reply_to", in.get("id"));
                conn.send(pong.toString());
            } else if (type.equals("message")) {
                synchronized (state) {
                    // this socket gets the ack instead of the message event
                    JsonObject ack = api.socketMessage(user, in, conn);
                    conn.send(ack.toString());
                }
            }
        }

        @Override public void deliver(String team, Collection<String> audience, JsonObject event, Object except) {
            String json = event.toString();
            for (WebSocket c : getConnections()) {
                String u = c.getAttachment();
                if (c == except || u == null || !team.equals(state.teamOf(u)) || (audience != null && !audience.contains(u))) continue;
                try { c.send(json); } catch (RuntimeException ignored) { /* closed meanwhile */ }
            }
        }

        @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) {}

        @Override public void onError(WebSocket conn, Exception ex) {
            if (conn == null) { failure = ex; started.countDown(); }
        }

        @Override public void onStart() { started.countDown(); }
    }
}
