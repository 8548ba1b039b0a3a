package com.Slack.ui.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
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
        // Animators, not the view's animate(): a list that lays out again mid-flip detaches the row,
        // and a detached view never starts the second half, so the end was never reported.
        final ObjectAnimator second = ObjectAnimator.ofFloat(imageView, View.ROTATION_Y, -edge, 0f);
        second.setDuration(HALF_DURATION_MS).addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }
        });
        ObjectAnimator first = ObjectAnimator.ofFloat(imageView, View.ROTATION_Y, 0f, edge);
        first.setDuration(HALF_DURATION_MS).addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                listener.setNewImage(imageView);
                second.start();
            }
        });
        first.start();
    }
}
