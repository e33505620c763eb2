/*
 * Serves the history-search fragments to a ViewPager and labels each tab from a fixed title table.
 * The fragment list must be in the same order as TITLES for the labels to match.
 */
package zenmeto.cn.xiaohui.im.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import com.lanvalor.xhcommonlib.utils.Cxt;

import zenmeto.cn.xiaohui.R;

/**
 * The pages of the chat history search: messages, files, images and cards, in that order, with
 * their tab titles.
 */
public class SearchGroupRecordPagerAdapter extends FragmentPagerAdapter {
    private static final int[] TITLES = {R.string.search_record_tab_message, R.string.search_record_tab_file,
            R.string.search_record_tab_image, R.string.search_record_tab_card};
    private final List<Fragment> fragments;

    public SearchGroupRecordPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        // Only the page on screen is resumed; the others stay started, so work done in onResume
        // runs for the visible tab.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions beyond the four titles get a null title, so a fifth fragment would show an
        // unlabeled tab.
        return position < TITLES.length ? Cxt.getStr(TITLES[position]) : null;
    }
}
