/*
 * Builds the list of emoji strings from fixed code-point ranges and renders each one into a square
 * bitmap on demand. Bitmaps are cached per emoji and size in a shared map until recycleAllEmoji
 * recycles and drops them all.
 */
package zenmeto.cn.xiaohui.editor.emoji;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The emoji the drawer offers, and their pictures, drawn once from the system font and kept until recycled. */
public class Emoji {
    /**
     * Inclusive code-point ranges, listed in the order the emoji appear.
     */
    private static final int[][] RANGES = {{0x1F600, 0x1F637}, {0x1F440, 0x1F44F}, {0x2764, 0x2764},
            {0x1F31E, 0x1F31F}, {0x1F338, 0x1F33C}, {0x1F349, 0x1F353}, {0x1F381, 0x1F389}};
    private static final Map<String, Bitmap> BITMAPS = new HashMap<>();

    public static List<String> getAllEmoji() {
        List<String> emoji = new ArrayList<>();
        for (int[] range : RANGES) {
            for (int codePoint = range[0]; codePoint <= range[1]; codePoint++) {
                // toChars yields a surrogate pair above 0xFFFF. So 0x1F600 becomes a two-char
                // string, while 0x2764 stays one char.
                emoji.add(new String(Character.toChars(codePoint)));
            }
        }
        return emoji;
    }

    /** The emoji drawn into a square of sizePx pixels. */
    public static synchronized Bitmap getBitmap(String emoji, int sizePx) {
        // The size is part of the key, so the same emoji at two sizes gets two bitmaps.
        String key = emoji + "@" + sizePx;
        Bitmap bitmap = BITMAPS.get(key);
        // A recycled bitmap can no longer be drawn, so it is rebuilt in place.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(sizePx * 0.8f);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Ascent is negative, so subtracting half of ascent plus descent puts the glyph's
            // middle at the square's centre.
            new Canvas(bitmap).drawText(emoji, sizePx / 2f, sizePx / 2f - (metrics.ascent + metrics.descent) / 2, paint);
            BITMAPS.put(key, bitmap);
        }
        return bitmap;
    }

    public static synchronized void recycleAllEmoji() {
        for (Bitmap bitmap : BITMAPS.values()) {
            bitmap.recycle();
        }
        BITMAPS.clear();
    }
}
