/*
 * Shows a three-page swipeable intro of image fragments, with a dot indicator that follows the
 * pager and is hidden on the last page. While UpdateService reports that the protocol dialog has
 * not been shown, the dialog is opened over the intro. Accepting records that in UpdateService and
 * closes the dialog. Declining finishes the activity with RESULT_CANCELED, and the link text opens
 * the user agreement through the web-view route. The pager, adapter and indicator are all wired in
 * onCreate, and the indicator takes its circle count from the adapter.
 */
package zenmeto.cn.xiaohui.main;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.margicindicator.MagicIndicator;
import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.circlenavigator.CircleNavigator;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.DisplayUtil;
import zenmeto.cn.xiaohui.system.UpdateService;
import zenmeto.cn.xiaohui.widget.AlertsDialog;

public class FirstRunAdsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_run_ads);
        // Hides the status and navigation bars so the intro images fill the screen.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();

        AdsPagerAdapter adapter = new AdsPagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.pager);
        MagicIndicator indicator = findViewById(R.id.magicIndicator);

        viewPager.setAdapter(adapter);

        // The right (accept) button is the only thing that sets the flag. Declining leaves it
        // unset, so the dialog appears again on the next launch.
        if (!UpdateService.getInstance().hasShowProtocolDialog()) {
            AlertsDialog.newInstance(this, false, false)
                    .setRightListener(FirstRunAdsActivity::cacheProtocolAndDismiss)
                    .setLeftListener(this::finishWithCancel)
                    .setLinkText(Cxt.getStr(R.string.user_protocol_title_new), FirstRunAdsActivity::openUserAgreement)
                    .show();
        }

        CircleNavigator navigator = new CircleNavigator(this);
        // The count comes from the adapter, so a fragment added to AdsPagerAdapter also adds a
        // dot.
        navigator.setCircleCount(adapter.getCount());
        navigator.setCircleColor(getResources().getColor(R.color.color_4178FF));
        navigator.setCircleSpacing(DisplayUtil.dp2px(16.0F));
        //设置圆点的半径
        navigator.setRadius(DisplayUtil.dp2px(5.0F));
        indicator.setNavigator(navigator);
        // Forwards every pager callback to the indicator so the dots track the swipe as it
        // happens.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
                // With three pages the last index is 2. The indicator goes GONE on that page and
                // becomes visible again when the user swipes back to 0 or 1.
                if (position == adapter.getCount() - 1) {
                    indicator.setVisibility(View.GONE);
                } else {
                    indicator.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Stores that the dialog was shown first, so onCreate skips it on later launches, then closes
     * the dialog.
     */
    private static void cacheProtocolAndDismiss(AlertsDialog view) {
        UpdateService.getInstance().cacheShowedProtocolDialog();
        view.dismiss();
    }

    /**
     * Sets RESULT_CANCELED before finishing, so a caller that started this activity for a result
     * sees the cancel.
     */
    private void finishWithCancel(AlertsDialog view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Navigates to the "/h5/webview" route and passes the agreement page as the "url" extra. The
     * dialog itself is left open.
     */
    private static void openUserAgreement(AlertsDialog alertsDialog) {
        ARouter.getInstance().build("/h5/webview").withString("url", "http://agreement.example/html/help/agreement.html").navigation();
    }

    /**
     * Creates all three fragments eagerly, in display order. Only the last page gets true as its
     * first argument.
     */
    private static class AdsPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments = new ArrayList<>(3);

        public AdsPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
            fragments.add(FirstRunAdFragment.newInstance(false, R.drawable.first_run_ad1));
            fragments.add(FirstRunAdFragment.newInstance(false, R.drawable.first_run_ad3));
            fragments.add(FirstRunAdFragment.newInstance(true, R.drawable.first_run_ad4));
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            if (position >= 0 && position < fragments.size()) {
                return fragments.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are one-based, so position 0 gives "AD-1".
            return "AD-" + (position + 1);
        }
    }

    /**
     * Lets the window lay out past the screen limits and makes the status bar translucent, so
     * content can draw beneath it.
     */
    private void setTranslucentStatus() {
        // 透明状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Makes the navigation bar translucent, so content can draw beneath it.
     */
    private void setTranslucentNavigation() {
        // 透明虚拟导航栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }
}
