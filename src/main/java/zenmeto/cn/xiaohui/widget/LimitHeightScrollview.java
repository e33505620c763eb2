/*
 * ScrollView with an optional height cap from the first MaxHeightScrollview attribute: a positive
 * value turns the height spec into AT_MOST that many pixels. There is no setter, so the cap is
 * fixed once inflated.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;

public class LimitHeightScrollview extends ScrollView {
    private int maxHeight ;


    public LimitHeightScrollview(Context context) {
        this(context,null);
    }

    public LimitHeightScrollview(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LimitHeightScrollview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);
    }
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollview);
        // match_parent or wrap_content give negative values and leave the cap off; without the
        // attribute it stays 0.
        maxHeight = typedArray.getLayoutDimension(0,maxHeight);
        typedArray.recycle();
    }
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's spec is replaced, not combined, so the cap holds whatever room the parent
        // offers.
        heightSpec = maxHeight>0?MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST):heightSpec;
        super.onMeasure(widthSpec, heightSpec);
    }
}
