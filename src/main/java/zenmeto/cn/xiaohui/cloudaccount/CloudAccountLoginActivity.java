/*
 * Backs a tabbed picker of cloud resources (site accounts, desktops, desktop groups, desk files,
 * same-screen sessions, video meetings, SSH and VNC desktops) and starts a scan login for the one
 * the user taps. Each load method shows the loading dialog and asks a singleton service for its
 * list, passing one success and one failure callback. Both callbacks dismiss the dialog; success
 * hands the list to the matching set...List method and failure goes to handleBizError. A tap in
 * onAccountClicked packs the chosen item, the launch extras "T" and "k" and a business type from
 * getBusinessType into an Intent for ScanLoginLoadingManager.initData. The meeting toggles in
 * onClicks set joinAudit and the mic and video defaults that onAccountClicked later copies into
 * that Intent.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.Iterator;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloundDeskFileService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.SshDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroupService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.SiteAccountService;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.scan.ScanLoginLoadingManager;
import zenmeto.com.xhbizlib.utils.SPUtils;

/**
 * 云层列表
 * 登录桌面  桌面组  场地  随屏
 */
public class CloudAccountLoginActivity extends AbstractChooseCloudAccountActivity {

    /**
     * Audit-join mode for meetings, flipped by the audit toggle in onClicks. It is not saved, so
     * it starts false for each new activity instance; when true, a non-host meeting join carries
     * the SITTER reference.
     */
    private boolean joinAudit;
    private DesktopService desktopService = DesktopService.getInstance();
    private DesktopGroupService desktopGroupService = DesktopGroupService.getInstance();
    private SiteAccountService siteAccountService = SiteAccountService.getInstance();
    private CloundDeskFileService deskFileService = CloundDeskFileService.getInstance();
    private OnLookService onLookService = OnLookService.getInstance();
    private SshDesktopService sshDesktopService = SshDesktopService.getInstance();
    private VncDesktopService vncDesktopService = VncDesktopService.getInstance();
    /**
     * Read from the launch Intent's "T" extra on every tap, before getBusinessType runs, since
     * getBusinessType compares it with "20".
     */
    private String entryType;//代表来源类型，就是来自于哪一个菜单

    @Override
    protected boolean hasSiteAccountTab() {
        return true;
    }

    /**
     * Same pattern in every load method below: the dialog shown here is dismissed only in the
     * success or failure callback that the service invokes, never in the load method itself.
     */
    @Override
    protected void loadSiteAccounts() {
        showLoadingDialog();
        siteAccountService.listCloudAccountWithoutPoweronePreferCached(this::onSiteAccountsLoaded,this::onSiteAccountsFailed);
    }

    /**
     * Raw List: the items go to setSiteAccountList with no type check or filtering.
     */
    private void onSiteAccountsLoaded(List siteAccounts) {
        dismissLoadingDialog();
        setSiteAccountList(siteAccounts);
    }

    private void onSiteAccountsFailed(int code,String reason){
        dismissLoadingDialog();
        handleBizError(code,reason);
    }

    @Override
    protected void loadDesktops() {
        showLoadingDialog();
        desktopService.list(this::onDesktopsLoaded, this::onDesktopsFailed);
    }



    /**
     * Removes desktops of type 4 and 7 in place from the list the service returned, then shows the
     * rest; a null list skips the filter and is passed on as null.
     */
    private void onDesktopsLoaded(List<Desktop> desktops) {
        dismissLoadingDialog();
        if (desktops != null) {
            // An explicit Iterator is used because removing from a standard list inside a for-each
            // loop throws ConcurrentModificationException; desktops of types [1, 4, 2, 7] leave
            // [1, 2].
            for (Iterator<Desktop> it = desktops.iterator(); it.hasNext(); ) {
                Desktop desktop = it.next();
                if (desktop.getType() == 4 || desktop.getType() == 7) {  //过滤掉类型为 4 和 7 的桌面
                    it.remove();
                }
            }
        }
        setDesktopList(desktops);
    }

    private void onDesktopsFailed(int code,String reason){
        dismissLoadingDialog();
        handleBizError(code,reason);
    }

    @Override
    protected void loadDesktopGroups() {
        showLoadingDialog();
        desktopGroupService.listPreferCached(this::onDesktopGroupsLoaded,this::onDesktopGroupsFailed);
    }

    private void onDesktopGroupsLoaded(List<DesktopGroup> desktopGroups) {
        dismissLoadingDialog();
        setDesktopGroupList(desktopGroups);
    }

    private void onDesktopGroupsFailed(int code,String reason){
        dismissLoadingDialog();
        handleBizError(code,reason);
    }



    @Override
    protected void loadDeskFiles() {
        showLoadingDialog();
        deskFileService.listPreferCached(this::onDeskFilesLoaded,this::onDeskFilesFailed);
    }

    private void onDeskFilesLoaded(List<DeskFile> deskFiles) {
        dismissLoadingDialog();
        setDeskFileList(deskFiles);
    }

    private void onDeskFilesFailed(int code,String reason){
        dismissLoadingDialog();
        handleBizError(code,reason);
    }

    @Override
    protected void loadSameScreen() {
        showLoadingDialog();
        onLookService.listWithoutShare(this::onOnLookLoaded,this::onOnLookFailed);
    }

    private void onOnLookLoaded(List<OnLookListBean> onLookListBeans) {
        dismissLoadingDialog();
        setSameScreenList(onLookListBeans);
    }

    private void onOnLookFailed(int code,String reason){
        dismissLoadingDialog();
        handleBizError(code,reason);
    }

    /**
     * Shows any cached meetings at once without the dialog, then always refreshes from the
     * service. The dialog appears only when the cache is empty, yet both callbacks dismiss it
     * either way, and the fresh list replaces the cached one.
     */
    @Override
    protected void loadVideoMeetings() {
        //先展示本地缓存数据
        List<VideoMeetingBean> localData = VideoMeetingService.getInstance().getCachedList();
        if (!CommonUtils.isListEmpty(localData)) {
            setVideoMeetingList(localData);
        }else{
            showLoadingDialog();
        }
        // The string "1,2,5" is passed unchanged as the service's last argument.
        VideoMeetingService.getInstance().videoMeetingList(this::onVideoMeetingsLoaded,this::onVideoMeetingsFailed,"1,2,5");
    }

    private void onVideoMeetingsLoaded(List<VideoMeetingBean> data) {
        dismissLoadingDialog();
        setVideoMeetingList(data);
    }

    private void onVideoMeetingsFailed(int code,String reason){
        dismissLoadingDialog();
        handleBizError(code,reason);
    }

    @Override
    protected void loadSshDesktops() {
        showLoadingDialog();
        sshDesktopService.listPreferCached(this::filterHostItems,this::onSshDesktopsFailed);
    }

    /**
     * Despite its name, passes the SSH list through unchanged after dismissing the dialog.
     */
    private void filterHostItems(List<SshDesktop> sshDesktops) {
        dismissLoadingDialog();
        setSshDesktopList(sshDesktops);
    }

    private void onSshDesktopsFailed(int code,String reason){
        dismissLoadingDialog();
        handleBizError(code,reason);
    }

    @Override
    protected void loadVncDesktops() {
        showLoadingDialog();
        // 展示共享桌面
        vncDesktopService.getShareList(this::updateEmptyView,this::onShareListFailed);
    }

    /**
     * Success callback for the shared VNC list; it only dismisses the dialog and sets the list.
     */
    private void updateEmptyView(List<VncDesktop> data){
        dismissLoadingDialog();
        setVncDesktopList(data);
    }

    private void onShareListFailed(int code,String reason){
        dismissLoadingDialog();
        handleBizError(code,reason);
    }

    /**
     * Builds the scan-login Intent for the tapped item. Every type gets "key" from the launch
     * extra "k", "T", "business_type", "login_user" from getDisplayDesc and "business_id" from
     * getId; desktops and meetings add more below.
     */
    @Override
    protected void onAccountClicked(AbstractCloudAccount cloudAccount) {
        // Must be read before getBusinessType, which turns a desktop's type from "1" into "12"
        // when this is "20".
        entryType = getIntent().getStringExtra("T");
        String businessType = this.getBusinessType(cloudAccount);
        String scanType = getIntent().getStringExtra("k");
        String desktopUniId = cloudAccount.getDisplayDesc();
        Intent intent = new Intent(this, ScanLoginLoadingManager.class);
        intent.putExtra("key", scanType);
        intent.putExtra("T", entryType);
        intent.putExtra("business_type", businessType);
        intent.putExtra("login_user", desktopUniId);
        intent.putExtra("business_id", cloudAccount.getId());
        // Desktops also carry their scanKey as "type" and travel whole under "desktop"; putExtra
        // accepts the object only because Desktop is Serializable or Parcelable.
        if (cloudAccount instanceof Desktop) {
            Desktop desktop = (Desktop) cloudAccount;
            intent.putExtra("type", desktop.scanKey);
            // needSecondVerify == 1 wins: "secondScan" becomes "1" and the message privilege is
            // ignored. Otherwise a non-empty privilege goes out as "secondConfirm"; when both
            // checks fail, neither extra is set.
            if (desktop.needSecondVerify == 1) {
                intent.putExtra("secondScan", "" + desktop.needSecondVerify);
            } else if (!TextUtils.isEmpty(desktop.getMessage_privilege())) {
                intent.putExtra("secondConfirm", desktop.getMessage_privilege());
            }
            intent.putExtra("desktop", desktop);
        }
        // getBusinessType gives "14" only to VideoMeetingBean, and the instanceof check guards the
        // cast below.
        if ("14".equals(businessType) && cloudAccount instanceof VideoMeetingBean) {//视频会议，可以审核
            VideoMeetingBean videoMeetingBean = (VideoMeetingBean) cloudAccount;
            // An ended or cancelled meeting shows a toast and returns before initData, so no login
            // starts.
            if (videoMeetingBean.isMeetingEnd()) {
                ToastUtil.getInstance().showToast("该会议已结束或已取消");
                return;
            }
            // The mic and video defaults go out as the strings "true" or "false", even while audit
            // mode has their controls disabled.
            intent.putExtra("key_voice", String.valueOf(defaultMicEnable));
            intent.putExtra("key_video", String.valueOf(defaultVideoEnable));
            // Only a non-host joining in audit mode gets business_ref_id "SITTER"; a host joins
            // without it even with audit on.
            if (joinAudit && !videoMeetingBean.isHost()) {
                intent.putExtra("business_ref_id", "SITTER");
            }
            // Both branches end in the same initData call; the meeting branch differs only in the
            // extras added above.
            new ScanLoginLoadingManager().initData(this, intent);
        } else {
            new ScanLoginLoadingManager().initData(this, intent);
        }
    }

    /**
     * Maps the item's class to the business-type string sent with the scan login. Checks run in
     * order, the first match wins and any other class falls back to "3". The strings are written
     * here, not taken from CloudAccountType: SshDesktop is "7" here while SSH_DESKTOP is 6.
     */
    private String getBusinessType(AbstractCloudAccount cloudAccount){
        if (cloudAccount instanceof Desktop) {
            // Desktops opened from entry type "20" use "12"; every other desktop uses "1".
            if ("20".equals(entryType)) {
                return "12";
            }
            return "1";
        }
        if (cloudAccount instanceof DesktopGroup) {
            return "2";
        }
        if (cloudAccount instanceof DeskFile) {
            return "4";
        }
        if (cloudAccount instanceof OnLookListBean) {
            return "5";
        }
        if (cloudAccount instanceof SshDesktop) {
            return "7";
        }
        if (cloudAccount instanceof VncDesktop) {
            return "9";
        }
        if(cloudAccount instanceof VideoMeetingBean){
            return "14";
        }
        return "3";
    }

    /**
     * Handles the three meeting toggles. Each icon shares a case with its label, so tapping either
     * one flips the same flag.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.ivJoinMeetingStatus, R.id.tvJoinMeetingStatus, R.id.ivJoinMeetingMicStatus, R.id.tvJoinMeetingMicStatus,
            R.id.ivJoinMeetingVideoStatus, R.id.tvJoinMeetingVideoStatus})
    public void onClicks(View v) {
        switch (v.getId()) {
            case R.id.tvJoinMeetingStatus:
            case R.id.ivJoinMeetingStatus:
                // Turning audit on disables the four mic and video views and turning it off
                // re-enables them; the mic and video flags themselves are left as they were.
                joinAudit = !joinAudit;
                findViewById(R.id.ivJoinMeetingStatus).setSelected(joinAudit);
                TextView tvJoinMeetingStatus = findViewById(R.id.tvJoinMeetingStatus);
                tvJoinMeetingStatus.setText(joinAudit ? R.string.string_meeting_join_audit :
                        R.string.string_meeting_join_direct);
                //禁用音视频按钮
                findViewById(R.id.ivJoinMeetingVideoStatus).setEnabled(!joinAudit);
                findViewById(R.id.ivJoinMeetingMicStatus).setEnabled(!joinAudit);
                findViewById(R.id.tvJoinMeetingVideoStatus).setEnabled(!joinAudit);
                findViewById(R.id.tvJoinMeetingMicStatus).setEnabled(!joinAudit);
                break;
            case R.id.tvJoinMeetingMicStatus:
            case R.id.ivJoinMeetingMicStatus:
                defaultMicEnable = !defaultMicEnable;
                findViewById(R.id.ivJoinMeetingMicStatus).setSelected(defaultMicEnable);
                // Saved under this key so the choice persists as the user's default; the icon's
                // selected state mirrors the flag, and video below works the same way.
                SPUtils.put(this, "key_user_default_mic_enable", defaultMicEnable);
                break;
            case R.id.ivJoinMeetingVideoStatus:
            case R.id.tvJoinMeetingVideoStatus:
                defaultVideoEnable = !defaultVideoEnable;
                findViewById(R.id.ivJoinMeetingVideoStatus).setSelected(defaultVideoEnable);
                SPUtils.put(this, "key_user_default_video_enable", defaultVideoEnable);
                break;
        }
    }

    /**
     * Only request code 6 ends this screen. RESULT_OK finishes with RESULT_OK and an empty Intent.
     * Any other code except RESULT_CANCELED is forwarded before finishing, e.g. result 2 becomes
     * setResult(2). A cancel leaves the list open, and other request codes do nothing after super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            if (resultCode != RESULT_CANCELED && requestCode == 6) {
                setResult(resultCode);
                finish();
            }
            return;
        }

        if (requestCode == 6) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

}
