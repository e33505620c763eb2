/*
 * Displays a meeting's details in a cancelable dialog. startDialog packs the meeting and the login
 * request into the arguments; once the view exists, initData reads them back and fills title, time
 * range, code, creator, host and remark, then the close button is wired. The copy icon next to the
 * code puts the code on the clipboard and shows a toast.
 */
package zenmeto.cn.xiaohui.videomeeting.base.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DateFormatUtil;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest;
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo;
import zenmeto.cn.xiaohui.videomeeting.dialog.BaseMeetingDialog;
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.MeetingInfoPresenter;
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.MeetingInfoProtocol;

import org.jetbrains.annotations.NotNull;

public class MeetingInfoDialog extends BaseMeetingDialog<MeetingInfoProtocol.Presenter> implements MeetingInfoProtocol.View {

    private TextView codeView;
    private LoginRequest loginRequest;
    @NotNull
    @Override
    public MeetingInfoProtocol.Presenter initPresenter() {
        // Supplies a MeetingInfoPresenter with this dialog as its view.
        return new MeetingInfoPresenter(this);
    }

    public static MeetingInfoDialog startDialog(MeetingInfo subjectInfo, LoginRequest loginRequest) {
        Bundle bundle = new Bundle();
        // subject and login_request hold the same strings as Constants.subjectKey and
        // Constants.loginRequestKey, and initData reads the values back under these keys.
        bundle.putSerializable("subject", subjectInfo);
        bundle.putSerializable("login_request", loginRequest);
        MeetingInfoDialog meetingInfoDialog = new MeetingInfoDialog();
        // Lets the back key cancel the dialog.
        meetingInfoDialog.setCancelable(true);
        meetingInfoDialog.setArguments(bundle);
        return meetingInfoDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_meeting_info;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs first; its early returns only skip filling data, so setupViews still wires
        // the close button when arguments are missing.
        initData(view);
        setupViews(view);
    }

    private void setupViews(View view) {
        setupCloseButton(view);
    }

    /**
     * 设置关闭按钮
     */
    private void setupCloseButton(View view) {
        ImageView ivClose = view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View v) {
        super.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void initData(@NotNull View view) {
        Bundle arguments = getArguments();
        // A missing argument bundle, meeting or login request leaves every field at its layout
        // default.
        if(arguments==null)
            return;
        MeetingInfo meetingInfo = (MeetingInfo) arguments.getSerializable("subject");
        if(meetingInfo==null)
            return;
        loginRequest = (LoginRequest) arguments.getSerializable("login_request");
        if(loginRequest==null)
            return;
        showTitle(view,meetingInfo);
        showTime(view,meetingInfo);
        showCode(view,meetingInfo);
        showHostInfo(view,meetingInfo);
        showRemark(view);
    }

    private void showRemark(View view) {
        // A null or empty remark leaves tv_backup showing its layout text.
        if(!TextUtils.isEmpty(loginRequest.getRemark()))
            ((TextView)view.findViewById(R.id.tv_backup)).setText(loginRequest.getRemark());
    }

    private void showHostInfo(View view, MeetingInfo meetingInfo) {
        ((TextView)view.findViewById(R.id.tv_creater)).setText(loginRequest.getCreatorName());
        // Falls back to the host's user name when the nickname is null or blank.
        String hostNickName = StringUtils.isNotBlank(meetingInfo.getHostNickname()) ? meetingInfo.getHostNickname() : meetingInfo.getHostUserName();
        ((TextView)view.findViewById(R.id.tv_host)).setText(hostNickName);
    }

    private void showTitle(View view, MeetingInfo meetingInfo) {
        ((TextView)view.findViewById(R.id.tv_title)).setText(meetingInfo.getNaturalName());
    }

    private void showTime(View view,MeetingInfo meetingInfo) {
        // Formats the planned start and end each as year, month, day, hour and minute with Chinese
        // date markers, joined by a tilde.
        String time = DateFormatUtil.format("yyyy年MM月dd日 HH:mm",meetingInfo.getPreStartAt())
                +" ~ "+ DateFormatUtil.format("yyyy年MM月dd日 HH:mm",meetingInfo.getPreEndAt());
        ((TextView)view.findViewById(R.id.tv_time)).setText(time);
    }

    private void showCode(View view, MeetingInfo meetingInfo) {
        codeView = view.findViewById(R.id.tv_code);
        // Concatenating with an empty string turns the code into text for setText.
        codeView.setText(""+meetingInfo.getSubjectCode());
        ImageView ivCopy = view.findViewById(R.id.iv_copy);
        ivCopy.setOnClickListener(v->copyMeetingCode(meetingInfo,v));
    }

    private void copyMeetingCode(MeetingInfo info,View view){
        // Returns once the dialog is detached, since copying needs the Context and the toast text
        // comes from getResources, which a detached fragment cannot supply.
        if(getContext()==null)
            return;
        CommonUtils.copy(getContext(),""+info.getSubjectCode());
        ToastUtil.getInstance().showToast(getResources().getString(R.string.meeting_code_copy_success));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
