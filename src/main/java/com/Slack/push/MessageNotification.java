/*
 * Parses one push payload string into a channel name, an author and a message. The text after the
 * first ": " becomes the message, and the text before it is split on spaces. A single token
 * starting with "@" is the author, any other single token is the channel name, and two tokens are
 * the channel followed by the author. No delimiter, or any other token count, falls back to the
 * whole payload as the message with no author or channel. The fields are set only in the
 * constructor.
 */
package com.Slack.push;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import timber.log.Timber;

public class MessageNotification {

    // message data is formatted as:
    // "#channel_name: message"
    // "@username: message"
    // "#channel_name @username: message"
    // for group/channel notifications and DM's
    private static final String PAYLOAD_DELIMITER = ": ";
    private String channelName;
    private String message;
    private String author;

    public MessageNotification(String messageData) {
        try {
            // Only the first delimiter matters, so "#dev @ann: see: this" gives the message "see:
            // this", the channel "#dev" and the author "@ann".
            int delimiterIndex = messageData.indexOf(PAYLOAD_DELIMITER);
            if (delimiterIndex >= 0) {
                message = messageData.substring(delimiterIndex + PAYLOAD_DELIMITER.length(),
                        messageData.length());
                Timber.v("message: %s", message);
                String channelAndAuthor = messageData.substring(0, delimiterIndex);
                StringTokenizer tokenizer = new StringTokenizer(channelAndAuthor, " ");
                List<String> elements = new ArrayList<>(tokenizer.countTokens());
                while (tokenizer.hasMoreTokens()) {
                    elements.add(tokenizer.nextToken());
                }
                switch (elements.size()) {
                    case 1:
                        String oneElement = elements.get(0); // could be channel or author
                        if (oneElement.startsWith("@")) {
                            author = oneElement;
                        } else {
                            channelName = oneElement;
                        }
                        break;
                    case 2:
                        channelName = elements.get(0);
                        author = elements.get(1);
                        break;
                    // Zero tokens, as in a payload starting with ": ", or three or more tokens,
                    // lead to the fallback below.
                    default:
                        throw new NotificationException("Found invalid data in payload");
                }
            } else {
                throw new NotificationException("Failed to parse push payload");
            }
            Timber.v("-----------------\n"
                            + "New Notification payload parsed!\n"
                            + "channelName: %s\nauthor: %s\nmessage: %s\n-----------------",
                    channelName, author, message);
        } catch (Exception e) {
            // A null payload also ends up here, through the failed indexOf, leaving all three
            // fields null.
            Timber.e(e, e.getMessage());
            // Fallback to just using the full message data
            message = messageData;
            // Clears any channel or author that was set before the failure, so a fallback entry
            // never mixes parsed and raw data.
            author = channelName = null;
        }
    }

    @Nullable
    public String getAuthor() {
        return author;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public String getChannelName() {
        return channelName;
    }
}
