/*
 * Full-screen viewer that loads an image from a URL, falls back to a thumbnail URL, and shows an
 * animated placeholder until one of them arrives. Once an image loads, the placeholder is hidden
 * and a PhotoViewAttacher adds zoom and tap handling. Taps toggle the system bars between
 * immersive and visible. systemUiHidden records which of the two was last applied, so the toggle
 * stays correct only while hideSystemUI and showSystemUI are the only places that change the
 * flags.
 */
package com.Slack.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.utils.UiUtils;
import com.google.common.base.Preconditions;
import com.squareup.picasso.Callback;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FullSizeImageActivity extends BaseActivity {

    @InjectView(R.id.fullsize_image) ImageView imageView;
    @InjectView(R.id.fullsize_placeholder) ImageView placeholderView;
    private String imageUrl;
    private String thumbUrl;
    private boolean systemUiHidden;

    /**
     * Created on the first successful load; any later load only calls update on it.
     */
    private PhotoViewAttacher attacher;

    private static final String ARG_IMAGE_URL = "image_url";
    private static final String ARG_THUMB_URL = "thumb_url";

    public static Intent getStartingIntent(Context context, String imageUrl, String thumbnailUrl) {
        Intent intent = new Intent(context, FullSizeImageActivity.class);
        intent.putExtra(ARG_IMAGE_URL, imageUrl);
        intent.putExtra(ARG_THUMB_URL, thumbnailUrl);
        return intent;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullsize_image);
        ButterKnife.inject(this);
        hideSystemUI();

        // Both extras are required, and a missing one throws immediately with a hint to use
        // getStartingIntent.
        imageUrl = Preconditions.checkNotNull(getIntent().getStringExtra(ARG_IMAGE_URL), "Argument required. Use getStartingIntent()");
        thumbUrl = Preconditions.checkNotNull(getIntent().getStringExtra(ARG_THUMB_URL), "Argument required. Use getStartingIntent()");

        // The full image is requested with 1024 by 1024 as its resize size. On error the thumbnail
        // is tried, and if that also fails a toast is shown and the screen goes back.
        UiUtils.setImageWithResize(imageView, imageUrl, UiUtils.NO_PLACEHOLDER, 1024, 1024, true, new Callback() {
            @Override public void onSuccess() {
                fullsizeImageCallback();
            }
            @Override public void onError() {
                // if we couldn't load the fullsize image, go back to the thumbnail
                UiUtils.setImageWithCallback(imageView, thumbUrl, UiUtils.NO_PLACEHOLDER, new Callback() {
                    @Override public void onSuccess() {
                        fullsizeImageCallback();
                    }
                    @Override public void onError() {
                        Toast.makeText(getApplicationContext(), R.string.err_cant_load_image, Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                });
            }
        });
    }

    private void fullsizeImageCallback() {
        // The placeholder background is cast to AnimationDrawable; it is hidden and its animation
        // stopped before the image is shown.
        placeholderView.setVisibility(View.GONE);
        ((AnimationDrawable)placeholderView.getBackground()).stop();
        imageView.setVisibility(View.VISIBLE);
        if (attacher != null) {
            attacher.update();
        } else {
            attacher = new PhotoViewAttacher(imageView);
            // Taps on the photo and taps on the view around it both toggle the system UI, so the
            // whole screen responds.
            attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override public void onViewTap(View view, float x, float y) {
                    showOrHide();
                }
            });
            attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override public void onPhotoTap(View view, float x, float y) {
                    showOrHide();
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The placeholder animation is started on window focus rather than in onCreate, because an
        // AnimationDrawable cannot run until it is attached to the window.
        if (hasFocus) {
            ((AnimationDrawable)placeholderView.getBackground()).start();
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InlinedApi")
    private void hideSystemUI() {
        // Hides the status and navigation bars in immersive mode. The layout flags keep content
        // laid out as if the bars were absent, so the image does not jump when they return.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
        systemUiHidden = true;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InlinedApi")
    private void showSystemUI() {
        // Keeps the layout flags from hideSystemUI so the content stays in place while the bars
        // reappear.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        systemUiHidden = false;
    }

    private void showOrHide() {
        if (systemUiHidden) {
            showSystemUI();
        } else {
            hideSystemUI();
        }
    }

}
