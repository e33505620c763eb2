package zenmeto.cn.xiaohui.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * How a user tells a form's fields apart: each field's words are the label just before it in its
 * row, beside it on the same line (the row may hold the field in a frame that lays a hint over it),
 * or else its hint.
 */
public final class FormRows {

    private FormRows() {
    }

    /** The words that name the field: the label beside it, or its hint; empty when it has neither. */
    public static String nameOf(TextView field) {
        String label = labelOf(field);
        return label.isEmpty() && !TextUtils.isEmpty(field.getHint()) ? field.getHint().toString() : label;
    }

    private static String labelOf(TextView field) {
        View branch = field;
        for (int level = 0; level < 2 && branch.getParent() instanceof ViewGroup; level++) {
            ViewGroup row = (ViewGroup) branch.getParent();
            int at = row.indexOfChild(branch);
            if (at > 0) {
                View label = row.getChildAt(at - 1);
                int[] fieldOnScreen = new int[2];
                int[] labelOnScreen = new int[2];
                field.getLocationOnScreen(fieldOnScreen);
                label.getLocationOnScreen(labelOnScreen);
                int middle = labelOnScreen[1] + label.getHeight() / 2;
                boolean beside = middle >= fieldOnScreen[1] && middle <= fieldOnScreen[1] + field.getHeight();
                return beside ? wordsIn(label) : "";
            }
            branch = row;
        }
        return "";
    }

    private static String wordsIn(View view) {
        if (!view.isShown() || view instanceof EditText) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String words = wordsIn(((ViewGroup) view).getChildAt(i));
                if (!words.isEmpty()) {
                    return words;
                }
            }
        }
        return "";
    }

    /**
     * Each field is shown and named by words no other has, and they stand one under another below
     * the bar, in the order given.
     */
    public static List<String> assertFilledInOrder(String screen, View bar, TextView... fields) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        int above = bottomOf(bar);
        for (TextView field : fields) {
            String id = field.getResources().getResourceEntryName(field.getId());
            String name = nameOf(field);
            assertTrue(id + " is shown", field.isShown());
            assertFalse(id + " has no label or hint", name.isEmpty());
            assertFalse(id + " has the words of another field: " + name, names.contains(name));
            int[] at = new int[2];
            field.getLocationOnScreen(at);
            assertTrue(id + " stands below the bar and the fields before it " + names, at[1] >= above);
            names.add(name);
            above = bottomOf(field);
        }
        System.out.println("[form] " + screen + " " + names);
        return names;
    }

    private static int bottomOf(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1] + view.getHeight();
    }
}
