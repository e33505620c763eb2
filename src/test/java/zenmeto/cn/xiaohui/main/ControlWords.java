package zenmeto.cn.xiaohui.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the words a user reads on a control, its own text, or beside it, the words of the
 * shown text views in the layout that holds it.
 */
public final class ControlWords {

    private ControlWords() {
    }

    public static List<String> of(View control) {
        List<String> words = new ArrayList<>();
        if (control instanceof TextView) {
            words.add(((TextView) control).getText().toString());
        }
        ViewGroup parent = (ViewGroup) control.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View beside = parent.getChildAt(i);
            if (beside != control && beside instanceof TextView && beside.getVisibility() == View.VISIBLE) {
                words.add(((TextView) beside).getText().toString());
            }
        }
        return words;
    }
}
