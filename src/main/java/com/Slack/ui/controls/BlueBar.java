/*
 * A RelativeLayout that inflates a text label and a close image into itself, and lets its owner
 * set the text, attach a close listener and toggle its visibility.
 */
package com.Slack.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Slack.R;

// Create a blue bar with custom text, and an X button
public class BlueBar extends RelativeLayout {
    
    private TextView mTextView;
    private ImageView mCloseImage;

    public BlueBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // In the layout editor nothing is inflated, so both view fields stay null.
        if (isInEditMode()) { return; }
        
        // Inflate our content
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.unread_bluebar, this, true);
        
        mTextView = (TextView) v.findViewById(R.id.unread_bluebar_text);
        mCloseImage = (ImageView) v.findViewById(R.id.unread_bluebar_close);
    }
    
    public void setText(CharSequence text) {
        // The null check keeps setText harmless when construction returned early in edit mode.
        if (mTextView != null) { mTextView.setText(text); }
    }

    public void setCloseOnClickListener(View.OnClickListener l) {
        mCloseImage.setOnClickListener(l);
    }
    
    public void hide() {
        // INVISIBLE keeps the bar's space in the layout, so surrounding views do not shift when it
        // hides.
        setVisibility(View.INVISIBLE);
    }
    
    public void show() {
        setVisibility(View.VISIBLE);
    }
    
}
