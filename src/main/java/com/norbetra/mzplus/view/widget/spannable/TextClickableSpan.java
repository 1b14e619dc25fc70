/*
 * A clickable span that hands its stored type code to a listener on click. It can also recolour
 * its text, and it always removes the underline.
 */
package com.norbetra.mzplus.view.widget.spannable;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TextClickableSpan extends ClickableSpan {

    /**
     * This value is returned to the listener on click, so one listener can tell several spans
     * apart.
     */
    private int mType;
    private int mColor;
    private TextClickableListener listener;

    public TextClickableSpan(int type, int color, TextClickableListener listener) {
        this.mType = type;
        this.mColor = color;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(mType);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // A colour of -1 keeps the paint's current colour.
        if (mColor != -1) {
            ds.setColor(mColor);
        }
        ds.setUnderlineText(false);
    }

    public interface TextClickableListener {
        void onClick(int type);
    }

}
