/*
 * Holds one upload request: either plain text content or a file read through a content URI, built
 * and checked by the nested Builder. build() requires an account, a non-empty MIME type, and
 * exactly one of a file descriptor or non-empty text; channel ids, title, comment, filename,
 * filetype and uri may stay null. After construction only the descriptor changes.
 * getFileDescriptor opens it lazily from uri through the stored ContentResolver whenever it is
 * null, and resetFileDescriptor clears it so that the next call opens the file again.
 */
package com.Slack.net.http;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.Slack.persistence.Account;
import com.google.common.base.Strings;

import java.io.FileNotFoundException;

/**
 * POJO for the file/text post upload.
 *
 */
public class FileUploadJob {
    private final Account account; // account to use
    private final String channelIds; // comma delimited list of channel ids to share content into
    private final String title; // friendly display title
    private final String comment; // comment about file
    private final String filename; // name of file
    private final String filetype;
    private final String mimeType;
    /**
     * Not final because getFileDescriptor can replace it after resetFileDescriptor has cleared it.
     */
    private AssetFileDescriptor fileDescriptor;
    /**
     * A non-empty value marks the job as text-only; build() rejects it when a descriptor is also
     * set.
     */
    private final String fileContent;
    private final Uri uri; // the uri of the file being uploaded
    /**
     * Taken from the application context by the Builder and used only to reopen the descriptor
     * from uri.
     */
    private final ContentResolver contentResolver;

    private FileUploadJob(Account account, String channelIds, String title, String comment, String filename,
            String filetype, String mimetype, AssetFileDescriptor fileDescriptor, String fileContent, Uri uri, ContentResolver contentResolver) {
        this.account = account;
        this.channelIds = channelIds;
        this.title = title;
        this.comment = comment;
        this.filename = filename;
        this.filetype = filetype;
        this.mimeType = mimetype;
        this.fileDescriptor = fileDescriptor;
        this.fileContent = fileContent;
        this.uri = uri;
        this.contentResolver = contentResolver;
    }

    public Account getAccount() {
        return account;
    }

    public String getChannelIds() {
        return channelIds;
    }

    public String getTitle() {
        return title;
    }

    public String getComment() {
        return comment;
    }

    public String getFilename() {
        return filename;
    }

    public String getFiletype() {
        return filetype;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFileContent() {
        return fileContent;
    }

    /**
     * Decided by the text alone: a job with "" as content counts as a file job, which build()
     * accepts only if a descriptor was given.
     */
    public boolean isTextOnly() {
        return !Strings.isNullOrEmpty(fileContent);
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * The first call after a reset opens uri read-only and caches the result, so later calls
     * return that same descriptor until the next reset. If the URI cannot be opened, the
     * FileNotFoundException from the resolver passes to the caller and the field stays null.
     */
    public AssetFileDescriptor getFileDescriptor() throws FileNotFoundException {
        if (fileDescriptor == null) {
            fileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
        }

        return fileDescriptor;
    }

    /**
     * Clearing is the only way to make getFileDescriptor open the file again; the retry path calls
     * this before it requeues a failed job.
     */
    public void resetFileDescriptor() {
        fileDescriptor = null;
    }

    static public class Builder {
        private Account account;
        private String channelIds;
        private String title;
        private String comment;
        private String filename;
        private String filetype;
        private String mimeType;
        private String fileContent;
        private AssetFileDescriptor fileDescriptor;
        private Uri uri;
        private ContentResolver contentResolver;

        /**
         * Only the application context's resolver is kept, so the built job holds no reference to
         * the context passed in.
         */
        public Builder(Context context) {
            contentResolver = context.getApplicationContext().getContentResolver();
        }

        /**
         * The checks run in order, so a job lacking several fields reports only the first problem,
         * the account. Nothing is copied defensively, and the Builder can be changed and built
         * again.
         */
        public FileUploadJob build() throws IllegalArgumentException {
            if (account == null) {
                throw new IllegalArgumentException("account cannot be null");
            }

            // Together with the next check this allows exactly one source. For example, a
            // descriptor with content "" passes, while a descriptor with content "hi" fails here.
            if (fileDescriptor != null && !Strings.isNullOrEmpty(fileContent)) {
                throw new IllegalArgumentException("fileDescriptor and fileContent cannot both be non-null");
            }

            if (fileDescriptor == null && Strings.isNullOrEmpty(fileContent)) {
                throw new IllegalArgumentException("fileDescriptor and fileContent cannot both be null");
            }

            if (Strings.isNullOrEmpty(mimeType)) {
                throw new IllegalArgumentException("mimeType cannot be null or empty");
            }

            return new FileUploadJob(account, channelIds, title,
                    comment, filename, filetype, mimeType, fileDescriptor, fileContent, uri, contentResolver);
        }

        public Builder setAccount(Account account) {
            this.account = account;
            return this;
        }

        public Builder setChannelIds(String channelIds) {
            this.channelIds = channelIds;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setComment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder setFilename(String filename) {
            this.filename = filename;
            return this;
        }

        public Builder setFileDescriptor(AssetFileDescriptor fileDescriptor) {
            this.fileDescriptor = fileDescriptor;
            return this;
        }

        public Builder setFiletype(String filetype) {
            this.filetype = filetype;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setFileContent(String fileContent) {
            this.fileContent = fileContent;
            return this;
        }

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }
    }
}
