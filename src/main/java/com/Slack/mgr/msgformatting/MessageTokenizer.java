/*
 * Splits a raw message into MsgToken objects using the string array returned by TSF.getTokensArray
 * for the chosen Mode, and can join tokens back into one string. The constants are the marker
 * strings that appear as tokens, and MsgToken tests tokens against them.
 */
package com.Slack.mgr.msgformatting;

import _Array.ArrayIterator;

import haxe.root.TSF;

import java.util.ArrayList;
import java.util.List;

public class MessageTokenizer {

    /**
     * Modes are passed by name(), so renaming a constant changes the string handed to the
     * tokenizer.
     */
    public enum Mode {
        NORMAL,
        NOMRKDWN,
        EDIT
    }

    /**
     * The _PREFIX markers are open-ended: a parameter and a closing '>' follow, and
     * MsgToken.getParamValue strips them.
     */
    public static final String LINK_START_PREFIX = "<LINK:START";
    public static final String LINK_END = "<LINK:END>";
    public static final String B_START = "<B:START>";
    public static final String B_END = "<B:END>";
    public static final String I_START = "<I:START>";
    public static final String I_END = "<I:END>";
    public static final String PRE_START = "<PRE:START>";
    public static final String PRE_END = "<PRE:END>";
    public static final String CODE_START = "<CODE:START>";
    public static final String CODE_END = "<CODE:END>";
    public static final String QUOTE_START = "<QUOTE:START>";
    public static final String QUOTE_END = "<QUOTE:END>";
    public static final String LINE_BREAK = "<LINE:BREAK>";
    public static final String PARA_BREAK = "<PARA:BREAK>";
    public static final String EMOJI_COLONS_PREFIX = "<EMOJI:COLONS";
    public static final String HEX_BLOCK_PREFIX = "<HEX:BLOCK";
    /**
     * MsgToken treats any token ending with these as a start or end marker.
     */
    public static final String TOKEN_START_POSTFIX = ":START>";
    public static final String TOKEN_END_POSTFIX = ":END>";

    /**
     * Synchronized, so calls on one instance run one at a time. Each string becomes a MsgToken,
     * which rejects a null or empty string with IllegalArgumentException.
     */
    public synchronized List<MsgToken> getTokens(String rawMsg, Mode mode) {
        final ArrayIterator<String> tokenIterator = (ArrayIterator) TSF.getTokensArray(rawMsg, mode.name()).iterator();
        final List<MsgToken> result = new ArrayList<>();
        while (tokenIterator.hasNext()) {
            final String token = tokenIterator.next();
            result.add(new MsgToken(token));
        }
        return result;
    }

    /**
     * Joins raw token text without separators; [B_START, "hi", B_END] gives "<B:START>hi<B:END>".
     */
    public static String tokensListToString(List<MsgToken> tokens) {
        final StringBuilder sb = new StringBuilder();
        for (MsgToken token : tokens) {
            sb.append(token.getName());
        }
        return sb.toString();
    }
}
