package com.Slack.ui.controls;

import android.widget.ImageView;

/**
 * Turns an image view over around its vertical axis: half a turn away, the listener swaps the
 * image, and the second half brings the new image into view.
 */
public class FlipImageAnimation {
    private static final long HALF_DURATION_MS = 150;

    public enum FlipDirection { FLIP_LEFT, FLIP_RIGHT }

    public interface FlipImageAnimationListener {
        void setNewImage(ImageView imageView);

        void onAnimationEnd();
    }

    private final ImageView imageView;
    private final FlipDirection direction;
    private final FlipImageAnimationListener listener;

    public FlipImageAnimation(ImageView imageView, FlipDirection direction, FlipImageAnimationListener listener) {
        this.imageView = imageView;
        this.direction = direction;
        this.listener = listener;
    }

    public void startAnimation() {
        final float edge = direction == FlipDirection.FLIP_LEFT ? -90f : 90f;
        imageView.animate().cancel();
        imageView.setRotationY(0f);
        imageView.animate().rotationY(edge).setDuration(HALF_DURATION_MS).withEndAction(() -> {
            listener.setNewImage(imageView);
            imageView.setRotationY(-edge);
            imageView.animate().rotationY(0f).setDuration(HALF_DURATION_MS).withEndAction(listener::onAnimationEnd);
        });
    }
}
