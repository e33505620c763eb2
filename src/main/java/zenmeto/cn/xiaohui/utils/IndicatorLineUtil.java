/*
 * Adjusts the tab views of a TabLayout through reflection and child lookup. setIndicator makes
 * every tab share the strip width equally, with fixed dip margins. setTabWidth waits for the next
 * layout pass, then sizes each tab to its label's text width with equal pixel margins on both
 * sides. Both methods find the horizontal LinearLayout that holds the tab views and replace or
 * edit each tab's layout params.
 */
package zenmeto.cn.xiaohui.utils;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class IndicatorLineUtil {
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            // getDeclaredField searches only the exact runtime class. On a TabLayout subclass, or
            // without an mTabStrip field, the TabLayout's first child is used as the tab strip.
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            // A missing field is only printed, and the code below then falls back to the first
            // child.
            e.printStackTrace();
        }

        if (tabStrip != null) {
            tabStrip.setAccessible(true);
        }
        // The first child is used only when reflection found no field. The cast throws
        // ClassCastException if that child is not a LinearLayout.
        LinearLayout llTab = tabStrip == null ? (LinearLayout) tabs.getChildAt(0) : null;
        try {
            if (tabStrip != null) {
                llTab = (LinearLayout) tabStrip.get(tabs);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Converts dip to pixels by the system display density and truncates: 10 dip at density
        // 2.75 gives 27.5, so 27 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        if (llTab != null) {
            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 gives every tab an equal share of the strip, and the
                // margins are taken out of that share.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }
        }
    }

    public static void setTabWidth(final TabLayout tabLayout, final int padding) {
        // Posting defers the work until the TabLayout has been laid out, so the text views
        // normally have a width by then.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = getTextViewField(tabView.getClass());
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        //字多宽線就多宽，所以测量mTextView的宽度
                        int width = mTextView.getWidth();
                        if (width == 0) {
                            // A MeasureSpec value of 0 means UNSPECIFIED, so the text reports its
                            // natural width when it has not been laid out yet.
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab宽度及左右间距为padding
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        // padding is used directly as pixels, unlike the dip values of
                        // setIndicator.
                        params.setMarginStart(padding);
                        params.setMarginEnd(padding);
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static Field getTextViewField(Class<?> cls) throws NoSuchFieldException {
        try {
            // Tries mTextView first and falls back to textView. If the second lookup also fails,
            // its NoSuchFieldException reaches the caller.
            return cls.getDeclaredField("mTextView");
        } catch (NoSuchFieldException e) {
            return cls.getDeclaredField("textView");
        }
    }
}
