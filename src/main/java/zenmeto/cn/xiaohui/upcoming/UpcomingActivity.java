/*
 * Hosts two fragments in one container and switches between them as tabs. onCreate adds both once,
 * then showTab shows one, hides the other, marks its tab selected and records tabIndex, which the
 * add button reads to decide what to add. The fragments report their open counts back through
 * onUpdateNum, which writes them into the tab labels.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.com.xhbizlib.router.RoutePathUtils;

/**
 * The to-do screen: the user's to-dos (UpcomingFragment) and tasks (UpcomingTaskFragment) on two
 * tabs that show their open counts, with buttons to add one and to open the to-do settings.
 */
@Route(path = "/im/upcoming")
public class UpcomingActivity extends BaseNeedLoginBizActivity implements UpcomingTaskFragment.OnFragmentInteractionListener {
    private static final String TAG_UPCOMING = "upcoming";
    private static final String TAG_TASK = "task";

    private TextView tvTabUpcoming;
    private TextView tvTabTask;
    /**
     * 0 for the to-do tab, 1 for the task tab; set by showTab and read by add.
     */
    private int tabIndex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming);
        tvTabUpcoming = findViewById(R.id.tv_tab_upcoming);
        tvTabTask = findViewById(R.id.tv_tab_task);
        findViewById(R.id.iv_left).setOnClickListener(v -> finish());
        findViewById(R.id.iv_setting).setOnClickListener(v -> ARouter.getInstance().build(RoutePathUtils.upcomingSettingPath).navigation(this));
        findViewById(R.id.iv_add).setOnClickListener(this::add);
        tvTabUpcoming.setOnClickListener(v -> showTab(0));
        tvTabTask.setOnClickListener(v -> showTab(1));
        // Only on first creation: after recreation the fragment manager restores both fragments
        // under their tags, and adding again would stack duplicates. commitNow makes them findable
        // by tag before showTab below.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_upcoming, UpcomingFragment.newInstance(), TAG_UPCOMING)
                    .add(R.id.fl_upcoming, UpcomingTaskFragment.newInstance(), TAG_TASK)
                    .commitNow();
        }
        // Runs on every creation, so a recreated screen starts on the to-do tab.
        showTab(0);
    }

    private void showTab(int index) {
        tabIndex = index;
        Fragment upcoming = getSupportFragmentManager().findFragmentByTag(TAG_UPCOMING);
        Fragment task = getSupportFragmentManager().findFragmentByTag(TAG_TASK);
        // Missing fragments leave the tabs as they were, though tabIndex is already updated.
        if (upcoming == null || task == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .show(index == 0 ? upcoming : task)
                .hide(index == 0 ? task : upcoming)
                .commitNow();
        tvTabUpcoming.setSelected(index == 0);
        tvTabTask.setSelected(index == 1);
    }

    private void add(View view) {
        // The to-do tab opens the fragment's own add popup, passed null; the task tab opens a
        // separate screen.
        if (tabIndex == 0) {
            Fragment upcoming = getSupportFragmentManager().findFragmentByTag(TAG_UPCOMING);
            if (upcoming instanceof UpcomingFragment) {
                ((UpcomingFragment) upcoming).popAddUpcoming(null);
            }
        } else {
            startActivity(new Intent(this, AddUpcomingTaskActivity.class));
        }
    }

    @Override
    public void withParamAction(String action) {
        // the task list hands no action up to this screen
    }

    /**
     * A tab's open count, from its fragment: tabIndex 0 for to-dos, 1 for tasks.
     */
    @Override
    public void onUpdateNum(int num, int tabIndex) {
        // Any tabIndex other than 0 updates the task tab.
        if (tabIndex == 0) {
            tvTabUpcoming.setText(getString(R.string.upcoming_tab_list_count, num));
        } else {
            tvTabTask.setText(getString(R.string.upcoming_tab_task_count, num));
        }
    }
}
