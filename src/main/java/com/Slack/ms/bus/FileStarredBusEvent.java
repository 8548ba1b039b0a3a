/*
 * Bus payload for a star toggle on a whole file, identified only by its id. The constructor always
 * overwrites the flag's false initializer with its argument.
 */
package com.Slack.ms.bus;

public class FileStarredBusEvent {
    private boolean isStarred = false;
    private String fileId;

    public FileStarredBusEvent(String fileId, boolean isStarred) {
        this.fileId = fileId;
        this.isStarred = isStarred;
    }

    public String getFileId() {
        return fileId;
    }

    public boolean isStarred() { return isStarred; }
}
