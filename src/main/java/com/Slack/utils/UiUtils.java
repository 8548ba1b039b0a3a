/*
 * Collects static helpers that Android screens call to tint drawables, put message-formatted text
 * and remote images into views, convert between dp and pixels, and reach the keyboard, clipboard
 * and status bar. Most view setters follow one rule: a null or empty string hides the view with
 * GONE, and any other value makes it VISIBLE before content is set. Text setters build
 * MsgFormatter options and pass them to the options form of setFormattedText or getFormattedText,
 * which leave the formatting to MsgFormatter. Image setters start their Picasso request with
 * getUiTaggedRequestCreator, then add crop, resize, transforms and a placeholder before calling
 * into.
 */
package com.Slack.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Slack.R;
import com.Slack.mgr.emoji.EmojiManager;
import com.Slack.mgr.msgformatting.MessageTokenizer;
import com.Slack.mgr.msgformatting.MsgFormatter;
import com.Slack.model.User;
import com.Slack.ui.controls.TouchableLinkSpan;
import com.Slack.ui.transforms.AvatarIndicatorTransform;
import com.Slack.ui.transforms.CircleTransform;
import com.Slack.ui.transforms.RAIndicatorTransform;
import com.Slack.ui.transforms.RoundedImageTransform;
import com.Slack.ui.transforms.URAIndicatorTransform;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.IOException;
import java.text.BreakIterator;

import timber.log.Timber;

/**
 * Common utils for UI operations
 */
public class UiUtils {

    /**
     * Used for identifying request
     */
    public static final String PICASSO_TAG_UI_IMAGE = "tag_ui_image";

    /**
     * Sentinel for the placeholder arguments below: when it is passed, requests call placeholder
     * with a null drawable instead of a resource id, so no placeholder image is shown while
     * loading.
     */
    public static int NO_PLACEHOLDER = -1;

    /**
     * The constructor is private, so the class is used only through its static members.
     */
    private UiUtils() {}

    public static boolean isListViewScrolledToTheBottom(ListView listView) {
        Preconditions.checkNotNull(listView);
        // With no children, getChildCount()-1 is -1 and getChildAt returns null, which the check
        // below treats as being at the bottom.
        View lastVisibleView = listView.getChildAt(listView.getChildCount()-1);
        // Otherwise the adapter's final position must be showing and that row's bottom edge must
        // not pass the list height. Example: 20 items, last visible position 19, row bottom 812
        // and list height 800 gives false until the list scrolls 12 more pixels.
        return lastVisibleView == null
                ||
                (
                        listView.getLastVisiblePosition() == listView.getAdapter().getCount()-1 &&
                                lastVisibleView.getBottom() <= listView.getHeight()
                );
    }

    public static Drawable tintDrawable(final Context ctx, final int drawableResId, final int color) {
        return tintDrawable(ctx.getResources().getDrawable(drawableResId), color);
    }

    public static Drawable tintDrawable(final Drawable drawable, final int color) {
        // mutate gives this drawable its own state, so the color filter does not spread to other
        // drawables loaded from the same resource, which share constant state by default. SRC_IN
        // keeps the drawable's alpha shape and replaces its colors with the given color.
        drawable.mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static Drawable tintListSelectorActivated(final Context ctx, final int selectorDrawableId, final int color) {
        return tintListSelector(ctx, selectorDrawableId, android.R.attr.state_activated, color);
    }

    public static Drawable tintListSelectorPressed(final Context ctx, final int selectorDrawableId, final int color) {
        return tintListSelector(ctx, selectorDrawableId, android.R.attr.state_pressed, color);
    }

    public static Drawable tintListSelector(final Context ctx, final int selectorDrawableId, final int state, final int color) {
        // Wraps the selector in StateDrawable, which tints the whole selector only while the given
        // state flag is set: activated or pressed in the two wrappers above.
        return new StateDrawable(ctx.getResources().getDrawable(selectorDrawableId), state, color);
    }

    /**
     * Convenience method for getting screen size in pixels.
     * @return Point object with x = width, y = height.
     */
    public static Point getScreenSize(Context context){
        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Fills the Point from the default display of the WindowManager, while screenWidthInPx
        // reads the resource display metrics.
        wm.getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Convenience method for getting screen width in pixels.
     * @return screen width in pixels
     */
    public static int screenWidthInPx(Context context){
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The ratio of physical pixels on this display by the base density DENSITY_DEFAULT (a density
     * of 160 dpi). The equivalent number of density-independent pixels to represent any given size
     * in pixels is dp = px / (dpi / 160).
     */
    public static float getDisplayDensityFactor(Context context){
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns the density type in DPI (ie. {@link android.util.DisplayMetrics#DENSITY_LOW})
     */
    public static int getDisplayDensityType(Context context){
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static void setFormattedTextAsLink(MsgFormatter messageFormatter, TextView textView, final String text, final View.OnClickListener onClickListener){
        Preconditions.checkNotNull(textView);
        // Formatting runs first, so empty or null text hides the view, and the link span is then
        // laid over the formatted content already in the TextView, which SpannableStringBuilder
        // copies along with its existing spans.
        setDefaultFormattedText(messageFormatter, textView, text);

        SpannableStringBuilder ssb = new SpannableStringBuilder(textView.getText());
        int pressedTextColor = textView.getResources().getColor(R.color.link_inverse_color);
        int pressedBgColor = textView.getResources().getColor(R.color.link_bg_color);
        // The span's normal color is the view's current text color, and the pressed text and
        // background colors come from the link color resources. A click is forwarded only when a
        // listener was given, so a null listener makes the text inert.
        TouchableLinkSpan span = new TouchableLinkSpan(textView.getCurrentTextColor(), pressedTextColor, pressedBgColor) {
            @Override
            public void onClick(View widget) {
                if (onClickListener != null) {
                    onClickListener.onClick(widget);
                }
            }
        };
        // The span covers the whole text, so a tap anywhere in it reaches the listener.
        ssb.setSpan(span, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(ssb);
    }

    public static void setTextAndVisibility(TextView textView, String text){
        if (Strings.isNullOrEmpty(text)){
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    public static void setTextAndVisibility(TextView textView, CharSequence text){
        // Checks the string form, so a non-null but empty CharSequence, including an empty
        // Spanned, also hides the view.
        if (text == null || Strings.isNullOrEmpty(text.toString())){
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    public static void setText(TextView textView, String text) {
        // Unlike setTextAndVisibility, null or empty text leaves both the current text and the
        // visibility untouched.
        if (!Strings.isNullOrEmpty(text)) {
            textView.setText(text);
        }
    }

    public static void setTruncatedTextAndVisibility(MsgFormatter messageFormatter, TextView textView, String text, int truncateSize){
        if (Strings.isNullOrEmpty(text)){
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            if (text.length() > truncateSize){
                BreakIterator iter = BreakIterator.getWordInstance();
                iter.setText(text);
                // following returns the first word boundary after truncateSize, so the cut never
                // splits a word. Example: in "hello wonderful world" with size 8, offset 8 falls
                // inside "wonderful" (indices 6 to 14), following(8) is 15, and the result is
                // "hello wonderful" plus an ellipsis. The offset is below the length here, so a
                // boundary is always found.
                int end = iter.following(truncateSize);
                // trim drops whitespace left at the cut before U+2026 is appended. The shortened
                // string is then formatted like full text, so the count is in raw characters, not
                // displayed ones.
                String truncatedText = text.substring(0, end).trim() + "\u2026";
                setDefaultFormattedText(messageFormatter, textView, truncatedText);
            } else {
                setDefaultFormattedText(messageFormatter, textView, text);
            }
        }
    }

    public static void setFormattedText(MsgFormatter messageFormatter, TextView textView, String text, MsgFormatter.Options options){
        if (Strings.isNullOrEmpty(text)){
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            // MsgFormatter writes the formatted result into the TextView itself, and this wrapper
            // only handles visibility.
            messageFormatter.setFormattedMessageText(text, textView, options);
        }
    }

    public static void setFormattedText(MsgFormatter messageFormatter, TextView textView, String text,
                                               boolean isEdited, MessageTokenizer.Mode tokenizerMode, boolean shouldHighlight){
        // Builds options from the three flags, and options not given here keep the builder's
        // defaults.
        MsgFormatter.Options options = new MsgFormatter.Options.OptionsBuilder()
                .isEdited(isEdited)
                .tokenizerMode(tokenizerMode)
                .shouldHighlight(shouldHighlight)
                .build();
        setFormattedText(messageFormatter, textView, text, options);
    }

    public static void setDefaultFormattedText(MsgFormatter messageFormatter, TextView textView, String text){
        // A builder with nothing set gives the formatter's default options, which
        // setTruncatedTextAndVisibility and setFormattedTextAsLink both rely on.
        MsgFormatter.Options options = new MsgFormatter.Options.OptionsBuilder()
                .build();
        setFormattedText(messageFormatter, textView, text, options);
    }

    public static CharSequence getFormattedText(MsgFormatter messageFormatter, String text, MsgFormatter.Options options){
        // Returns the formatted text without touching any view or its visibility, so empty input
        // is passed straight to the formatter.
        return messageFormatter.getFormattedMessageText(text, options);
    }

    public static CharSequence getFormattedText(MsgFormatter messageFormatter, String text, boolean isEdited, MessageTokenizer.Mode tokenizerMode, boolean shouldHighlight){
        MsgFormatter.Options options = new MsgFormatter.Options.OptionsBuilder()
                .isEdited(isEdited)
                .tokenizerMode(tokenizerMode)
                .shouldHighlight(shouldHighlight)
                .build();

        return getFormattedText(messageFormatter, text, options);
    }

    public static CharSequence getDefaultFormattedText(MsgFormatter messageFormatter, String text){
        MsgFormatter.Options options = new MsgFormatter.Options.OptionsBuilder()
                .build();

        return getFormattedText(messageFormatter, text, options);
    }

    public static void setImage(ImageView imageView, String imageUrl, int placeholder){
        // Passes a null callback, which Picasso's into accepts as having no callback.
        setImageWithCallback(imageView, imageUrl, placeholder, null);
    }

    public static void setImageWithCallback(ImageView imageView, String imageUrl, int placeholder, @Nullable Callback callback) {
        if (Strings.isNullOrEmpty(imageUrl)){
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // The request is tagged by getUiTaggedRequestCreator before the placeholder choice
            // below.
            RequestCreator picassoRequest = getUiTaggedRequestCreator(imageView.getContext(), imageUrl);
            if (placeholder == NO_PLACEHOLDER) {
                picassoRequest.placeholder(null);
            } else {
                picassoRequest.placeholder(placeholder);
            }
            picassoRequest.into(imageView, callback);
        }
    }

    public static void setImageWithResize(ImageView imageView, String imageUrl, int placeholder, int viewWidth, int viewHeight) {
        setImageWithResize(imageView, imageUrl, placeholder, viewWidth, viewHeight, false, null);
    }

    public static void setImageWithResize(ImageView imageView, String imageUrl, int placeholder, int viewWidth,
                                          int viewHeight, boolean scaleDown) {
        setImageWithResize(imageView, imageUrl, placeholder, viewWidth, viewHeight, scaleDown, null);
    }

    public static void setImageWithResize(ImageView imageView, String imageUrl, int placeholder, int viewWidth,
                                          int viewHeight, boolean scaleDown, @Nullable Callback callback){
        if (Strings.isNullOrEmpty(imageUrl)){
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // centerInside with resize scales the image to fit inside viewWidth by viewHeight
            // pixels and keeps its aspect ratio. Picasso requires a resize when centerInside is
            // used.
            RequestCreator picassoRequest = getUiTaggedRequestCreator(imageView.getContext(), imageUrl)
                    .centerInside()
                    .resize(viewWidth, viewHeight);
            if (scaleDown) {
                // onlyScaleDown leaves images that are already smaller than the target at their
                // decoded size instead of enlarging them.
                picassoRequest.onlyScaleDown();
            }
            if (placeholder == NO_PLACEHOLDER) {
                picassoRequest.placeholder(null);
            } else {
                picassoRequest.placeholder(placeholder);
            }
            if (callback != null) {
                picassoRequest.into(imageView, callback);
            } else {
                picassoRequest.into(imageView);
            }
        }
    }

    public static void setImageWithDimenResize(ImageView imageView, String imageUrl, int placeholder, int viewWidth, int viewHeight){
        if (Strings.isNullOrEmpty(imageUrl)){
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            RequestCreator picassoRequest = getUiTaggedRequestCreator(imageView.getContext(), imageUrl)
                    .centerInside()
                    .resizeDimen(viewWidth, viewHeight);
            if (placeholder == NO_PLACEHOLDER) {
                picassoRequest.placeholder(null);
            } else {
                picassoRequest.placeholder(placeholder);
            }
            picassoRequest.into(imageView);
        }
    }

    public static void setImageWithCircleTransform(ImageView imageView, String imageUrl, int placeholder) {
        if (Strings.isNullOrEmpty(imageUrl)){
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            RequestCreator picassoRequest = getUiTaggedRequestCreator(imageView.getContext(), imageUrl)
                    .transform(new CircleTransform());
            if (placeholder == NO_PLACEHOLDER) {
                picassoRequest.placeholder(null);
            } else {
                picassoRequest.placeholder(placeholder);
            }
            picassoRequest.into(imageView);
        }
    }

    /**
     * Returns a Transformation for avatar user indicators. Returns null if
     * the user object is null or if the user does not require an indicator.
     */
    public static Transformation getUserPicIndicatorTransform(User user) {
        // Ultra-restricted is checked before restricted, so a user with both flags gets the URA
        // indicator. Ordinary users and a null user yield null, and setUserPic then adds no
        // indicator.
        AvatarIndicatorTransform transform = null;
        if (user != null) {
            if (user.isUltraRestricted()) {
                transform = new URAIndicatorTransform();
            }
            else if (user.isRestricted()) {
                transform = new RAIndicatorTransform();
            }
        }
        return transform;
    }

    public static void setImageWithResizeAndRoundedTransform(ImageView imageView, String imageUrl, int radius, int width, int height, int placeholder){
        setImageWithResizeAndRoundedTransform(imageView, imageUrl, radius, width, height, placeholder, null);
    }

    public static void setImageWithResizeAndRoundedTransform(ImageView imageView, String imageUrlOrEmoji, int radius, int width,
                                                             int height, int placeholder, @Nullable EmojiManager emojiManager){
        if (Strings.isNullOrEmpty(imageUrlOrEmoji)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);

            RequestCreator picassoRequest;

            // The string is treated as an emoji name only when a manager is given, the string does
            // not start with "http", and the manager knows the name. Otherwise it is loaded as a
            // URL, so any string starting with "http" always takes the URL path.
            if (emojiManager != null && !imageUrlOrEmoji.startsWith("http") && emojiManager.hasEmoji(imageUrlOrEmoji)) {
                // This request comes from the emoji manager, so it is not given the UI tag that
                // getUiTaggedRequestCreator adds.
                picassoRequest = emojiManager.getEmojiLoadRequest(imageUrlOrEmoji).getPicassoRequest();
            }
            else {
                picassoRequest = getUiTaggedRequestCreator(imageView.getContext(), imageUrlOrEmoji);
            }

            // Picasso rejects centerCrop without a resize, so the resize on the next line is
            // required.
            picassoRequest.centerCrop();
            picassoRequest.resize(width, height);

            // Picasso applies transformations after its crop and resize, so the radius is measured
            // in pixels of the width-by-height bitmap.
            picassoRequest.transform(new RoundedImageTransform(radius));
            if (placeholder == NO_PLACEHOLDER) {
                picassoRequest.placeholder(null);
            } else {
                picassoRequest.placeholder(placeholder);
            }
            picassoRequest.into(imageView);
        }
    }

    public static void setUserPic(ImageView imageView, User user, int placeholder, boolean hiRes) {
        // Requires a user, and getProfile is dereferenced without a check, so the profile must be
        // present too.
        Preconditions.checkNotNull(user);
        // Unlike the URL setters, this method never hides the view.
        imageView.setVisibility(View.VISIBLE);

        final String imageUrl;
        if (hiRes) {
            imageUrl = user.getProfile().getImage192();
        }
        else {
            imageUrl = user.getProfile().getImage72();
        }

        RequestCreator picassoRequest = getUiTaggedRequestCreator(imageView.getContext(), imageUrl);
        // getDimension returns pixels for the current density as a float, and the cast truncates.
        // For example, a 40dp dimension at density 1.5 gives 60.
        int thumbSize = (int) imageView.getContext().getResources().getDimension(R.dimen.message_thumb_size);
        picassoRequest.centerCrop();
        picassoRequest.resize(thumbSize, thumbSize);

        // The role indicator is added before the rounding transform, and Picasso runs transforms
        // in the order they are added, so the bitmap with the indicator is what gets rounded.
        Transformation roleIndicator = getUserPicIndicatorTransform(user);
        if (roleIndicator != null) {
            picassoRequest.transform(roleIndicator);
        }
        // Uses a fixed 3-pixel corner radius on the thumbSize-square bitmap.
        picassoRequest.transform(new RoundedImageTransform(3));
        if (placeholder == NO_PLACEHOLDER) {
            picassoRequest.placeholder(null);
        } else {
            picassoRequest.placeholder(placeholder);
        }
        picassoRequest.into(imageView);
    }

    public static void setImageWithRoundedTransform(ImageView imageView, int drawable, int radius){
        imageView.setVisibility(View.VISIBLE);
        // Loads the drawable resource through Picasso so the rounded transform can run on it like
        // a remote image.
        getUiTaggedRequestCreator(imageView.getContext(), drawable)
                .transform(new RoundedImageTransform(radius))
                .into(imageView);
    }

    private static RequestCreator getUiTaggedRequestCreator(Context context, String url){
        // Every UI request gets PICASSO_TAG_UI_IMAGE, a tag that Picasso can use to pause, resume
        // or cancel these requests as one group.
        return Picasso.with(context).load(url).tag(PICASSO_TAG_UI_IMAGE);
    }

    private static RequestCreator getUiTaggedRequestCreator(Context context, int resourceId){
        return Picasso.with(context).load(resourceId).tag(PICASSO_TAG_UI_IMAGE);
    }

    @Nullable
    public static Bitmap loadBitmapForNotification(@NonNull Context context, @Nullable String imageUrl) {
        Bitmap bitmap = null;
        if(!Strings.isNullOrEmpty(imageUrl)) {
            try {
                // get blocks until the bitmap is ready, so this must run off the main thread.
                // Below SDK 21 the image is returned uncropped, and from 21 up it is cut into a
                // circle.
                bitmap = Build.VERSION.SDK_INT < 21 ?
                        // skip circle transform on API Level < 21
                        Picasso.with(context).load(imageUrl).get() :
                        // apply a circle transform otherwise
                        Picasso.with(context).load(imageUrl).transform(new CircleTransform()).get();
            } catch(IOException exception) {
                // An IOException from loading is logged and the method returns null, as it does
                // for a null or empty URL.
                Timber.w(exception, exception.getMessage());
            }
        }
        return bitmap;
    }

    /**
     * Returns a bitmap from the specified image url or null if the url is null or empty.
     * Note: Do not call this method on the main thread!
     * @return bitmap or null
     */
    public static Bitmap loadBitmap(@NonNull Context context, @Nullable String imageUrl) {
        Bitmap bitmap = null;
        if(!Strings.isNullOrEmpty(imageUrl)) {
            try {
                // A plain synchronous load with no transform, following the same null and
                // IOException rules as loadBitmapForNotification.
                bitmap = Picasso.with(context).load(imageUrl).get();
            } catch(IOException exception) {
                Timber.w(exception, exception.getMessage());
            }
        }
        return bitmap;
    }


    public static void setBackgroundColor(View view, String color) {
        if(!Strings.isNullOrEmpty(color)) {

            // A missing leading '#' is added, so "ff0000" and "#ff0000" both parse to red.
            // Color.parseColor throws IllegalArgumentException for text it cannot read, which is
            // logged and leaves the background unchanged.
            String hexColor = color.charAt(0) != '#' ? "#"+color : color;
            
            try {
                view.setBackgroundColor(Color.parseColor(hexColor));
            } catch (IllegalArgumentException e) {
                Timber.e(e, e.getMessage());
            }
        }
    }

    /**
     * Gets the pixel value of a dp
     * @param dpValue dp value
     * @param context context
     * @return value in pixel
     */
    public static int getPxFromDp(final int dpValue, final Context context) {
        // applyDimension multiplies by the density, and the cast truncates toward zero. For
        // example, 3dp at density 1.5 is 4.5px, which gives 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Gets the dp value of a pixel
     * @param pxValue pixel value
     * @param context context
     * @return value in dp
     */
    public static int getDpFromPx(final int pxValue, final Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before the cast to round half up for positive input. For example, 25px at
        // density 1.5 is 16.67dp, plus 0.5 gives 17.17, so the result is 17.
        return (int) (pxValue / scale + 0.5);
    }

    /**
     * Shows soft keyboard.
     * @param c context.
     * @param view view to target as focused.
     */
    public static void showKeyboard(Context c, View view){
        ((InputMethodManager)c.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides soft keyboard.
     * @param c context.
     * @param windowToken pass in something like currentFocus.getWindowToken()
     */
    public static void closeKeyboard(Context c, IBinder windowToken){
        ((InputMethodManager)c.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Must be a substring of ssb.toString()
     */
    public static void boldText(SpannableStringBuilder ssb, String textToBold) {
        String fullText = ssb.toString(); //TODO cleanup away the toString junk
        // Only the first occurrence of textToBold in the plain string form is styled. For example,
        // "Bob" in "Hi Bob, Bob" bolds indices 3 to 6. EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge outside the span.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), fullText.indexOf(textToBold), fullText.indexOf(textToBold) + textToBold.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Must be a substring of ssb.toString()
     */
    public static void colorText(SpannableStringBuilder ssb, String textToColor, int color) {
        String fullText = ssb.toString();
        // Uses the same matching as boldText, so only the first occurrence gets the foreground
        // color.
        ssb.setSpan(new ForegroundColorSpan(color), fullText.indexOf(textToColor), fullText.indexOf(textToColor) + textToColor.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "copied_text" is the clip's label, not its content, and setting the primary clip
        // replaces whatever was on the clipboard.
        ClipData textClip = ClipData.newPlainText("copied_text", text);
        clipboardManager.setPrimaryClip(textClip);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void tintStatusBar(Activity activity, int color) {
        // @TargetApi only silences the lint check. This runtime test is what keeps
        // setStatusBarColor from being called below Lollipop, where the method does not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // change the status bar color
            window.setStatusBarColor(color);
        }
    }

    /**
     * A StateListDrawable that holds one drawable for every state and multiplies it by a color
     * while a chosen state flag is active. tintListSelector builds it from a selector drawable
     * resource.
     */
    public static class StateDrawable extends StateListDrawable {
        /**
         * Color used in MULTIPLY mode. Each channel of the drawable is multiplied by it, so white
         * areas become the tint and black stays black.
         */
        private final int tintColor;
        /**
         * An android.R.attr state id such as state_pressed, compared with each value in the
         * incoming state array.
         */
        private final int tintState;

        public StateDrawable(final Drawable drawable, final int state, final int color) {
            super();
            this.tintColor = color;
            this.tintState = state;
            // The wrapped drawable is registered for every state; the tint is applied only while
            // the tint state is present.
            this.addState(new int[] {}, drawable);
        }

        @Override
        protected boolean onStateChange(final int[] states) {
            // Scans the whole state array, and a match anywhere turns the tint on.
            boolean isTheSateInArray = false;
            for (int state : states) {
                if (state == tintState) {
                    isTheSateInArray = true;
                }
            }
            if (isTheSateInArray) {
                // MULTIPLY darkens the existing colors, while tintDrawable's SRC_IN replaces them.
                // The filter is cleared once the state goes away, so the untinted drawable comes
                // back.
                super.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
            } else {
                super.clearColorFilter();
            }
            // The parent still runs so StateListDrawable can update its selected child and report
            // whether its appearance changed.
            return super.onStateChange(states);
        }

        @Override
        public boolean isStateful() {
            // Returning true makes views pass their drawable state to this drawable, so
            // onStateChange runs on press or activation.
            return true;
        }
    }
}
