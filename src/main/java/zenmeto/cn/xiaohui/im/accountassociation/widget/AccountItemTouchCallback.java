package zenmeto.cn.xiaohui.im.accountassociation.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder for the associated accounts: rows move up and down while dragged (the drag is
 * started by a long press, not by ItemTouchHelper), and the drag listener is told when a row is
 * let go.
 */
public class AccountItemTouchCallback extends ItemTouchHelper.Callback {

    public interface OnItemMoveListener {
        void onItemMove(int from, int to);
    }

    public interface OnDragListener {
        void onFinishDrag();
    }

    private final OnItemMoveListener moveListener;
    private OnDragListener onDragListener;

    public AccountItemTouchCallback(OnItemMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public void setOnDragListener(OnDragListener onDragListener) {
        this.onDragListener = onDragListener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
        moveListener.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (onDragListener != null) {
            onDragListener.onFinishDrag();
        }
    }
}
