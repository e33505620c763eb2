/*
 * Builds the screen for sharing a cloud account: the user chooses whether the share lasts forever
 * or for a set duration, picks a unit and adds a remark. onCreate inflates the layout, reads the
 * screen size, finds the views, fills the unit spinner and then binds the buttons. It must go in
 * that order because each step uses views found by the one before. The primary, phone and friend
 * buttons share one path: read and check the duration, turn it into a long through TimeFormatUtil,
 * and pass it with the remark to the subclass's sharePrimary, sharePhone or shareFriend.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.widget.GroupCreateHelpDialog;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public abstract class AbstractShareCloudAccountActivity extends BaseNeedLoginBizActivity {
    protected TextView desktopNameText;
    protected TextView confirmText;
    protected TextView hintText;
    /**
     * Screen size in pixels, used only as the start offset of the hint animation.
     */
    private int screenWidth;
    private int screenHeight;
    protected LinearLayout hintLayout;
    protected RelativeLayout allowShareLayout;
    protected Switch allowShareSwitch;
    protected LinearLayout shareTimeLayout;
    protected TextView shareTimeText;
    protected TextView remarkText;
    protected Spinner timeUnitSpinner;
    protected TextView titleText;

    /**
     * Set from the allow-share switch; true means no duration is read and the time entry is
     * hidden.
     */
    protected boolean isForever;

    /**
     * Last duration typed by the user. It stays 0 until a value is read and is not updated while
     * isForever is true.
     */
    protected int shareTime;
    protected Button primaryButton;
    protected Button phoneShareButton;
    protected Button friendShareButton;
    protected View topBackground;
    /**
     * This flag, isFriendShareEnabled and isLocked are read only once, in initViews during
     * onCreate, so changing them afterwards does not update the views.
     */
    protected boolean isAllowed = false;
    protected boolean isFriendShareEnabled = false;
    protected ImageView shareHintImage;
    protected ScrollView scrollView;
    protected boolean isLocked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abstract_share_cloud_account);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        initViews();
        initTimeUnitSpinner();

        bindBackButton();
        bindPhoneButton();
        bindPrimaryButton();
        bindFriendButton();
    }

    private void initViews() {
        titleText = (TextView) findViewById(com.yunbiaoju.online.R.id.title_txt);
        topBackground = findViewById(R.id.bg_top);

        shareHintImage =  findViewById(R.id.iv_sharehint);
        scrollView = (ScrollView) findViewById(R.id.sv_share_cloud_account);
        // Rounds the scroll view's corners with a 12dp radius, converted to pixels for the device.
        ClipViewCornerUtil.clipViewCornerByDp(scrollView, DensityUtils.dp2px(12.0F));

        titleText.setText(getString(R.string.desktop_share_title));
        shareHintImage.setOnClickListener(this::showSecondShareHint);

        hintText = findViewById(R.id.tv_hint);
        confirmText = findViewById(com.lc.library.R.id.tvConfirm);
        confirmText.setOnClickListener(this::hideHint);

        hintLayout = findViewById(R.id.li_hint);

        allowShareLayout = (RelativeLayout) findViewById(R.id.allow_share);
        // The allow-share row is shown only when the share is locked or allowed.
        allowShareLayout.setVisibility( isLocked||isAllowed ? View.VISIBLE : View.GONE);
        allowShareSwitch = (Switch) findViewById(R.id.switch_allowshare);
        allowShareSwitch.setOnCheckedChangeListener(this::onAllowShareChanged);

        shareTimeLayout = (LinearLayout) findViewById(R.id.share_time);
        shareTimeText = (TextView) findViewById(R.id.cloud_account_share_time);
        remarkText = (TextView) findViewById(R.id.desktop_share_remark);
        timeUnitSpinner = (Spinner) findViewById(R.id.desktop_share_time_unit);

        desktopNameText = (TextView) findViewById(R.id.desktop_name);

        primaryButton = (Button) findViewById(R.id.share_primary_btn);
        primaryButton.setVisibility(isPrimaryShareVisible() ? View.VISIBLE : View.GONE);
        // The skin's title bar colour tints the primary and friend buttons and the top background;
        // the phone button keeps its own colour.
        int titleBarColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        phoneShareButton = (Button) findViewById(R.id.share_by_phone_btn);
        phoneShareButton.setVisibility(isPhoneShareVisible() ? View.VISIBLE : View.GONE);
        friendShareButton = (Button) findViewById(R.id.share_friend);
        friendShareButton.setVisibility(isFriendShareEnabled ? View.VISIBLE : View.GONE);
        primaryButton.setBackgroundColor(titleBarColor);
        friendShareButton.setBackgroundColor(titleBarColor);
        topBackground.setBackgroundColor(titleBarColor);
        // A locked share is forced to be forever. Checking the switch fires onAllowShareChanged,
        // which sets isForever and hides the time entry. The switch is then made INVISIBLE, so its
        // space in the layout is kept.
        if(isLocked){
            allowShareSwitch.setEnabled(false);
            allowShareSwitch.setChecked(true);
            allowShareSwitch.callOnClick();
            allowShareSwitch.setVisibility(View.INVISIBLE);
        }
    }

    protected abstract boolean isPrimaryShareVisible();

    protected abstract boolean isPhoneShareVisible();

    private void showSecondShareHint(View view) {
        // Opens the help dialog and also slides the inline hint in from off screen.
        showHelpDialog(getString(R.string.allow_secondshare), getString(R.string.hint_secondshare));
        hintLayout.setVisibility(View.VISIBLE);
        // Both animations run together for 1000 ms. On a 1080x1920 screen the hint starts at x
        // -1080 and y -960 and moves to its normal place, sliding in from the upper left.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(hintLayout,"translationX",-screenWidth,(float)0);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(hintLayout,"translationY",-screenHeight*0.5f,0.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1,animator2);
        set.setDuration(1000);
        set.start();
    }

    private GroupCreateHelpDialog helpDialog;

    private void showHelpDialog(String title, String message) {
        // One dialog instance is created and then reused with new text on later calls.
        if (helpDialog == null) {
            helpDialog = new GroupCreateHelpDialog();
        }
        helpDialog.setTitle(title);
        helpDialog.setContent(message);
        helpDialog.show(getSupportFragmentManager(), "HelpDialog");
    }

    private void hideHint(View view) {
        hintLayout.setVisibility(View.GONE);
    }

    private void onAllowShareChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            isForever = true;
            shareTimeLayout.setVisibility(View.GONE);
        } else {
            isForever = false;
            shareTimeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Entries are added in the order hour, day, week, month. Their positions 0 to 3 are what
     * onPrimaryClick and the other handlers pass to TimeFormatUtil as the unit.
     */
    private void initTimeUnitSpinner() {
        List<String> timeUnit = new ArrayList<>(4);
        timeUnit.add(getString(R.string.time_unit_hour));
        timeUnit.add(getString(R.string.time_unit_day));
        timeUnit.add(getString(R.string.time_unit_week));
        timeUnit.add(getString(R.string.time_unit_month));
        ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, timeUnit);
        mArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeUnitSpinner.setAdapter(mArrayAdapter);
    }

    private void bindBackButton() {
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void readShareTime() {
        if (!isForever) {
            String time = shareTimeText.getText().toString();
            // An empty entry shows a toast and leaves shareTime unchanged. The return only ends
            // this method, so each caller checks the text again to stop the share.
            if (TextUtils.isEmpty(time)) {
                displayToast(R.string.cloud_account_share_error_time);
                return;
            } else {
                // For example, "3" gives shareTime 3, which means 3 days when the spinner is at
                // position 1.
                shareTime = Integer.parseInt(time);
            }
        }
    }
    private void bindPrimaryButton() {
        primaryButton.setOnClickListener(this::onPrimaryClick);
    }

    private void onPrimaryClick(View v) {
        readShareTime();
        // Stops here after the toast from readShareTime when a timed share has no duration. When
        // isForever is true, the stored shareTime is still passed on.
        if (!isForever && TextUtils.isEmpty(shareTimeText.getText().toString())) return;
        String remark = remarkText.getText().toString();
        // The unit is the spinner position, not the displayed string.
        sharePrimary(TimeFormatUtil.getTimeInLongFormat(shareTime,timeUnitSpinner.getSelectedItemPosition()), remark);
    }

    protected abstract void sharePrimary(long time, String remark);
    private void bindPhoneButton() {
        phoneShareButton.setOnClickListener(this::onPhoneClick);
    }

    private void onPhoneClick(View v) {
        readShareTime();
        // Same check as the primary button: a timed share without a duration is not sent.
        if (!isForever && TextUtils.isEmpty(shareTimeText.getText().toString())) return;
        String remark = remarkText.getText().toString();
        sharePhone(TimeFormatUtil.getTimeInLongFormat(shareTime,timeUnitSpinner.getSelectedItemPosition()), remark);
    }

    protected abstract void sharePhone(long time, String remark);
    private void bindFriendButton() {
        friendShareButton.setOnClickListener(this::onFriendClick);
    }

    private void onFriendClick(View v) {
        readShareTime();
        // Same check as the other two buttons before shareFriend runs.
        if (!isForever && TextUtils.isEmpty(shareTimeText.getText().toString())) return;
        String remark = remarkText.getText().toString();
        shareFriend(TimeFormatUtil.getTimeInLongFormat(shareTime,timeUnitSpinner.getSelectedItemPosition()), remark);
    }

    protected abstract void shareFriend(long time, String remark);

}
