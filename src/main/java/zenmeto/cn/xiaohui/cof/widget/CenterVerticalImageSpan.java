/*
 * An ImageSpan that asks the line to be tall enough for its drawable and then draws it centred
 * vertically between the line's top and bottom.
 */
package zenmeto.cn.xiaohui.cof.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * An image in text, centred on the text line instead of sitting on the baseline.
 */
public class CenterVerticalImageSpan extends ImageSpan {

    public CenterVerticalImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    /**
     * The font metrics are filled in only when fm is given, so a call that only measures gets the
     * width without changing the line.
     */
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        android.graphics.Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.bottom - pfm.top;
            int drHeight = rect.bottom - rect.top;
            // For a 40 px drawable and a 20 px font, fontHeight/4 is 5, so top is 15 and bottom is
            // 25. The ascent becomes -25 and the descent 15, spanning the drawable's 40 px.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The width taken in the text is the drawable's right bound.
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        Drawable d = getDrawable();
        // Save and restore keep the translation from reaching the text drawn after the span.
        canvas.save();
        // For a line from 0 to 60 with a drawable bottom of 40, this gives 10, leaving equal 10 px
        // gaps above and below.
        int transY = ((bottom - top) - d.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
