/*
 * Message composer row: it inflates an input field and a flipper that switches between an upload
 * button and a send button. Styled attributes decide whether the upload button is hidden and which
 * hint the field shows. A text watcher shows the send button while the field has text and the
 * upload button when it is empty, animating only when the text crosses between empty and
 * non-empty. A space-delimited tokenizer feeds the word at the cursor to
 * MessageAutoCompleteListAdapter's suggestions. The emoji button inserts a colon so that emoji
 * suggestions appear.
 */
package com.Slack.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.Slack.R;
import com.Slack.model.User;
import com.Slack.ui.widgets.SlackMultiAutoCompleteTextView;
import com.google.common.base.Preconditions;

import java.util.List;

public class MessageSendBar extends LinearLayout {

    /**
     * These are child positions inside the flipper, so the inflated layout must hold the upload
     * button first and the send button second.
     */
    private static final int INDEX_UPLOAD_BUTTON = 0;
    private static final int INDEX_SEND_BUTTON = 1;

    /**
     * Read once from styled attributes in the constructor, before initView uses them.
     */
    final boolean hideUploadButton;
    final String hintText;

    /**
     * Filled by ButterKnife in initView. They stay null in the layout editor preview, where
     * initView returns early.
     */
    @InjectView(R.id.view_flipper)  ViewFlipper viewFlipper;
    @InjectView(R.id.file_upload_btn)   ImageView fileUploadBtn;
    @InjectView(R.id.message_input_field)   SlackMultiAutoCompleteTextView messageInputField;
    @InjectView(R.id.message_send_btn)  ImageView messageSendButton;

    /**************************************************************************************
    *  Life Cycle
    *************************************************************************************/
    public MessageSendBar(Context context) {
       // With null attrs, the styled-attribute read in the three-argument constructor yields the
       // defaults: false, and a null hint.
       this(context, null);
    }

    public MessageSendBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageSendBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MessageSendBar);

        // Indexes 0 and 1 are positions within the MessageSendBar styleable array, so they must
        // follow the order of its declared attributes.
        hideUploadButton = a.getBoolean(0, false);
        hintText = a.getString(1);
        a.recycle();

        initView();
    }

    private void initView() {
        // In the layout editor preview nothing is inflated or bound.
        if (isInEditMode()) {
            return;
        }

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.message_send_bar, this, true);
        ButterKnife.inject(this, rootView);

        // Pressing back on the keyboard clears focus, and the focus listener below then restores
        // the hint.
        messageInputField.setOnEditTextImeBackListener(textField -> textField.clearFocus());
        messageInputField.setHint(hintText);

        // remove the hint when the field is in focus
        messageInputField.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                messageInputField.setHint("");
            } else {
                messageInputField.setHint(hintText);
            }
        });

        // With the upload button hidden, no watcher is installed, so the flipper stays on the send
        // button, switched without animation.
        if (hideUploadButton) {     // always show the send button if we have only the send button
            setActionButtonDisplayed(INDEX_SEND_BUTTON, false);
        } else {
            messageInputField.addTextChangedListener(new TextWatcher() {
                // Length before each edit, compared with the length after it to detect a change
                // between empty and non-empty.
                int previousLength = 0;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    previousLength = s.length();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int currentLength = s.length();
                    // Example: typing the first character (0 to 1) animates to send. Typing a
                    // second character (1 to 2) re-selects send without animation. Deleting the
                    // last character (1 to 0) animates back to upload.
                    boolean shouldAnimate = (previousLength > 0 && currentLength == 0) || (previousLength == 0 && currentLength > 0);
                    if (currentLength > 0) {
                        setActionButtonDisplayed(INDEX_SEND_BUTTON, shouldAnimate);
                    } else {
                        setActionButtonDisplayed(INDEX_UPLOAD_BUTTON, shouldAnimate);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) { }
            });
        }

        // Suggestions then apply to the space-delimited word around the cursor instead of the
        // whole message.
        messageInputField.setTokenizer(new SpaceTokenizer());
        // Sets the keyboard flags: text input with sentence capitalisation, autocorrect and
        // multiple lines.
        messageInputField.setRawInputType(
                InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }

    /**************************************************************************************
     *  Display
     *************************************************************************************/
    private void setActionButtonDisplayed(int index, boolean shouldAnimate) {
        // without animation requested, don't animate the flipper in/out
        if (!shouldAnimate) {
            // Clearing both animations makes setDisplayedChild switch instantly.
            viewFlipper.setInAnimation(null);
            viewFlipper.setOutAnimation(null);
        } else if (index == INDEX_SEND_BUTTON) {
            // Send slides in from the bottom while upload leaves through the top; the upload
            // branch below does the reverse.
            viewFlipper.setInAnimation(getContext(), R.anim.slide_in_bottom);
            viewFlipper.setOutAnimation(getContext(), R.anim.slide_out_top);
        } else if (index == INDEX_UPLOAD_BUTTON) {
            viewFlipper.setInAnimation(getContext(), R.anim.slide_in_top);
            viewFlipper.setOutAnimation(getContext(), R.anim.slide_out_bottom);
        }
        viewFlipper.setDisplayedChild(index);
    }

    /**************************************************************************************
     *  Clicks
     *************************************************************************************/
    public void setOnSendClickListener(View.OnClickListener onClickListener) {
        messageSendButton.setOnClickListener(onClickListener);
    }

    public void setOnFileUploadClickListener(View.OnClickListener onClickListener) {
        fileUploadBtn.setOnClickListener(onClickListener);
    }

    @OnClick(R.id.emoji_button) public void emojiButtonClick(View v) {
        int start = messageInputField.getSelectionStart();
        int end = messageInputField.getSelectionEnd();

        String colon = null;
        // The caret's left neighbour decides the insertion. An empty field, a caret at the start,
        // or a space before the caret gets a plain ":".
        if (messageInputField.length() == 0 || start <= 0 || messageInputField.getText().charAt(start - 1) == ' ') {
            colon = ":";
        } else if (messageInputField.getText().charAt(start - 1) != ':') {
            // A word character before the caret gets " :" so the colon starts a new token. For
            // example, "hi|" becomes "hi :".
            colon = " :";
        } else if (start > 1 && messageInputField.getText().charAt(start - 1) == ':'
                && messageInputField.getText().charAt(start - 2) != ' ') {
            colon = " :";
        }

        boolean addExtraSpace = false;
        // Adds a trailing space when a non-space follows the selection. For example, "hi|there"
        // receives " : ", giving "hi : there".
        if (colon != null && messageInputField.length() > end && messageInputField.getText().charAt(end) != ' ') {
            addExtraSpace = true;
        }


        if (colon != null) {
            // The copy keeps the field's spans. The selection is replaced, and the caret is placed
            // right after the colon, so any added trailing space stays after the caret.
            SpannableStringBuilder messageText = new SpannableStringBuilder(messageInputField.getEditableText());
            messageText.replace(start, end, addExtraSpace ? colon.concat(" ") : colon);

            messageInputField.setText(messageText);
            messageInputField.setSelection(start + colon.length());
        }

        // Runs the adapter's filter on the current text and opens the suggestion list right away,
        // without waiting for more typing.
        messageInputField.performFiltering(messageInputField.getText());
        messageInputField.showDropDown();
    }

    /**************************************************************************************
     *  Getters & Setters
     *************************************************************************************/
    public void setText(CharSequence text) {
        messageInputField.setText(text);
    }

    public String getText() {
        return messageInputField.getText().toString();
    }

    public void setAutocompleteList(List<String> objects, List<User> users) {
        // A null suggestion list throws NullPointerException here, before the adapter is built.
        Preconditions.checkNotNull(objects);
        ArrayAdapter<String> adapter = new MessageAutoCompleteListAdapter(getContext(), R.layout.autocomplete_list, objects, users);
        messageInputField.setAdapter(adapter);
    }

    /**
     * A token is a run of non-space characters, so completions replace only the word under the
     * cursor.
     */
    static class SpaceTokenizer implements MultiAutoCompleteTextView.Tokenizer {

        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            int i = cursor;

            // Walks back to just after the previous space. For example, "hi :sm" with the cursor
            // at 6 gives a start of 3 and the token ":sm".
            while (i > 0 && text.charAt(i - 1) != ' ') {
                i--;
            }

            while (i < cursor && text.charAt(i) == ' ') {
                i++;
            }

            return i;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            int i = cursor;
            int len = text.length();

            // Returns the index of the first space at or after the cursor, or the text length if
            // there is none.
            while (i < len) {
                if (text.charAt(i) == ' ') {
                    return i;
                } else {
                    i++;
                }
            }

            return len;
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            int i = text.length();

            while (i > 0 && text.charAt(i - 1) == ' ') {
                i--;
            }

            if (i > 0 && text.charAt(i - 1) == ' ') {
                return text;
            } else {
                // The completed token gets a trailing space so the next word starts separately;
                // ":smile:" becomes ":smile: ". Spans are copied onto the new string so the
                // token's formatting survives.
                if (text instanceof Spanned) {
                    SpannableString sp = new SpannableString(text + " ");
                    TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
                    return sp;
                } else {
                    return text + " ";
                }
            }
        }

    }

}
