/*
 * Pairs an Emoji with the Picasso RequestCreator built for it, so callers keep the emoji at hand
 * while they configure and run the image load. Configuring calls return this for chaining, and
 * loadInto or fetch hands the request to Picasso.
 */
package com.Slack.mgr.emoji;

import android.widget.ImageView;

import com.google.common.base.Preconditions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

public class EmojiLoadRequest {

    private final Emoji emoji;
    private final RequestCreator picassoRequest;

    /**
     * Both arguments must be non-null; Guava's checkNotNull throws NullPointerException otherwise.
     */
    public EmojiLoadRequest(Emoji emoji, RequestCreator picassoRequest) {
        this.emoji = Preconditions.checkNotNull(emoji);
        this.picassoRequest = Preconditions.checkNotNull(picassoRequest);
    }

    public RequestCreator getPicassoRequest() {
        return picassoRequest;
    }

    public Emoji getEmoji() {
        return emoji;
    }

    public void loadInto(ImageView target) {
        picassoRequest.into(target);
    }

    public void loadInto(ImageView target, Callback callback) {
        picassoRequest.into(target, callback);
    }

    /**
     * Resizing and tagging change the wrapped request in place, so call them before any loadInto
     * or fetch.
     */
    public EmojiLoadRequest resizeDimen(int targetWidthResId, int targetHeightResId) {
        picassoRequest.resizeDimen(targetWidthResId, targetHeightResId);
        return this;
    }

    public void loadInto(Target target) {
        picassoRequest.into(target);
    }

    public void fetch() {
        picassoRequest.fetch();
    }

    public EmojiLoadRequest tag(Object tag) {
        picassoRequest.tag(tag);
        return this;
    }

}
