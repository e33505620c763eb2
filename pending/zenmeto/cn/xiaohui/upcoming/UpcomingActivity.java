package zenmeto.cn.xiaohui.upcoming;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;

/**
 * The to-do screen: the to-do list (UpcomingFragment) and the assigned tasks
 * (UpcomingTaskFragment) under two tabs. The fragments report toasts and business errors back
 * through this activity.
 */
@Route(path = "/im/upcoming")
public class UpcomingActivity extends BaseTitleActivity {
    private static final String TAG_UPCOMING = "upcoming";
    private static final String TAG_TASK = "upcoming_task";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView(getString(R.string.upcoming_title), R.layout.activity_upcoming));
        TabLayout tabLayout = findViewById(R.id.upcoming_tabs);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.upcoming_tab_list), true);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.upcoming_tab_task));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        if (savedInstanceState == null) {
            showTab(0);
        }
    }

    private void showTab(int position) {
        String tag = position == 0 ? TAG_UPCOMING : TAG_TASK;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = position == 0 ? UpcomingFragment.newInstance() : UpcomingTaskFragment.newInstance();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.upcoming_container, fragment, tag)
                .commitAllowingStateLoss();
    }
}
