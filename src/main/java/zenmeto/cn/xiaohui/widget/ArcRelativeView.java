/*
 * A RelativeLayout that paints a filled curved band behind its children. The band is a quadratic
 * curve from the top-left to the top-right corner that bulges downward. Its color comes from the
 * ArcRelativeView attribute or from setArcColor. onMeasure records the exact width and height that
 * onDraw uses.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;

/**
 * 纯代码实现的圆弧背景布局<br/>
 */
public class ArcRelativeView extends RelativeLayout {
	private int arcColor;

	private Paint paint;
	private int width;
	private int height;
	private Context context;


	public ArcRelativeView(Context context) {
		this(context,null);
	}

	public ArcRelativeView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs,0);
	}

	public ArcRelativeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context,attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcRelativeView);
		// Reads the first attribute of the ArcRelativeView styleable and falls back to white when
		// it is absent.
		arcColor = typedArray.getColor(0,Color.WHITE);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		typedArray.recycle();
		// Layouts skip onDraw by default, and clearing this flag lets the arc paint.
		setWillNotDraw(false);
	}

	/**
	 * Takes effect on the next draw, because this method does not invalidate the view.
	 */
	public void setArcColor(int arcColor) {
		this.arcColor = arcColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(arcColor);
		Path path = new Path();
		path.moveTo(0,0);
		// A control point at twice the height puts the curve's lowest point on the bottom edge. A
		// quadratic curve reaches half its control offset, so with height 200 the control y is 400
		// and the low point is 200, at x equal to width/2.
		path.quadTo(width/2, height *2, width,0);
		canvas.drawPath(path, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// Only EXACTLY specs update the size. For other modes the previous value, 0 at first,
		// replaces the size that super measured.
		if (widthMode == MeasureSpec.EXACTLY){
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		if (heightMode == MeasureSpec.EXACTLY){
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
	}
}
