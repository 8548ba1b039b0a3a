/*
 * A LeadingMarginSpan that reserves a fixed margin on every line and draws a filled bar in it,
 * from line top to bottom.
 */
package com.Slack.mgr.msgformatting;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * A quote: a bar down the leading edge, the text indented past it by twice the bar's width.
 */
public class QuoteFormattingStyle implements LeadingMarginSpan {

    private final int barColor;
    private final int barWidthPx;

    public QuoteFormattingStyle(int barColor, int barWidthPx) {
        this.barColor = barColor;
        this.barWidthPx = barWidthPx;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Bar plus a gap of twice its width: with barWidthPx 4 the text starts 12 px in. First and
        // following lines get the same margin.
        return 3 * barWidthPx;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        // Style and colour are saved so the shared paint is handed back unchanged.
        final Paint.Style oldStyle = p.getStyle();
        final int oldColor = p.getColor();
        p.setStyle(Paint.Style.FILL);
        p.setColor(barColor);
        // dir is 1 or -1 by paragraph direction, so the bar lies on the leading side of x.
        c.drawRect(x, top, x + dir * barWidthPx, bottom, p);
        p.setStyle(oldStyle);
        p.setColor(oldColor);
    }
}
