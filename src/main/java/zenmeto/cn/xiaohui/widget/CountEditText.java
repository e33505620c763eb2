/*
 * EditText with a maximum length that paints a count/max counter near its bottom-right corner.
 * init installs the length filter, sets up the paint and records the view size after the first
 * layout; onTextChanged rebuilds the counter text, and onDraw paints it over the normal content.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.xiaohui.R;

public class CountEditText extends EditText {
	/**
	 * Default limit used by the constructors and by the setSelection clamp; init can set a
	 * different limit for one instance.
	 */
	public static int maxLength=200;
	private String countText;
	private Rect textBounds;
	private Paint paint;
	private int viewWidth;
	private int viewHeight;
	private EditText editText;
	private int maxCount;
	private Context context;

	public CountEditText(Context context) {
		this(context, null);
	}

	public CountEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init(maxLength);
	}

	public void init(int maxLength) {
		this.maxCount = maxLength;
		countText = "0 / " + this.maxCount;
		editText = this;
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				this.maxCount) });
		paint = new Paint();
		int color = getResources().getColor(R.color.color_999999);
		paint.setColor(color);
		paint.setTextSize(ArtUtils.sp2px(context, (float) 12));
		textBounds = new Rect();
		// Bounds are measured from the initial string only, so the counter's position stays fixed
		// as the count grows.
		paint.getTextBounds(countText, 0, countText.length(), textBounds);
		editText.setPadding(20, 20, 20, 20);
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Size is read once, after the first layout; later width changes are not
						// picked up.
						editText.getViewTreeObserver()
								.removeOnGlobalLayoutListener(this);
						viewWidth = editText.getWidth();
						viewHeight = editText.getHeight();
					}
				});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The y value is the text baseline: a 300px-high view with 24px-high bounds draws at 271.
		canvas.drawText(countText,
				viewWidth - textBounds.width() - 10,
				viewHeight  - textBounds.height() - 5, paint);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore,
			int lengthAfter) {
		viewHeight = getHeight();
		countText = text.length() + "/" + maxCount;
		postInvalidate();
		invalidate();
	}

	@Override
	public void setSelection(int start) {
		// Clamps against the static limit, not against maxCount.
		super.setSelection(start>maxLength? maxLength : start);
	}
}
