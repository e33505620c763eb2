/*
 * Serves pager pages straight from the fragment list passed in, by index. The list is kept by
 * reference, so getItem and getCount follow changes made to it later.
 */
package zenmeto.cn.xiaohui.im.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class SearchImgAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments;

    public SearchImgAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
