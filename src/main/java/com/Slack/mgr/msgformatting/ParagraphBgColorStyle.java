/*
 * A LineBackgroundSpan that paints one solid rectangle per covered line, from the layout's left to
 * right edge and top to bottom, so the band spans the line rather than only the glyphs.
 */
package com.Slack.mgr.msgformatting;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * Fills the whole width of each line it covers (pre blocks).
 */
public class ParagraphBgColorStyle implements LineBackgroundSpan {

    private final int bgColor;

    public ParagraphBgColorStyle(int bgColor) {
        this.bgColor = bgColor;
    }

    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom,
                               CharSequence text, int start, int end, int lnum) {
        // The Paint is shared with the rest of the line's drawing, so its colour is put back after
        // the fill.
        final int oldColor = p.getColor();
        p.setColor(bgColor);
        c.drawRect(left, top, right, bottom, p);
        p.setColor(oldColor);
    }
}
