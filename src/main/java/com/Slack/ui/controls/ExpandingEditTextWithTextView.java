/*
 * A LinearLayout that inflates an EditText beside a label and keeps the field sized around its
 * text. After layout it caps the EditText width at whatever the screen leaves beside the label. A
 * TextWatcher clears the hint when typing starts, and restores the hint stored by setHint once
 * every character is deleted.
 */
package com.Slack.ui.controls;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;
import com.Slack.utils.UiUtils;

/**
 * A View containing two widgets: an EditText and a TextView for a label.
 * The EditText expands to take up any room that the label does not.
 */
public class ExpandingEditTextWithTextView extends LinearLayout {

    @InjectView(R.id.edit_text)
    public EditText editText;

    @InjectView(R.id.text_view)
    public TextView textView;

    private int hintResId;

    public ExpandingEditTextWithTextView(Context context) {
        super(context);
        initView();
    }

    public ExpandingEditTextWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        final View root = LayoutInflater.from(getContext()).inflate(R.layout.expandingedittext_with_textview, this, true);
        ButterKnife.inject(this, root);

        // Posted so it runs after layout, when textView.getWidth() and the layout params hold real
        // values. For example, a 1080 px screen, margins of 16 and 16, a 200 px label and an 8 px
        // label margin cap the field at 840.
        textView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams viewLayoutLp = (LinearLayout.LayoutParams) root.getLayoutParams();
                RelativeLayout.LayoutParams textViewLp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                editText.setMaxWidth(UiUtils.screenWidthInPx(getContext()) - viewLayoutLp.leftMargin - viewLayoutLp.rightMargin - textView.getWidth() - textViewLp.rightMargin);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The field is empty and text is about to go in, so the hint is cleared and the
                // width wraps only the typed text.
                if (s.length() == 0 && after > 0) {
                    editText.setHint("");
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editText.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    editText.setLayoutParams(lp);
                    return;
                }

                // True only when the change removes the whole text with nothing inserted. For
                // "abc" that means start 0, count 3 and after 0.
                boolean allDeleted = s.length() > 0 && start == 0 && s.length() == count && after == 0;
                if (allDeleted) {
                    editText.setHint(hintResId);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editText.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    editText.setLayoutParams(lp);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });

    }

    public void setHint(int hint) {
        // Kept so the watcher can restore the hint after the text is cleared.
        this.hintResId = hint;
        editText.setHint(hint);
    }

}
