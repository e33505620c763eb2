/*
 * Shows a list of item objects as wrapping rows of views and lets the user reorder them by
 * dragging. The inner DragItemManager owns the item list and keeps one child per item. It takes
 * each view from a recycle pool or inflates the adapter's layout, then binds it through the
 * adapter with the current drag state. onMeasure and onLayout walk the children with the same
 * line-breaking rule, so the two must stay in step. All touches are intercepted here. A still tap
 * becomes a click on the child under the finger. Outside the idle state, a long press picks up an
 * item and moves it to each draggable child the finger crosses.
 */
package com.lanvalor.xhcommonlib.widget.dragflowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its items out left to right, wrapping to new lines. Items come from the DragItemManager and
 * are shown through the AbstractDragAdapter. A tap on an item goes to the OnItemClickListener. In
 * drag mode (beginDrag) a long press picks up a draggable item and moving it over another item
 * moves it to that place.
 */
public class DragFlowLayout extends ViewGroup {
    /**
     * Drag states passed to the adapter and listener: idle is normal mode, draggable means drag
     * mode is on with nothing held, and dragging means an item is being held.
     */
    public static final int DRAG_STATE_IDLE = 1;
    public static final int DRAG_STATE_DRAGGING = 2;
    public static final int DRAG_STATE_DRAGGABLE = 3;

    public interface OnItemClickListener {
        /**
         * Returns true when the click was handled.
         */
        boolean performClick(DragFlowLayout parent, View view, MotionEvent event, int position);
    }

    public interface OnDragStateChangeListener {
        void onDragStateChange(DragFlowLayout layout, int dragState);
    }

    private final DragItemManager itemManager = new DragItemManager();
    private final List<View> recycled = new ArrayList<>();
    /**
     * Stored raw because items are kept as Object; callers must add only items of the type the
     * adapter binds, since bindAll hands them over unchecked.
     */
    private AbstractDragAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private OnDragStateChangeListener onDragStateChangeListener;
    private boolean draggable = true;
    private int dragState = DRAG_STATE_IDLE;
    /**
     * Index of the held child and item, or -1 when nothing is held; it is updated after each move
     * so it follows the item.
     */
    private int draggingIndex = -1;
    private float downX;
    private float downY;
    private boolean moved;
    private final int touchSlop;
    /**
     * Posted on ACTION_DOWN and removed on movement, lift or cancel, so it runs only if the finger
     * stays still for the long-press timeout.
     */
    private final Runnable longPress = this::startDragging;

    public DragFlowLayout(Context context) {
        this(context, null);
    }

    public DragFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movement up to this many pixels from the down point still counts as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragAdapter(AbstractDragAdapter<?> adapter) {
        this.adapter = adapter;
        // Builds or rebinds the child views for the current items with the new adapter; before an
        // adapter is set, item changes are stored but make no views.
        itemManager.refreshViews();
    }

    public DragItemManager getDragItemManager() {
        return itemManager;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnDragStateChangeListener(OnDragStateChangeListener listener) {
        this.onDragStateChangeListener = listener;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public int getDragState() {
        return dragState;
    }

    /**
     * Inflates this many item views ahead, so that filling the layout later inflates none.
     */
    public void prepareItemsByCount(int count) {
        if (adapter == null) {
            return;
        }
        // Starts from the current pool size, so a second call with the same count inflates
        // nothing, and a count below the pool size does nothing.
        for (int i = recycled.size(); i < count; i++) {
            recycled.add(LayoutInflater.from(getContext()).inflate(adapter.getItemLayoutId(), this, false));
        }
    }

    /**
     * Enters drag mode: items are re-bound with DRAG_STATE_DRAGGABLE.
     */
    public void beginDrag() {
        setDragState(DRAG_STATE_DRAGGABLE);
    }

    /**
     * Leaves drag mode.
     */
    public void finishDrag() {
        setDragState(DRAG_STATE_IDLE);
    }

    private void setDragState(int state) {
        // Setting the same state again skips rebinding every child and notifying the listener.
        if (dragState == state) {
            return;
        }
        dragState = state;
        // Every child is rebound first, so item views show the new state before the listener hears
        // of it.
        itemManager.bindAll();
        if (onDragStateChangeListener != null) {
            onDragStateChangeListener.onDragStateChange(this, state);
        }
    }

    private View obtainView() {
        if (!recycled.isEmpty()) {
            // Takes from the end of the pool, the cheapest removal on an ArrayList.
            return recycled.remove(recycled.size() - 1);
        }
        return LayoutInflater.from(getContext()).inflate(adapter.getItemLayoutId(), this, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified width no line ever wraps: all children go on one line, and the width
        // becomes the widest line plus right padding.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = getPaddingLeft();
        int lineHeight = 0;
        int height = getPaddingTop();
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Wraps when the child would pass the right padding edge, but never for the first
            // child of a line, so an oversized child gets a line of its own instead of an empty
            // line before it. Example: maxWidth 300, no padding, line at 250, child 80 wide: 330 >
            // 300, so the height grows by the line height and the child starts at 0.
            if (!unbounded && lineWidth + w > maxWidth - getPaddingRight() && lineWidth > getPaddingLeft()) {
                height += lineHeight;
                lineWidth = getPaddingLeft();
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            widest = Math.max(widest, lineWidth);
        }
        // The last line's height is added here, because the loop adds a line only when the next
        // one starts.
        height += lineHeight + getPaddingBottom();
        int width = unbounded ? widest + getPaddingRight() : maxWidth;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same break test as onMeasure, against the laid-out width; if the two differ,
            // children land on lines whose height was never measured.
            if (x + w > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
                    y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children never receive touches directly: every gesture comes to onTouchEvent, which does
        // its own hit testing and calls performClick on the child.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                moved = false;
                draggingIndex = -1;
                // No long press is posted in the idle state, so dragging needs beginDrag first,
                // and setDraggable(false) blocks it as well.
                if (draggable && dragState != DRAG_STATE_IDLE) {
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Past the slop the gesture is no longer a tap; the pending long press is
                // cancelled only when no drag has started, so a held item keeps moving.
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    moved = true;
                    if (draggingIndex < 0) {
                        removeCallbacks(longPress);
                    }
                }
                if (draggingIndex >= 0) {
                    int target = ViewUtils.childIndexAt(this, ev.getX(), ev.getY());
                    // The target must be a different visible child whose item allows dragging;
                    // item and view then move together. Example: holding index 1 over index 3
                    // moves item 1 to position 3, shifts items 2 and 3 to 1 and 2, and sets
                    // draggingIndex to 3.
                    if (target >= 0 && target != draggingIndex && isItemDraggable(target)) {
                        itemManager.move(draggingIndex, target);
                        draggingIndex = target;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                // Ending a drag returns to draggable, not idle, so drag mode stays on until
                // finishDrag.
                if (draggingIndex >= 0) {
                    draggingIndex = -1;
                    setDragState(DRAG_STATE_DRAGGABLE);
                } else if (!moved) {
                    int index = ViewUtils.childIndexAt(this, ev.getX(), ev.getY());
                    if (index >= 0) {
                        View child = getChildAt(index);
                        if (onItemClickListener == null || !onItemClickListener.performClick(this, child, ev, dragState)) {
                            child.performClick();
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Drops the held item and the pending long press; unlike ACTION_UP it leaves the
                // drag state as it is.
                removeCallbacks(longPress);
                draggingIndex = -1;
                return true;
            default:
                return true;
        }
    }

    private boolean isItemDraggable(int index) {
        Object item = itemManager.itemList.get(index);
        // Items that do not implement IDraggable can always be dragged.
        return !(item instanceof IDraggable) || ((IDraggable) item).isDraggable();
    }

    private void startDragging() {
        // Uses the stored down point because the runnable fires later without an event; nothing
        // happens if the finger went down between children.
        int index = ViewUtils.childIndexAt(this, downX, downY);
        if (index >= 0 && isItemDraggable(index)) {
            draggingIndex = index;
            setDragState(DRAG_STATE_DRAGGING);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Together with the generate methods this gives each child MarginLayoutParams, which
        // onMeasure and onLayout cast to.
        return p instanceof MarginLayoutParams;
    }

    /**
     * The items of the layout; every change is shown at once.
     */
    public class DragItemManager {
        /**
         * Kept in child order: item i is bound to child i.
         */
        private final List<Object> itemList = new ArrayList<>();

        @SuppressWarnings("unchecked")
        public <T> List<T> getItems() {
            // Returns a copy, so changing it does not change the layout; the element type is not
            // checked.
            return new ArrayList<>((List<T>) itemList);
        }

        public int getItemCount() {
            return itemList.size();
        }

        public void addItem(Object item) {
            addItem(itemList.size(), item);
        }

        public void addItem(int index, Object item) {
            // Out-of-range indexes are clamped: a negative index inserts at the front, a too-large
            // one appends.
            int at = Math.max(0, Math.min(index, itemList.size()));
            itemList.add(at, item);
            refreshViews();
        }

        public void removeItem(Object item) {
            // Removes the first item equal by equals; if none matches, nothing is rebuilt.
            if (itemList.remove(item)) {
                refreshViews();
            }
        }

        public void replaceAll(List<?> newItems) {
            itemList.clear();
            // A null list simply empties the layout.
            if (newItems != null) {
                itemList.addAll(newItems);
            }
            refreshViews();
        }

        void move(int from, int to) {
            // Removing first shifts the later indexes, so add(to, ...) leaves the item at final
            // index to. The views follow the same order, keeping both lists aligned, and nothing
            // is rebound because each view moves with its item.
            itemList.add(to, itemList.remove(from));
            View view = getChildAt(from);
            removeViewAt(from);
            addView(view, to);
        }

        @SuppressWarnings("unchecked")
        void bindAll() {
            if (adapter == null) {
                return;
            }
            // Stops at the shorter of the child and item counts.
            for (int i = 0; i < getChildCount() && i < itemList.size(); i++) {
                adapter.onBindData(getChildAt(i), dragState, itemList.get(i));
            }
        }

        void refreshViews() {
            if (adapter == null) {
                return;
            }
            // Surplus children go from the end into the pool, missing ones are added at the end,
            // then all are rebound, so a child may show a different item than before.
            while (getChildCount() > itemList.size()) {
                View last = getChildAt(getChildCount() - 1);
                removeViewAt(getChildCount() - 1);
                recycled.add(last);
            }
            while (getChildCount() < itemList.size()) {
                addView(obtainView());
            }
            bindAll();
        }
    }
}
