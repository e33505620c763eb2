/*
 * Shows group chats under two tabs, "mine" and "their". One container holds whichever
 * GroupListFragment matches the selected tab. initData gets the fragment manager, adds both tabs,
 * registers the tab listener, and then shows the mine tab directly. showFragment reuses a fragment
 * it finds by tag, or builds one with a boolean "tabName" argument that tells the two lists apart.
 * The title bar's right action opens the create-group route.
 */
package zenmeto.cn.xiaohui.mvvm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.databinding.ActivityGroupListNewBinding;
import zenmeto.cn.xiaohui.mvvm.fragment.GroupListFragment;
import zenmeto.cn.xiaohui.mvvm.viewmodel.BaseViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.ImGroupListViewModel;
import zenmeto.cn.xiaohui.utils.ClickTimeUtil;

/**
 * 群组列表页面
 */
public class GroupListActivityNew extends BaseMvvmActivity {

    /**
     * The fragment tags let showFragment find an existing fragment again instead of making a new
     * one on every tab switch.
     */
    private static final String TAG_MINE = "tag_mine";
    private static final String TAG_THEIR = "tag_their";
    /**
     * These indexes match the order in which initData adds the tabs, so they must change together.
     */
    private static final int TAB_MINE_INDEX = 0;
    private static final int TAB_THEIR_INDEX = 1;

    private FragmentManager fragmentManager;


    @Override
    protected BaseViewModel createViewModel() {
        return createImGroupListViewModel();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.user_im_group_chat);
    }

    @Override
    protected void initData(Bundle savedInstanceData) {
        // This must be set before showFragment runs, because showFragment uses the field without a
        // null check.
        fragmentManager = getSupportFragmentManager();
        ((ActivityGroupListNewBinding) binding).tabView.addTab(((ActivityGroupListNewBinding) binding).tabView.newTab().setText(R.string.group_list_mine));
        ((ActivityGroupListNewBinding) binding).tabView.addTab(((ActivityGroupListNewBinding) binding).tabView.newTab().setText(R.string.group_list_their));
        // The tabs are added before the listener is registered, so the automatic selection of the
        // first tab triggers no callback. The mine list is therefore shown explicitly on the next
        // line.
        setupTabListener();
        showFragment(TAB_MINE_INDEX);
    }

    @Override
    protected void onRightActionClick() {
        // Navigation happens only when ClickTimeUtil.isFastClick() returns true. Otherwise the
        // click is dropped.
        if (ClickTimeUtil.isFastClick()) {
            ARouter.getInstance().build("/im/create_group").navigation();
        }
    }

    private void setupTabListener() {
        ((ActivityGroupListNewBinding) binding).tabView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position maps straight to TAB_MINE_INDEX or TAB_THEIR_INDEX. Reselecting
                // the current tab does nothing, because onTabReselected is empty.
                int position = tab.getPosition();
                showFragment(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Positions other than 0 and 1 match no case and leave the container unchanged.
     */
    private void showFragment(int position) {
        switch (position) {
            case TAB_MINE_INDEX:
                GroupListFragment mineTabFragment = (GroupListFragment) fragmentManager.findFragmentByTag(TAG_MINE);
                // A new fragment is built only when the tag lookup fails. An existing fragment
                // keeps the arguments it was given earlier.
                if (mineTabFragment == null) {
                    mineTabFragment = new GroupListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("tabName", true);
                    mineTabFragment.setArguments(bundle);
                }
                // replace swaps out whatever sits in the container. commitAllowingStateLoss lets
                // the switch go ahead even after state is saved, at the risk of losing it on
                // restore.
                fragmentManager.beginTransaction()
                        .replace(R.id.li_fragment_container, mineTabFragment, TAG_MINE)
                        .commitAllowingStateLoss();
                break;
            case TAB_THEIR_INDEX:
                GroupListFragment theirTabFragment = (GroupListFragment) fragmentManager.findFragmentByTag(TAG_THEIR);
                if (theirTabFragment == null) {
                    theirTabFragment = new GroupListFragment();
                    Bundle bundle = new Bundle();
                    // false marks the their-tab list, while the mine tab passes true under the
                    // same "tabName" key.
                    bundle.putBoolean("tabName", false);
                    theirTabFragment.setArguments(bundle);
                }
                fragmentManager.beginTransaction()
                        .replace(R.id.li_fragment_container, theirTabFragment, TAG_THEIR)
                        .commitAllowingStateLoss();
                break;
        }
    }

    public static void goToPage(Context context) {
        Intent intent = new Intent(context, GroupListActivityNew.class);
        context.startActivity(intent);
    }


    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_group_list_new;
    }

    protected ImGroupListViewModel createImGroupListViewModel() {
        return null;
    }
}
