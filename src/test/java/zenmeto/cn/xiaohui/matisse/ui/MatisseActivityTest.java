/*
 * Drives the media picker against a provider that always serves the same two rows, one image and
 * one video. The shared SelectionSpec gets a theme and one VideoAbstractFilter before the activity
 * is built. The test then taps the image, taps the video and presses apply. After each tap the
 * main looper is idled so the grid and the apply label catch up. The label's count staying at 1,
 * and the returned list holding only the image's URI, show that the filtered tap left the first
 * pick in place.
 */
package zenmeto.cn.xiaohui.matisse.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.matisse.internal.entity.SelectionSpec;
import zenmeto.cn.xiaohui.noticeboard.VideoAbstractFilter;

/** Picking one item: a tap on an item a filter rejects keeps the earlier pick, which apply returns. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MatisseActivityTest {

    /**
     * Answers every query with the same two rows whatever the URI, projection or selection;
     * inserts, updates and deletes change nothing and return null or 0.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "mime_type", "_size", "_display_name", "duration"});
            cursor.addRow(new Object[]{1L, "image/jpeg", 2048L, "photo.jpg", 0L});
            // The video is 100 MiB (104857600 bytes) and lasts 60000 ms; the test relies on the
            // filter added below turning this row down.
            cursor.addRow(new Object[]{2L, "video/mp4", 100L * 1024 * 1024, "clip.mp4", 60000L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aRejectedTapKeepsTheSinglePick() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        SelectionSpec spec = SelectionSpec.getCleanInstance();
        spec.themeId = R.style.Matisse_Dracula;
        // 45 * 1024 * 1024 is 47185920, less than half the video row's size.
        spec.filters.add(new VideoAbstractFilter(45 * 1024 * 1024));
        MatisseActivity activity = Robolectric.buildActivity(MatisseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // These lookups depend on the layout's child order: the content root's first child holds
        // the grid first and a bar second, and the bar's second child is apply.
        LinearLayout root = (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView grid = (RecyclerView) root.getChildAt(0);
        Button apply = (Button) ((LinearLayout) root.getChildAt(1)).getChildAt(1);

        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确定(1)", apply.getText().toString());
        grid.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确定(1)", apply.getText().toString());

        apply.performClick();
        ArrayList<Uri> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION);
        // Only the image row's _id 1 appears, at the end of the single URI the picker returns.
        assertEquals("[content://media/external/images/media/1]", String.valueOf(picked));
    }
}
