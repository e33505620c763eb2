package zenmeto.com.xhbizlib.utils;

import android.view.View;

/**
 * Where to show a popup next to an anchor view.
 */
public class PopupWindowUtil {

    /**
     * Screen position {x, y, placement} for contentView beside anchor: below the anchor when it
     * fits on screen (placement 0, the popup's arrow points up at the anchor), otherwise above it
     * (placement 1). x starts at the anchor's left plus xOffset and stays screenPadding inside the
     * screen edges; arrowOffset moves the popup that much further along x.
     */
    public static int[] calculatePopWindowPos(View anchor, View contentView, int screenPadding, int xOffset, int arrowOffset) {
        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popWidth = contentView.getMeasuredWidth();
        int popHeight = contentView.getMeasuredHeight();

        int x = anchorLoc[0] + xOffset + arrowOffset;
        x = Math.min(x, screenWidth - screenPadding - popWidth);
        x = Math.max(x, screenPadding);

        int below = anchorLoc[1] + anchor.getHeight();
        boolean fitsBelow = below + popHeight + screenPadding <= screenHeight;
        int y = fitsBelow ? below : anchorLoc[1] - popHeight;
        return new int[]{x, Math.max(y, 0), fitsBelow ? 0 : 1};
    }
}
