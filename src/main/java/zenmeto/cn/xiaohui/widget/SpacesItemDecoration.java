/*
 * Adds the same bottom gap under every RecyclerView item and leaves the other three sides
 * untouched.
 */
package zenmeto.cn.xiaohui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration{
    private int bottomSpace;

    /**
     * Used as a raw pixel value, with no conversion.
     */
    public SpacesItemDecoration(int space) {
        this.bottomSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = bottomSpace;
    }
}
