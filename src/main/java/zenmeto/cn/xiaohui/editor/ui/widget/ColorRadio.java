/*
 * Draws itself in onDraw instead of the default radio look, so only the circles show. A white disc
 * grows from 0.8 to the full half-size when checked. The swatch colour, or a grey outline for
 * transparent, fills it inside a white ring of one fifth of the radius.
 */
package zenmeto.cn.xiaohui.editor.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/** A round colour swatch for a ColorGroup: a filled circle, ringed in white, with a wider ring when checked. */
public class ColorRadio extends AppCompatRadioButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.WHITE;

    public ColorRadio(Context context) {
        this(context, null);
    }

    public ColorRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Removes the default button and background so only onDraw's circles appear.
        setButtonDrawable(null);
        setBackground(null);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For 40×40: unchecked gives radius 16, ring 3.2 and inner 12.8; checked gives radius 20
        // and inner 16.
        float radius = Math.min(cx, cy) * (isChecked() ? 1f : 0.8f);
        float ring = radius * 0.2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);
        if (color == Color.TRANSPARENT) {
            // the transparent choice: an empty grey circle
            paint.setStyle(Paint.Style.STROKE);
            // The outline is half the ring's width.
            paint.setStrokeWidth(ring / 2);
            paint.setColor(Color.GRAY);
            canvas.drawCircle(cx, cy, radius - ring, paint);
        } else {
            paint.setColor(color);
            canvas.drawCircle(cx, cy, radius - ring, paint);
        }
    }
}
