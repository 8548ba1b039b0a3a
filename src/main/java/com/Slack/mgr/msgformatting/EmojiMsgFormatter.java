/*
 * Fills emoji images into an already formatted message shown in a TextView. For each EmojiSpan it
 * asks EmojiManager for a load request and has Picasso load the bitmap, resized to emoji_size,
 * into a SpannableStringTarget over that span's range of the shared builder. Each successful load
 * emits the same builder; emissions are throttled and delivered on the main thread, where the
 * view's text is set again. A per-view subscription and a Picasso tag let a new run cancel the
 * previous one for the same view.
 */
package com.Slack.mgr.msgformatting;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.Slack.R;
import com.Slack.mgr.emoji.EmojiLoadRequest;
import com.Slack.mgr.emoji.EmojiManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

public class EmojiMsgFormatter {

    private final EmojiManager emojiManager;
    private final Picasso picasso;
    /**
     * Holds each Picasso target from the start of its load until its completion callback releases
     * it.
     */
    private final Set<Target> picassoImageLoadingTargets = new HashSet<>();

    // we want to guarantee that for a given TextView the subscription is always going to be single
    // so we ensure by canceling existing subscription before creating a new one
    private final WeakHashMap<TextView, Subscription> subscriptionsByView = new WeakHashMap<>();

    public EmojiMsgFormatter(EmojiManager emojiManager, Picasso picasso) {
        this.emojiManager = emojiManager;
        this.picasso = picasso;
    }

    /**
     * Every call first cancels the previous run for this view and starts a new one only when there
     * are spans; with an empty list the view keeps its text and the old, unsubscribed entry stays
     * in the map.
     */
    void insertEmojis(List<EmojiSpan> emojiSpans, final SpannableStringBuilder ssb, final TextView view) {
        //cancel emoji loading from a previous formatting run on the same view
        Subscription existingSubscription = subscriptionsByView.get(view);
        if (existingSubscription != null) {
            // After this, load callbacks from the old run see isUnsubscribed and skip emitting.
            existingSubscription.unsubscribe();
        }

        //cancel pending Picasso loads tagged with this view
        picasso.cancelTag(view);

        if (!emojiSpans.isEmpty()) {
            //passing weak reference to textView to make sure we don't leak
            final WeakReference<TextView> textViewRef = new WeakReference<>(view);
            // Observable.from emits each span and flatMap starts all their loads together, so they
            // can finish in any order.
            subscriptionsByView.put(view, Observable.from(emojiSpans)
                .flatMap(new Func1<EmojiSpan, Observable<SpannableStringBuilder>>() {
                    @Override
                    public Observable<SpannableStringBuilder> call(final EmojiSpan emojiSpan) {
                        return Observable.create(new Observable.OnSubscribe<SpannableStringBuilder>() {
                            @Override
                            public void call(final Subscriber<? super SpannableStringBuilder> subscriber) {
                                // A null request, for an unknown emoji or the AS_TEXT style,
                                // starts no load, so nothing is emitted for that span.
                                EmojiLoadRequest emojiLoadRequest =
                                        emojiManager.getEmojiLoadRequest(emojiSpan.getEmojiName());
                                if (emojiLoadRequest != null) {
                                    // The end index is start plus length; a span at 5 with length
                                    // 7 ends at 12.
                                    final SpannableStringTarget imageLoadingTarget =
                                            new SpannableStringTarget(
                                                    view.getContext(),
                                                    ssb,
                                                    emojiSpan.getSpanStartIdx(),
                                                    emojiSpan.getSpanStartIdx() + emojiSpan.getSpanLength(),
                                                    new SpannableStringTarget.BitmapLoadedListener() {
                                                        @Override
                                                        public void onCompleted(boolean isSuccess,
                                                                SpannableStringTarget target) {
                                                            // The target is released on success and on failure
                                                            // alike, so the set does not keep finished targets.
                                                            releasePicassoTarget(target);
                                                            // The isUnsubscribed check stops emission once a
                                                            // newer run for the view has cancelled this one.
                                                            if (isSuccess && !subscriber.isUnsubscribed()) {
                                                                subscriber.onNext(ssb);
                                                            } else {
                                                                Timber.w("Unable to load an emoji %s", emojiSpan.getEmojiName());
                                                            }
                                                        }
                                                    });

                                    //we need to have a strong reference to ImageTarget to ensure it
                                    // would receive a callback
                                    retainPicassoTarget(imageLoadingTarget);
                                    // Tagging with the view lets the next insertEmojis call cancel
                                    // this load through cancelTag.
                                    emojiLoadRequest
                                        .resizeDimen(R.dimen.emoji_size, R.dimen.emoji_size)
                                        .tag(view)
                                        .loadInto(imageLoadingTarget);
                                }
                            }
                        });
                    }
                }).throttleLast(150, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SpannableStringBuilder>() {
                    // Every emission is the same ssb, so throttleLast, which keeps only the latest
                    // one per 150 ms window, drops no image and limits setText calls; observeOn
                    // moves the update to the main thread, as Android requires for view changes.
                    @Override
                    public void call(SpannableStringBuilder spannableStringBuilder) {
                        // This callback holds the view only weakly; if the view has been
                        // collected, the update is skipped.
                        TextView view = textViewRef.get();
                        if (view != null) {
                            view.setText(spannableStringBuilder);
                        }
                    }
                }));
        }
    }


    private void retainPicassoTarget(Target target) {
        picassoImageLoadingTargets.add(target);
    }

    private void releasePicassoTarget(Target target) {
        picassoImageLoadingTargets.remove(target);
    }

    /**
     * Locates one emoji in the builder: the name passed to EmojiManager, plus the character offset
     * and length its image span covers.
     */
    static class EmojiSpan {
        private final String emojiName;
        private final int spanStartIdx;
        private final int spanLength;

        EmojiSpan(String emojiName, int spanStartIdx, int spanLength) {
            this.emojiName = emojiName;
            this.spanStartIdx = spanStartIdx;
            this.spanLength = spanLength;
        }

        public String getEmojiName() {
            return emojiName;
        }

        public int getSpanStartIdx() {
            return spanStartIdx;
        }

        public int getSpanLength() {
            return spanLength;
        }
    }
}
