/*
 * Writes a blank 40×30 PNG into a temporary folder and opens the editor with input and output
 * paths. It then steps through the actions in order: a touch outside doodle mode, a three-event
 * stroke, an emoji picked from the drawer's grid, undo, and done. Each assertion relies on the
 * step before: undo expects exactly the one stroke, and done expects an OK result carrying the
 * save path and a non-empty file.
 */
package zenmeto.cn.xiaohui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.editor.ui.ImageEditView;
import zenmeto.cn.xiaohui.editor.ui.sticker.TextStickerView;

/**
 * Sending images: the picture editor draws a doodle, lays an emoji from its sticker panel
 * over the picture, takes the doodle back with undo, and hands the edited picture back as a file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyPicEditActivityTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds a single-pointer event whose down time and event time are both now, with meta state
     * 0.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Depth-first search that returns the first GridView in child order, or null if there is none.
     * It reaches the emoji grid inside the dialog's window.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GridView grid = findGrid(group.getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    @Test
    public void doodleEmojiUndoAndSave() throws Exception {
        File image = folder.newFile("in.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Not created in advance, so a non-empty file at the end shows the editor wrote it.
        File saved = new File(folder.getRoot(), "out.jpg");
        Intent intent = new Intent().putExtra(PictureEditActivity.EXTRA_IMAGE_PATH, image.getAbsolutePath())
                .putExtra(PictureEditActivity.EXTRA_SAVE_PATH, saved.getAbsolutePath());
        MyPicEditActivity activity = Robolectric.buildActivity(MyPicEditActivity.class, intent).setup().get();
        ImageEditView editView = activity.findViewById(R.id.iev_edit_image);

        // outside doodle mode a finger draws nothing
        touch(editView, MotionEvent.ACTION_DOWN, 5, 5);
        // Without doodle mode the same touch leaves the count at 0.
        assertEquals(0, editView.getDoodleCount());

        activity.findViewById(R.id.tv_edit_doodle).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cg_edit_colors).getVisibility());
        // Down, move and up make one stroke, so the count becomes 1.
        touch(editView, MotionEvent.ACTION_DOWN, 5, 5);
        touch(editView, MotionEvent.ACTION_MOVE, 15, 15);
        touch(editView, MotionEvent.ACTION_UP, 15, 15);
        assertEquals(1, editView.getDoodleCount());

        // the sticker button opens the emoji drawer; a picked emoji becomes a sticker and closes it
        activity.findViewById(R.id.tv_edit_sticker).performClick();
        assertTrue(activity.stickerDialog.isShowing());
        GridView grid = findGrid(activity.stickerDialog.getWindow().getDecorView());
        // Clicks grid position 0 with a null view, picking the first emoji.
        grid.performItemClick(null, 0, 0);
        assertFalse(activity.stickerDialog.isShowing());
        // The picked emoji is added as the edit view's last child.
        TextStickerView sticker = (TextStickerView) editView.getChildAt(editView.getChildCount() - 1);
        assertEquals("\uD83D\uDE00", sticker.getText().getText());

        activity.findViewById(R.id.tv_edit_undo).performClick();
        assertEquals(0, editView.getDoodleCount());
        // A second undo has nothing left to remove, so undo took the stroke and left the sticker.
        assertFalse(editView.undoDoodle());

        activity.findViewById(R.id.tv_edit_done).performClick();
        assertTrue(activity.isFinishing());
        // Done returns RESULT_OK with the save path as an extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(saved.getAbsolutePath(),
                shadowOf(activity).getResultIntent().getStringExtra(PictureEditActivity.EXTRA_SAVE_PATH));
        assertTrue(saved.length() > 0);
    }
}
