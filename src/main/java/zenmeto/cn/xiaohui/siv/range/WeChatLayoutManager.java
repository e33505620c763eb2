package zenmeto.cn.xiaohui.siv.range;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;

import java.util.List;

import zenmeto.cn.xiaohui.siv.LayoutManager;

/**
 * The group-avatar layout of common chat apps: up to nine square member pictures on a light grey
 * square, one to a row for 1, two per row for 2-4, three per row for 5-9; a short last row is
 * centred, and rows are centred vertically.
 */
public class WeChatLayoutManager implements LayoutManager {
    private static final int BACKGROUND = Color.parseColor("#DDDDDD");
    private final int gap;

    public WeChatLayoutManager(Context context) {
        gap = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public Bitmap combine(int width, int height, List<Bitmap> bitmaps) {
        Bitmap out = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(BACKGROUND);
        int count = Math.min(bitmaps.size(), 9);
        if (count == 0) {
            return out;
        }
        int columns = count == 1 ? 1 : count <= 4 ? 2 : 3;
        int rows = (count + columns - 1) / columns;
        int size = Math.min((width - gap * (columns + 1)) / columns, (height - gap * (columns + 1)) / columns);
        int top = (height - rows * size - (rows - 1) * gap) / 2;
        int index = 0;
        for (int row = 0; row < rows; row++) {
            // The first row takes the remainder, so a short row comes first as in the app's avatars.
            int inRow = row == 0 && count % columns != 0 ? count % columns : columns;
            int left = (width - inRow * size - (inRow - 1) * gap) / 2;
            for (int col = 0; col < inRow && index < count; col++, index++) {
                Bitmap b = bitmaps.get(index);
                if (b != null) {
                    int x = left + col * (size + gap);
                    int y = top + row * (size + gap);
                    canvas.drawBitmap(b, null, new Rect(x, y, x + size, y + size), null);
                }
            }
        }
        return out;
    }
}
