package zenmeto.cn.xiaohui.siv;

import android.graphics.Bitmap;

import java.util.List;

/** Arranges several pictures into one (a group avatar). */
public interface LayoutManager {
    /** One width x height bitmap holding the given pictures; null entries leave their cell empty. */
    Bitmap combine(int width, int height, List<Bitmap> bitmaps);
}
