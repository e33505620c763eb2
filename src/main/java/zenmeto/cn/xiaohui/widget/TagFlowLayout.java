/*
 * Wraps each view the adapter supplies in a checkable TagView, and keeps the chosen positions in
 * one set that refreshChecked copies onto the children by index. setAdapter, and any data-change
 * notice from that adapter, clears the set and rebuilds every child. That is why
 * setDefaultSelected works only after the adapter is set: it drops any position beyond the current
 * child count. Taps go through toggle, which applies the maximum-count rule, redraws the checked
 * states and reports a copy of the set.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A FlowLayout of tags from an AbstractTagAdapter. A tap selects or unselects a tag (the tag view
 * shows state_checked), up to the maximum count: with a maximum of 1 a tap moves the selection,
 * with 0 or less any number may be selected. The click listener is told of the tap after the
 * toggle; its return value is ignored.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnTagLongClickListener {
        boolean onTagLongClick(View view, int position, FlowLayout parent);
    }

    private AbstractTagAdapter<?> adapter;
    private int maxSelectCount = -1;
    /**
     * Holds positions, not items, in the order they were chosen. getSelectedList and the select
     * listener receive unordered HashSet copies, so changing a copy leaves the selection as it is.
     */
    private final Set<Integer> selected = new LinkedHashSet<>();
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;
    private OnTagLongClickListener onTagLongClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnTagLongClickListener(OnTagLongClickListener listener) {
        onTagLongClickListener = listener;
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public AbstractTagAdapter getAdapter() {
        return adapter;
    }

    /**
     * The adapter must not be null, because a listener is registered on it straight away.
     */
    public void setAdapter(AbstractTagAdapter adapter) {
        this.adapter = adapter;
        // After a data change the old positions may point at different items, so the selection is
        // emptied before the rebuild.
        adapter.setOnDataChangedListener(() -> {
            selected.clear();
            rebuild();
        });
        // Emptied before rebuild, so the set starts from only the adapter's own setSelected
        // defaults.
        selected.clear();
        rebuild();
    }

    /** Selects these tags (only these). */
    public void setDefaultSelected(int... positions) {
        selected.clear();
        for (int p : positions) {
            // Positions are checked against the current children. With 3 tags, an index of 5 is
            // skipped, and before setAdapter every index is skipped.
            if (p >= 0 && p < getChildCount()) {
                selected.add(p);
            }
        }
        // Unlike a tap, this applies no maximum count and does not call the select listener.
        refreshChecked();
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        removeAllViews();
        // The unchecked cast lets getItem's value go back into getView and setSelected of the same
        // adapter.
        AbstractTagAdapter<Object> a = (AbstractTagAdapter<Object>) adapter;
        for (int i = 0; i < a.getCount(); i++) {
            View tag = a.getView(this, i, a.getItem(i));
            TagView container = new TagView(getContext());
            // The tag takes its drawable states from its TagView container, so the tag's selectors
            // follow the checked state.
            tag.setDuplicateParentStateEnabled(true);
            // FlowLayout lays out the container, not the tag, so the tag's own layout params (if
            // it has any) move to the container.
            container.setLayoutParams(tag.getLayoutParams() != null ? tag.getLayoutParams() : generateDefaultLayoutParams());
            container.addView(tag, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Items the adapter marks as selected join the set here without any check against the
            // maximum count.
            if (a.setSelected(i, a.getItem(i))) {
                selected.add(i);
            }
            final int position = i;
            container.setOnClickListener(v -> onTagClicked(container, position));
            // The long press is consumed only if a listener exists and returns true; on false the
            // click can still follow.
            container.setOnLongClickListener(v -> onTagLongClickListener != null
                    && onTagLongClickListener.onTagLongClick(container, position, this));
            addView(container);
        }
        refreshChecked();
    }

    private void onTagClicked(View view, int position) {
        toggle(position);
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(view, position, this);
        }
    }

    private void toggle(int position) {
        // With a maximum of 2 and {0, 3} selected, a tap on 5 returns early with no redraw or
        // callback. A tap on 3 leaves {0}.
        if (selected.contains(position)) {
            selected.remove(position);
        } else if (maxSelectCount == 1) {
            selected.clear();
            selected.add(position);
        } else if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
            return;
        } else {
            selected.add(position);
        }
        refreshChecked();
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selected));
        }
    }

    /**
     * Child index i equals the adapter position, because rebuild adds one container per position,
     * in order.
     */
    private void refreshChecked() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TagView) {
                ((TagView) child).setChecked(selected.contains(i));
            }
        }
    }

    /** Holds one tag view and gives it the checked state. */
    static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                // The drawable state is rebuilt only on a real change.
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // One extra slot is asked for so that state_checked fits when it is merged into the
            // base states.
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(state, CHECKED_STATE);
            }
            return state;
        }
    }
}
