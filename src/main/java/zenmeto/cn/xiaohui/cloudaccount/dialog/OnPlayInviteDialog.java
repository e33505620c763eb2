/*
 * Bottom sheet of invite options that reports the tapped option's view id to one listener and then
 * closes. The QR option is shown only when the current user has desktop QR sharing enabled.
 */
package zenmeto.cn.xiaohui.cloudaccount.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;

public class OnPlayInviteDialog extends BaseBottomDialog {
    @BindView(R.id.qr_code)
    TextView qrCode;
    @BindView(R.id.tv_contact)
    TextView tvContact;
    @BindView(R.id.tv_chat)
    TextView tvChat;
    /**
     * Must be set through setDesktopToolbarClickListener before any tap, because onViewClicked
     * calls it with no null check.
     */
    private OnPlayInviteClickListener clickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_onplay_invite;
    }

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        User curUser = UserService.getInstance().getCurrentUser();
        qrCode.setVisibility(curUser.isDesktopPlayQRShareEnable() ? View.VISIBLE: View.GONE);
    }

    public void setDesktopToolbarClickListener(OnPlayInviteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Cancel goes through the listener too, so the listener also receives the cancel id and must
     * tell it apart from the three options.
     */
    @OnClick({R.id.tv_cancel, R.id.qr_code, R.id.tv_contact, R.id.tv_chat})
    public void onViewClicked(View view) {
        clickListener.change(view.getId());
        dismiss();
    }


    public interface OnPlayInviteClickListener {
        void change(int id);
    }
}
