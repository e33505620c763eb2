/*
 * Abstract list-item swipe callback that fixes the left-swipe look: a primary-colour background,
 * the white colour resource for text, the scan-to-login label and the swipe_login icon, all read
 * from the given context. Subclasses supply the rest of the swipe behaviour.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Context;
import android.graphics.BitmapFactory;

import androidx.recyclerview.widget.RecyclerView;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.AbstractListItemSwipeCallback;

public abstract class BaseListItemSwipeCallback extends AbstractListItemSwipeCallback {
    protected final Context context;

    public BaseListItemSwipeCallback(Context context) {
        this.context = context;
    }

    @Override
    public SwipeStyle getSwipeToLeftStyle(RecyclerView.ViewHolder viewHolder) {
        // Builds a new SwipeStyle and decodes the bitmap on every call.
        return new SwipeStyle(context.getResources().getColor(R.color.colorPrimary), context.getResources().getColor(R.color.white),
                context.getText(R.string.scan_to_login).toString(), BitmapFactory.decodeResource(context.getResources(), R.drawable.swipe_login));
    }

}
