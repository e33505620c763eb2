/*
 * RecyclerView with an optional height cap: a positive maxHeight, read from the first
 * MaxHeightRecycleview attribute or set in code, replaces the incoming height spec with AT_MOST
 * maxHeight before the normal measure.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import zenmeto.cn.xiaohui.R;

public class LimitHeightRecycleview extends RecyclerView {

    private int maxHeight ;

    public LimitHeightRecycleview(Context context) {
        this(context,null);
    }

    public LimitHeightRecycleview(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LimitHeightRecycleview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);
    }
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecycleview);
        // getLayoutDimension also accepts match_parent and wrap_content, which yield negative
        // constants and leave the cap off; without the attribute maxHeight stays 0.
        maxHeight = typedArray.getLayoutDimension(0,maxHeight);
        typedArray.recycle();
    }
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is replaced rather than combined, so the cap applies even where
        // the parent offers a different limit.
        heightSpec = maxHeight>0?MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST):heightSpec;
        super.onMeasure(widthSpec, heightSpec);
    }
    public  void setMaxHeight(int maxHeight){
        this.maxHeight = maxHeight;
        // The new cap takes effect at the next measure pass.
        invalidate();
    }
}
