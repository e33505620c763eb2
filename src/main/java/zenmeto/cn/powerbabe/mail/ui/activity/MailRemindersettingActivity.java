/*
 * Settings screen for one mail account with two switches: one for new-mail notification and one
 * for the disturb option, which the field comment ties to starred mail. initData fills the title
 * and both switches from intent extras. After that, each toggle sends an open or close request for
 * mailId to MailPresenter. Results are not handled, so a switch keeps whatever state the user set.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;

/**
 * ================================================
 * 邮件提醒设置
 * <p>
 * ================================================
 */
public class MailRemindersettingActivity extends BaseMyActivity<MailPresenter> {

    @BindView(R.id.mailsetting_st_newmail)
    Switch mailsetting_st_newmail;
    @BindView(R.id.mailsetting_st_onlycollectmail)
    Switch mailsetting_st_onlycollectmail;
    /**
     * Found by id in initData rather than bound by annotation.
     */
    TextView toolbarTitle;
    boolean disturb = true;  // 开启/仅接收星标邮件
    boolean newMailNotify = true; // 开启服务获取新邮件

    String mailId = "";

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_mailremindersettingl;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        toolbarTitle = findViewById(R.id.mailsetting_toolbar_title);
        toolbarTitle.setText(getIntent().getStringExtra("mailAccount"));
        // Both flag extras default to true, so a missing one shows its switch on.
        disturb = getIntent().getBooleanExtra("disturb", true);
        // The new-mail switch is read from the "send" extra.
        newMailNotify = getIntent().getBooleanExtra("send", true);
        mailId = getIntent().getStringExtra("mailId");
        // Initial states are set before the listeners are attached, so filling the switches does
        // not send any request.
        mailsetting_st_newmail.setChecked(newMailNotify);
        mailsetting_st_onlycollectmail.setChecked(disturb);
        mailsetting_st_newmail.setOnCheckedChangeListener(this::onNewMailToggled);
        mailsetting_st_onlycollectmail.setOnCheckedChangeListener(this::onOnlyCollectToggled);
    }

    private void onNewMailToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Checked sends openMailSend and unchecked sends closeMailSend, both for the mailId
            // given at launch.
            mPresenter.openMailSend(Message.obtain(this), mailId + "");
        } else {
            mPresenter.closeMailSend(Message.obtain(this), mailId + "");
        }
    }

    private void onOnlyCollectToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Checked sends openMailDisturb and unchecked sends closeMailDisturb for the same
            // mailId.
            mPresenter.openMailDisturb(Message.obtain(this), mailId + "");
        } else {
            mPresenter.closeMailDisturb(Message.obtain(this), mailId + "");
        }
    }

    /**
     * Presenter results are ignored; a switch is not reverted whatever the response.
     */
    @Override
    public void handleMessage(@NonNull Message message) {
    }

    /**
     * 显示信息
     *
     * @param message
     */
    @Override
    public void showMessage(@NonNull String message) {
        ArtUtils.makeText(getApplicationContext(), message);
    }


    @Nullable
    @Override
    public MailPresenter obtainPresenter() {
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getApplicationContext()));
    }

    @OnClick(R.id.mailsetting_toolbar_back)
    public void onViewClicked() {
        finish();
    }
}
