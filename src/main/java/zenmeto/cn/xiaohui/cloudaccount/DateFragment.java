/*
 * Hosts a ViewPager of date pages for picking a day. The view is inflated and bound in
 * onCreateView. setDateClickListener should be called before setDefaultTimeAndInit, which builds a
 * new page adapter, passes it the listener and the default date, and moves the pager to the
 * default month.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.DateUtil;

public class DateFragment extends Fragment {

    private static final String KEY_YEAR = "key_year";
    private static final String KEY_MONTH = "key_month";
    private static final String KEY_DAY = "key_day";
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    private View rootView;
    private DatePageAdapter pageAdapter;
    private DateAdapter.DateClickListener dateClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_date,null,false);
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    /**
     * Needs onCreateView to have run, because it uses the bound viewpager. Page 50 is the current
     * month, and the default's offset is (defaultYear − currentYear) × 12 + (defaultMonth −
     * currentMonth). For example, one year later and two months earlier gives 12 − 2 = 10, so page
     * 60. A year of 0 or less skips the default and stays on page 50.
     */
    public void setDefaultTimeAndInit(int defaultYear, int defaultMonth, int defaultDay) {
        pageAdapter=new DatePageAdapter(getContext());
        if (defaultYear > 0) {
            pageAdapter.setDefault(defaultYear, defaultMonth, defaultDay);
        }
        // Reads the listener stored earlier. A listener set after this call does not reach this
        // adapter.
        pageAdapter.setDateClickListener(dateClickListener);
        viewpager.setAdapter(pageAdapter);
        int targetMonthIndex = defaultYear > 0 ? (
                (defaultYear - DateUtil.getInstance().getCurrentYear()) * 12
                        + (defaultMonth - DateUtil.getInstance().getCurrentMonth())) : 0;
        viewpager.setCurrentItem(50 + targetMonthIndex);
    }

    public ViewPager getViewpager() {
        return viewpager;
    }

    public DatePageAdapter getDatePageAdapter() {
        return pageAdapter;
    }

    public void setDateClickListener(DateAdapter.DateClickListener dateClickListener) {
        this.dateClickListener = dateClickListener;
    }
}
