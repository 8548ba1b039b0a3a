/*
 * Wraps one tokenizer string and classifies it by its text. Fixed markers are matched exactly,
 * prefixed markers by how they start, and links or commands by their first characters. The Type is
 * inferred once, in the constructor. Parameterised markers expose their argument through
 * getParamValue, while user links, channel links and commands are parsed by CommandMarkup
 * subclasses into a payload and an optional label.
 */
package com.Slack.mgr.msgformatting;

import static com.Slack.mgr.msgformatting.MessageTokenizer.B_END;
import static com.Slack.mgr.msgformatting.MessageTokenizer.B_START;
import static com.Slack.mgr.msgformatting.MessageTokenizer.CODE_END;
import static com.Slack.mgr.msgformatting.MessageTokenizer.CODE_START;
import static com.Slack.mgr.msgformatting.MessageTokenizer.EMOJI_COLONS_PREFIX;
import static com.Slack.mgr.msgformatting.MessageTokenizer.HEX_BLOCK_PREFIX;
import static com.Slack.mgr.msgformatting.MessageTokenizer.I_END;
import static com.Slack.mgr.msgformatting.MessageTokenizer.I_START;
import static com.Slack.mgr.msgformatting.MessageTokenizer.LINE_BREAK;
import static com.Slack.mgr.msgformatting.MessageTokenizer.LINK_END;
import static com.Slack.mgr.msgformatting.MessageTokenizer.LINK_START_PREFIX;
import static com.Slack.mgr.msgformatting.MessageTokenizer.PARA_BREAK;
import static com.Slack.mgr.msgformatting.MessageTokenizer.PRE_END;
import static com.Slack.mgr.msgformatting.MessageTokenizer.PRE_START;
import static com.Slack.mgr.msgformatting.MessageTokenizer.QUOTE_END;
import static com.Slack.mgr.msgformatting.MessageTokenizer.QUOTE_START;
import static com.Slack.mgr.msgformatting.MessageTokenizer.TOKEN_END_POSTFIX;
import static com.Slack.mgr.msgformatting.MessageTokenizer.TOKEN_START_POSTFIX;

import android.support.annotation.Nullable;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

class MsgToken {

    private final String token;
    private final Type type;

    /**
     * The token must be non-empty, which keeps charAt(0) in isMarkup in range.
     */
    MsgToken(String token) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(token));
        this.token = token;
        this.type = inferType();
    }

    String getName() {
        return token;
    }

    /**
     * Link starts count as starts even though they end with a parameter rather than ":START>".
     */
    boolean isTokenStart() {
        return token.endsWith(TOKEN_START_POSTFIX) || token.startsWith(LINK_START_PREFIX);
    }

    boolean isTokenEnd() {
        return token.endsWith(TOKEN_END_POSTFIX);
    }

    boolean isChannelLink() {
        return token.startsWith("<#");
    }

    boolean isUserLink() {
        return token.startsWith("<@");
    }

    boolean isCommand() {
        return token.startsWith("<!");
    }

    /**
     * True for any token starting with '<', so every marker, link and command counts as markup.
     */
    boolean isMarkup() {
        return token.charAt(0) == '<';
    }

    boolean isEmoji() {
        return token.startsWith(EMOJI_COLONS_PREFIX);
    }

    boolean isHexBlock() {
        return token.startsWith(HEX_BLOCK_PREFIX);
    }

    boolean isLineBreak() {
        return LINE_BREAK.equals(token);
    }

    boolean isParaBreak() {
        return PARA_BREAK.equals(token);
    }

    /**
     * Strips the prefix and the final character, then trims: "<EMOJI:COLONS smile>" gives "smile".
     * Any other token kind throws IllegalArgumentException.
     */
    String getParamValue() {
        final String result;
        if (isEmoji()) {
            result = token.substring(EMOJI_COLONS_PREFIX.length(), token.length() - 1).trim();
        } else if (isLinkStart()) {
            result = token.substring(LINK_START_PREFIX.length(), token.length() - 1).trim();
        } else if (isHexBlock()) {
            result = token.substring(HEX_BLOCK_PREFIX.length(), token.length() - 1).trim();
        } else {
            throw new IllegalArgumentException("Only EMOJI and LINK spans have params.");
        }
        return result;
    }

    boolean isBStart() {return token.equals(B_START);}

    private boolean isBEnd() {return token.equals(B_END);}

    boolean isIStart() {return token.equals(I_START);}

    private boolean isIEnd() {return token.equals(I_END);}

    boolean isCodeStart() {return token.equals(CODE_START);}

    private boolean isCodeEnd() {return token.equals(CODE_END);}

    boolean isPreStart() {return token.equals(PRE_START);}

    boolean isPreEnd() {return token.equals(PRE_END);}

    boolean isQuoteStart() {return token.equals(QUOTE_START);}

    boolean isQuoteEnd() {return token.equals(QUOTE_END);}

    boolean isLinkStart() {return token.startsWith(LINK_START_PREFIX);}

    private boolean isLinkEnd() {return token.equals(LINK_END);}

    /**
     * Removes every '<', '>' and '!' anywhere in the token, so "<!here>" gives "here".
     */
    String getCommandGuts() {
        if (!isCommand()) {
            throw new IllegalArgumentException("MsgToken needs to be of a command type");
        }
        return token.replaceAll("<|>|!", "");
    }

    /**
     * Each of these accessors checks the token kind first and throws IllegalArgumentException on a
     * mismatch.
     */
    UserLink getUserLink() {
        if (!isUserLink()) {
            throw new IllegalArgumentException("MsgToken needs to be of a user link type");
        }
        return new UserLink(token);
    }

    ChannelLink getChannelLink() {
        if (!isChannelLink()) {
            throw new IllegalArgumentException("MsgToken needs to be of a channel link type");
        }
        return new ChannelLink(token);
    }

    Command getCommand() {
        if (!isCommand()) {
            throw new IllegalArgumentException("MsgToken needs to be of a command type");
        }
        return new Command(token);
    }

    Type getType() {
        return type;
    }

    /**
     * Checks run in this order and the first match wins; anything unmatched, such as a paragraph
     * break, a user link or a command, becomes TEXT.
     */
    private Type inferType() {
        Type type;

        if (this.isLinkStart() || this.isLinkEnd()) {
            type = Type.LINK;
        } else if (this.isBStart() || this.isBEnd()) {
            type = Type.B;
        } else if (this.isIStart() || this.isIEnd()) {
            type = Type.I;
        } else if (this.isPreStart() || this.isPreEnd()) {
            type = Type.PRE;
        } else if (this.isCodeStart() || this.isCodeEnd()) {
            type = Type.CODE;
        } else if (this.isLineBreak()) {
            type = Type.LINE_BREAK;
        } else if (this.isEmoji()) {
            type = Type.EMOJI;
        } else if (this.isHexBlock()) {
            type = Type.HEX_BLOCK;
        } else {
            type = Type.TEXT;
        }

        return type;
    }

    enum Type {
        LINK,
        B,
        I,
        PRE,
        CODE,
        QUOTE,
        LINE_BREAK,
        EMOJI,
        HEX_BLOCK,
        TEXT
    }

    abstract static class CommandMarkup {
        private final String tokenString;
        private final String payload;
        private final String label;

        /**
         * removeMarkupRegex is called from this constructor before subclass fields are set, so
         * implementations must return a constant and must not read their own fields.
         */
        CommandMarkup(String msgTokenString) {
            this.tokenString = msgTokenString;
            final String[] linkComponents = msgTokenString.replaceAll(removeMarkupRegex(), "")
                    .split("\\|");
            this.payload = linkComponents[0];
            this.label = linkComponents.length > 1 ? linkComponents[1] : null;
        }

        abstract String removeMarkupRegex();

        public String getToken() {
            return tokenString;
        }

        public String getPayload() {
            return payload;
        }

        /**
         * An empty label is reported as null.
         */
        @Nullable
        public String getLabel() {
            return Strings.emptyToNull(label);
        }
    }

    static class UserLink extends CommandMarkup {
        UserLink(String msgTokenString) {
            super(msgTokenString);
        }

        @Override
        String removeMarkupRegex() {
            return "<|>|@";
        }
    }

    static class ChannelLink extends CommandMarkup {
        ChannelLink(String msgTokenString) {
            super(msgTokenString);
        }

        @Override
        String removeMarkupRegex() {
            return "<|>|#";
        }
    }

    static class Command extends CommandMarkup {
        Command(String msgTokenString) {
            super(msgTokenString);
        }

        @Override
        String removeMarkupRegex() {
            return "<|>|!";
        }
    }
}
