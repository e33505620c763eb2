/*
 * Fills one wave-shaped region in a single paint colour, scaled to the view's size. onSizeChanged
 * stores the width and height and a unit of a quarter of the width. onDraw then sets the amplitude
 * to the height and the offset to one unit, moves the origin to the centre and fills a freshly
 * built path. Because those values are fixed on every draw, the picture does not move.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class RippleView extends View {

    /**
     * The starting value 90 is replaced by the view height in every onDraw.
     */
    private float amplitude = 90;
    private int height;
    private int width;
    private Paint paint;
    private Path path;
    /**
     * Computed with integer division before widening, so a width of 402 gives 100.
     */
    private float unit;
    private float offset = 0;

    public RippleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void buildPath() {
        path = new Path();
        // Coordinates are relative to the view centre. With offset equal to unit and a width of
        // 400, the curve crosses y 0 at x -300, -100, 100 and 300, and its control points
        // alternate between +amplitude and -amplitude.
        path.moveTo(-3 * unit*2+offset, -height);

        path.quadTo(-5 * unit + offset, amplitude, -4 * unit+offset, 0);

        path.quadTo(-3 * unit + offset, -amplitude, -2 * unit+offset, 0);

        path.quadTo(-1 * unit + offset, amplitude, 0+offset, 0);

        path.quadTo(1 * unit + offset, -amplitude, 2 * unit+offset, 0);
        // The right edge and the closing edge run along y = -height/2, which is the top of the
        // view after the translate.
        path.lineTo(2 * unit+offset, -height / 2);

        path.lineTo(-3 * unit*2+offset, -height / 2);
        path.close();
        path.setFillType(Path.FillType.WINDING);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStrokeWidth(2f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLUE);
        paint.setAntiAlias(true);
    }

    /**
     * Invalidates so that the new colour is drawn straight away.
     */
    public void setPaintColor(int color){
        paint.setColor(color);
        invalidate();
    }

    private void drawWave(Canvas canvas) {
        buildPath();
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
        unit = (width / 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reset on every draw, so amplitude and offset always follow the current size.
        amplitude = height;
        offset = unit;
        canvas.translate(width / 2, height / 2);
        drawWave(canvas);
    }
}
