/*
 * Only the top offset is set. Every row after the first gets space above it, and the first row
 * gets it only with spaceFirst.
 */
package zenmeto.cn.powerbabe.mail.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the rows of a mail list; with spaceFirst also above the first row.
 */
public class RvItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean spaceFirst;

    public RvItemDecoration(int space) {
        this(space, false);
    }

    public RvItemDecoration(int space, boolean spaceFirst) {
        this.space = space;
        this.spaceFirst = spaceFirst;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With space 16, rows 1, 2 and so on get a top of 16 and row 0 gets 0, or 16 with
        // spaceFirst. A view with no adapter position (-1) also gets 0.
        outRect.top = position > 0 || spaceFirst ? space : 0;
    }
}
