package zenmeto.com.xhbizlib.router;

import android.content.Context;
import android.view.View;

/**
 * Opens the "add to-do" popup with the given text, anchored on parent.
 */
public interface IUpcomingPops {
    void showAddPop(Context context, View parent, String content);
}
