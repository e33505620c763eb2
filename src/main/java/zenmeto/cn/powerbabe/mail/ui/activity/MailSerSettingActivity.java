/*
 * Loads one mail account's incoming and outgoing server settings into a form and saves the edited
 * values. initData asks the presenter for the account named by the "mailId" extra, and the reply
 * arrives in handleMessage with what 0, which stores the Mail and fills the fields. The two SSL
 * switches are mirrored into boolean fields, and the confirm tap sends the form text, those flags
 * and the unchanged parts of the stored Mail to the presenter's update. A what 1 reply closes the
 * screen.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.lc.library.loadinglayout.LoadingLayout;

import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity;
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;

public class MailSerSettingActivity extends BaseMyActivity<MailPresenter> {

    @BindView(R.id.toolbar_settingimg)
    ImageView toolbarSettingimg;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.toolbar_setting)
    TextView toolbarSetting;
    @BindView(R.id.imap_et_user)
    EditText imapEtUser;
    @BindView(R.id.imap_et_recser)
    EditText imapEtRecser;
    @BindView(R.id.imap_et_recusername)
    EditText imapEtRecusername;
    @BindView(R.id.imap_et_recpwd)
    EditText imapEtRecpwd;
    @BindView(R.id.imap_et_recip)
    EditText imapEtRecip;
    @BindView(R.id.imap_et_recssl)
    Switch imapEtRecssl;
    @BindView(R.id.imap_et_sendser)
    EditText imapEtSendser;
    @BindView(R.id.imap_et_sendusername)
    EditText imapEtSendusername;
    @BindView(R.id.imap_et_sendpwd)
    EditText imapEtSendpwd;
    @BindView(R.id.imap_et_sendip)
    EditText imapEtSendip;
    @BindView(R.id.imap_et_sendssl)
    Switch imapEtSendssl;
    @BindView(R.id.sersetting_ll_name)
    LoadingLayout sersetting_ll_name;
    /**
     * Null until the what 0 reply stores the account; the confirm tap does nothing while it is
     * null.
     */
    Mail mail;
    /**
     * Read by the update call instead of querying the switches; false until the loaded Mail or a
     * toggle sets them.
     */
    boolean receiveSslChecked=false;
    boolean sendSslChecked=false;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_mailsersettingl;
    }


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        toolbarTitle.setText("服务器设置");
        toolbarSettingimg.setVisibility(View.GONE);
        toolbarSetting.setVisibility(View.VISIBLE);
        toolbarSetting.setText("确认");
        // Nothing is returned here; the presenter answers through handleMessage, and the same
        // "mailId" extra is read again when saving.
        mPresenter.findById(Message.obtain(this), getIntent().getStringExtra("mailId"));
        bindSslListeners();

    }

    private void bindSslListeners() {
        // Each listener copies isChecked into its flag, so after binding the flag follows both
        // taps and programmatic setChecked calls.
        imapEtRecssl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  if(isChecked){
                      receiveSslChecked=true;
                  }else{
                      receiveSslChecked=false;
                  }
            }
        });
        imapEtSendssl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    sendSslChecked=true;
                }else{
                    sendSslChecked=false;
                }
            }
        });
    }


    @Override
    @Nullable
    public MailPresenter obtainPresenter() {
        // Built from the app component alone; this screen passes no adapter or permission helper.
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getApplicationContext()));
    }

    @OnClick({R.id.toolbar_back, R.id.toolbar_setting})
    @SuppressLint("InvalidR2Usage")
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.toolbar_back) {
            finish();

        } else if (i == R.id.toolbar_setting && mail != null) {
            // Name, icon, signature, receive, mail type, type name and both protocol values are
            // copied from the loaded Mail; the rest comes from the form and the SSL flags. The
            // receive-password text is passed twice, right after the account text and again among
            // the receive fields, and the last argument is an empty string.
            mPresenter.update(Message.obtain(this), getIntent().getStringExtra("mailId"), userInfo.getChatServerId(), userInfo.getImUserName(),
                    imapEtUser.getText().toString(),imapEtRecpwd.getText().toString(),mail.name,mail.icon,mail.signature,mail.receive,
                    mail.mailType,mail.mailTypeName,mail.receiveProtocol,imapEtRecser.getText().toString(),imapEtRecusername.getText().toString(),
                    imapEtRecpwd.getText().toString(),imapEtRecip.getText().toString(),receiveSslChecked,mail.sendProtocol,
                    imapEtSendser.getText().toString(),imapEtSendusername.getText().toString(),imapEtSendpwd.getText().toString(),
                    imapEtSendip.getText().toString(),sendSslChecked,"");

        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        ArtUtils.makeText(getApplicationContext(), message);
    }


    @Override
    public void handleMessage(@NonNull Message message) {
         // A message.what of 0 fills the form from the Mail carried in message.obj.
         if(message.what==0){
             mail=(Mail)message.obj;
             // Concatenating with "" turns each value into text, so a numeric port becomes its
             // digits and a null field would show as the word null.
             imapEtUser.setText(""+mail.mailAccount);
             imapEtRecser.setText(""+mail.receiveHost);
             imapEtRecusername.setText(""+mail.receiveAccount);
             imapEtRecpwd.setText(""+mail.receivePassword);
             imapEtRecip.setText(""+mail.receivePort);
             imapEtRecssl.setChecked(mail.receiveSsl);
            // Also assigned directly, because setChecked fires no listener when the switch already
            // has that state, and the flag must match the loaded value either way.
            receiveSslChecked=mail.receiveSsl;
             imapEtSendser.setText(""+mail.sendHost);
             imapEtSendusername.setText(""+mail.sendAccount);
             imapEtSendpwd.setText(""+mail.sendPassword);
             imapEtSendip.setText(""+mail.sendPort);
             imapEtSendssl.setChecked(mail.sendSsl);
             sendSslChecked=mail.sendSsl;
         } else if(message.what==1){
            // A message.what of 1 shows message.str and closes the screen.
            ArtUtils.makeText(getApplicationContext(), message.str);
            finish();
        }
    }


    @Override
    public void showLoading() {

        // hideLoading swaps the same layout back to its content view.
        sersetting_ll_name.showLoading();
    }

    @Override
    public void hideLoading() {

        sersetting_ll_name.showContent();
    }


}
