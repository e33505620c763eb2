/*
 * Hosts two tabs, the user's own stickers and the sticker store, in a NoScrollViewPager, and is
 * reachable through its route path. setupTabs fills the pager, links the TabLayout to it, and
 * gives each tab a custom title view. It then selects the tab named by the intent's "page" extra,
 * and onNewIntent repeats that selection for intents delivered to a running instance.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.lc.library.R;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.widget.NoScrollViewPager;

/**
 * 表情包管理页面
 */
@Route(path = "/im/emoji_packet_manger")
public class EmojiPacketMangerActivity extends BaseNeedLoginBizActivity {

    @BindView(R.id.llBack)
    LinearLayout llBackLayout;
    @BindView(R.id.tvTitle)
    TextView titleTxView;
    @BindView(zenmeto.cn.xiaohui.R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(zenmeto.cn.xiaohui.R.id.viewpager)
    NoScrollViewPager viewPager;
    /**
     * List order fixes tab positions: index 0 is MyEmojiFragment and index 1 is
     * EmojiStoreFragment.
     */
    private List<Fragment> fragments;
    private EmojiFragmentPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_emoji_packet_manger);
        ButterKnife.bind(this);
        setupTabs();
    }

    private void setupTabs() {
        titleTxView.setText(Cxt.getStr(zenmeto.cn.xiaohui.R.string.emoji_manger));
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        fragments = new ArrayList<>();
        fragments.add(MyEmojiFragment.newInstance());
        fragments.add(EmojiStoreFragment.newInstance());
        pagerAdapter = new EmojiFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With false, the tabs are not rebuilt when the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, false);
        // Custom views are set after the TabLayout is linked to the pager; index 0 gets the "me"
        // title, index 1 the store title, and any other index keeps its default view.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i == 0) {
                tabLayout.getTabAt(i).setCustomView(createTabView(Cxt.getStr(zenmeto.cn.xiaohui.R.string.tab_name_me)));
            } else if (i == 1) {
                tabLayout.getTabAt(i).setCustomView(createTabView(Cxt.getStr(zenmeto.cn.xiaohui.R.string.emoji_store)));
            }
        }
        selectPageFromIntent(getIntent());
    }

    @OnClick(R.id.llBack)
    public void ClickBackIv(View view) {
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        selectPageFromIntent(intent);
    }

    private void selectPageFromIntent(Intent intent) {
        // A missing extra defaults to the first tab; for example, page 1 selects the store and
        // page 2 is ignored because there are two tabs.
        int page = intent.getIntExtra("page", 0);
        if (page >= tabLayout.getTabCount()) {
            return;
        }
        tabLayout.getTabAt(page).select();
    }

    private View createTabView(String title) {
        // Inflated without a parent; the tab attaches it when it is set as the custom view.
        View tabItem = LayoutInflater.from(this).inflate(zenmeto.cn.xiaohui.R.layout.emoji_packet_manger_tab_customview, null);
        TextView titleTx = tabItem.findViewById(zenmeto.cn.xiaohui.R.id.title);
        titleTx.setText(title);
        return tabItem;
    }

}
