/*
 * Receives Picasso image-load callbacks and, on success, puts the loaded bitmap as an ImageSpan
 * over a fixed character range of a shared SpannableStringBuilder, replacing any ImageSpans
 * already there. The builder and range are fixed at construction, so one target serves one range.
 * Each outcome, success or failure, is reported to an optional listener, which also receives this
 * target so it can tell several loads apart. Nothing happens while a load is pending.
 */
package com.Slack.mgr.msgformatting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.google.common.base.Preconditions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Picasso target that puts the loaded bitmap as an ImageSpan into the specified
 * range of a SpannableStringBuilder.
 */
public class SpannableStringTarget implements Target {

  public interface BitmapLoadedListener {
    void onCompleted(boolean success, SpannableStringTarget caller);
  }

  /**
   * Start and end positions in ssb, start inclusive and end exclusive as Spannable treats them;
   * they are not checked against the builder's length here.
   */
  private final int spanStart;
  private final int spanEnd;
  private final SpannableStringBuilder ssb;
  private final BitmapLoadedListener listener;
  private final Context context;

  public SpannableStringTarget(Context context, SpannableStringBuilder ssb, int spanStart, int spanEnd,
          BitmapLoadedListener listener) {

    this.ssb = Preconditions.checkNotNull(ssb);
    this.spanStart = spanStart;
    this.spanEnd = spanEnd;
    this.context = context;
    this.listener = listener;
  }

  @Override
  public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
    // remove placeholder emojis
    ImageSpan[] emojiPlaceholders = ssb.getSpans(spanStart, spanEnd, ImageSpan.class);
    // Removing every ImageSpan that touches the range first means the placeholder is not drawn
    // along with the new image.
    for (ImageSpan p : emojiPlaceholders) {
      ssb.removeSpan(p);
    }

    // ALIGN_BASELINE puts the image on the text baseline; INCLUSIVE_EXCLUSIVE lets text inserted
    // at spanStart join the span but not text inserted at spanEnd.
    ssb.setSpan(new ImageSpan(context, bitmap, DynamicDrawableSpan.ALIGN_BASELINE), spanStart, spanEnd,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    if (listener != null) {
      listener.onCompleted(true, this);
    }
  }

  @Override
  public void onBitmapFailed(Drawable errorDrawable) {
    if (listener != null) {
      listener.onCompleted(false, this);
    }
  }

  @Override
  public void onPrepareLoad(Drawable placeHolderDrawable) {

  }
}
