/*
 * Configures how a cloud desktop or a desktop file is shared, then hands the settings to a QR code
 * screen, a phone screen or a conversation list, or returns them as a result when opened from
 * chat. The intent extras "DESKTOP", "deskFile", "isSecondShare" and "isFromChatChooseAccount"
 * decide which rows and buttons updateVisibility shows. The timeEnabled flag is shared by every
 * path: it decides whether the time text is validated, whether a duration extra is sent, and it is
 * sent inverted as "allowShare". onCreate must run updateVisibility before loadPermissions,
 * because updateVisibility creates the permission adapter that loadPermissions fills.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareCloudAccountViaMobileActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShowShareCloudAccountQRCodeActivity;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem;
import zenmeto.cn.xiaohui.im.groupchat.widget.GroupCreateHelpDialog;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

/**
 * Every share path reads the same widgets and fields when it runs, so what it sends is whatever
 * the user last set on screen.
 */
public class ShareCloudAccountActivity extends BaseNeedLoginBizActivity {
    @BindView(R.id.cloud_account_share_time)
    TextInputEditText cloudAccountShareTime;
    @BindView(R.id.desktop_share_time_unit)
    Spinner desktopShareTimeUnit;
    @BindView(R.id.share_by_phone_btn)
    Button shareByPhoneBtn;
    @BindView(R.id.share_primary_btn)
    Button sharePrimaryBtn;
    @BindView(R.id.share_friend)
    Button shareFriend;
    @BindView(R.id.rv_pemissionlist)
    RecyclerView rvPemissionlist;
    /**
     * Created in updateVisibility and filled in loadPermissions; getPermissionCodes reads its
     * checked items.
     */
    private SharePermissonAdapter permissionAdapter;
    @BindView(R.id.rl_pemission)
    RelativeLayout rlPemission;
    @BindView(R.id.switch_allowshare)
    Switch switchAllowshare;
    @BindView(R.id.switch_opensecondscane)
    Switch switchOpensecondscane;
    @BindView(R.id.switch_opensecondconfirm)
    Switch switchOpensecondConfirm;
    @BindView(R.id.iv_permissionhint)
    ImageView ivPermissionhint;
    @BindView(R.id.rl_messageconfirm)
    RelativeLayout rlMessageConfirm;
    @BindView(R.id.rl_secondscane)
    RelativeLayout rlSecondScan;
    @BindView(R.id.iv_sharehint)
    ImageView ivSharehint;
    @BindView(R.id.iv_secondsacne)
    ImageView ivSecondsacne;
    @BindView(R.id.li_hint)
    LinearLayout liHint;
    @BindView(R.id.chatsharechoose_btn)
    Button chatsharechooseBtn;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tvConfirm)
    TextView tvConfirm;
    /**
     * Screen size in pixels, read once in onCreate; showHintWithAnimation uses it as the start
     * offset of its slide.
     */
    private int screenWidth;
    private int screenHeight;
    public static final String DESKTOP_EXTRA="DESKTOP";
    public static final String EXTRA_DESKTOP_OPTION = "desktop_option";
    public static final String EXTRA_DESKTOP_SCOPE = "desktop_scope";
    private AbstractDesktop desktop;
    /**
     * Filled once by loadPermissions, with the "ALL" entry first and then one entry per permission
     * code.
     */
    private List<PermissionBean> permissionList = new ArrayList<>();
    /**
     * True means a duration must be entered and is sent. It is set false by the allow-share
     * switch, by a second share of a desktop, and by a desk file whose src_id is not 1. Each
     * sender puts !timeEnabled under "allowShare".
     */
    private boolean timeEnabled = true;
    /**
     * Only onActivityResult compares against this code, where it expects a friend in the
     * "comFriendInfo" extra.
     */
    private int friendRequestCode = 2048;
    @BindView(R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(R.id.title_txt)
    TextView titleTxt;
    @BindView(R.id.ll_second_confirm_title)
    LinearLayout llSecondConfirmTitle;
    @BindView(R.id.bg_top)
    View llbgTab;
    @BindView(R.id.sv_share_cloud_account)
    ScrollView svShareCloudAccount;
    @BindView(R.id.tv_remark)
    EditText etRemark;
    private UserService userService=UserService.getInstance();

    /**
     * Keys for the second-scan and second-confirm flags. Each sender puts "1" under them when the
     * switch is on and null when it is off.
     */
    public static String openSecondVerifyExtra = "isOpenSecondVirify";
    public static String openSecondConfirmExtra = "isOpenSecondConfirm";

    /**
     * Created on first use and reused, so each help icon only swaps in a new title and content.
     */
    private GroupCreateHelpDialog helpDialog;
    private boolean fromChatChooseAccount;
    private DeskFile deskFile;
    private boolean isSecondShare;

    @OnClick({R.id.toolbar_back, R.id.share_primary_btn, R.id.share_by_phone_btn, R.id.share_friend, R.id.iv_permissionhint, R.id.iv_sharehint, R.id.iv_secondsacne, R.id.tvConfirm, R.id.chatsharechoose_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.share_primary_btn: {
                shareByQrCode();
                break;
            }
            case R.id.chatsharechoose_btn:
                // An invalid time leaves the screen open; isShareTimeValid has already shown the
                // toast.
                if(!isShareTimeValid()){
                    return;
                }
                finishWithResult();
                break;
            case R.id.share_by_phone_btn: {
                shareByPhone();
                break;
            }
            case R.id.share_friend:
                shareToFriend();
                break;
            case R.id.iv_permissionhint:
                showHelpDialog(getString(R.string.hint_permission_title), getString(R.string.hint_permission_nubind));
                break;
            case R.id.iv_sharehint:
                showHelpDialog(getString(R.string.allow_secondshare), getString(R.string.hint_secondshare));
                break;
            case R.id.iv_secondsacne:
                showHelpDialog(getString(R.string.allow_secondshare), getString(R.string.hint_secondconfirme));
                break;
            case R.id.tvConfirm:
                liHint.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_cloud_account);
        //////////////////皮肤更换///////////////////////////
        int titleBarColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        chatsharechooseBtn.setBackgroundColor(titleBarColor);
        sharePrimaryBtn.setBackgroundColor(titleBarColor);
        shareFriend.setBackgroundColor(titleBarColor);
        llbgTab.setBackgroundColor(titleBarColor);
        // Rounds the scroll area by 12 dp and the three action buttons by 4 dp.
        ClipViewCornerUtil.clipViewCornerByDp(svShareCloudAccount, DensityUtils.dp2px(12));
        ClipViewCornerUtil.clipViewCornerByDp(chatsharechooseBtn,DensityUtils.dp2px(4));
        ClipViewCornerUtil.clipViewCornerByDp(sharePrimaryBtn,DensityUtils.dp2px(4));
        ClipViewCornerUtil.clipViewCornerByDp(shareFriend,DensityUtils.dp2px(4));

        //////////////////皮肤更换///////////////////////////

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Either extra may be absent and stay null; updateVisibility and the senders branch on
        // which of the two is present.
        desktop = (AbstractDesktop) getIntent().getSerializableExtra(DESKTOP_EXTRA);
        deskFile= (DeskFile)getIntent().getSerializableExtra("deskFile");

        // Set when the desktop is already a shared one. It removes the time, reshare,
        // second-verify and permission rows.
        isSecondShare=getIntent().getBooleanExtra("isSecondShare",false);

        // When set, only the chat-choose button is shown and the result goes back to the caller
        // instead of starting a share screen.
        fromChatChooseAccount=getIntent().getBooleanExtra("isFromChatChooseAccount",false);


        updateVisibility();
        setupSwitchListeners();

        // Must follow updateVisibility, because permissionAdapter is created there and would still
        // be null before it.
        loadPermissions();
    }

    /**
     * Shows the shared dialog under the fragment tag "HelpDialog", with the title and content
     * passed in for this icon.
     */
    private void showHelpDialog(String title, String content) {
        if (helpDialog == null) {
            helpDialog = new GroupCreateHelpDialog();
        }
        helpDialog.setTitle(title);
        helpDialog.setContent(content);
        helpDialog.show(getSupportFragmentManager(), "HelpDialog");
    }

    private void updateVisibility() {
        // An instanceof check rather than a null check, so an AbstractDesktop that is not a
        // Desktop falls through to the deskFile branch.
        if (desktop instanceof Desktop) {
            titleTxt.setText(R.string.desktop_share_desktop_title);
            // A second share has no time limit, so timeEnabled is false and "allowShare" goes out
            // as true.
            if (isSecondShare) {
                timeEnabled = false;
                liTime.setVisibility(View.GONE);
                switchAllowshare.setVisibility(View.GONE);
                rlSecondScan.setVisibility(View.GONE);
                llSecondConfirmTitle.setVisibility(View.GONE);
                rlMessageConfirm.setVisibility(View.GONE);
                rlPemission.setVisibility(View.GONE);
            }
        } else if (deskFile!=null) {
            rlSecondScan.setVisibility(View.GONE);
            llSecondConfirmTitle.setVisibility(View.GONE);
            rlMessageConfirm.setVisibility(View.GONE);
            rvPemissionlist.setVisibility(View.GONE);
            sharePrimaryBtn.setVisibility(View.GONE);
            shareByPhoneBtn.setVisibility(View.GONE);
            titleTxt.setText(R.string.share_deskfile_title);
            rlPemission.setVisibility(View.GONE);
            // Any src_id other than 1 removes the time limit and the reshare switch, the same way
            // a second share does.
            if(deskFile.getSrc_id()!=1){
                timeEnabled = false;
                liTime.setVisibility(View.GONE);
                switchAllowshare.setVisibility(View.GONE);
            }
        }

        // user is only dereferenced when the screen is not opened from chat and a Desktop or
        // deskFile is present.
        User user = userService.getCurrentUser();
        // This runs after the type branches, so the button set chosen here overrides what those
        // branches set.
        if(fromChatChooseAccount){
            chatsharechooseBtn.setVisibility(View.VISIBLE);
            shareFriend.setVisibility(View.GONE);
            sharePrimaryBtn.setVisibility(View.GONE);
            shareByPhoneBtn.setVisibility(View.GONE);
        }else {
            chatsharechooseBtn.setVisibility(View.GONE);
            shareFriend.setVisibility(View.VISIBLE);
            // For desktops, the QR and phone buttons follow the current user's desktop share
            // flags.
            if (desktop instanceof Desktop) {
                sharePrimaryBtn.setVisibility(user.isDesktopQRShareEnable()?View.VISIBLE:View.GONE);
                shareByPhoneBtn.setVisibility(user.isDesktopMobileShareEnable()?View.VISIBLE:View.GONE);
            } else if(deskFile != null){
                sharePrimaryBtn.setVisibility(user.isDesktopFileQRShareEnable()?View.VISIBLE:View.GONE);
                shareByPhoneBtn.setVisibility(user.isDesktopFileMobileShareEnable()?View.VISIBLE:View.GONE);
            }

            //文件分享只允许发送给聊天
            if(deskFile != null){
                // This comes after the per-user flag checks, so desk files end up with only the
                // friend button, whatever those flags say.
                sharePrimaryBtn.setVisibility(View.GONE);
                shareByPhoneBtn.setVisibility(View.GONE);
            }
        }



        // The RecyclerView and its adapter are set up here, so loadPermissions depends on this
        // having run.
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        rvPemissionlist.setLayoutManager(layoutmanager);
        permissionAdapter = new SharePermissonAdapter();
        rvPemissionlist.setAdapter(permissionAdapter);

        setupTimeUnitSpinner();
    }

    private void setupTimeUnitSpinner() {
        // The list order sets the spinner position that the senders pass to
        // TimeFormatUtil.getTimeInLongFormat: 0 hour, 1 day, 2 week, 3 month. For example, "3"
        // with "day" selected becomes getTimeInLongFormat(3, 1).
        List<String> timeUnitList = new ArrayList<>(4);
        timeUnitList.add(getString(R.string.time_unit_hour));
        timeUnitList.add(getString(R.string.time_unit_day));
        timeUnitList.add(getString(R.string.time_unit_week));
        timeUnitList.add(getString(R.string.time_unit_month));
        ArrayAdapter<String> timeUnitAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, timeUnitList);
        // 设置下拉列表样式
        timeUnitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将适配器绑定到spinner控件中去
        desktopShareTimeUnit.setAdapter(timeUnitAdapter);
    }

    private void setupSwitchListeners() {
        // The three switches exclude each other. Turning allow-share on also drops the time limit,
        // and turning it off brings the time row back.
        switchAllowshare.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // setChecked only fires a listener when the state really changes. Switches that
                // are already off therefore stay quiet, and this cannot loop.
                switchOpensecondscane.setChecked(false);
                switchOpensecondConfirm.setChecked(false);
                timeEnabled = false;
                liTime.setVisibility(View.GONE);
            } else {
                timeEnabled = true;
                liTime.setVisibility(View.VISIBLE);
            }
        });

        // If allow-share was on, unchecking it here runs its listener, which sets timeEnabled back
        // to true and shows the time row again.
        switchOpensecondscane.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                switchAllowshare.setChecked(false);
                switchOpensecondConfirm.setChecked(false);
            }
        });

        switchOpensecondConfirm.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                switchAllowshare.setChecked(false);
                switchOpensecondscane.setChecked(false);
            }
        });
    }

    private void loadPermissions(){
        // The labels and arrayCode are matched by index, so both arrays must keep the same length
        // and order.
        String[] array = {getString(R.string.allselect), getString(R.string.usb_permisson), getString(R.string.local_filepemisson), getString(R.string.cut_permisson), getString(R.string.music_permisson), getString(R.string.print_permisson)};
        String[] arrayCode = {"ALL", "USB", "LOCAL_FILE", "CLIPBOARD", "AUDIO", "PRINTER"};
        for (int i = 0; i < array.length; i++) {
            PermissionBean bean = new PermissionBean();
            bean.setPermisson(array[i]);
            bean.setPerCode(arrayCode[i]);
            permissionList.add(bean);
        }
        permissionAdapter.setList(permissionList);
        // Every permission starts out checked.
        permissionAdapter.selectAll();
        permissionAdapter.notifyDataSetChanged();
    }

    /**
     * Slides the hint in from one screen width to the left and half a screen height above over 200
     * ms; tvConfirm hides it again.
     */
    private void showHintWithAnimation() {
        liHint.setVisibility(View.VISIBLE);
        ObjectAnimator scaleX_Animator = ObjectAnimator.ofFloat(liHint,
                "translationX", -screenWidth, 0);
        ObjectAnimator scaleY_Animator = ObjectAnimator.ofFloat(liHint,
                "translationY", -screenHeight * 0.5f, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX_Animator, scaleY_Animator);
        set.setDuration(200);
        set.start();
    }

    /**
     * Shown and hidden together with timeEnabled by updateVisibility and the allow-share switch.
     */
    @BindView(R.id.li_time)
    LinearLayout liTime;


    /**
     * Opens the QR code screen. A desktop sends its object and its permission codes; otherwise the
     * deskFile is sent, which may be null.
     */
    protected void shareByQrCode() {
        if(!isShareTimeValid()){
            return;
        }
        // Re-read after validation. A blank text is only accepted when timeEnabled is false, and
        // then no duration is sent.
        String shareTime = getShareTimeText();
        String remark=etRemark.getText().toString();
        Intent intent = new Intent(this, ShowShareCloudAccountQRCodeActivity.class);
        // parseInt cannot throw here, because isShareTimeValid has already parsed the same text
        // while timeEnabled was true.
        if (timeEnabled && StringUtils.isNotBlank(shareTime)) {
            intent.putExtra("SHARE_SECONDS", TimeFormatUtil.getTimeInLongFormat(Integer.parseInt(shareTime), desktopShareTimeUnit.getSelectedItemPosition()));
        }
        if(deskFile==null&&desktop!=null) {
            intent.putExtra("CLOUD_ACCOUNT", desktop);
            //添加permisson扩展
            intent.putExtra("permisssonStr", getPermissionCodes());
        }else {
            intent.putExtra("deskFile",deskFile);
        }

        intent.putExtra("remark",remark);
        // Reshare and a time limit are tied together: with no time limit, the receiver is allowed
        // to share again.
        intent.putExtra("allowShare", !timeEnabled);
        intent.putExtra(openSecondVerifyExtra, switchOpensecondscane.isChecked() ? "1" :null);
        intent.putExtra(openSecondConfirmExtra, switchOpensecondConfirm.isChecked() ? "1" : null);
        startActivity(intent);
    }

    /**
     * Joins the checked codes, leaving out "ALL", each followed by a comma. For example, checking
     * ALL, USB and PRINTER gives "USB,PRINTER,", and nothing checked gives "".
     */
    private String getPermissionCodes() {
        List<PermissionBean> permissionList = permissionAdapter.getCheckList();
        String permissionStr = "";
        for (int i = 0; i < permissionList.size(); i++) {
            PermissionBean bean = permissionList.get(i);
            if (!"ALL".equals(bean.getPerCode())) {
                permissionStr = permissionStr + bean.getPerCode() + ",";
            }
        }
        return permissionStr;
    }

    /**
     * Blank text, and text that is not a whole number in int range, is rejected, and only while
     * timeEnabled. The text is later passed to Integer.parseInt.
     */
    private boolean isShareTimeValid() {
        String shareTime = getShareTimeText();
        if (timeEnabled && StringUtils.isBlank(shareTime)) {
            displayToast(R.string.cloud_account_share_error_time);
            return false;
        }
        if (timeEnabled) {
            try {
                Integer.parseInt(shareTime);
            } catch (NumberFormatException e) {
                displayToast(R.string.cloud_account_share_error_time);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns "" when the field or its text is null, so callers always get a non-null string.
     */
    private String getShareTimeText() {
        String shareTime = "";
        if (this.cloudAccountShareTime != null) {
            Editable shareTimeEditable = this.cloudAccountShareTime.getText();
            if (shareTimeEditable != null) {
                shareTime = shareTimeEditable.toString();
            }
        }
        return shareTime;
    }

    /**
     * Same extras as shareByQrCode, but sent to the phone share screen, with the remark under
     * "REMARK".
     */
    protected void shareByPhone() {
        if(!isShareTimeValid()){
            return;
        }
        String shareTime = getShareTimeText();
        String remark=etRemark.getText().toString();
        Intent intent = new Intent(this, ShareCloudAccountViaMobileActivity.class);
        if (timeEnabled && StringUtils.isNotBlank(shareTime)) {
            intent.putExtra("SHARE_SECONDS", TimeFormatUtil.getTimeInLongFormat(Integer.parseInt(shareTime), desktopShareTimeUnit.getSelectedItemPosition()));
        }

        if (deskFile==null && desktop != null) {
            intent.putExtra("CLOUD_ACCOUNT", desktop);
            intent.putExtra("permissonStr", getPermissionCodes());
        } else {
            intent.putExtra("deskFile", deskFile);
        }

        intent.putExtra("REMARK",remark);
        intent.putExtra("allowShare", !timeEnabled);
        intent.putExtra(openSecondVerifyExtra, switchOpensecondscane.isChecked() ? "1" :null);
        intent.putExtra(openSecondConfirmExtra, switchOpensecondConfirm.isChecked() ? "1" : null);
        startActivity(intent);
    }


    /**
     * Validates, collects the same settings as the other paths, and passes them to
     * ShareConversationListActivity.startFromDeskOrDeskFile.
     */
    private void shareToFriend() {
        if (!isShareTimeValid()) {
            return;
        }
        // A local copy of the field, taken at click time, that shadows it for the rest of the
        // method.
        final boolean timeEnabled = this.timeEnabled;
       String remark = etRemark.getText().toString();
        final String permissonString = getPermissionCodes();

        final boolean allowSecondToScanQR = switchOpensecondscane.isChecked();
        String allowSecondToScanQRStr = allowSecondToScanQR ? "1" : null;

        final boolean allowSecondConfirm = switchOpensecondConfirm.isChecked();
        String allowSecondConfirmStr = allowSecondConfirm ? "1" : null;

        String shareTime = getShareTimeText();

        Intent intent = new Intent(this, ShareConversationListActivity.class);

        // If both or neither of desktop and deskFile are set, businessId, type and name stay null.
        String businessId = null;
        CloudAccountType cloudAccountType = null;
        String desktopName=null;
        long shareSeconds;
        if (this.desktop != null && this.deskFile==null) {
            businessId = desktop.getId();
            cloudAccountType = CloudAccountType.DESKTOP;
            desktopName=desktop.getDisplayName();
        } else if (this.desktop == null && this.deskFile != null) {
            businessId = deskFile.getId();
            cloudAccountType = CloudAccountType.DESKTOP_FILE;
            desktopName=deskFile.getDisplayName();
        }

        if (timeEnabled && StringUtils.isNotBlank(shareTime)) {
            shareSeconds = TimeFormatUtil.getTimeInLongFormat(Integer.parseInt(shareTime), desktopShareTimeUnit.getSelectedItemPosition());
        } else {
            // -1 tells the conversation list that no duration was given, because the time is
            // disabled or blank.
            shareSeconds=-1;
        }

        ShareConversationListActivity.startFromDeskOrDeskFile(mContext,businessId,cloudAccountType,desktopName,shareSeconds
                ,timeEnabled,remark
                ,permissonString,allowSecondToScanQRStr,allowSecondConfirmStr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == friendRequestCode) {

            ComMemberListItem deskFriend = (ComMemberListItem) data.getSerializableExtra("comFriendInfo");
            // A successful result without a friend closes this screen without opening a chat.
            if(deskFriend == null){
                finish();
                return;
            }
            String shareTime = getShareTimeText();
            String remark=etRemark.getText().toString();
            Intent intent = new Intent(this, CoupleChatActivity.class);
            intent.putExtra("username", deskFriend.getUserAtDomain());
            intent.putExtra("conTitle", deskFriend.getNickName());
            intent.putExtra("conIcon", deskFriend.getHead());
            intent.putExtra("friendId", deskFriend.getFriendId());

            // The duration is read from the current field and spinner, not from the values at the
            // time the request was made.
            if (timeEnabled && StringUtils.isNotBlank(shareTime)) {
                long timeInLongFormat = TimeFormatUtil.getTimeInLongFormat(Integer.parseInt(shareTime), desktopShareTimeUnit.getSelectedItemPosition());
                intent.putExtra("SHARE_SECONDS", timeInLongFormat);

            }

            if(deskFile==null&&desktop!=null) {
                intent.putExtra("CLOUD_ACCOUNT", desktop);
                //添加permisson扩展
                intent.putExtra("permissonStr", getPermissionCodes());
            }else {
                intent.putExtra("deskFile",deskFile);
            }

            intent.putExtra("REMARK",remark);
            // "isFromShareFriend" is only added on this path, so the chat screen can tell it apart
            // from other openings.
            intent.putExtra("allowShare", !timeEnabled);
            intent.putExtra("isFromShareFriend",true);
            intent.putExtra(openSecondVerifyExtra, switchOpensecondscane.isChecked() ? "1" :null);
            intent.putExtra(openSecondConfirmExtra, switchOpensecondConfirm.isChecked() ? "1" : null);
            startActivity(intent);
            // Closing after startActivity leaves the chat on top, with this screen removed from
            // the back stack.
            finish();
        }
    }



    /**
     * Returns the settings to the caller that opened this screen from chat.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        String shareTime = getShareTimeText();
        if (timeEnabled && StringUtils.isNotBlank(shareTime)) {
            data.putExtra("desktopShareSeconds", TimeFormatUtil.getTimeInLongFormat(Integer.parseInt(shareTime), desktopShareTimeUnit.getSelectedItemPosition()));
        }
        // The name, type and business id are copied from the incoming intent, not taken from
        // desktop or deskFile. The type defaults to CloudAccountType.DESKTOP.value().
        data.putExtra("desktopName", getIntent().getStringExtra("desktopName"));
        data.putExtra("desktopType", getIntent().getIntExtra("desktopType", CloudAccountType.DESKTOP.value()));
        data.putExtra("businessId", getIntent().getStringExtra("businessId"));
        data.putExtra("remark", etRemark.getText().toString());
        data.putExtra("allowShare", !timeEnabled);
        // A deskFile is not put in the result; only a desktop adds its object and permission
        // codes.
        if(deskFile==null&&desktop!=null) {
            data.putExtra("CLOUD_ACCOUNT", desktop);
            data.putExtra("permissonStr", getPermissionCodes());
        }
        data.putExtra(openSecondVerifyExtra, switchOpensecondscane.isChecked() ? "1" :null);
        data.putExtra(openSecondConfirmExtra, switchOpensecondConfirm.isChecked() ? "1" : null);
        // The result is set before finish so that it is delivered to the caller.
        setResult(RESULT_OK, data);
        finish();
    }

    /** Result extras the chat screens read back: the SSH login of a shared SSH desktop, and a topic share. */
    public static final String EXTRA_SSH_USERNAME = "sshUsername";
    public static final String EXTRA_SSH_PASSWORD = "sshPassword";
    public static final String EXTRA_SHARE_TOPIC = "shareTopic";
    public static final String EXTRA_SHARE_TOPIC_MESSAGE = "shareTopicMessage";
}
