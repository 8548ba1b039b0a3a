/*
 * An OkHttp request body that streams an InputStream to the connection in chunks and reports
 * progress along the way. Content length and MIME type are taken as given. writeTo reads at most
 * 2048 bytes into the sink's buffer, flushes, and passes the running total to the listener, so
 * progress follows bytes handed on rather than bytes the server confirms. The source is closed
 * when writing ends, whether it finished or failed.
 */
package com.Slack.net.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.internal.Util;

import java.io.IOException;
import java.io.InputStream;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * An implementation of OkHttp's RequestBody that uses Okio's BufferedSink to track a file upload. It
 * will notify the listener with number of bytes.
 *
 */
public class UploadProgressRequestBody extends RequestBody {

    /**
     * The total size of an upload segment.
     */
    private static final int SEGMENT_SIZE = 2048;

    /**
     * Read once, from its current position, by writeTo, which then closes it.
     */
    private final InputStream inputStream;
    private final long contentLength;
    private final String contentType;
    private final FileUploadProgressListener listener;

    public UploadProgressRequestBody(InputStream inputStream, long contentLength, String contentType, FileUploadProgressListener listener) {
        this.inputStream = inputStream;
        this.contentLength = contentLength;
        this.contentType = contentType;
        this.listener = listener;
    }

    /**
     * Supplied by the caller and not checked against the bytes the stream actually yields.
     */
    @Override public long contentLength() {
        return contentLength;
    }

    @Override public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(inputStream);
            long total = 0;
            long read;

            // Each read can return fewer than 2048 bytes. If every read fills its 2048, a
            // 5000-byte stream reports 2048, 4096, then 5000.
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                total += read;
                sink.flush();
                // The cumulative total is passed on, not the size of the latest chunk.
                listener.transferred(total);
            }
        } finally {
            // Closing the Okio source also closes the wrapped InputStream. Errors during the close
            // are swallowed, so they cannot hide an exception from the loop.
            Util.closeQuietly(source);
        }
    }
}
