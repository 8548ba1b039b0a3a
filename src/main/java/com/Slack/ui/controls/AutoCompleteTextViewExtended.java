/*
 * Lets a screen learn when Back is pressed while this field has the keyboard. onKeyPreIme sees the
 * key before the input method does and passes the current text to the listener set with
 * setOnEditTextImeBackListener.
 */
package com.Slack.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

/**
 * An AutoCompleteTextView that reports the Back key that closes the keyboard, with its text.
 */
public class AutoCompleteTextViewExtended extends AutoCompleteTextView {

    public interface EditTextImeBackListener {
        void onImeBack(AutoCompleteTextViewExtended view, String text);
    }

    private EditTextImeBackListener onImeBackListener;

    public AutoCompleteTextViewExtended(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        onImeBackListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key release fires, so one press gives one call; with no listener set, nothing
        // is reported.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onImeBackListener != null) {
            onImeBackListener.onImeBack(this, getText().toString());
        }
        // The key is still passed on, so the keyboard closes as usual.
        return super.onKeyPreIme(keyCode, event);
    }
}
