/*
 * Turns file-comment socket events into bus events. handle reads the wrapper's type, inflates its
 * JSON with GsonInflater into the payload class for that type, and posts a bus event carrying the
 * file plus either the comment or the deleted comment's id. Other types are only logged at debug
 * level.
 */
package com.Slack.ms.handlers;

import com.Slack.ms.bus.FileCommentAddedChangedBusEvent;
import com.Slack.ms.bus.FileCommentDeletedBusEvent;
import com.Slack.ms.msevents.FileCommentAddedEditedEvent;
import com.Slack.ms.msevents.FileCommentDeletedEvent;
import com.Slack.ms.msevents.SocketEventWrapper;
import com.Slack.utils.GsonInflater;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import timber.log.Timber;

public class FileEventHandler implements EventHandler {
    private final Bus bus;
    private final GsonInflater gsonInflater;

    @Inject
    public FileEventHandler(Bus bus, GsonInflater gsonInflater){
        this.bus = bus;
        this.gsonInflater = gsonInflater;
    }

    @Override
    public void handle(SocketEventWrapper eventWrapper) throws EventHandlerException {
        switch(eventWrapper.getType()) {
            // Added and edited comments share one payload class and one bus event holding only the
            // file and comment, so subscribers cannot tell the two apart from the event.
            case file_comment_added:
            case file_comment_edited:
                FileCommentAddedEditedEvent event = gsonInflater.inflate(eventWrapper.getJsonData(), FileCommentAddedEditedEvent.class);
                bus.post(new FileCommentAddedChangedBusEvent(event.getFile(), event.getComment()));
                break;
            case file_comment_deleted:
                FileCommentDeletedEvent commentDeletedEvent = gsonInflater.inflate(eventWrapper.getJsonData(), FileCommentDeletedEvent.class);
                bus.post(new FileCommentDeletedBusEvent(commentDeletedEvent.getFile(), commentDeletedEvent.getCommentId()));
                break;
            default:
                // Unhandled types are logged rather than thrown, so an unknown type never raises
                // EventHandlerException here.
                Timber.d("UNIMPLEMENTED HANDLER FOR MESSAGE: %s", eventWrapper);
                break;
        }
    }
}
