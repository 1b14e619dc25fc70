/*
 * An image span that centres its drawable vertically against the line of text. getSize reports the
 * drawable width and reshapes the line's font metrics to the image height. draw then centres the
 * image between the line's top and bottom.
 */
package com.norbetra.mzplus.view.widget.spannable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 让图片文字在垂直方向上居中
 *
 */
public class CentreSpan extends ImageSpan {

    public CentreSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public CentreSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }


    public CentreSpan(Context context, int resourceId) {
        super(context, resourceId);

    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        try {

            Drawable d = getDrawable();
            Rect rect = d.getBounds();

            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();

                //textview文本的高度
                int textH = pfm.bottom - pfm.top;
                //图片的高度
                int imgH = rect.bottom - rect.top;
                //图片top位于textview中心的偏移量
                int offset = imgH / 2 - textH / 4;
                //计算FontMetricsInt
                fm.top = fm.ascent = -(imgH / 2 + textH / 4);
                // Ascent and descent together span exactly imgH, with the image centre textH/4
                // above the baseline. For example, textH 40 and imgH 60 give an ascent of -40 and
                // a descent of 20.
                fm.bottom = fm.descent = offset;
            }
            // The width is the right edge of the bounds, which equals the drawable width only when
            // its left bound is 0. The value 20 is the fallback if the drawable cannot be read.
            return rect.right;
        } catch (Exception e) {
            return 20;
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        try {
            Drawable b = getDrawable();
            canvas.save();
            Rect rect = b.getBounds();
            //计算图片的Y值
            int transY = top + ((bottom - top - rect.bottom) / 2);
            // The offset centres the image in the line box. With top 0, bottom 60 and an image 40
            // px tall, transY is 10.
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
