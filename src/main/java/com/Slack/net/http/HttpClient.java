/*
 * Builds OkHttp requests from RequestParams (a url plus a string map) and runs them. Plain calls
 * go as url-encoded form POSTs, either blocking or enqueued; uploads go as a multipart form whose
 * last part carries the file or snippet bytes wrapped with a progress listener; downloads stream a
 * GET into the app cache. Every request starts from builder(), which adds the User-Agent header
 * once setUserAgent has supplied one, so set it before the first call. Callers own the returned
 * Responses and must close their bodies.
 */
package com.Slack.net.http;

import android.content.Context;
import android.net.Uri;

import com.google.common.base.Charsets;
import com.google.common.base.Strings;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.internal.Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Form POSTs, multipart uploads and downloads over OkHttp, all carrying the app's User-Agent.
 */
public class HttpClient {

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");
    /**
     * At most this many bytes are asked of the source per read in download(); each read triggers
     * one progress update.
     */
    private static final long SEGMENT_SIZE = 8192;

    public interface ProgressListener {
        void update(long bytesRead, long contentLength, boolean done);
    }

    private final OkHttpClient client;
    private String userAgent;

    public HttpClient(OkHttpClient client) {
        this.client = client;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public Response post(RequestParams params) throws IOException {
        // Blocks the calling thread until the response headers arrive, so it is not for the main
        // thread.
        return client.newCall(postRequest(params)).execute();
    }

    public void postAsync(RequestParams params, Callback callback) {
        // The callback runs on an OkHttp worker thread, not the caller's.
        client.newCall(postRequest(params)).enqueue(callback);
    }

    /**
     * Snippet upload: the params plus the text as the "content" field.
     */
    public Response upload(RequestParams params, String content, FileUploadProgressListener listener) throws IOException {
        // UTF-8 matches the charset in the part's content type, and the byte count passed as
        // length is exactly what is sent.
        final byte[] bytes = content.getBytes(Charsets.UTF_8);
        return upload(params, "content", null, new UploadProgressRequestBody(
                new ByteArrayInputStream(bytes), bytes.length, "text/plain; charset=utf-8", listener));
    }

    /**
     * File upload: the params plus the stream as the "file" part.
     */
    public Response upload(RequestParams params, InputStream in, long length, String mimeType, String filename,
            FileUploadProgressListener listener) throws IOException {
        // filename goes into the part's Content-Disposition; the snippet overload passes null, so
        // its part carries none.
        return upload(params, "file", filename, new UploadProgressRequestBody(in, length, mimeType, listener));
    }

    /**
     * GETs the url into the cache's downloads directory (served by the FileProvider) and returns
     * the file.
     */
    public File download(String url, Context context, String fileName, ProgressListener listener) throws IOException {
        final File dir = new File(context.getCacheDir(), "downloads");
        // Only a missing directory that cannot be created is an error; an existing one is reused.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Unable to create " + dir);
        }
        // Without a fileName, the url's last path segment names the file, e.g.
        // .../files/report.pdf gives report.pdf; an existing file of that name is overwritten.
        final File file = new File(dir, Strings.isNullOrEmpty(fileName) ? Uri.parse(url).getLastPathSegment() : fileName);
        final Response response = client.newCall(builder(url).get().build()).execute();
        // A failed status is not saved: the body is closed to free the connection before throwing.
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("Download failed with HTTP " + response.code() + ": " + url);
        }
        final ResponseBody body = response.body();
        BufferedSink sink = null;
        try {
            // This is -1 when the server sends no length, and listeners receive it as is.
            final long contentLength = body.contentLength();
            final BufferedSource source = body.source();
            sink = Okio.buffer(Okio.sink(file));
            long total = 0;
            long read;
            // read writes straight into the sink's buffer and returns -1 at end of stream, so no
            // intermediate array is needed.
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                total += read;
                // Pushes the buffered bytes to the file after each read, so only about one segment
                // is held in memory.
                sink.emit();
                // total is cumulative. For a 20000-byte body read in full segments, updates report
                // 8192, 16384 and 20000 with done false, then 20000 again with done true.
                listener.update(total, contentLength, false);
            }
            listener.update(total, contentLength, true);
        } finally {
            // Closes the file and the response body whether the copy finished or threw; close
            // errors are swallowed so they cannot mask the original exception.
            Util.closeQuietly(sink);
            Util.closeQuietly(body);
        }
        return file;
    }

    private Response upload(RequestParams params, String partName, String filename, RequestBody part) throws IOException {
        final MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        // Each RequestParams entry becomes its own text form-data part, and the payload part is
        // added after all of them.
        for (Map.Entry<String, String> param : params.getParams().entrySet()) {
            builder.addFormDataPart(param.getKey(), param.getValue());
        }
        builder.addFormDataPart(partName, filename, part);
        return client.newCall(builder(params.getUrl()).post(builder.build()).build()).execute();
    }

    private Request postRequest(RequestParams params) {
        final RequestBody body;
        // An empty map still gets an empty form-typed body, because a POST needs a body and
        // FormEncodingBuilder refuses to build with no fields.
        if (params.getParams().isEmpty()) {
            body = RequestBody.create(FORM, "");
        } else {
            final FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, String> param : params.getParams().entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        }
        return builder(params.getUrl()).post(body).build();
    }

    private Request.Builder builder(String url) {
        final Request.Builder builder = new Request.Builder().url(url);
        // Until setUserAgent is called no header is added here, and OkHttp sends its own default
        // User-Agent.
        if (userAgent != null) {
            builder.header("User-Agent", userAgent);
        }
        return builder;
    }
}
