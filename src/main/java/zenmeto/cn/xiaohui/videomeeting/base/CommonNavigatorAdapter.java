/*
 * Feeds a tab strip linked to a ViewPager: one text tab per title, plus a single line indicator
 * under the selected tab. The tab count follows the titles list, and tapping a tab smooth-scrolls
 * the pager to that page. Each title view reads titles.get(index), so the list must still hold
 * every index up to getCount minus one when the views are built.
 */
package zenmeto.cn.xiaohui.videomeeting.base;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.abs.BaseCommonNavigatorAdapter;
import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.List;

import zenmeto.cn.xiaohui.videomeeting.R;

public class CommonNavigatorAdapter extends BaseCommonNavigatorAdapter {

    private ViewPager viewPager;
    private List<String> titles;

    public CommonNavigatorAdapter(ViewPager viewPager, List<String> list) {
        this.viewPager = viewPager;
        this.titles = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero tabs instead of failing.
        return this.titles == null ? 0 : this.titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // Uses one color resource for idle text and another for selected text, with 14 dp text and
        // a transparent background.
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
        simplePagerTitleView.setBackgroundColor(Color.TRANSPARENT);
        simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.color_333333));
        simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.color_4178ff));
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        simplePagerTitleView.setText(titles.get(index));
        // The index is captured per tab, so each listener selects its own page.
        simplePagerTitleView.setOnClickListener(view -> selectPage(index, view));
        return simplePagerTitleView;
    }

    private void selectPage(int index, View view) {
        viewPager.setCurrentItem(index, true);
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // Fixed 62 dp width and 2 dp height, colored with the same resource as the selected title.
        indicator.setLineWidth(DensityUtils.dp2px(62));
        indicator.setLineHeight(DensityUtils.dp2px( context,2));
        indicator.setMode(2);
        indicator.setColors(ContextCompat.getColor(context,R.color.color_4178ff));
        return indicator;
    }
}
