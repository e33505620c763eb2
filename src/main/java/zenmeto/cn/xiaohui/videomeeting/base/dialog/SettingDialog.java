/*
 * Meeting settings dialog that rebuilds every row from the shared MeetingInfo in MeetingContext
 * each time it resumes. A host sees the open-permission, QR quick-share and watermark rows, and
 * anyone else sees only the exit-confirmation row. Switch changes go to the presenter. Changing
 * the open type takes a round trip: onPermissionClick opens OpenMeetingChangeDialog with this
 * dialog as its listener. onClick then writes the new value into MeetingInfo before the presenter
 * call, and the success or failure callback either confirms it or restores the earlier value.
 */
package zenmeto.cn.xiaohui.videomeeting.base.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.lanvalor.xhcommonlib.callback.OnItemClickCommonListener;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.base.util.PermissionTypeUtils;
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo;
import zenmeto.cn.xiaohui.videomeeting.bean.event.SubjectChangedEvent;
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext;
import zenmeto.cn.xiaohui.videomeeting.dialog.BaseMeetingDialog;
import zenmeto.cn.xiaohui.videomeeting.dialog.OpenMeetingtipsDialog;
import zenmeto.cn.xiaohui.videomeeting.presenter.setting.MeetingSettingPresenter;
import zenmeto.cn.xiaohui.videomeeting.presenter.setting.MeetingSettingProtocol;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class SettingDialog extends BaseMeetingDialog<MeetingSettingProtocol.Presenter> implements OnItemClickCommonListener,MeetingSettingProtocol.View {


    private LoadingDialog loadingDialog;
    private TextView openPermissionText;
    /**
     * This is kept so onClick can close the permission picker once a choice arrives.
     */
    private OpenMeetingChangeDialog changeDialog;
    private SwitchCompat scanSwitch;
    /**
     * Captured in onViewCreated, and every init method looks up its views through it. This relies
     * on onViewCreated running before onResume.
     */
    private View rootView;
    private SwitchCompat watermarkSwitch;
    private RelativeLayout openMeetingLayout;
    private RelativeLayout scanLayout;
    private RelativeLayout waterMarkLayout;
    private RelativeLayout exitConfirmLayout;
    private SwitchCompat exitConfirmSwitch;
    /**
     * Holds the open type from before the latest selection, so setOpenMeetingStatusFail can put it
     * back. A second selection before a result arrives overwrites it.
     */
    private int previousOpen;

    public static SettingDialog startDialog(){
        SettingDialog settingDialog = new SettingDialog();
        settingDialog.setCancelable(true);
        return settingDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_meeting_setting;
    }

    @Override
    public void initData(@NotNull View view) {

    }

    @Override
    public void showSubjectInfo(@NotNull MeetingInfo info) {

    }


    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView  = view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-runs the full view setup, so visibility, labels and switch states are
        // re-read from MeetingInfo after returning from another screen.
        refreshSettings();
    }

    private void refreshSettings(){
        initViews();
    }

    private void initViews() {
        initOpenMeetingLayouts();
        initCloseButton();
        initTipsAndPermission();
        initScanSwitch();
        initWaterMarkSwitch();
        initExitConfirmSwitch();
    }

    private void initExitConfirmSwitch() {
        exitConfirmSwitch = rootView.findViewById(R.id.sc_exit);
        // The switch is checked when the setting's disableQuitAlert is true. The stored setting
        // changes only in toggleQuitConfirmSucc.
        exitConfirmSwitch.setChecked(MeetingContext.getInstanceOrNull().getMeetingInfo().getSetting().getDisableQuitAlert());
        exitConfirmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.toggleQuitConfirm(isChecked);
            }
        });
    }

    private void initOpenMeetingLayouts() {
        openMeetingLayout = rootView.findViewById(R.id.rl_open_meeting);
        scanLayout = rootView.findViewById(R.id.rl_scan);
        waterMarkLayout = rootView.findViewById(R.id.rl_water_mark);
        exitConfirmLayout = rootView.findViewById(R.id.rl_exit_confirm);
        // The host branch returns early, so only non-hosts reach the lines that show the
        // exit-confirmation row.
        if(MeetingContext.getInstanceOrNull().isHost()){
            openMeetingLayout.setVisibility(View.VISIBLE);
            scanLayout.setVisibility(View.VISIBLE);
            waterMarkLayout.setVisibility(View.VISIBLE);
            exitConfirmLayout.setVisibility(View.GONE);
            return;
        }
            exitConfirmLayout.setVisibility(View.VISIBLE);
            openMeetingLayout.setVisibility(View.GONE);
            scanLayout.setVisibility(View.GONE);
            waterMarkLayout.setVisibility(View.GONE);

    }

    private void initScanSwitch() {
        scanSwitch = rootView.findViewById(R.id.sc_scan);
        scanSwitch.setChecked(MeetingContext.getInstanceOrNull().getMeetingInfo().getQuickShare());
        scanSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the switch itself instead of the isChecked argument; inside this listener
                // both hold the same value.
                presenter.toggleQrCodeQuickShare(scanSwitch.isChecked());
            }
        });
    }

    private void initWaterMarkSwitch(){
        watermarkSwitch = rootView.findViewById(R.id.sc_water_mark);
        // Unlike the other rows, this one guards against a missing context or meeting info and
        // shows the switch off in that case.
        boolean isOn = MeetingContext.getInstanceOrNull()!=null&&MeetingContext.getInstanceOrNull().getMeetingInfo()!=null?MeetingContext.getInstanceOrNull().getMeetingInfo().getWatermark():false;
        watermarkSwitch.setChecked(isOn);
        watermarkSwitch.setOnCheckedChangeListener(this::onWaterMarkToggled);
    }

    private void onWaterMarkToggled(CompoundButton buttonView, boolean isChecked){
        presenter.toggleWaterMark(watermarkSwitch.isChecked());
    }

    private void initCloseButton(){
        ImageView ivClose = rootView.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view){
        super.dismiss();
    }

    private void initTipsAndPermission(){
        TextView tips = rootView.findViewById(R.id.tvOpenMeetingTips);
        tips.setOnClickListener(this::onTipsClick);

        openPermissionText = rootView.findViewById(R.id.tvOpenMeetingPermission);
        // The label text comes from the stored open type, and setOpenMeetingStatusSucc refreshes
        // it the same way.
        openPermissionText.setText(PermissionTypeUtils.getStringByOpenType(getContext(),MeetingContext.getInstanceOrNull().getMeetingInfo().getOpen()));
        openPermissionText.setOnClickListener(this::onPermissionClick);

    }

    private void onTipsClick(View view){
        OpenMeetingtipsDialog dialog = OpenMeetingtipsDialog.newInstance();
        dialog.show(getParentFragmentManager(),"");
    }

    private void onPermissionClick(View view){
        // Passes the current MeetingInfo so the picker can preselect its open type. This dialog is
        // registered as the listener before show, so the picker's adapter gets it.
        changeDialog = OpenMeetingChangeDialog.newInstance(MeetingContext.getInstanceOrNull().getMeetingInfo());
        changeDialog.setOnItemClickCommonListener(this);
        changeDialog.show(getParentFragmentManager(),"");

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Applies the open type chosen in the permission dialog and sends it to the presenter.
     */
    @Override
    public void onClick(Object view, int open) {
        // The old value is saved before the new one is written. For example, with open at 1 and a
        // pick of 2, previousOpen becomes 1 and MeetingInfo holds 2 until the presenter answers.
        previousOpen = MeetingContext.getInstanceOrNull().getMeetingInfo().getOpen();
        MeetingContext.getInstanceOrNull().getMeetingInfo().setOpen(open);
        // The picker can only be dismissed if it was opened through onPermissionClick.
        if(changeDialog!=null) changeDialog.dismiss();
        presenter.setMeeting(open);
    }

    @Override
    public void setOpenMeetingStatusSucc(int status) {
        // Ignores the status argument and redraws from MeetingInfo, which already holds the value
        // written in onClick.
        openPermissionText.setText(PermissionTypeUtils.getStringByOpenType(getContext(), MeetingContext.getInstanceOrNull().getMeetingInfo().getOpen()));
        ToastUtil.getInstance().showToast(getResources().getString(R.string.update_videomeeting_suc));
        // The loading dialog exists only if showLoadingDialog ran, and it is closed only while the
        // fragment still has a context.
        if(loadingDialog!=null && getContext()!=null) loadingDialog.dismiss();
        // Notifies EventBus subscribers that the meeting info changed, and this happens only after
        // a successful update.
        EventBus.getDefault().post(new SubjectChangedEvent());
    }

    @Override
    public void setOpenMeetingStatusFail(int status) {
        // Restores the value saved in onClick. The label needs no reset because it was never
        // changed before success.
        MeetingContext.getInstanceOrNull().getMeetingInfo().setOpen(previousOpen);
        ToastUtil.getInstance().showToast(getResources().getString(R.string.update_videomeeting_failed));
        if(loadingDialog!=null && getContext()!=null) loadingDialog.dismiss();
    }

    @NotNull
    @Override
    public MeetingSettingProtocol.Presenter initPresenter() {
        // The presenter receives this dialog as its view and reports results through the callbacks
        // below.
        return new MeetingSettingPresenter(this);
    }

    @Override
    public void showLoadingDialog() {
        // A new LoadingDialog is created on each call, and the field keeps only the most recent
        // one for the result callbacks to dismiss.
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
    }

    @Override
    public void toggleQuitConfirmSucc(boolean disableQuitAlert) {
        // The local setting is written only after the server accepts the change, matching what the
        // exit switch shows on its next refresh.
        MeetingContext.getInstanceOrNull().getMeetingInfo().getSetting().setDisableQuitAlert(disableQuitAlert);
    }

    @Override
    public void toggleQuitConfirmFailed(boolean disableQuitAlert) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void getExitMeetingAlertSettingSucc(boolean disableQuitAlert) {

    }
}
