/*
 * Routes each socket event to one handler. A wrapper flagged as a reply goes to the reply handler
 * unless its type is message. Every other event is routed by type: bot, file, channel/group/im and
 * star types go to their own handlers, and every remaining type, listed or not, goes to the
 * default handler. The handlers are injected fields, so this factory returns the same object for
 * every event of a given kind.
 */
package com.Slack.ms.handlers;

import com.Slack.model.EventType;
import com.Slack.ms.msevents.SocketEventWrapper;
import com.google.common.base.Preconditions;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Decides which EventHandler handles a socket event.
 */
public class EventHandlerFactory {

    @Inject
    MainEventHandler mainEventHandler;
    @Inject
    ReplyEventHandler replyEventHandler;
    @Inject
    MsgChannelEventHandler msgChannelEventHandler;
    @Inject
    StarEventHandler starEventHandler;
    @Inject
    FileEventHandler fileEventHandler;
    @Inject
    BotEventHandler botEventHandler;
    @Inject
    DefaultEventHandler defaultEventHandler;

    @Inject
    Bus bus;

    public EventHandler getMessageHandler(SocketEventWrapper socketEventWrapper) {
        EventHandler handler;
        // A null wrapper fails at once with a NullPointerException from Guava's checkNotNull,
        // rather than later when its type is read.
        Preconditions.checkNotNull(socketEventWrapper);
        EventType type = socketEventWrapper.getType();
        // The reply check runs before the switch. For example, a star_added wrapper with isReplyTo
        // true goes to replyEventHandler, while a message wrapper with isReplyTo true still
        // reaches mainEventHandler.
        if (socketEventWrapper.isReplyTo() && type != EventType.message) {
            handler = replyEventHandler;
        } else {
            switch (type) {
                case message:
                    handler = mainEventHandler;
                    break;
                case bot_added:
                case bot_changed:
                case bot_removed:
                    handler = botEventHandler;
                    break;
                case file_comment_added:
                case file_comment_deleted:
                case file_comment_edited:
                case file_change:
                case file_created:
                case file_deleted:
                case file_public:
                case file_shared:
                case file_unshared:
                    handler = fileEventHandler;
                    break;
                case group_archive:
                case group_close:
                case group_joined:
                case group_left:
                case group_marked:
                case group_open:
                case group_rename:
                case group_unarchive:
                case channel_archive:
                case channel_created:
                case channel_deleted:
                case channel_left:
                case channel_marked:
                case channel_rename:
                case channel_unarchive:
                case channel_joined:
                case channel_history_changed:
                case group_history_changed:
                case im_close:
                case im_created:
                case im_marked:
                case im_open:
                    handler = msgChannelEventHandler;
                    break;
                case star_added:
                case star_removed:
                    handler = starEventHandler;
                    break;

                // These cases have no statements and fall through to default, so listing them
                // changes nothing at runtime; it only shows which types DefaultEventHandler
                // serves.
                case pref_change:
                case presence_change:
                case team_join:
                case user_change:
                case team_pref_change:
                case user_typing:
                case emoji_changed:

                default:
                    // Any EventType without a case above ends up here. DefaultEventHandler only
                    // logs types it does not recognise.
                    handler = defaultEventHandler;
                    break;
            }
        }

        return handler;
    }
}
