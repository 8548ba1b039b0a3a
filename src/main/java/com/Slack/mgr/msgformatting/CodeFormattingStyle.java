package com.Slack.mgr.msgformatting;

import android.text.TextPaint;

/**
 * Inline code: like a pre block's text, on a background colour.
 */
public class CodeFormattingStyle extends PreSpanFontStyle {

    private final int bgColor;

    public CodeFormattingStyle(int textColor, int bgColor, String typefaceFamily) {
        super(textColor, typefaceFamily);
        this.bgColor = bgColor;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        super.updateDrawState(tp);
        tp.bgColor = bgColor;
    }
}
