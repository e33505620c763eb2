/*
 * Pages a fixed list of fragments with optional titles, and keeps fragments alive by hiding and
 * showing them rather than detaching them. instantiateItem shows the fragment that super attaches
 * or restores, and destroyItem only hides it. getItemId keys each page by its fragment's hash
 * code. getItemPosition returning POSITION_NONE makes notifyDataSetChanged re-instantiate every
 * page.
 */
package zenmeto.cn.xiaohui.im.search

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

class CommonFragmentPagerAdapter(
    var fragmentManager: FragmentManager,
    private val mFragmentList: List<Fragment>,
    private val mTitleList: List<String> = ArrayList()
    ): FragmentPagerAdapter(fragmentManager) {
    private val simpleName: String
    init {
        simpleName=this.javaClass.simpleName
    }

    /**
     * The cast holds because instantiateItem always returns a Fragment.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === (`object` as Fragment).view
    }
    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getItemId(position: Int): Long {
        //这一句才是关键，平时默认的实现都是return position;否则无论你怎么notifyDataSetChange()都不能更新
        return mFragmentList[position].hashCode().toLong()
    }



    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // commitAllowingStateLoss does not throw after the state has been saved, but a show
        // committed then may be lost on restore.
        fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles may be fewer than fragments. With three fragments and two titles, position 2
        // falls back to the superclass title.
        return if(position <= mTitleList.size - 1) mTitleList.get(position) else super.getPageTitle(position)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The destroyed object itself is hidden, not the fragment now at this position.
        fragmentManager.beginTransaction().hide(`object` as Fragment).commitAllowingStateLoss()
    }

    override fun getItemPosition(`object`: Any): Int {
        //这句代码别忘记了,否则notifyDataSetChange()无法更新
        return POSITION_NONE
    }



}
