/*
 * Sets up an Exchange mail account from a form of five text fields and an SSL switch. The fields
 * are bound by ExchangeFragment3_ViewBinding. Nothing is loaded when the fragment appears. The
 * save starts only when an event bus event whose text parses to 2 reaches getType, which reads the
 * form and passes it to MailPresenter.save. The presenter answers through handleMessage, where
 * what 0 shows its text and closes the host activity.
 */
package zenmeto.cn.powerbabe.mail.ui.fragment;

import android.widget.EditText;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.lanvalor.xhcommonlib.utils.Cxt;

import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyFragment;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;

import org.simple.eventbus.Subscriber;

public class ExchangeFragment3 extends BaseMyFragment<MailPresenter> {

    /**
     * Static, so it is shared by every instance, and each call to newInstance overwrites it.
     */
    static int fragmentType;
    @BindView(R.id.exc_et_ser)
    EditText excEtSer;
    @BindView(R.id.exc_et_ip)
    EditText excEtIp;
    @BindView(R.id.exc_et_username)
    EditText excEtUsername;
    @BindView(R.id.exc_et_user)
    EditText excEtUser;
    @BindView(R.id.exc_et_pwd)
    EditText excEtPwd;
    @BindView(R.id.exc_et_ssl)
    Switch excEtSsl;
    /**
     * sslEnabled and certCheck are never changed here; certCheck goes to save as true. SSL is
     * read from the excEtSsl switch.
     */
    boolean sslEnabled = true;
    boolean certCheck = true;
    /**
     * Stores the type in the static field before creating the fragment, so the value is set before
     * the new instance exists.
     */
    public static ExchangeFragment3 newInstance(int fragmentType) {
        ExchangeFragment3.fragmentType = fragmentType;
        return new ExchangeFragment3();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exchange;
    }

    @Override
    protected void loadData() {

    }


    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    @Nullable
    public MailPresenter obtainPresenter() {
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getContext()));
    }

    @Override
    public void showMessage(@NonNull String message) {
        ArtUtils.makeText(Cxt.getApplication(), message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // What 0 shows the presenter's text as a toast, then ends the screen. Any other value is
        // ignored.
        switch (message.what) {
            case 0:
                ArtUtils.makeText(Cxt.getApplication(), message.str);
                // Skips finish when the fragment has no activity or the activity is already
                // finishing or destroyed.
                if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                    getActivity().finish();
                }
                break;
            default:
                break;

        }
    }

    @Subscriber
    public void getType(Object event) {
        // The event may be any object, but its toString must be a decimal integer, or
        // Integer.valueOf throws NumberFormatException. Only 2 starts a save, and every other
        // number is ignored.
        int type = Integer.valueOf(event.toString());
        if (type == 2) {
            // excEtUser fills the account and excEtUsername the server login; excEtPwd fills both.
            // excEtIp is not read.
            mPresenter.save(Message.obtain(this), "", userInfo.getChatServerId(), userInfo.getImUserName(),
                    excEtUser.getText().toString(), excEtPwd.getText().toString(), "", "", "", true, "1", "QQ",
                    "exchange", excEtSer.getText().toString(), excEtUsername.getText().toString(),
                    excEtPwd.getText().toString(), "", excEtSsl.isChecked(), "smtp", "", "", "", "", certCheck, "", false);
        }

    }

    @Override
    protected String getLoadingMessage() {
        // Text meaning "Saving...", used as the loading message.
        return "保存中...";
    }

}
