/*
 * Measures the content view without constraints and then places it below the anchor if it fits
 * above the screen bottom, or above the anchor otherwise. Either way it is right-aligned to the
 * screen edge, and the result is screen coordinates as {x, y}.
 */
package zenmeto.cn.xiaohui.mvvm.Utils;

import android.view.View;

import com.lanvalor.xhcommonlib.utils.DensityUtils;

public class PopupWindowUtil {


    /**
     *
     * @return popupwindow位置
     */
    public static int[] calculatePopWindowPos(View anchor, View contentView) {
        int windowPos[] = new int[2];
        int anchorLoc[] = new int[2];
        anchor.getLocationOnScreen(anchorLoc);

        int anchorHeight = anchor.getHeight();
        // screen height for popup
        int screenHeight = DensityUtils.getDisplayHeight(anchor.getContext());
        int screenWidth = DensityUtils.getDisplayWidth(anchor.getContext());

        // UNSPECIFIED gives the content's natural size even before it is attached, and both the
        // fit test and the x value use that size.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popViewHeight = contentView.getMeasuredHeight();
        int popViewWidth = contentView.getMeasuredWidth();
        // show the popup above the anchor when there is not enough room below
        boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < popViewHeight);

        // For example, a screen height of 1920 with the anchor top at 1700 and height 100 leaves
        // 120 px below, so a 300 px popup goes above at y = 1400.
        if (isNeedShowUp) {
            windowPos[0] = screenWidth - popViewWidth;
            windowPos[1] = anchorLoc[1] - popViewHeight;
        } else {
            windowPos[0] = screenWidth - popViewWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

}
