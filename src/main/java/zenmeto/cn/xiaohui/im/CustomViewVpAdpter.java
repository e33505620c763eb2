/*
 * Serves a list of chat function fragments to a ViewPager by position, and makes every page
 * rebuild when the data set changes.
 */
package zenmeto.cn.xiaohui.im;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class CustomViewVpAdpter extends FragmentStatePagerAdapter {

    /**
     * The caller's list is held by reference, so the page count and pages follow later changes to
     * it.
     */
    List<ChatCustomFunctionFragment> fragments;

    public CustomViewVpAdpter(FragmentManager supportFragmentManager, List<ChatCustomFunctionFragment> fragments) {
        super(supportFragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE for every item makes notifyDataSetChanged drop and recreate all pages.
        return POSITION_NONE;
    }
}
