/*
 * Turns user-typed message text into the bracketed token markup and builds a few pieces of display
 * text. encodeMessageText first replaces @channel, @everyone and @group with fixed tokens. Only if
 * an "@" or "#" is still present does it replace each known user's @name and each channel's #name
 * with an id token, trying longer names first. Both replaceAll variants walk regex matches left to
 * right and rebuild the string from the text between matches. The PersistentStore overload
 * collects users and channels from the store and delegates.
 */
package com.Slack.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.Slack.R;
import com.Slack.model.Channel;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;
import com.Slack.persistence.PersistentStore;
import com.Slack.ui.controls.URLSpanExt;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import hugo.weaving.DebugLog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UiTextUtils {
    /**
     * The "%s" receives a Pattern.quote'd name. The name must follow start of line or whitespace,
     * so "me@bob" inside an address is left alone. The trailing \b requires a word boundary after
     * the name.
     */
    private static final String USER_MENTION_FORMAT = "(?:^|\\s)(@%s)\\b";
    private static final String CHANNEL_REF_FORMAT = "(?:^|\\s)(#%s)\\b";
    public static final String EMAIL_REGEX = "\\S+@\\S+\\.\\S+";

    /**
     * MULTILINE lets ^ match after every newline, so a keyword that opens any line is found, not
     * only one at the very start of the text.
     */
    public static final Pattern AT_CHANNEL_REGEX = Pattern.compile("(?:^|\\s)(@channel)\\b", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.UNICODE_CASE);
    public static final Pattern AT_EVERYONE_REGEX = Pattern.compile("(?:^|\\s)(@everyone)\\b", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.UNICODE_CASE);
    public static final Pattern AT_GROUP_REGEX = Pattern.compile("(?:^|\\s)(@group)\\b", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.UNICODE_CASE);

    private UiTextUtils() {
    }

    /**
     * Expects the localized string to contain the exact phrase "Privacy Policy". The first
     * occurrence gets both a clickable URL span and a colour span over the same range.
     */
    public static SpannableStringBuilder getPrivacyPolicyText(Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(context.getResources().getString(R.string.signin_take_a_moment_to_view_privacy_policy_text));

        final String linkify = "Privacy Policy";
        int p = ssb.toString().indexOf(linkify);
        ssb.setSpan(new URLSpanExt("https://slack.com/privacy-policy"), p, p + linkify.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#2f81b9")), p, p + linkify.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    /**
     * Transforms the user entered text by encoding any special markup like
     * `@username` into `<@UID>`
     *
     * @param messageText The raw text of this message.
     */
    public static String encodeMessageText(String messageText, List<PersistedModelObj<User>> users, List<PersistedMsgChannelObj<Channel>> channels) {
        // These run before user mentions, so "@channel" already reads "<!channel>" and cannot be
        // taken as a mention of a user named "channel".
        messageText = replaceAll(UiTextUtils.AT_CHANNEL_REGEX, messageText, "<!channel>");
        messageText = replaceAll(UiTextUtils.AT_EVERYONE_REGEX, messageText, "<!everyone>");
        messageText = replaceAll(UiTextUtils.AT_GROUP_REGEX, messageText, "<!group>");

        // The check skips sorting and the compiling of one regex per user when no "@" is left.
        if (messageText.contains("@")) {
            messageText = encodeUserMentions(messageText, users);
        }

        if (messageText.contains("#")) {
            messageText = encodeChannelReferences(messageText, channels);
        }

        return messageText;
    }

    // Unescapes the HTML entities for <, > and &.
    public static String decodeSpecialCharacters(String messageText) {
        // Null or empty input is returned unchanged.
        if (!Strings.isNullOrEmpty(messageText)) {
            // "&amp;" is unescaped last; doing it first would turn "&amp;lt;" into "<" instead of
            // "&lt;".
            messageText = messageText.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        }
        return messageText;
    }

    /**
     * Receives the whole match, including any leading whitespace, plus the group-1 text. The
     * returned string replaces the whole match.
     */
    public interface ReplaceFunction {
        String replacement(String fullMatched, String replaceMatched);
    }

    private static String replaceAll(Pattern pattern, String text, String replacement) {
        StringBuilder sb = new StringBuilder();

        Matcher matcher = pattern.matcher(text);
        int previousEndIndex = 0;
        while (matcher.find()) {
            int startIndex = matcher.start(1);
            int endIndex = matcher.end(1);

            sb.append(text.substring(previousEndIndex, startIndex)).append(replacement);
            previousEndIndex = endIndex;
        }
        sb.append(text.substring(previousEndIndex));

        return sb.toString();
    }

    /**
     * Unlike the private variant, this replaces the whole match, so the callback must return any
     * leading whitespace it wants kept. The pattern needs a group 1 that takes part in every
     * match, since its start and end feed substring.
     */
    public static String replaceAll(Pattern pattern, String text, @NonNull ReplaceFunction replaceFn) {
        StringBuilder sb = new StringBuilder();

        Matcher matcher = pattern.matcher(text);

        int previousEndIndex = 0;
        while (matcher.find()) {
            String matchedStr = text.substring(matcher.start(1), matcher.end(1));
            int startIndex = matcher.start();
            int endIndex = matcher.end();
            String matchingGroup = text.substring(startIndex, endIndex);

            String replacement = replaceFn.replacement(matchingGroup, matchedStr);

            sb.append(text.substring(previousEndIndex, startIndex)).append(replacement);
            previousEndIndex = endIndex;
        }
        sb.append(text.substring(previousEndIndex));

        return sb.toString();
    }


    private static String encodeChannelReferences(String messageText, List<PersistedMsgChannelObj<Channel>> channels) {
        // sort desc
        Collections.sort(channels, new Comparator<PersistedMsgChannelObj<Channel>>() {
            @Override
            public int compare(PersistedMsgChannelObj<Channel> lhs, PersistedMsgChannelObj<Channel> rhs) {
                return rhs.getModelObj().getName().length() - lhs.getModelObj().getName().length();
            }
        });

        for (PersistedMsgChannelObj<Channel> channelPmo : channels) {
            Channel channel = channelPmo.getModelObj();
            String replacement = "<#" + channel.getId() + ">";

            // Pattern.quote makes characters in a name such as "." or "+" match literally. A new
            // Pattern is compiled for each channel.
            Pattern channelMatcher = Pattern.compile(String.format(UiTextUtils.CHANNEL_REF_FORMAT, Pattern.quote(channel.getName())), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.UNICODE_CASE);
            messageText = replaceAll(channelMatcher, messageText, replacement);
        }
        return messageText;
    }

    private static String encodeUserMentions(String messageText, List<PersistedModelObj<User>> users) {
        // sort desc
        Collections.sort(users, new Comparator<PersistedModelObj<User>>() {
            @Override
            public int compare(PersistedModelObj<User> lhs, PersistedModelObj<User> rhs) {
                return rhs.getModelObj().getName().length() - lhs.getModelObj().getName().length();
            }
        });

        for (PersistedModelObj<User> userPMO : users) {
            User user = userPMO.getModelObj();
            String replacement = "<@" + user.getId() + ">";

            Pattern userMatcher = Pattern.compile(String.format(UiTextUtils.USER_MENTION_FORMAT, Pattern.quote(user.getName())), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.UNICODE_CASE);
            messageText = replaceAll(userMatcher, messageText, replacement);
        }
        return messageText;
    }

    /**
     * css fills the style block and htmlBody fills body. Only the template is a format string, so
     * "%" inside either argument is not interpreted. The format-detection meta tags ask the web
     * view not to auto-link emails, phone numbers or addresses.
     */
    public static String getHtml(String htmlBody, String css) {
        String styledHtml = "<html><head><meta name=\"format-detection\" content=\"email=no\" /><meta name=\"format-detection\" content=\"telephone=no\" /><meta name=\"format-detection\" content=\"address=no\" /><style type='text/css'> a { color:black; text-decoration: none; } %s</style><head><body>%s</body></html>";
        return String.format(styledHtml, css, htmlBody);
    }

    @DebugLog
    public static String encodeMessageText(String text, PersistentStore persistentStore) {
        List<PersistedModelObj<User>> users = Lists.newArrayList(persistentStore.getUsersMap().values());
        List<PersistedMsgChannelObj<Channel>> channels = persistentStore.getAllChannels();
        return encodeMessageText(text, users, channels);
    }
}
