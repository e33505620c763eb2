/*
 * A vertical wheel picker built on a ScrollView, with one centered text row per item in a single
 * vertical LinearLayout. The setters only store configuration, and builder() then creates the
 * rows, so the setters must run first. setItemContent pads the list with `offset` blank rows at
 * each end, using whatever offset is set at that moment. On finger release the view polls its
 * scroll position every 50 ms until it stops changing, then snaps to the nearest row and reports
 * the selection to the listener. Row colors are recomputed on every scroll change with the same
 * rounding, so the highlighted row matches the row a snap would pick.
 */
package zenmeto.cn.xiaohui.upcoming.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;

public class TimeChooseView extends ScrollView
{
    private LinearLayout itemContainer;
    private Runnable scrollChecker;
    private Context context;

    public interface OnWheelViewListener
    {
        void onSelected(int selectedIndex, String item);
    }

    /**
     * Number of blank rows padded at each end. init() also derives the number of visible rows from
     * it.
     */
    private int offset = 1;  //偏移量（需要在最前面和最后面补全）

    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    private OnWheelViewListener wheelListener;

    private int normalColor = CommonUtils.parseColor("#999999");
    private int selectedColor = CommonUtils.parseColor("#333333");
    private int textSize = 16;

    /**
     * Scroll position sampled by the previous check, so a stop is detected when two samples 50 ms
     * apart are equal.
     */
    private int lastScrollY;
    private List<String> items = new ArrayList<>();
    private int visibleCount = 5;
    /**
     * Index into the padded list, so the first real item sits at `offset`.
     */
    private int selectedIndex = 0;

    /**
     * Stays 0 until the first row is created in createItemView; every division by it comes after
     * that.
     */
    private int itemHeight = 0;

    public TimeChooseView(Context context)
    {
        this(context, null);
    }

    public TimeChooseView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TimeChooseView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Creates the container, then the rows. Rows read the text size, padding, colors and offset at
     * creation, so configure everything before calling this once.
     */
    public void builder()
    {
        initView();
        init();
    }

    /**
     * Example: ["08","09"] with offset 1 becomes ["","08","09",""]. The caller's list is copied
     * into the field, not kept.
     */
    public TimeChooseView setItemContent(List<String> items)
    {
        this.items.clear();
        this.items.addAll(items);
        for (int i = 0; i < offset; i++)
        { // 前面和后面补全
            this.items.add(0, "");
            this.items.add("");
        }
        return this;
    }

    public TimeChooseView setItemPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom)
    {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        return this;
    }

    public TimeChooseView setOffset(int offset)
    {
        this.offset = offset;
        return this;
    }

    public TimeChooseView setOnWheelViewListener(OnWheelViewListener listener)
    {
        this.wheelListener = listener;
        return this;
    }

    public TimeChooseView setItemTextColor(int normalColor, int selectedColor)
    {
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        return this;
    }

    public TimeChooseView setTextSize(int textSize)
    {
        this.textSize = textSize;
        return this;
    }

    private void initView()
    {
        this.setVerticalScrollBarEnabled(false);
        itemContainer = new LinearLayout(context);
        itemContainer.setBackgroundResource(R.color.color_EAEAEA);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        this.addView(itemContainer);

        // Kept as a single Runnable instance so checkScrollStop can repost the same object with
        // postDelayed.
        scrollChecker = () -> checkScrollStop();
    }

    /**
     * Works out which row is nearest from the last sample. Example with itemHeight 40 and offset
     * 1: at 70 the remainder is 30 > 20, so it scrolls to 80 and selects padded index 3; at 50 the
     * remainder is 10, so it scrolls back to 40 and selects index 2.
     */
    private void checkScrollStop()
    {
        int newScrollY = this.getScrollY();
        if (lastScrollY - newScrollY == 0)
        {
            int remainder = lastScrollY % itemHeight; //余数
            int divided = lastScrollY / itemHeight;  //取整
            if (remainder == 0)
            {
                // 恰好居中
                selectedIndex = divided + offset;
                // Already aligned, so it reports without scrolling.
                notifySelected();
            } else
            {
                if (remainder > itemHeight / 2)
                {
                    //超过宫格的一半 强制显示下一个 偏多一个
                    post(() -> scrollToItemOffset(remainder, divided));
                } else
                {
                    //不超过宫格的一半 缩短一个
                    post(() -> scrollToItem(remainder, divided));
                }
            }
        } else
        {
            lastScrollY = this.getScrollY();
            // Still moving (e.g. during a fling), so sample again 50 ms later.
            this.postDelayed(scrollChecker, 50);
        }
    }

    private void scrollToItemOffset(int remainder, int divided)
    {
        //偏多一个
        this.smoothScrollTo(0, lastScrollY - remainder + itemHeight);
        // Index and listener are updated at once, before the smooth scroll animation has finished.
        selectedIndex = divided + offset + 1;
        notifySelected();
    }

    private void scrollToItem(int remainder, int divided)
    {
        //缩短一个
        this.smoothScrollTo(0, lastScrollY - remainder);
        selectedIndex = divided + offset;
        notifySelected();
    }

    @Override
    public void fling(int velocityY)
    {
        // Flings start at one third of the touch velocity, so a swipe travels over fewer rows.
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (ev.getAction() == MotionEvent.ACTION_UP)
        {
            // Polling starts only on release; any fling that follows keeps the samples changing
            // until it ends.
            onScrollStopped();
        }
        return super.onTouchEvent(ev);
    }

    private void onScrollStopped()
    {
        lastScrollY = this.getScrollY();
        this.postDelayed(scrollChecker, 50);
    }

    private void notifySelected()
    {
        if (wheelListener != null)
        {
            // Reports the index among the real items, and the text taken from the padded list at
            // the padded index.
            wheelListener.onSelected(selectedIndex - offset, items.get(selectedIndex));
        }
    }

    private void init()
    {
        // Example: offset 1 gives 3 visible rows and offset 2 gives 5, so the selected row is in
        // the middle.
        visibleCount = offset * 2 + 1;

        for (String item : items)
        {
            itemContainer.addView(createItemView(item));
        }

        // At scroll 0 this highlights the row at index `offset`, the first real item.
        updateTextColors(0); // 初始化颜色
    }

    private TextView createItemView(String item)
    {
        TextView itemTv = new TextView(context);
        FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Only non-blank rows get a 1 px margin above and below.
        if (!TextUtils.isEmpty(item)){
            itemParams.setMargins(0, 1, 0, 1);
        }
        itemTv.setLayoutParams(itemParams);
        itemTv.setSingleLine(true);
        itemTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        itemTv.setText(item);
        itemTv.setGravity(Gravity.CENTER);
        itemTv.setBackgroundResource(R.color.white);
        // Blank rows have no margins, so they take the margins' 1 px above and below as padding,
        // which makes every row, margins included, the same height.
        int blankRowExtra = TextUtils.isEmpty(item) ? 1 : 0;
        itemTv.setPadding(paddingLeft, paddingTop + blankRowExtra, paddingRight, paddingBottom + blankRowExtra);
        // Row height is measured once, from the first row created, and counts that row's margins.
        // Every later row has the same height.
        // Example: 40 px rows with offset 1 make both the container and this view 120 px tall.
        if (itemHeight == 0)
        {
            itemHeight = measureItemHeight(itemTv) + itemParams.topMargin + itemParams.bottomMargin;
            itemContainer.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight * visibleCount));
            this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight * visibleCount));
        }
        return itemTv;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs for drags, flings and the snap animation frames alike, so the highlight follows the
        // motion.
        updateTextColors(t);
    }

    /**
     * Uses the same rule as checkScrollStop: round down unless more than half a row has passed.
     * Example: itemHeight 40, scrollY 25 gives remainder 25 > 20, so row offset+1 is highlighted.
     */
    private void updateTextColors(int scrollY)
    {
        int divided = scrollY / itemHeight;
        int currentItem = divided + offset;
        int remainder = scrollY % itemHeight;
        if (remainder == 0)
        {
            currentItem = divided + offset;
        } else
        {
            if (remainder > itemHeight / 2)
            {
                currentItem = divided + offset + 1;
            }
        }

        int childCount = itemContainer.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            TextView itemView = (TextView) itemContainer.getChildAt(i);
            if (itemView == null)
            {
                return;
            }
            if (currentItem == i)
            {
                itemView.setTextColor(selectedColor);
            } else
            {
                itemView.setTextColor(normalColor);
            }
        }
    }

    private int measureItemHeight(View itemView)
    {
        // Measures with no width limit and a large upper bound on height, so a row not yet laid
        // out reports its natural wrap-content height.
        itemView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST));
        int height = itemView.getMeasuredHeight();
        return height;
    }
}
