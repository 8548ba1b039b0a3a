package com.Slack.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.MultiAutoCompleteTextView;

/**
 * The message input: reports the Back key that closes the keyboard, and lets its owner start
 * filtering the completion list for the current token.
 */
public class SlackMultiAutoCompleteTextView extends MultiAutoCompleteTextView {

    public interface EditTextImeBackListener {
        void onImeBack(SlackMultiAutoCompleteTextView view);
    }

    private EditTextImeBackListener onImeBackListener;

    public SlackMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        onImeBackListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onImeBackListener != null) {
            onImeBackListener.onImeBack(this);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Filters the completion list on the token at the cursor.
     */
    public void performFiltering(CharSequence text) {
        performFiltering(text, 0);
    }
}
