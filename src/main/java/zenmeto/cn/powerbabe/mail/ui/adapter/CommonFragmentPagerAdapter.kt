/*
 * Feeds a fixed list of fragments, with optional titles, to a ViewPager. Pages leaving the pager
 * are hidden rather than detached, and instantiateItem shows them again when they return, so each
 * fragment stays in the fragment manager. The behavior flag passed to the base class resumes only
 * the current fragment.
 */
package zenmeto.cn.powerbabe.mail.ui.adapter

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class CommonFragmentPagerAdapter(var fragmentManager: FragmentManager, private var fragmentList: List<Fragment>, private var titleList: List<String> = ArrayList()) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val simpleName = javaClass.simpleName
    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return if(fragmentList.isNotEmpty()){fragmentList.size}else{0}
    }

    override fun getItemId(position: Int): Long {
        // the fragment's hash serves as the item id
        return this.fragmentList[position].hashCode().toLong()
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === (obj as Fragment).view
    }
    /**
     * super finds the existing fragment by its item id, and show undoes the hide from destroyItem.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
        return fragment
    }
    override fun getPageTitle(position: Int): CharSequence? {
        // Titles may be fewer than fragments. With three titles, position 3 fails 3 <= 2 and falls
        // back to the base title.
        return if(position<=(titleList.size-1)){
            titleList[position]
        }else{
            super.getPageTitle(position)
        }
    }
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // hide instead of destroying the fragment
        if (position >= 0 && position < fragmentList.size) {
            val f = fragmentList[position]
            fragmentManager.beginTransaction().hide(f).commitAllowingStateLoss()
        }
    }
    /**
     * POSITION_NONE makes notifyDataSetChanged treat every page as changed and rebuild it.
     */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

}
