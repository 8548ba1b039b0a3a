package com.Slack.mgr.msgformatting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.Slack.R;
import com.Slack.api.SlackApi;
import com.Slack.api.response.ApiResponse;
import com.Slack.mgr.emoji.EmojiManager;
import com.Slack.mgr.msgformatting.EmojiMsgFormatter.EmojiSpan;
import com.Slack.mgr.msgformatting.MessageTokenizer.Mode;
import com.Slack.model.EmojiStyle;
import com.Slack.model.MessagingChannel;
import com.Slack.model.MultipartyChannel;
import com.Slack.model.PersistedModelObj;
import com.Slack.model.PersistedMsgChannelObj;
import com.Slack.model.User;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.persistence.PersistentStore;
import com.Slack.prefs.PrefsManager;
import com.Slack.prefs.UserSharedPrefs;
import com.Slack.ui.HomeActivity;
import com.Slack.ui.ProfileActivity;
import com.Slack.ui.controls.TouchableLinkSpan;
import com.Slack.utils.ChannelUtils;
import com.Slack.utils.ColorUtils;
import com.Slack.utils.UiTextUtils;
import com.Slack.utils.UiUtils;
import com.Slack.utils.Utils;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EmptyStackException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Formats message text into styled text: bold, italic, code, pre, quotes, links, user and channel mentions,
 * emoji, color blocks, dates and highlighted words.
 *
 * The text is split into tokens by {@link MessageTokenizer}. Enclosing tokens open spans on a stack, and their
 * styles are applied when the matching end token is found. User and channel names are looked up in
 * {@link PersistentStore}.
 */
public class MsgFormatter {
  public static final String CHANNEL_CMD = "<!channel>";
  public static final String EVERYONE_CMD = "<!everyone>";
  public static final String GROUP_CMD = "<!group>";
  public static final String SLACK_ACTION_PREFIX = "slack-action://";
  public static final String DATE_CMD_PREFIX = "<!date";
  private static final String ONE_CHAR_EMPTY_SPACE = " ";
  private static final String NEW_LINE_BREAK = "\n";
  private static final String MONOSPACE_TYPEFACE = "monospace";
  /** Appended after each emoji image. */
  private static final String ZERO_WIDTH_CHAR = "\u200B";

  /**
   * Control characters marking the start and end of a highlighted range. They are removed before output.
   * */
  private static final char HIGHLIGHT_START_CHAR = '\uE000';
  private static final char HIGHLIGHT_END_CHAR = '\uE001';

  private final MessageTokenizer msgTokenizer;
  private final Context appContext;
  private List<String> highlightWords;
  private final SlackApi slackApi;
  private final PersistentStore persistentStore;
  private final LoggedInUser loggedInUser;
  // Active user that is logged in right now.
  private User activeUser;
  private Set<String> enclosingTokenNames;
  private final EmojiManager emojiManager;
  private final EmojiMsgFormatter emojiMsgFormatter;
  private final PrefsManager prefsManager;

  public MsgFormatter(final Context context, final MessageTokenizer msgTokenizer, final SlackApi slackApi,
                      final PersistentStore persistentStore, final LoggedInUser loggedInUser,
                      final EmojiManager emojiManager, final EmojiMsgFormatter emojiMsgFormatter,
                      final PrefsManager prefsManager) {
    this.msgTokenizer = msgTokenizer;
    appContext = context;
    highlightWords = new ArrayList<String>();
    this.slackApi = slackApi;
    this.persistentStore = persistentStore;
    this.loggedInUser = loggedInUser;
    this.emojiManager = emojiManager;
    this.emojiMsgFormatter = emojiMsgFormatter;
    this.prefsManager = prefsManager;

    // Init the active user on creation time
    final PersistedModelObj<? extends User> userPmo = persistentStore.getUser(loggedInUser.getUserId());
    activeUser = userPmo != null ? userPmo.getModelObj() : null;

    // Init msg enclosing tokens
    enclosingTokenNames = Sets.newHashSet("<B:START>", "<B:END>", "<I:START>",
        "<I:END>", "<PRE:START>", "<PRE:END>", "<QUOTE:START>", "<QUOTE:END>", "<CODE:START>", "<CODE:END>",
        "<LINK:END>");
  }

  /**
   * Formats the message text and sets it into the supplied <code>tv</code>, then loads the emoji
   * that are not cached yet.
   * @param msgText message text to format with markup tokens.
   * @param tv {@link TextView} to show the text in.
   * @param options {@link Options} to format with.
   * */
  public void setFormattedMessageText(final String msgText, final TextView tv, final Options options) {
    checkNotNull(tv);
    final Pair<SpannableStringBuilder,List<EmojiSpan>> frmtTextPair = doGetFormattedMessageText(msgText, options);
    SpannableStringBuilder frmtText = frmtTextPair.first;
    final List<EmojiSpan> emojiSpans = frmtTextPair.second;

    // The "edited" suffix is added after formatting, so it is never highlighted or parsed for
    // markup. It is set 80% size and grey.
    if (options.isEdited()) {
      frmtText.append(ONE_CHAR_EMPTY_SPACE);
      final int editedTextStartIdx = frmtText.length();
      frmtText.append(appContext.getText(R.string.msg_edited));
      frmtText.setSpan(new RelativeSizeSpan(0.80f), editedTextStartIdx, frmtText.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      frmtText.setSpan(new ForegroundColorSpan(appContext.getResources().getColor(R.color.grey)), editedTextStartIdx,
          frmtText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    tv.setText(frmtText);
    // The text must be set before insertEmojis so loaded bitmaps can be placed into the text the
    // view shows.
    emojiMsgFormatter.insertEmojis(emojiSpans, frmtText, tv);
  }

  /**
   * Exactly the same behavior as {@link #setFormattedMessageText} but instead of setting formatted text to
   * TextView, this function just returns the formatted text (and doesn't update any UI)
   * @param msgText message text to format with markup tokens
   * @param options configuration for message formatting
   * @return A non-null text
   */
  public CharSequence getFormattedMessageText(final String msgText, final Options options) {
    // Emoji that are not cached stay as placeholders because nothing loads them here.
    return doGetFormattedMessageText(msgText, options).first;
  }

  private Pair<SpannableStringBuilder,List<EmojiSpan>> doGetFormattedMessageText(final String msgText,
      final Options options) {
    checkNotNull(msgText);
    // This throws if the logged-in user is not in the store. Every later use of activeUser depends
    // on that.
    initActiveUser();

    final List<MsgToken> tokens;
    try {
      tokens = msgTokenizer.getTokens(msgText, options.getTokenizerMode());
    } catch (Exception e) {
      // tokenizing failed, fall back to the unformatted text
      Timber.e(e, "Can't get message formatting tokens");
      // On tokenizer failure the raw text is returned without styling and with no emoji to load.
      return new Pair<>(new SpannableStringBuilder(msgText), Collections.<EmojiSpan>emptyList());
    }
    final SpansStack openedSpans = new SpansStack();
    Timber.v("Message formatting tokens %s", MessageTokenizer.tokensListToString(tokens));
    // Emoji spans whose bitmaps still need to be loaded
    final List<EmojiSpan> emojisToLoad = new ArrayList<>();

    final SpannableStringBuilder frmtText = new SpannableStringBuilder(); // formatted text
    UserSharedPrefs userSharedPrefs = null; /* for localizing dates */
    for (int i = 0; i < tokens.size(); i++) {
      final MsgToken msgToken = tokens.get(i);
      if (msgToken.isMarkup()) {
        if (isEnclosingToken(msgToken)) {
          if (msgToken.isTokenStart()) {
            // Quote and pre blocks start on their own line unless they are the very first token.
            // Note that i == 0 here means the first token, not empty output.
            if ((msgToken.isQuoteStart() || msgToken.isPreStart()) && i != 0) {
              frmtText.append(NEW_LINE_BREAK);
            }
            // The span is opened at the current output length and is styled only when its end
            // token arrives. Unclosed spans are never applied.
            final MsgFormattingSpan msgFormattingSpan = createSpanForTokenStart(msgToken, frmtText.length());
            openedSpans.push(msgFormattingSpan);
          } else if (msgToken.isTokenEnd()) {
            try {
              final MsgFormattingSpan msgFormattingSpan = openedSpans.pop(msgToken);
              applySpan(frmtText, msgFormattingSpan);
              // A line break follows a closed quote or pre block unless it is the last token.
              if ((msgToken.isQuoteEnd() || msgToken.isPreEnd()) && i != tokens.size() - 1) {
                frmtText.append(NEW_LINE_BREAK);
              }
            } catch (EmptyStackException e) {
              // we found a closing msg token but there were no opened ones
              Timber.e("Found closing msgToken: %s with no previously opened one", msgToken.getName());
            }
          }
        } else if (msgToken.isLineBreak()) {
          frmtText.append(NEW_LINE_BREAK);
        } else if (msgToken.isParaBreak()) {
          frmtText.append(NEW_LINE_BREAK + NEW_LINE_BREAK);
        } else if (msgToken.isEmoji()) {
          final String emojiCode = EmojiManager.removeColons(msgToken.getParamValue());
          // With the text style, or for an unknown code, the raw token value is appended
          // unchanged.
          if (emojiManager.hasEmoji(emojiCode) && emojiManager.getEmojiStyle() != EmojiStyle.AS_TEXT) {
            final int emojiTokenStart = frmtText.length();
            // A one-space placeholder carries the ImageSpan. When the bitmap is not cached, its
            // position is recorded so insertEmojis can swap the image once it loads.
            frmtText.append(ONE_CHAR_EMPTY_SPACE);
            final Bitmap emojiBmp = emojiManager.getCachedEmojiBitmapForMessages(emojiCode);
            ImageSpan emojiImageSpan;
            if (emojiBmp != null) {
              emojiImageSpan = new ImageSpan(appContext, emojiBmp, ImageSpan.ALIGN_BASELINE);
            } else {
              emojiImageSpan = new ImageSpan(appContext, R.drawable.emoji_placeholder, ImageSpan.ALIGN_BASELINE);
              // The recorded start is an index into frmtText. Appending later, such as the
              // "edited" suffix, does not shift it because text is only added after it.
              emojisToLoad.add(new EmojiSpan(emojiCode, emojiTokenStart, ONE_CHAR_EMPTY_SPACE.length()));
            }
            frmtText.setSpan(emojiImageSpan, emojiTokenStart, frmtText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The zero-width character keeps the inclusive span from growing over text appended
            // next.
            frmtText.append(ZERO_WIDTH_CHAR); // zero width character after the emoji image
          } else {
            frmtText.append(msgToken.getParamValue());
          }
        } else if (msgToken.isHexBlock()) {
          // turn hex color tokens into color blocks
          final int color = ColorUtils.parseColor(msgToken.getParamValue());
          frmtText.append(ONE_CHAR_EMPTY_SPACE); // padding before color block
          final int startIdx = frmtText.length();
          frmtText.append(ONE_CHAR_EMPTY_SPACE); // placeholder for the color block
          Drawable colorBlockDrawable = appContext.getResources().getDrawable(R.drawable.color_block_placeholder);
          colorBlockDrawable.setBounds(0, 0, colorBlockDrawable.getIntrinsicWidth(),
              colorBlockDrawable.getIntrinsicHeight());
          colorBlockDrawable = UiUtils.tintDrawable(colorBlockDrawable, color);
          final ImageSpan colorBlockSpan = new ImageSpan(colorBlockDrawable, ImageSpan.ALIGN_BASELINE);
          frmtText.setSpan(colorBlockSpan, startIdx, frmtText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (msgToken.isCommand()) {
          final MsgToken.Command cmd = msgToken.getCommand();
          if (isAnnouncementCommand(cmd)) {
            if (options.shouldHighlight()) {
              final MsgFormattingSpan msgFormattingSpan =
                  new MsgFormattingSpan(msgToken, frmtText.length(), createBoldStyleSpan(), createHighlightSpanStyle());
              frmtText.append("@" + cmd.getPayload());
              applySpan(frmtText, msgFormattingSpan);
            } else {
              frmtText.append("@" + cmd.getPayload());
            }
          } else if (isDateCommand(cmd)) {
            // User prefs are fetched lazily, at most once per message and only when a date is
            // present.
            if (userSharedPrefs == null) {
              userSharedPrefs = prefsManager.getUserPrefs();
            }
            DateCommand dateCommand = DateCommand.fromCommand(cmd, userSharedPrefs);
            String displayableString = dateCommand.getFormattedDate();

            int dateStart = frmtText.length();

            frmtText.append(displayableString);

            if (dateCommand.hasUrl() && options.shouldLinkify()) {
              frmtText.setSpan(createClickableSpanForUrl(dateCommand.getUrl()),
                  dateStart,
                  frmtText.length(),
                  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
          } else {
            // Other commands render as their label, or payload if there is none, wrapped back in
            // angle brackets.
            frmtText.append(wrapInAngleBrackets(cmd.getLabel() != null ? cmd.getLabel() : cmd.getPayload()));
          }
        } else if (msgToken.isUserLink()) {
          final MsgToken.UserLink userLink = msgToken.getUserLink();
          final String userId = userLink.getPayload();
          final String userLabel = userLink.getLabel();
          final User user = getUser(userId);
          final MsgFormattingSpan msgFormattingSpan = new MsgFormattingSpan(msgToken, frmtText.length());
          if (options.shouldLinkify()) {
            msgFormattingSpan.addStyle(createClickableSpanForUser(user));
          }
          // activeUser cannot be null here because initActiveUser ran at the start. The null check
          // covers only an unknown mentioned user.
          if (user != null && activeUser.getId().equals(user.getId()) && options.shouldHighlight()) {
            msgFormattingSpan.addStyle(createHighlightSpanStyle());
          }
          // Label priority is the token label, then the stored user name, then the raw user id.
          final String userName = "@" + (userLabel != null ? userLabel : (user != null ? user.getName() : userId));
          frmtText.append(userName);
          applySpan(frmtText, msgFormattingSpan);
        } else if (msgToken.isChannelLink()) {
          final MsgToken.ChannelLink channelLink = msgToken.getChannelLink();

          final MultipartyChannel mpdmChannel = getMultipartyChannel(channelLink.getPayload());
          String channelLabel;

          // A known channel always shows "#" plus its stored name, ignoring the token label.
          // Otherwise the label is used, then a restricted-user or deleted-channel string.
          if (mpdmChannel != null) { // if channel found
            channelLabel = "#" + mpdmChannel.getName();
          } else if (!Strings.isNullOrEmpty(channelLink.getLabel())) {
            channelLabel = channelLink.getLabel();
          } else if (activeUser.isRestricted()) {
            channelLabel = appContext.getResources().getString(R.string.unknown_channel_label);
          } else {
            channelLabel = appContext.getResources().getString(R.string.deleted_channel_link_text);
          }

          // The click handler does nothing when the channel is not found. The span is still
          // applied so the label looks like a link.
          final MsgFormattingSpan msgFormattingSpan =
              new MsgFormattingSpan(msgToken, frmtText.length(), createClickableSpanForChannel(mpdmChannel));
          frmtText.append(channelLabel);
          if (options.shouldLinkify()) {
            applySpan(frmtText, msgFormattingSpan);
          }
        } else {
          Timber.d("Token [%s] is not supported at the moment", msgToken.getName());
        }
      } else {
        // Plain text is decoded before highlighting, so highlight offsets refer to the decoded
        // text.
        final String text = UiTextUtils.decodeSpecialCharacters(msgToken.getName());
        if (options.shouldHighlight()) {
          frmtText.append(doHighlights(text));
        } else {
          frmtText.append(text);
        }
      }
    }
    return new Pair<>(frmtText, emojisToLoad);
  }


  public static String wrapInAngleBrackets(final String string) {
    return "<" + string + ">";
  }

  private void initActiveUser() {
    if (activeUser == null) {
      activeUser = checkNotNull(persistentStore.getUser(loggedInUser.getUserId())).getModelObj();
    }
  }

  private CharSequence doHighlights(final String msgText) {
    final CharSequence frmtText;
    // Null or empty text gives "" with no spans.
    if (Strings.isNullOrEmpty(msgText)) {
      frmtText = "";
    } else {
      final List<Pair<Integer, Integer>> highlightRanges = new ArrayList<>();
      final String msgTextWithoutControlChars =
          normalizeAndFindAllHighlights(msgText, highlightRanges);
      final SpannableStringBuilder highlightedText = new SpannableStringBuilder(msgTextWithoutControlChars);
      frmtText = highlightedText;
      for (final Pair<Integer, Integer> highlightRange : highlightRanges) {
        highlightedText.setSpan(createHighlightSpanStyle(),
            highlightRange.first, highlightRange.second, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }
    }
    return frmtText;
  }

  /**
   * Sets the words to highlight in messages.
   * @param highlightWords comma-separated words used directly in regex match; null or empty clears them.
   * */
  public void setHighlightWords(final String highlightWords) {
    if (Strings.isNullOrEmpty(highlightWords)) {
      // This immutable empty list replaces the mutable one from the constructor. It is only
      // iterated, never added to.
      this.highlightWords = Collections.emptyList(); // resetting highlighted words
    } else {
      final String[] hwArray = highlightWords.split(",");
      // A set drops duplicates after trimming and lowercasing, so " Foo,foo" keeps one "foo".
      final Set<String> hwSet = new HashSet<>();
      for (String hw : hwArray) {
        hw = hw.trim(); // clean whitespaces
        if (!hw.isEmpty()) {
          hwSet.add(hw.toLowerCase());
        }
      }
      final List<String> hwList = new ArrayList<>(hwSet);
      // sort highlight words so that longer ones are first and overlapped ones can be discarded
      Collections.sort(hwList, new Comparator<String>() {
        @Override
        public int compare(String s, String s2) {
          // Sorted by descending length only. Words of equal length keep no defined order because
          // they come from a HashSet.
          return s2.length() - s.length();
        }
      });
      this.highlightWords = hwList;
    }
  }

  /**
   * Returns <code>true</code> if the given msgText has any mentions and <code>false</code>
   * otherwise. e.g. "@channel", "@<active-user>", custom highlights.
   * @param msgText a non-null message
   * @param ignoreAll whether "@channel" mentions should be ignored
   */
  public boolean hasMentions(final String msgText, boolean ignoreAll) {
    initActiveUser();

    final List<MsgToken> tokens;
    try {
      tokens = msgTokenizer.getTokens(msgText, MessageTokenizer.Mode.NORMAL);
    } catch (Exception e) {
      // tokenizing failed, report no mentions
      Timber.e(e, "Can't get message formatting tokens");
      return false;
    }

    //check for custom highlights
    final List<Pair<Integer, Integer>> customHighlightRanges = new ArrayList<>();
    for (final MsgToken msgToken : tokens) {
      if (msgToken.isMarkup()) {
        if (msgToken.isUserLink()) {
          final String userId = msgToken.getUserLink().getPayload();
          // initActiveUser above guarantees activeUser is set, or it has already thrown.
          if (activeUser.getId().equals(userId)) {
            return true; // user mention found
          }
        } else if (msgToken.isCommand() && msgToken.getCommandGuts().equals("channel")) {
          if (!ignoreAll) {
            return true;
          }
        }
      } else {
        // This scans the whole msgText, not just this token, so one plain-text token with a match
        // is enough. Markup like user ids can match too.
        findCustomHighlightWords(msgText, customHighlightRanges);
        if (!customHighlightRanges.isEmpty()) {
          return true;
        }
      }
    }
    return false;
  }

  private String normalizeAndFindAllHighlights(final String msgText, final List<Pair<Integer, Integer>> highlightRanges) {
    checkNotNull(highlightRanges);
    // Control-character ranges are found first, so custom words that overlap them are discarded by
    // isOverlapping.
    final String msgTextWithoutControlChars = normalizeAndFindHighlightsWithControlCharacters(msgText, highlightRanges);
    findCustomHighlightWords(msgTextWithoutControlChars, highlightRanges);
    return msgTextWithoutControlChars;
  }

  /**
   * Note this function assumes that <code>highlightsWords</code> are sorted in descending order with respect to
   * length in order to find larger words and throw away overlapped smaller ones.
   */
  private void findCustomHighlightWords(final String msgText, final List<Pair<Integer, Integer>> highlightRanges) {
    // This relies on highlightWords being sorted longest first. Each word is used as a regex, or as
    // literal text if it is not a valid regex, and matches case-insensitively only at word boundaries.
    for (String highlightWord : highlightWords) {
      // Words are lowercased in setHighlightWords, so only the exact lowercase form is compared
      // here.
      if (highlightWord.equals("don")) {
        // for a literal 'don' we only want 'don' if it isn't "don't".
        highlightWord = highlightWord + "(?!'t)";
      }
      Pattern pattern;
      try {
        pattern = Pattern.compile(wordBoundaryRegex(highlightWord), Pattern.CASE_INSENSITIVE);
      } catch (PatternSyntaxException e) {
        pattern = Pattern.compile(wordBoundaryRegex(Pattern.quote(highlightWord)), Pattern.CASE_INSENSITIVE);
      }
      final Matcher matcher = pattern.matcher(msgText);
      while (matcher.find()) {
        final int start = matcher.start();
        final int end = matcher.end();
        final Pair<Integer,Integer> highlightRange = new Pair<>(start, end);
        if (!isOverlapping(highlightRanges, highlightRange)) {
          highlightRanges.add(highlightRange);
        }
      }
    }
  }

  /**
   * Expects the <code>msgText</code> that may have control characters delimiting highlight ranges.
   * Those ranges are prefixed with start char and suffixed with end char.
   * The control characters are removed from the returned text.
   *
   * Finds highlight ranges as [startIdx, endIdx) where startIdx refers to a letter right after startHighlightChar
   * and endIdx refers to a character right after the last highlight letter (@see {@link android.util.Pair}).
   *
   * @param msgText a non-null text.
   * @param highlightRanges a list modified by this method to contain all highlight ranges. Non-null.
   * @return msgText without any control characters
   */
  private String normalizeAndFindHighlightsWithControlCharacters(final String msgText,
      final List<Pair<Integer, Integer>> highlightRanges) {
    checkNotNull(msgText);
    checkNotNull(highlightRanges);
    final StringBuilder msgTextSb = new StringBuilder();
    int curHighlightStart = -1;
    for (int i = 0; i < msgText.length(); i++) {
      final char curChar = msgText.charAt(i);
      if (curChar == HIGHLIGHT_START_CHAR) {
        // A start marker that is the final character never opens a range, since nothing could
        // follow it.
        if (i < msgText.length() - 1) {
          // do not start a range at the last character
          curHighlightStart = msgTextSb.length();
        }
      } else if (curChar == HIGHLIGHT_END_CHAR) {
        if (i > 0 && curHighlightStart != -1) {
          // do not create incomplete highlight range
          highlightRanges.add(new Pair<>(curHighlightStart, msgTextSb.length()));
          curHighlightStart = -1;
        }
      } else {
        msgTextSb.append(curChar);
      }
    }
    return msgTextSb.toString();
  }

  private boolean isOverlapping(final Iterable<Pair<Integer,Integer>> existingRanges,
                                final Pair<Integer,Integer> nxtRange) {
    boolean isOverlapping = false;
    for (final Pair<Integer,Integer> existingRange : existingRanges) {
      // Both ends are inclusive, so ranges that only touch count as overlapping. With an existing
      // (2,5), the range (5,8) is rejected because its start equals 5.
      final boolean isStartSpanned = nxtRange.first >= existingRange.first && nxtRange.first <= existingRange.second;
      final boolean isEndSpanned = nxtRange.second >= existingRange.first && nxtRange.second <= existingRange.second;

      // a range overlaps if its start or its end lies within an existing range
      if (isStartSpanned || isEndSpanned) {
        isOverlapping = true;
        break;
      }
    }
    return isOverlapping;
  }

  /**
   * Surrounds a string with regex word boundaries.
   * @param wordOrRegex a character sequence to form a word boundary out of
   * @return regex that matches the string only at word boundaries
   */
  private String wordBoundaryRegex(final String wordOrRegex) {
    return "\\b" + wordOrRegex + "\\b";
  }

  private void applySpan(SpannableStringBuilder ssb, MsgFormattingSpan msgFormattingSpan) {
    for (Object style : msgFormattingSpan.getStyles()) {
      // Every style spans from the recorded start to the current end of the text, so this must run
      // right after the span's content is appended.
      ssb.setSpan(style, msgFormattingSpan.getStartIdx(), ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }
  }

  private MsgFormattingSpan createSpanForTokenStart(final MsgToken msgToken, final int startIdx) {
    final MsgFormattingSpan span;
    if (msgToken.isBStart()) {
      span = new MsgFormattingSpan(msgToken, startIdx, createBoldStyleSpan());
    } else if (msgToken.isIStart()) {
      span = new MsgFormattingSpan(msgToken, startIdx, createItalicStyleSpan());
    } else if (msgToken.isCodeStart()) {
      final Resources res = appContext.getResources();
      span = new MsgFormattingSpan(msgToken, startIdx,
          new CodeFormattingStyle(res.getColor(R.color.frmt_code_span_text), res.getColor(R.color.frmt_code_span_bg),
              MONOSPACE_TYPEFACE));
    } else if (msgToken.isPreStart()) {
      final Resources res = appContext.getResources();
      span = new MsgFormattingSpan(msgToken, startIdx,
          new ParagraphBgColorStyle(res.getColor(R.color.frmt_pre_span_bg)),
          new PreSpanFontStyle(res.getColor(R.color.frmt_pre_span_text), MONOSPACE_TYPEFACE));
    } else if (msgToken.isQuoteStart()) {
      span = new MsgFormattingSpan(msgToken, startIdx,
          new QuoteFormattingStyle(appContext.getResources().getColor(R.color.frmt_quote_bar),
              UiUtils.getPxFromDp(4, appContext)));
    } else if (msgToken.isLinkStart()) {
      final String url = msgToken.getParamValue();
      span = new MsgFormattingSpan(msgToken, startIdx, createClickableSpanForUrl(url));
    } else {
      //This should never happen, if it does - there is a bug in tokenizer's definition
      throw new IllegalArgumentException("Unrecognizable message token: " + msgToken);
    }
    return span;
  }

  private boolean isEnclosingToken(final MsgToken msgToken) {
    // This matches on the "<LINK:START" prefix because the full name varies with the URL.
    return enclosingTokenNames.contains(msgToken.getName()) || msgToken.getName().startsWith("<LINK:START");
  }

  private BackgroundColorSpan createHighlightSpanStyle() {
    return new BackgroundColorSpan(appContext.getResources().getColor(R.color.highlight));
  }

  private CharacterStyle createBoldStyleSpan() {
    return new CalligraphyTypefaceSpan(TypefaceUtils.load(appContext.getAssets(), "fonts/Lato-Bold.ttf"));
  }

  private CharacterStyle createItalicStyleSpan() {
    return new CalligraphyTypefaceSpan(TypefaceUtils.load(appContext.getAssets(), "fonts/Lato-Italic.ttf"));
  }

  private CharacterStyle createClickableSpanForUser(final User user) {
    return TouchableLinkSpan.getMsgViewLinkSpan(appContext, new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        if (user != null) {
          view.getContext().startActivity(ProfileActivity.getStartingIntent(appContext, user.getId()));
        }
      }
    });
  }

  private CharacterStyle createClickableSpanForUrl(final String url) {
    CharacterStyle clickableStyle;
    // Action URLs are sent through the API instead of opening a browser.
    if (url.startsWith(SLACK_ACTION_PREFIX)) {
      clickableStyle = TouchableLinkSpan.getMsgViewLinkSpan(appContext, new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
          // responses are ignored, only failures are reported
          slackApi.chatAction(url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Action1<ApiResponse>() {
                @Override
                public void call(final ApiResponse apiResponse) {
                }
              }, new Action1<Throwable>() {
                @Override
                public void call(final Throwable e) {
                  Toast.makeText(v.getContext(), appContext.getString(
                      R.string.toast_action_failed), Toast.LENGTH_SHORT).show();
                }
              });
        }
      });
    } else {
      clickableStyle = TouchableLinkSpan.getMsgViewLinkSpan(appContext, new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
          Utils.openLinkInBrowser(url, view.getContext());
        }
      });
    }
    return clickableStyle;
  }

  private CharacterStyle createClickableSpanForChannel(final MultipartyChannel multipartyChannel) {
    return TouchableLinkSpan.getMsgViewLinkSpan(appContext, new View.OnClickListener() {
      @Override
      public void onClick(final View view) {
        if (multipartyChannel != null) {
          view.getContext().startActivity(HomeActivity.getStartingIntent(appContext, multipartyChannel.getId(), null, false));
        }
      }
    });
  }

  private User getUser(final String userId) {
    final PersistedModelObj<User> userPmo = persistentStore.getUser(userId);
    return userPmo != null ? userPmo.getModelObj() : null;
  }

  private MultipartyChannel getMultipartyChannel(final String msgChannelId) {
    // Only channel or group ids are looked up. Any other id yields null.
    if (ChannelUtils.isChannelOrGroup(msgChannelId)) {
      final PersistedMsgChannelObj<? extends MessagingChannel> channelPmo =
          persistentStore.getMessagingChannel(msgChannelId);
      if (channelPmo != null) {
        return ChannelUtils.makeChannelOrGroup(channelPmo.getModelObj());
      }
    }
    return null;
  }

  private boolean isAnnouncementCommand(MsgToken.Command cmd) {
    return cmd.getToken().equals(EVERYONE_CMD) || cmd.getToken().equals(CHANNEL_CMD) ||
        cmd.getToken().equals(GROUP_CMD);
  }

  private boolean isDateCommand(MsgToken.Command cmd) {
    return cmd.getToken().startsWith(DATE_CMD_PREFIX);
  }

  /**
   * Exposes private helpers so tests can call them.
   */
  public class TestBackdoor {
    public String normalizeAndFindHighlights(final String msgText,
                                             List<Pair<Integer,Integer>> highlightRanges) {
        return normalizeAndFindAllHighlights(msgText, highlightRanges);
    }

    public void findCustomHighlightWords(final String msgText,
        List<Pair<Integer,Integer>> highlightRanges) {
      MsgFormatter.this.findCustomHighlightWords(msgText, highlightRanges);
    }

    public boolean isOverlapping(final List<Pair<Integer,Integer>> existingRanges,
                                 final Pair<Integer,Integer> nxtRange) {
        return MsgFormatter.this.isOverlapping(existingRanges, nxtRange);
    }

    public String normalizeAndFindHighlightsWithControlCharacters(final String msgText,
                                                                 List<Pair<Integer,Integer>> highlightRanges) {
        return MsgFormatter.this.normalizeAndFindHighlightsWithControlCharacters(msgText, highlightRanges);
    }

    public boolean hasMentions(final String msgText, boolean ignoreAll) {
      return MsgFormatter.this.hasMentions(msgText, ignoreAll);
    }

    public boolean isAnnouncementCommand(final MsgToken.Command cmd) {
      return MsgFormatter.this.isAnnouncementCommand(cmd);
    }
  }

  /**
   * Holds a message token, the index its span starts at and the styles to apply from there.
   */
  private static class MsgFormattingSpan {
    private final MsgToken msgToken;
    private final int startIdx;
    private final List<Object> styles;

    public MsgFormattingSpan(final MsgToken msgToken, final int startIdx, final Object ...styles) {
      checkNotNull(msgToken);
      checkNotNull(styles);
      this.msgToken = msgToken;
      this.startIdx = startIdx;
      this.styles = Lists.newArrayList(styles);
    }

    public List<Object> getStyles() {
      return styles;
    }

    public void addStyle(final Object style) {
      this.styles.add(style);
    }

    public int getStartIdx() {
      return startIdx;
    }

    public MsgToken getMsgToken() {
      return msgToken;
    }
  }

  /**
   * Stack of opened spans. Popping removes the most recently opened span of the end token's type.
   */
  private static class SpansStack {

    private final List<MsgFormattingSpan> spans;

    public SpansStack() {
      spans = new ArrayList<>();
    }

    public void push(final MsgFormattingSpan msgFormattingSpan) {
      spans.add(msgFormattingSpan);
    }

    /**
     * Closing tags need not nest strictly: this searches from the top for the newest span of the
     * same type and removes it, so spans opened above it stay open. EmptyStackException means
     * either an empty stack or no open span of that type, and the caller logs it and drops the end
     * token.
     */
    public MsgFormattingSpan pop(MsgToken endMsgToken) throws EmptyStackException {
      if (spans.isEmpty()) {
        throw new EmptyStackException();
      }
      Preconditions.checkArgument(endMsgToken.isTokenEnd());
      for (int i = spans.size() - 1; i >= 0; i--) {
        final MsgFormattingSpan msgFormattingSpan = spans.get(i);
        // Matching is by token type, not name, so a link end closes whatever link start is newest
        // even though link start names carry a URL.
        if (msgFormattingSpan.getMsgToken().getType() == endMsgToken.getType()) {
          spans.remove(i);
          return msgFormattingSpan;
        }
      }
      throw new EmptyStackException();
    }

    public int size() {
      return spans.size();
    }
  }

  /**
   * Configuration flags for formatting a message.
   */
  public static class Options {
    private boolean isEdited;
    private boolean shouldHighlight;
    private Mode tokenizerMode;
    /** Whether links, mentions and dates should be clickable. */
    private boolean shouldLinkify;

    private Options(final OptionsBuilder optionsBuilder) {
      this.isEdited = optionsBuilder.isEdited;
      this.shouldHighlight = optionsBuilder.shouldHighlight;
      this.tokenizerMode = optionsBuilder.tokenizerMode;
      this.shouldLinkify = optionsBuilder.shouldLinkify;
    }

    public boolean isEdited() {
      return isEdited;
    }

    public boolean shouldHighlight() {
      return shouldHighlight;
    }

    public boolean shouldLinkify() {
      return shouldLinkify;
    }

    public Mode getTokenizerMode() {
      return tokenizerMode;
    }

    public static class OptionsBuilder {
      // initialize to default values
      private boolean isEdited = false;
      private boolean shouldHighlight = true;
      private boolean shouldLinkify = true;
      private Mode tokenizerMode = Mode.NORMAL;

      public OptionsBuilder isEdited(boolean isEdited) {
        this.isEdited = isEdited;
        return this;
      }

      public OptionsBuilder shouldHighlight(boolean shouldHighlight) {
        this.shouldHighlight = shouldHighlight;
        return this;
      }

      public OptionsBuilder shouldLinkify(boolean shouldLinkify) {
        this.shouldLinkify = shouldLinkify;
        return this;
      }

      public OptionsBuilder tokenizerMode(Mode tokenizerMode) {
        this.tokenizerMode = tokenizerMode;
        return this;
      }

      public Options build() {
        return new Options(this);
      }
    }
  }
}
