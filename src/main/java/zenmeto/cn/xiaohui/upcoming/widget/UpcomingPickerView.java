/*
 * A canvas-drawn wheel of strings whose selected entry is drawn at the vertical center and whose
 * other entries are stacked above and below it at a fixed spacing, fading with distance. Dragging
 * moves scrollOffset, and each time it passes half a spacing the selection steps by one: the index
 * moves when not looping, and the list rotates when looping. On release, a periodic task on a
 * computation scheduler sends a message every 10 ms to a Handler. The Handler steps the offset
 * back toward zero and then reports the selection. setSelected and setDataList set the starting
 * state, and onDestroy stops any pending animation.
 */
package zenmeto.cn.xiaohui.upcoming.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.R;

public class UpcomingPickerView extends View {
    private Context context;
    /**
     * Added to the horizontal center only when the paint is right-aligned (see onMeasure).
     */
    private int offsetX = 0;
    /**
     * Holds the caller's list by reference after setDataList, so looping rotations reorder that
     * list in place.
     */
    private List<String> dataList = new ArrayList<>();

    /**
     * 是否可以滚动
     */
    private boolean canScroll = true;

    /**
     * 是否可以循环滚动
     */
    private boolean canLoop = true;
    /**
     * 中间选一个
     */
    private int selectedIndex;

    /**
     * Created during construction, so it handles messages on the thread that built the view.
     */
    private Handler scrollHandler = new ScrollHandler(this);

    /**
     * 文字画笔及颜色
     */
    private Paint paint;
    private int selectedColor;
    private int unselectedColor;

    /**
     * Offset at which the fade reaches its weakest alpha.
     */
    private float maxDistance;
    private ScrollTimerTask scrollTimerTask;

    /**
     * Pixels the release animation moves per 10 ms tick.
     */
    private static final float SCROLL_STEP = 10f;
    /**
     * Alpha ranges from 120 at or beyond maxDistance up to 255 (120 + 135) at the center, so items
     * never become fully transparent.
     */
    private static final int ALPHA_MIN = 120;
    private static final int ALPHA_RANGE = 135;

    /**
     * Vertical shift of the whole wheel from rest, in pixels. During a drag it is pulled back by
     * one itemSpacing whenever it passes half a spacing.
     */
    private float scrollOffset;

    private float itemSpacing;
    private float halfSpacing;
    private float unitSize;
    private float centerX;
    private float centerY;
    /**
     * Y of the previous touch event, so each move adds only the change since then.
     */
    private float lastTouchY;

    private OnSelectListener selectListener;

    /**
     * Holds the periodic snap subscription so that clear() stops it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public UpcomingPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    public void setTextAlign( Paint.Align textAlign) {
        paint.setTextAlign(textAlign);
    }

    public void setOffSetX(int offsetX) {
        this.offsetX = offsetX;
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        //设置抗锯齿
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //设置填充样式
        paint.setStyle(Paint.Style.FILL);
        //设置对齐方式
        paint.setTextAlign(Paint.Align.CENTER);
        //初始化颜色
        selectedColor = ContextCompat.getColor(context, R.color.color_333333);
        unselectedColor = ContextCompat.getColor(context, R.color.color_999999);
    }

    /**
     * 右对齐时中心点取宽度的3/4处再加上横向偏移
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = getMeasuredWidth() / 2f;
        if (paint.getTextAlign() == Paint.Align.RIGHT) {
            centerX = getMeasuredWidth() - getMeasuredWidth() / 4f + offsetX;
        }
        centerY = getMeasuredHeight() / 2f;
        //不/2是为了让显示完全，不被遮挡
        maxDistance = getMeasuredHeight() / 4f;
        // Example for a 700 px tall view: unitSize is about 45.5, spacing about 127.3, half
        // spacing about 63.6, text size about 59.1 and maxDistance 175.
        unitSize = getMeasuredHeight() / 7f / 2.2f;
        itemSpacing = unitSize * 2.8f;
        halfSpacing = itemSpacing / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //防止数据多选的时候突然变少
        if (selectedIndex >= dataList.size()) {
            return;
        }
        // The selected item is drawn first, at the center shifted by scrollOffset, and every other
        // item is placed relative to it.
        drawItem(canvas, selectedColor, scrollOffset, dataList.get(selectedIndex));
        //选中项上方的所有项
        for (int i = 1; i <= selectedIndex; i++) {
            drawItem(canvas, unselectedColor, scrollOffset - i * itemSpacing,
                    dataList.get(selectedIndex - i));
        }
        //选中项下方的所有项
        for (int i = 1; i < dataList.size() - selectedIndex; i++) {
            drawItem(canvas, unselectedColor, scrollOffset + i * itemSpacing,
                    dataList.get(selectedIndex + i));
        }
    }

    /**
     * 画一个子项，距离中心越远越透明
     * <p>
     * Math.pow（x,a）为求x的a次幂，这里应该只有平方
     *
     * @param canvas  画板
     * @param color   字体颜色
     * @param offset  中心点的偏移量
     * @param content 子项内容
     */
    private void drawItem(Canvas canvas, int color, float offset, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        //透明度，距离中心越远，透明度越小
        float alphaPercent = 1.0f - (float) Math.pow(offset / maxDistance, 2);
        alphaPercent = alphaPercent < 0 ? 0f : alphaPercent;
        //字体大小
        paint.setTextSize(unitSize * 1.3f);
        //画笔及绘制
        paint.setColor(color);
        paint.setAlpha(ALPHA_MIN + (int) (ALPHA_RANGE * alphaPercent));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Subtracting half of top+bottom from the font metrics puts the text's vertical middle on
        // the computed line instead of its baseline.
        canvas.drawText(content, centerX, centerY + offset - (fontMetrics.top + fontMetrics.bottom) / 2, paint);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When scrolling is disabled, returning false means this view receives no touch events at
        // all.
        if (canScroll) {
            return super.dispatchTouchEvent(event);
        }
        return false;
    }

    /**
     * 滑动控制
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:

                //如果不在中点，则开始滚动定位到中点
                if (Math.abs(scrollOffset) < 0.01) {
                    scrollOffset = 0;
                } else {
                    cancelScroll();
                    scrollTimerTask = new ScrollTimerTask(scrollHandler);
                    Disposable disposable = ThreadExecutorUtil.getInstance().getComputationScheduler()
                            .schedulePeriodicallyDirect(scrollTimerTask, 0, 10, TimeUnit.MILLISECONDS);
                    disposables.add(disposable);
                }
                break;
            //初始按下
            case MotionEvent.ACTION_DOWN:
                // Touching down stops any snap in progress but keeps scrollOffset, so the drag
                // continues from where the wheel is.
                cancelScroll();
                lastTouchY = event.getY();
                break;
            //移动
            case MotionEvent.ACTION_MOVE:
                float eventY = event.getY();
                scrollOffset += eventY - lastTouchY;
                //向下，移除最后一个，添加到第一个，选中项往下移一个
                if (scrollOffset > halfSpacing) {
                    if (!canLoop) {
                        // At the first item the offset is not reduced, so the wheel keeps
                        // following the finger past the end, and the release animation brings it
                        // back.
                        if (selectedIndex == 0) {
                            lastTouchY = eventY;
                            invalidate();
                            break;
                        }
                        --selectedIndex;
                    } else {
                        moveLastToFirst();
                    }
                    scrollOffset -= itemSpacing;
                    //向上，移除第一个，添加到最后一个，选中项往上移一个
                } else if (scrollOffset < -halfSpacing) {
                    if (!canLoop) {
                        if (selectedIndex == dataList.size() - 1) {
                            lastTouchY = eventY;
                            invalidate();
                            break;
                        }
                        ++selectedIndex;
                    } else {
                        moveFirstToLast();
                    }
                    scrollOffset += itemSpacing;
                }
                lastTouchY = eventY;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * A tick that is already queued can still run once, but with the task reference cleared it
     * will not call onSelect.
     */
    private void cancelScroll() {
        if (scrollTimerTask != null) {
            scrollTimerTask = null;
        }
        disposables.clear();
    }

    /**
     * Example: [a,b,c] becomes [c,a,b], so the fixed selectedIndex 1 now shows a, the previous
     * item.
     */
    private void moveLastToFirst() {
        //最后项支持循环且不为空时处理
        if (canLoop && !dataList.isEmpty()) {
            String last = dataList.get(dataList.size() - 1);
            dataList.remove(dataList.size() - 1);
            dataList.add(0, last);
        }
    }

    private void moveFirstToLast() {
        if (canLoop && !dataList.isEmpty()) {
            String first = dataList.get(0);
            dataList.remove(0);
            dataList.add(first);
        }
    }

    /**
     * Holds the view weakly so that queued messages do not keep a discarded view alive.
     */
    private static class ScrollHandler extends Handler {
        private WeakReference<UpcomingPickerView> viewRef;

        private ScrollHandler(UpcomingPickerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            UpcomingPickerView view = viewRef.get();
            if (view == null) {
                return;
            }
            view.onScrollTick();
        }
    }

    /**
     * Example: from −57.3 five ticks reach −7.3, and the sixth sets 0 and reports the selection,
     * about 60 ms in all.
     */
    private void onScrollTick() {

        //足够接近中点时归零并结束滚动
        if (Math.abs(scrollOffset) < SCROLL_STEP) {
            scrollOffset = 0;
            if (scrollTimerTask != null) {
                cancelScroll();
                //有移动时才回调
                if (selectListener != null && selectedIndex < dataList.size()) {
                    selectListener.onSelect(this, dataList.get(selectedIndex));
                }
            }
        } else if (scrollOffset > 0) {
            scrollOffset -= SCROLL_STEP;
        } else {
            scrollOffset += SCROLL_STEP;
        }
        invalidate();
    }

    /**
     * Runs on the scheduler thread and only sends an empty message, holding the handler weakly.
     */
    private static class ScrollTimerTask implements Runnable {

        private WeakReference<Handler> handlerRef;

        private ScrollTimerTask(Handler handler) {
            this.handlerRef = new WeakReference<>(handler);
        }

        @Override
        public void run() {
            Handler handler = handlerRef.get();

            if (handler == null) {
                return;
            }
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 设置数据并且重新开始绘制
     *
     * @param dataList 数据列表
     */
    public void setDataList(List<String> dataList) {
        // A null or empty list is ignored, and the previous data stays shown.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }

        this.dataList = dataList;
        // The index is reset, but scrollOffset is left as it was.
        selectedIndex = 0;
        invalidate();
    }

    /**
     * 设置默认选中项，中间项
     */
    public void setSelected(int selected) {
        // An index past the end is ignored.
        if (selected >= dataList.size()) {
            return;
        }
        selectedIndex = selected;
        if (canLoop) {
            // Rotates the list so that the chosen item lands in the middle. Example: 7 items with
            // index 1 selected gives distance 2, two last-to-first rotations follow, and the item
            // ends at index 3 with three items on each side.
            int distance = dataList.size() / 2 - selectedIndex;

            //左移
            if (distance < 0) {
                for (int i = 0; i < -distance; i++) {
                    moveFirstToLast();
                    --selectedIndex;
                }
                //右移
            } else if (distance > 0) {
                for (int i = 0; i < distance; i++) {
                    moveLastToFirst();
                    ++selectedIndex;
                }
            }
        }

        invalidate();
    }

    public interface OnSelectListener {
        /**
         * 选中回调
         */
        void onSelect(View view, String selected);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * When false, dispatchTouchEvent drops every touch, including a drag already in progress.
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setCanScrollLoop(boolean canScrollLoop) {
        this.canLoop = canScrollLoop;
    }

    /**
     * Clears queued tick messages and the periodic subscription so no tick runs after this, and
     * drops the listener.
     */
    public void onDestroy() {
        selectListener = null;
        scrollHandler.removeCallbacksAndMessages(null);
        cancelScroll();
    }

}
