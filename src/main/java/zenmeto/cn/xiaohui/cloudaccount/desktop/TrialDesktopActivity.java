/*
 * Shows the trial desktop offered to a logged-in user and lets them claim it. On create it asks
 * ExperienceDesktopService.fetchDesktops for desktops and fills the id, name and expiry views from
 * the first one; the save button sends the displayed id to addSystemDesktop. Success marks the
 * trial as taken for the user, shows a toast and closes the screen, while an error from either
 * call is passed to handleBizError and also closes it.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;

public class TrialDesktopActivity extends BaseNeedLoginBizActivity {

    private ExperienceDesktopService experienceService;

    public TrialDesktopActivity() {
        experienceService = ExperienceDesktopService.getInstance();
    }

    @TargetApi(24)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_desktop);
        initToolbar();
        TextView idText = findViewById(R.id.desktop_id);
        TextView nameText = findViewById(R.id.desktop_name);
        TextView untilText = findViewById(R.id.desktop_share_valid_time);
        // validUntil is handed to Date as milliseconds since the epoch and shown as date and time
        // to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);

        experienceService.fetchDesktops(1,
                list -> this.showDesktop(idText, nameText, untilText, sdf, list),
                (errCode, errMsg) -> this.onError(errCode, errMsg));

        findViewById(R.id.toolbar_save).setOnClickListener(v -> this.onSaveClicked(idText, v));
    }

    private void showDesktop(TextView idText, TextView nameText, TextView untilText, SimpleDateFormat sdf, List<ExperienceDesktop> list) {

        // An empty or missing result closes the screen after a toast, so the views are filled only
        // when a desktop exists.
        if (list == null || list.size() <= 0) {
            displayToast("get trial desktop error");
            finish();
            return;
        }
        ExperienceDesktop trialDesktop = list.get(0);

        idText.setText(String.valueOf(trialDesktop.getId()));
        nameText.setText(trialDesktop.getName());
        untilText.setText(sdf.format(new Date(trialDesktop.getValidUntil())));
    }

    private void onSaveClicked(TextView idText, View v) {
        // The id is read back from the view that showDesktop filled, so the claim uses whatever id
        // is currently displayed.
        String rdpId = (String) idText.getText();
        experienceService.addSystemDesktop(rdpId, this::onTrialObtained, (errCode, errMsg) -> this.onError(errCode, errMsg));
    }

    private void onTrialObtained() {
        UserService.getInstance().setUserTakenTialDesktop();
        displayToast(R.string.desktop_share_get_successful);
        finish();
    }

    private void onError(int errCode, String errMsg) {
        handleBizError(errCode, errMsg);
        finish();
    }

    private void initToolbar() {
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(v -> onBackClicked(v));
    }

    private void onBackClicked(View v) {
        finish();
    }

}
