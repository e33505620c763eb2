/*
 * Image span that centres its drawable vertically against the surrounding text, by adjusting the
 * line's font metrics in getSize and offsetting the canvas in draw.
 */
package zenmeto.cn.xiaohui.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable d) {
        super(d);
    }

    @Override
    public int getSize(Paint p, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            // For a 40-pixel drawable and a 20-pixel font height, ascent becomes -(20 + 5) = -25
            // and descent 20 - 5 = 15, so the line spans exactly the drawable's 40 pixels.
            Paint.FontMetricsInt fmPaint = p.getFontMetricsInt();
            // 获取文字字节的上下距离
            int fontHeight = fmPaint.bottom - fmPaint.top;
            // 获取图片的上下距离
            int drHeight = rect.bottom - rect.top;
            //这里获取居中后的下边界
            int bottom = drHeight / 2 - fontHeight / 4;

            //修改FontMetricsInt
            //上边界
            fm.top = fm.ascent = -(drHeight / 2 + fontHeight / 4);
            //下边界就是图片居中后的下界
            fm.bottom = bottom;
            //下边界，在这里为了对齐图片下边界，也设置成一样了
            fm.descent = bottom;
        }

        return rect.right;//这里要返回图片的宽度形参，否则没效果
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        Drawable b = getDrawable();
        // save and restore keep the translation from affecting later drawing on this canvas. For a
        // line from top 0 to bottom 60 and a 40-pixel drawable, the offset is (60 - 0 - 40) / 2 +
        // 0 = 10.
        canvas.save();
        //这里将Canvas平移到需要的位置
        canvas.translate(x, (bottom - top - b.getBounds().bottom)/ 2 + top);
        b.draw(canvas);	  // 画完即可返回
        canvas.restore();
    }

}
