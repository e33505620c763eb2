/*
 * Shows a bottom dialog of actions for one desktop and reports which action the user tapped.
 * bindView first binds the views, then sets each row's visibility from the desktop's type, source
 * id, sharing flags and verification fields, and later checks may override earlier ones. Every
 * tap, including cancel, passes the tapped view's id to the registered listener and then closes
 * the dialog. The caller builds it with a Desktop, registers a listener, and only then shows it.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;

public class DesktopDetailToolbarDialog extends BaseBottomDialog {
    @BindView(R.id.desktop_detail_toolbar_edit)
    TextView desktopDetailToolbarEdit;
    @BindView(R.id.desktop_detail_toolbar_share)
    TextView desktopDetailToolbarShare;
    @BindView(R.id.desktop_detail_toolbar_sharing_mgn)
    TextView desktopDetailToolbarSharingMgn;
    @BindView(R.id.desktop_detail_toolbar_scan_login)
    TextView desktopDetailToolbarScanLogin;
    @BindView(R.id.desktop_detail_toolbar_access_desktop)
    TextView desktopDetailToolbarAccessDesktop;
    @BindView(R.id.desktop_detail_toolbar_delete)
    TextView desktopDetailToolbarDelete;
    @BindView(R.id.desktop_detail_toolbar_share_to_video_meeting)
    TextView desktopDetailToolbarShareToVideoMeeting;
    @BindView(com.yunbiaoju.online.R.id.tv_cancel)
    TextView tvCancel;
    @BindView(com.yunbiaoju.online.R.id.v_line)
    View vLine;

    private Desktop desktop;

    private DesktopToolbarClickListener clickListener;

    /**
     * Receives the resource id of the tapped row, so one callback serves every action and cancel.
     */
    public interface DesktopToolbarClickListener{
        void change(int resId);
    }
    /**
     * Must be called before the dialog can be clicked, because onViewClicked calls the listener
     * without a null check.
     */
    public void setDesktopToolbarClickListener(DesktopToolbarClickListener clickListener){
        this.clickListener =clickListener;
    }

    public DesktopDetailToolbarDialog(Desktop desktop) {
        super(Gravity.BOTTOM, false);
        this.desktop = desktop;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_desktop_detail_toolbar;
    }

    @Override
    protected void bindView(View view) {
        ButterKnife.bind(this,view);
        // This first chain looks only at type: type 2 hides the access row and type 7 hides share
        // and sharing-management. The chain below can show these rows again.
        if (desktop.getType()==2){
            desktopDetailToolbarAccessDesktop.setVisibility(View.GONE);
        }else if (desktop.getType()==7){
            desktopDetailToolbarShare.setVisibility(View.GONE);
            desktopDetailToolbarSharingMgn.setVisibility(View.GONE);
        }
        // Source ids 3, 4, 5 and 7 take this branch whatever the type, so a type 9 desktop from
        // one of these sources never reaches the type 9 branch. On every path through this branch,
        // share, edit and sharing-management end up hidden.
        if (desktop.getSrcId()==3||
                desktop.getSrcId()==7||
                desktop.getSrcId()==4||
                desktop.getSrcId()==5){
            if (!desktop.isAllowShare()){
                desktopDetailToolbarShare.setVisibility(View.GONE);
            }else {
                desktopDetailToolbarShare.setVisibility(View.GONE);
            }
            if (desktop.getSrcId()==5){
                desktopDetailToolbarShare.setVisibility(View.GONE);
            }

            desktopDetailToolbarEdit.setVisibility(View.GONE);
            desktopDetailToolbarSharingMgn.setVisibility(View.GONE);


            if (desktop.getNeedSecondVerify()!=1 && TextUtils.isEmpty(desktop.getMessage_privilege())){
                desktopDetailToolbarAccessDesktop.setVisibility(View.VISIBLE);
            }else {
                desktopDetailToolbarAccessDesktop.setVisibility(View.GONE);
            }

        }else if (desktop.getType()==9){
            desktopDetailToolbarEdit.setVisibility(View.VISIBLE);
            desktopDetailToolbarAccessDesktop.setVisibility(View.GONE);
            // && binds tighter than ||, so this reads (mode 2 and canShareMeeting) or mode 1. Mode
            // 1 shows the four views whatever the flag is, and mode 2 without canShareMeeting
            // hides them. vLine follows the meeting row.
            if(desktop.getDeviceMode()==2 && desktop.isCanShareMeeting() ||(desktop.getDeviceMode()==1)){
                desktopDetailToolbarShareToVideoMeeting.setVisibility(View.VISIBLE);
                vLine.setVisibility(View.VISIBLE);
                desktopDetailToolbarShare.setVisibility(View.VISIBLE);
                desktopDetailToolbarSharingMgn.setVisibility(View.VISIBLE);

            }else {
                desktopDetailToolbarShareToVideoMeeting.setVisibility(View.GONE);
                vLine.setVisibility(View.GONE);
                desktopDetailToolbarShare.setVisibility(View.GONE);
                desktopDetailToolbarSharingMgn.setVisibility(View.GONE);
            }

        }else if (desktop.getType()==8 && !desktop.isSharedBySource()){
            desktopDetailToolbarEdit.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.desktop_detail_toolbar_edit,
            R.id.desktop_detail_toolbar_share,
            R.id.desktop_detail_toolbar_sharing_mgn,
            R.id.desktop_detail_toolbar_share_to_video_meeting,
            R.id.desktop_detail_toolbar_scan_login,
            R.id.desktop_detail_toolbar_access_desktop,
            R.id.desktop_detail_toolbar_delete,
            com.yunbiaoju.online.R.id.tv_cancel})
    public void onViewClicked(View view) {
        // The listener tells actions apart by the id passed here, so renaming an id in the layout
        // changes what it receives.
        clickListener.change(view.getId());
        dismiss();

    }
}
