/*
 * Shows a ViewPager of 100 month pages, each a seven-column RecyclerView grid of one month's
 * DateBean cells. createPage turns a page position into a month offset from the current month and
 * sets that year and month on the shared DateUtil singleton. It then reads that month's display
 * list from the singleton and hands it to a fresh DateAdapter. The default date, past-date flag
 * and click listener are copied into each adapter only when its page is built, so later setter
 * calls do not reach pages already created.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.utils.DateUtil;

public class DatePageAdapter extends PagerAdapter {
	private Context context;
	private DateUtil dateUtil = DateUtil.getInstance();
	private DateAdapter.DateClickListener dateClickListener;
	private int defaultYear;
	private int defaultMonth;
	private int defaultDay;
	private boolean canPast;

	public DatePageAdapter(Context context) {
		this.context = context;
	}

	public void setDefault(int defaultYear, int defaultMonth, int defaultDay) {
		this.defaultYear = defaultYear;
		this.defaultMonth = defaultMonth;
		this.defaultDay = defaultDay;
	}

	public void setCanPast(boolean canPast) {
		this.canPast = canPast;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		RecyclerView recyclerView = createPage(position);
		recyclerView.setId(position);
		container.addView(recyclerView);
		return recyclerView;
	}

	// Page 50 is the current month; other pages are offset by whole months from it
	private RecyclerView createPage(int position) {
		int year = dateUtil.getCurrentYear();
		int month = dateUtil.getCurrentMonth();

		// Both branches compute the same offset r = position - 50, so position 48 gives r = -2 and
		// position 53 gives r = 3. getYearNum and getMonthNum turn that offset into the page's
		// year and month.
		if (position >= 50) {
			int r = position - 50;
			year = dateUtil.getYearNum(r);
			month = dateUtil.getMonthNum(r);
		} else if (position < 50) {
			int r = position - 50;
			year = dateUtil.getYearNum(r);
			month = dateUtil.getMonthNum(r);
		}
		List<DateBean> dateBeans = new ArrayList<>();
		RecyclerView recyclerView = new RecyclerView(context);
		recyclerView.setBackgroundColor(Color.WHITE);
		// The month is set on the shared singleton first, because getShowList on the next line
		// reads whatever year and month were last set.
		DateUtil.getInstance().setYearOrMonth(year, month);
		dateBeans.addAll(dateUtil.getShowList());
		recyclerView.setLayoutManager(new GridLayoutManager(context, 7));
		DateAdapter adapter = new DateAdapter();
		adapter.setCanPast(canPast);
		adapter.setDefault(defaultYear, defaultMonth, defaultDay);
		adapter.setDateClickListener(dateClickListener);
		recyclerView.setAdapter(adapter);
		adapter.setList(dateBeans);
		adapter.notifyDataSetChanged();
		return recyclerView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// Positions run from 0 to 99, so page 50 is the current month, 50 pages lie before it and
		// 49 after.
		return 100;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the RecyclerView itself as the page key, so an identity check is
		// enough.
		return view == object;
	}

	public void setDateClickListener(DateAdapter.DateClickListener dateClickListener) {
		this.dateClickListener = dateClickListener;
	}
}
