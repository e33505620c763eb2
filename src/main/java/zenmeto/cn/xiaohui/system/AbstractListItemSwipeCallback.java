package zenmeto.cn.xiaohui.system;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter;

import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.desktop.adapter.BaseCloudAdapter;

/**
 * Drag-to-reorder and swipe callback for list rows. While a row is swiped, it paints a coloured
 * background, an icon and a label under it. Subclasses pick the style for each direction; a null
 * style means nothing is painted for that direction.
 */
public abstract class AbstractListItemSwipeCallback extends ItemTouchHelper.Callback {

    private final Paint paint = new Paint();

    /**
     * 获取动作标志
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows drag only vertically and swipe both left and right.
        return makeMovementFlags(ItemTouchHelper.DOWN | ItemTouchHelper.UP, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    /**
     * 拖拽切换时的回调
     *
     * @param source       拖动的ViewHolder
     * @param target       目标位置的ViewHolder
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Without an adapter there is no list to reorder, so the move is refused.
        if (recyclerView.getAdapter() == null) {
            return false;
        }
        // Only the two known adapter types get their backing list reordered. The item is moved, not
        // swapped, to match notifyItemMoved when the target is more than one row away. For any other adapter
        // the move is still announced, but the data is untouched and false is returned.
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        recyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);
        if (recyclerView.getAdapter() instanceof BaseCloudAdapter) {
            moveItem(((BaseCloudAdapter) recyclerView.getAdapter()).accounts, fromPosition, toPosition);
        } else if (recyclerView.getAdapter() instanceof BaseRecyclerAdapter) {
            moveItem(((BaseRecyclerAdapter) recyclerView.getAdapter()).getList(), fromPosition, toPosition);
        } else {
            return false;
        }
        return true;
    }

    private static <T> void moveItem(List<T> list, int from, int to) {
        list.add(to, list.remove(from));
    }

    /**
     * 滑动时的回调
     *
     * @param c              the canvas to draw the item
     * @param parent         the recyclerView
     * @param viewHolder     the viewholder which is being swiped
     * @param dX             The amount of horizontal displacement caused by user's action
     * @param dY             The amount of vertical displacement caused by user's action
     * @param actionState    The type of interaction on the View. Is either
     *                       {@link ItemTouchHelper#ACTION_STATE_DRAG} or
     *                       {@link ItemTouchHelper#ACTION_STATE_SWIPE}.
     * @param isCurrentlyActive True if this view is currently being controlled by the user or
     *                          false it is simply animating back to its original state.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView parent, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            View itemView = viewHolder.itemView;
            // Everything is sized from one third of the row height. For a 150px row: unit 50, icon
            // 50x50 in the vertical middle third and 50px in from the edge, text size about 33.3,
            // baseline at top + 87.5.
            float height = ((float) itemView.getBottom() - itemView.getTop()) / 3;
            float width = height / 1.5f;
            SwipeStyle rightStyle;
            RectF rectF;
            float x;
            // A dX of exactly 0 falls into the left-swipe branch.
            if (dX > 0) {
                rightStyle = getSwipeToRightStyle(viewHolder);
                // With no style nothing is painted, but the row is still moved by the super call.
                if (rightStyle == null) {
                    super.onChildDraw(c, parent, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    return;
                }

                rectF = new RectF(itemView.getLeft() + height, itemView.getTop() + height,
                        itemView.getLeft() + 2 * height, itemView.getBottom() - height);
                x = itemView.getLeft() + 2.5f * height;
            } else {
                rightStyle = getSwipeToLeftStyle(viewHolder);
                if (rightStyle == null) {
                    super.onChildDraw(c, parent, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    return;
                }
                rectF = new RectF(itemView.getRight() - 2 * height, itemView.getTop() + height,
                        itemView.getRight() - height, itemView.getBottom() - height);
                // Text width is estimated as character count times text size. With 4 characters
                // and unit 50: x = right - (125 + 133.3) = right - 258.3.
                x = itemView.getRight() - (2.5f * height + rightStyle.getText().length() * width);
            }
            paint.setColor(rightStyle.getBgColor());
            // The background covers the whole row and is drawn first, so the icon and text sit on
            // top of it.
            c.drawRect(new RectF(itemView.getLeft(), itemView.getTop(),
                    itemView.getRight(), itemView.getBottom()), paint);

            c.drawBitmap(rightStyle.getIcon(), null, rectF, paint);

            paint.setColor(rightStyle.getTxtColor());
            // The paint is a shared field, so colour and size are set again on every frame.
            paint.setTextSize(width);
            paint.setAntiAlias(true);
            c.drawText(rightStyle.getText(), x, itemView.getTop() + 1.75f * height, paint);
        }
        // Runs for drag and swipe alike and moves the row by dX/dY.
        super.onChildDraw(c, parent, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public abstract SwipeStyle getSwipeToRightStyle(RecyclerView.ViewHolder viewHolder);

    public abstract SwipeStyle getSwipeToLeftStyle(RecyclerView.ViewHolder viewHolder);

    /**
     * Inner class, so it can only be built through an instance of this callback. Text must not be
     * null: its length and drawText both use it.
     */
    public class SwipeStyle {
        private final int bgColor;
        private final int txtColor;
        private final String text;
        private final Bitmap icon;

        public SwipeStyle(int bgColor, int txtColor, String text, Bitmap icon) {
            this.bgColor = bgColor;
            this.txtColor = txtColor;
            this.text = text;
            this.icon = icon;
        }

        public int getBgColor() {
            return bgColor;
        }

        public String getText() {
            return text;
        }

        public Bitmap getIcon() {
            return icon;
        }

        public int getTxtColor() {
            return txtColor;
        }
    }
}
