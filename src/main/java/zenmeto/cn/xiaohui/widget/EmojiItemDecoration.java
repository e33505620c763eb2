/*
 * Each cell gets 4 dp on every side, so neighbouring cells end up 8 dp apart and the outer cells 4
 * dp from the list's edge; the px value follows the screen density.
 */
package zenmeto.cn.xiaohui.widget;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Even spacing (4 dp each side) around the cells of an emoji grid. */
public class EmojiItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, view.getResources().getDisplayMetrics());
        outRect.set(space, space, space, space);
    }
}
