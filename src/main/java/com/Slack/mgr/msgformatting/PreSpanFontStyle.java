/*
 * Swaps the paint's typeface for the given family both when text is measured and when it is drawn,
 * so line widths match the rendered glyphs; only drawing also sets the text colour.
 */
package com.Slack.mgr.msgformatting;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Text of a pre block: the given typeface family (keeping bold/italic) and text colour.
 */
public class PreSpanFontStyle extends MetricAffectingSpan {

    private final int textColor;
    private final String typefaceFamily;

    public PreSpanFontStyle(int textColor, String typefaceFamily) {
        this.textColor = textColor;
        this.typefaceFamily = typefaceFamily;
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        final Typeface old = tp.getTypeface();
        // Keeps the current style bits, so bold text stays bold in the new family; NORMAL when no
        // typeface is set yet.
        tp.setTypeface(Typeface.create(typefaceFamily, old == null ? Typeface.NORMAL : old.getStyle()));
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // Drawing must use the typeface that measuring used, or glyphs overflow the measured
        // width.
        updateMeasureState(tp);
        tp.setColor(textColor);
    }
}
