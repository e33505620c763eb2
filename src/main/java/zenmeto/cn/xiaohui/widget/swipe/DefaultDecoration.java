/*
 * Gives every row a one-pixel bottom gap through getItemOffsets, and onDraw paints a strip into
 * that gap. onDraw runs before the rows are drawn.
 */
package zenmeto.cn.xiaohui.widget.swipe;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A 1 px grey line under each row but the last. */
public class DefaultDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public DefaultDecoration() {
        paint.setColor(Color.parseColor("#EEEEEE"));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The last row also gets the gap; only the drawing below leaves it out.
        outRect.set(0, 0, 0, 1);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Loops over attached children only, so the row it skips is the last one on screen, which
        // may not be the adapter's last item.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
        }
    }
}
