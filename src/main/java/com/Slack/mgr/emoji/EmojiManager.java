/*
 * Resolves emoji names to images for the signed-in user. On construction it builds a name-to-Emoji
 * map from a bundled raw JSON resource, then a second map of custom emojis parsed from a JSON
 * payload kept in per-user SharedPreferences. Lookups check the standard map first, then the
 * custom one, and turn a hit into a Picasso request for either the emoji's URL or a bundled asset
 * chosen by the stored EmojiStyle. The same path plus a resize suffix is used to read decoded
 * bitmaps directly from the emoji cache.
 */
package com.Slack.mgr.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Pair;

import com.Slack.R;
import com.Slack.model.EmojiStyle;
import com.Slack.model.helpers.LoggedInUser;
import com.Slack.utils.GsonInflater;
import com.Slack.utils.Utils;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.squareup.picasso.Cache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

@Singleton
public class EmojiManager {

    private static final int MOST_USED_EMOJI_TH = 100;
    private static final String EMOJI_PREFS = "emoji_prefs";
    private static final String EMOJI_STYLE_PREF_KEY = "emoji_style";
    private static final String CUSTOM_EMOJI_PREF_KEY = "custom_emojis";

    @SuppressWarnings("unused")
    private static final String MOST_USED_EMOJI_PREF_KEY = "most_used_emojis";

    private final Context context;
    private final Picasso picasso;
    private final Cache emojiCache;
    private final GsonInflater gsonInflater;
    private final LoggedInUser loggedInUser;

    /**
     * Either map may hold several keys for one Emoji, its short name and its aliases; reloading
     * replaces a map rather than editing it.
     */
    private Map<String, Emoji> standardEmojis;
    private Map<String, Emoji> customEmojis;

    public EmojiManager(Context context, Picasso picasso, Cache emojiCache, GsonInflater gsonInflater, LoggedInUser loggedInUser) {
        this.context = context;
        this.picasso = picasso;
        this.emojiCache = emojiCache;
        this.gsonInflater = gsonInflater;
        this.standardEmojis = new HashMap<>();
        this.customEmojis = new HashMap<>();
        this.loggedInUser = loggedInUser;

        // Order matters: custom aliases are resolved against standardEmojis, so the standard map
        // must be filled first.
        initStandardEmojis();
        initCustomEmojis();
    }

    public EmojiStyle getEmojiStyle() {
        // The style is stored as its enum ordinal; when nothing is stored, 0 is passed to fromInt.
        return EmojiStyle.fromInt(getPrefs().getInt(EMOJI_STYLE_PREF_KEY, 0));
    }

    public void setEmojiStyle(EmojiStyle emojiStyle) {
        getPrefs().edit().putInt(EMOJI_STYLE_PREF_KEY, emojiStyle.ordinal()).apply();
    }

    @DebugLog
    private void initStandardEmojis() {
        Timber.d("Initializing standard emojis");
        final Map<String, Emoji> emojiMap = new HashMap<>();
        final EmojiList emojis = gsonInflater.inflate(Utils.inputStreamToString(
                context.getResources().openRawResource(R.raw.emoji)), EmojiList.class);

        // Each emoji is indexed under its short_name and under every alias, and a later emoji with
        // the same key replaces an earlier one; an entry with short_name "+1" and short_names
        // ["thumbsup"] is reachable by both names.
        for (Emoji emoji : emojis) {
            emojiMap.put(emoji.getShortName(), emoji);
            if (emoji.getShortNames() != null) {
                for (String name : emoji.getShortNames()) {
                    emojiMap.put(name, emoji);
                }
            }
        }

        this.standardEmojis = emojiMap;
    }

    /**
     * True whenever a payload is stored, even one that failed to parse.
     */
    public boolean hasCustomEmojis() {
        return !getPrefs().getString(CUSTOM_EMOJI_PREF_KEY, "").isEmpty();
    }

    private void initCustomEmojis() {
        String customEmojiData = getPrefs().getString(CUSTOM_EMOJI_PREF_KEY, "");

        // With nothing stored, customEmojis keeps whatever map it already held.
        if (Strings.isNullOrEmpty(customEmojiData)) {
            Timber.d("No custom emoji data stored.");
        } else {
            Map<String, Emoji> customEmojisMap = new HashMap<>();

            try {
                // parse custom emojis
                JSONObject emojiDataObject = new JSONObject(customEmojiData);

                // names() gives the object's keys; for an empty object it returns null, and the
                // exception that follows is caught below.
                JSONArray names = emojiDataObject.names();
                List<Pair<String, String>> aliases = new ArrayList<>();

                for (int i = 0; i < names.length(); i++) {
                    String name = (String)names.get(i);
                    String value = emojiDataObject.optString(name, "");

                    // The "alias:" prefix is matched case-insensitively, and values that are
                    // neither aliases nor start with "http" are skipped; {"yay": "alias:party"}
                    // records the pair (yay, party).
                    if (value.toLowerCase().startsWith("alias:")) {
                        value = value.substring("alias:".length());
                        // defer creation of aliases since the target of value might not yet be parsed
                        aliases.add(new Pair<String,String>(name, value));

                    } else if (value.startsWith("http")) {
                        // A custom emoji's name doubles as its short name, and its URL sends it
                        // down the URL branch in getEmojiLoadRequest.
                        Emoji emoji = new Emoji(name, name, value);
                        customEmojisMap.put(name, emoji);
                    }
                }

                // Each target is looked up in the standard map first, then among custom emojis,
                // and aliases with an unknown target are dropped. An alias naming another alias
                // resolves only if that one was already put in the map earlier in this loop.
                for (Pair<String,String> alias : aliases) {
                    String aliasName = alias.first;
                    String emojiName = alias.second;

                    Emoji existingEmoji = this.standardEmojis.get(emojiName);
                    if (existingEmoji == null) {
                        existingEmoji = customEmojisMap.get(emojiName);
                    }

                    if (existingEmoji != null) {
                        customEmojisMap.put(aliasName, existingEmoji);
                    }
                }

            } catch (Exception ex) {
                Timber.e(ex, "Can't parse custom emojis.");
            }

            // After a parse failure this still replaces customEmojis, keeping the entries added
            // before the exception.
            this.customEmojis = customEmojisMap;
        }
    }

    /**
     * A standard emoji wins over a custom one with the same name.
     */
    private Emoji getEmojiByName(String name) {
        Emoji emoji = standardEmojis.get(name);

        if (emoji == null) {
            emoji = customEmojis.get(name);
        }

        return emoji;
    }

    /**
     * Returns null when the name is unknown or the style is AS_TEXT. An emoji with a URL loads
     * from it; otherwise it loads from a bundled asset in a folder named after the lowercased
     * style name.
     */
    public EmojiLoadRequest getEmojiLoadRequest(String emojiName) {
        EmojiLoadRequest result = null;
        final EmojiStyle emojiStyle = getEmojiStyle();
        Emoji emoji = getEmojiByName(emojiName);

        if (emoji != null) {
            if (emojiStyle != EmojiStyle.AS_TEXT) {
                RequestCreator picassoRequest;

                if (emoji.getUrl() != null) {
                    picassoRequest = picasso.load(emoji.getUrl());
                } else {
                    picassoRequest = picasso.load(getStandardEmojiPath(emoji, emojiStyle));
                }

                result = new EmojiLoadRequest(emoji, picassoRequest);
            }
        }
        return result;
    }

    private String getStandardEmojiPath(Emoji emoji, EmojiStyle emojiStyle) {
        return  "file:///android_asset/emojis/"
                        + emojiStyle.name().toLowerCase() + "/" + emoji.getImageName();
    }

    /**
     * Only reads the cache and starts no load: returns null for an unknown emoji, for the AS_TEXT
     * style, or when the bitmap is not cached yet.
     */
    public Bitmap getCachedEmojiBitmapForMessages(String emojiName) {
        Bitmap cachedBitmap = null;

        EmojiStyle emojiStyle = getEmojiStyle();
        Emoji emoji = getEmojiByName(emojiName);

        if (emoji != null && emojiStyle != EmojiStyle.AS_TEXT) {
            String s = (emoji.getUrl() != null)
                    ? emoji.getUrl()
                    : getStandardEmojiPath(emoji, emojiStyle);

            // The key has to match the one Picasso built when EmojiMsgFormatter loaded the emoji
            // resized to emoji_size; a 48 px dimension gives path + "\nresize:48x48\n".
            int emojiDimen = (int)context.getResources().getDimension(R.dimen.emoji_size);
            String key = s + cacheKeyResizePart(emojiDimen);
            cachedBitmap = emojiCache.get(key);
        }

        return cachedBitmap;
    }

    /* resize part of the cache key under which Picasso stores resized images */
    private String cacheKeyResizePart(int size) {
        return "\nresize:" + size + "x" + size + "\n";
    }

    /**
     * A null payload throws NullPointerException; the payload is stored first and then re-parsed
     * from prefs, so the stored text and the map stay in step.
     */
    public void setCustomEmojis(String emojiPayload) {
        Preconditions.checkNotNull(emojiPayload);
        getPrefs().edit().putString(CUSTOM_EMOJI_PREF_KEY, emojiPayload).apply();
        initCustomEmojis();
    }

    public boolean hasEmoji(String emojiName) {
        return standardEmojis.containsKey(emojiName) || customEmojis.containsKey(emojiName);
    }

    /**
     * Standard keys, aliases included, come first; a name present in both maps appears twice.
     */
    public List<String> getEmojiNames() {
        List<String> result = new ArrayList<>();
        result.addAll(standardEmojis.keySet());
        result.addAll(customEmojis.keySet());
        return result;
    }

    /**
     * Each user gets a separate preferences file because the user id is appended to the file name,
     * so style and custom emojis follow the LoggedInUser current at call time.
     */
    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(EMOJI_PREFS + loggedInUser.getUserId(),
                Context.MODE_PRIVATE);
    }

    /**
     * Clears only the stored preferences; the in-memory maps keep their entries until they are
     * reloaded.
     */
    public void reset() {
        getPrefs().edit().clear().apply();
    }

    /**
     * Removes every colon, not just the ends: ":smile:" becomes "smile".
     */
    public static String removeColons(String name) {
        Preconditions.checkNotNull(name);
        return name.replaceAll(":", "");
    }
}
