/*
 * Serves ViewPager pages from a list of fragments passed in by the caller, and each entry is the
 * page at its own index. The list is kept by reference, so its size at each getCount call sets the
 * page count.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class EmojiFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public EmojiFragmentPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager shows nothing.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Passes the call on unchanged, so the parent adapter handles the fragment's teardown.
        super.destroyItem(container, position, object);
    }
}
