/*
 * Wraps one OkHttp WebSocketCall per connect() and maps its callbacks onto Listener. The OkHttp
 * threads, the writer thread and callers share three fields: ended flips once to true and decides
 * who reports the end, connected gates send(), and webSocket is published together with connected
 * under the object lock. After disconnect() the instance stays ended and any later open is closed
 * at once, so reconnecting takes a new WebSocketClient.
 */
package com.Slack.net.wss;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ws.WebSocket;
import com.squareup.okhttp.ws.WebSocketCall;
import com.squareup.okhttp.ws.WebSocketListener;

import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okio.Buffer;
import okio.BufferedSource;
import timber.log.Timber;

/**
 * A real-time socket over okhttp-ws. Listener calls come from OkHttp's threads, and writes go
 * through one background thread, so send() and disconnect() may be called from the main thread.
 * The end of a connection is reported once (onDisconnect for a close from the server, onError for
 * a failure), and not at all after disconnect().
 */
public class WebSocketClient {

    public interface Listener {
        void onConnect();
        void onMessage(String message);
        void onMessage(byte[] data);
        void onDisconnect(int code, String reason);
        void onError(Exception error);
    }

    private static final int CLOSE_NORMAL = 1000;
    /**
     * A single writer thread is shared by every client, so frames from send() and close() leave in
     * the order they were queued; as a daemon it never keeps the process alive.
     */
    private static final Executor WRITER = Executors.newSingleThreadExecutor(
            new ThreadFactoryBuilder().setNameFormat("WebSocket writer").setDaemon(true).build());

    private final URI uri;
    private final Listener listener;
    /**
     * Set by the first of disconnect(), onFailure, onClose or a failed write; compareAndSet lets
     * only one of the reporting paths call the listener.
     */
    private final AtomicBoolean ended = new AtomicBoolean();
    private WebSocketCall call;
    private WebSocket webSocket;
    /**
     * volatile because OkHttp and writer threads write it while callers of isConnected and send
     * read it.
     */
    private volatile boolean connected;

    /**
     * @param extraHeaders not used: callers pass null
     */
    public WebSocketClient(URI uri, Listener listener, List<?> extraHeaders) {
        this.uri = uri;
        this.listener = listener;
    }

    public void connect() {
        final OkHttpClient client = new OkHttpClient();
        // Zero disables the read timeout, so an idle socket is not dropped while it waits for the
        // next frame.
        client.setReadTimeout(0, TimeUnit.MILLISECONDS);
        // OkHttp 2 requests take http(s) urls; the upgrade makes them a socket.
        final String url = uri.toString().replaceFirst("^ws", "http");
        call = WebSocketCall.create(client, new Request.Builder().url(url).build());
        call.enqueue(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                // Shares disconnect()'s lock: either disconnect sees this socket and closes it, or
                // it has already set ended and the socket is closed just below.
                synchronized (WebSocketClient.this) {
                    webSocket = socket;
                    connected = !ended.get();
                }
                if (connected) {
                    listener.onConnect();
                } else {
                    // The caller gave up before the handshake finished, so the new socket is
                    // closed without telling the listener.
                    close(socket);
                }
            }

            @Override
            public void onFailure(IOException e, Response response) {
                connected = false;
                // A failure after disconnect(), onClose or a failed write finds ended already true
                // and is dropped.
                if (ended.compareAndSet(false, true)) {
                    listener.onError(e);
                }
            }

            @Override
            public void onMessage(BufferedSource payload, WebSocket.PayloadType type) throws IOException {
                try {
                    if (type == WebSocket.PayloadType.TEXT) {
                        listener.onMessage(payload.readUtf8());
                    } else {
                        listener.onMessage(payload.readByteArray());
                    }
                } finally {
                    // OkHttp cannot read the next frame until the payload is closed, so it is
                    // closed even if the listener throws.
                    payload.close();
                }
            }

            @Override
            public void onPong(Buffer payload) {
            }

            @Override
            public void onClose(int code, String reason) {
                connected = false;
                // A server close that follows disconnect() is not reported, since ended is already
                // true.
                if (ended.compareAndSet(false, true)) {
                    listener.onDisconnect(code, reason);
                }
            }
        });
    }

    public void disconnect() {
        final WebSocket socket;
        synchronized (this) {
            ended.set(true);
            connected = false;
            socket = webSocket;
        }
        // With an open socket, a normal close is sent; before the handshake there is no socket, so
        // cancelling the pending call is the only way to stop it.
        if (socket != null) {
            close(socket);
        } else if (call != null) {
            call.cancel();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Queues a text frame; a failed write ends the connection through onError.
     */
    public void send(final String text) throws IOException {
        // This check runs on the caller's thread; if the socket closes before the queued write
        // runs, the catch below turns that into onError.
        if (!connected) {
            throw new IOException("Socket is not connected");
        }
        // Captured now, so the queued write uses the socket that was open when send was called.
        final WebSocket socket = webSocket;
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    socket.sendMessage(WebSocket.PayloadType.TEXT, new Buffer().writeUtf8(text));
                } catch (IOException | IllegalStateException e) {
                    connected = false;
                    if (ended.compareAndSet(false, true)) {
                        listener.onError(e instanceof IOException ? (IOException) e : new IOException(e));
                    }
                }
            }
        });
    }

    /**
     * Queued on the writer thread, so the close frame goes out after any sends already queued.
     */
    private static void close(final WebSocket socket) {
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    socket.close(CLOSE_NORMAL, "");
                } catch (IOException | IllegalStateException e) {
                    // A close that races a server close or a failed write is only logged.
                    Timber.d(e, "Socket already closed");
                }
            }
        });
    }
}
