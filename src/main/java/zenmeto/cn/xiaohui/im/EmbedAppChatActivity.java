/*
 * Shows a chat with an embedded-app account and gates input, the settings entry and chat kits on
 * the account's embedment flag. onCreate builds the message service for the chatting target,
 * initialises the message view and data, then applies the flag state on the UI thread. The
 * embedmentInfo field is assigned only in loadChatkitBeans, and the flag checks, the settings page
 * and the web launcher all read it, so they see null until it has run. Settings open with request
 * code 22, and result 116 from them refreshes the conversation and closes this screen.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.TimeUtils;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.embed.EmbedAppService;
import zenmeto.cn.xiaohui.embed.EmbedAppSettingActivity;
import zenmeto.cn.xiaohui.embed.EmbedmentInfo;
import zenmeto.cn.xiaohui.embed.EmbedmentWebActivity;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.softembed.SoftEmbedAppSettingActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.FastAdapterItemChildClickListener;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

public class EmbedAppChatActivity extends AbstractChatActivity {
    private CoupleMessageService coupleMessageService;
    private String avatarUrl;
    private EmbedmentInfo embedmentInfo;
    @BindView(R.id.li_setting)
    LinearLayout liToTargetInfo;

    @BindView(R.id.ll_chat_container)
    LinearLayout llChatContainer;
    private EmbedAppService embedAppService = EmbedAppService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String chattingUserAtDomain = getChattingUserAtDomain();
        // Built before the init calls below so that getMessageService already returns a non-null
        // service while they run.
        coupleMessageService = new CoupleMessageService(chattingUserAtDomain);
        initMsgView();
        initMsgData();
        updateStateOnUiThread();
        // The corner size is 12 dp converted to pixels for the device density.
        ClipViewCornerUtil.clipViewCornerByDp(llChatContainer, DensityUtils.dp2px(12));
    }

    @Override
    protected List<ChatkitViewBean> loadChatkitBeans() {
        User currentUser = UserService.getInstance().getCurrentUser();
        // Caches the info for the flag checks elsewhere in this class; a null result is treated
        // like flag 4, with input disabled and the settings entry unclickable.
        embedmentInfo = embedAppService.getEmbedmentInfo(currentUser, targetAtDomain);
        List<ChatkitViewBean> chatkits = EmbedAppService.getInstance().getChatkits(embedmentInfo);
        return chatkits;
    }

    @Override
    protected ChatType getChatType() {
        return ChatType.user;
    }

    @Override
    public int getMultiChatState() {
        return -1;
    }

    private void updateStateOnUiThread() {
        // Posted to the UI thread because it changes the input hint, the input enabled state and
        // the clickability of the settings entry.
        runOnUiThread(() -> {
            applyEmbedmentState();
        });
    }

    // Updates the input hint, input state and setting entry according to the embedment flag
    private void applyEmbedmentState(){
        if (embedmentInfo != null) {
            // Flag 1 shows the not-bound hint, disables input and keeps settings reachable; 2
            // enables input with no hint; 3 shows the upgrading hint and blocks settings; 4
            // disables everything with no hint; any other value leaves the views as they are.
            switch (embedmentInfo.getFlag()){
                case 1:
                    msgInput.setHint(R.string.embedapp_no_bind_warn);
                    setInputEnabled(false);
                    bindSettingEntryClick();
                    break;
                case 2:
                    msgInput.setHint("");
                    setInputEnabled(true);
                    bindSettingEntryClick();
                    break;
                case 3:
                    msgInput.setHint(R.string.embedapp_hardware_upgrading);
                    setInputEnabled(false);
                    liToTargetInfo.setClickable(false);
                    break;
                case 4:
                    msgInput.setHint("");
                    setInputEnabled(false);
                    liToTargetInfo.setClickable(false);
                    break;
                default:
                    break;
            }
        }else{
            msgInput.setHint("");
            setInputEnabled(false);
            liToTargetInfo.setClickable(false);
        }
    }

    @OnClick(R.id.show_custom_msg_view)
    @Override
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.show_custom_msg_view: {
                // The custom-message panel only opens at flag 2; with any other flag, or with no
                // info, the click is swallowed.
                if(embedmentInfo !=null&&2 == embedmentInfo.getFlag()){
                    super.onClicks(view);
                }
                break;
            }
            default:
                super.onClicks(view);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 22 is the one used by openEmbedAppSetting. A result of 116 refreshes the
        // conversation and closes the chat. Other results for 22 are dropped and never reach
        // super.
        if(requestCode==22){
            if(resultCode==116){
                ConversationService.getInstance().postUpdateConversationEvent(targetAtDomain);
                finish();
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getTargetNameParam(){
        // For example, gives "target_im_user=" followed by the name StringUtils.getTargetName
        // extracts from the target.
        return  "target_im_user="+StringUtils.getTargetName(getChattingTargetAtDomain());
    }

    private void bindSettingEntryClick(){
        // Called again on each flag 1 or 2 state pass; each call replaces the earlier listener.
        liToTargetInfo.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                openEmbedAppSetting();
            }
        });
    }

    // Opens the setting page matching the embedment type
    private void openEmbedAppSetting() {
        if(embedmentInfo==null)
            return;
        Intent intent;
        // Type 1 opens EmbedAppSettingActivity; every other type value opens the soft-embed
        // settings page.
        if(embedmentInfo.getType()==1)
             intent = new Intent(this, EmbedAppSettingActivity.class);
        else
             intent = new Intent(this, SoftEmbedAppSettingActivity.class);
        intent.putExtra("embedAppInfo",embedmentInfo);
        startActivityForResult(intent, 22);
    }

    /**
     * Only flag 2 opens the kit URL; flags 1 and 3 show the matching toast, and flag 4, other
     * values or null info do nothing.
     */
    protected void openChatkit(EmbedChatkitViewBean chatkitViewBean) {
        if (embedmentInfo != null) {
            switch (embedmentInfo.getFlag()){
                case 1:
                    displayToast(R.string.embedapp_no_bind_warn);
                    break;
                case 2:
                    toEmbedMentWeb(chatkitViewBean.getUrl());
                    break;
                case 3:
                    displayToast(R.string.embedapp_hardware_upgrading);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Also called from the message bubbles' JavaScript bridge. Request code 7 is not handled in
     * this class, so its result falls through to the base onActivityResult.
     */
    public void toEmbedMentWeb(String url) {
        Intent intent = new Intent(this, EmbedmentWebActivity.class);
        String imUsername = UserService.getInstance().getCurrentUser().getImUser();
        String chatserverApi = ChatServerService.getInstance().getCurrentChatServer().getChatServerApi();
        intent.putExtra("toUrl", url);
        intent.putExtra("fromImUserName", imUsername);
        intent.putExtra("toImUserName", embedmentInfo.getImUserName());
        intent.putExtra("chatserverUrl", chatserverApi);
        startActivityForResult(intent,7);
    }
    @Override
    AbstractChatMsgAdapter createMsgAdapter() {
        CoupleMsgAdapter msgAdapter = new CoupleMsgAdapter(this, compositeDisposable);
        // avatarUrl holds the conIcon extra that initData reads.
        msgAdapter.setTargetAvatar(avatarUrl);
        return msgAdapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_embedapp_chat;
    }

    @Override
    protected FastAdapterItemChildClickListener createItemClickListener() {
        return null;
    }

    @Override
    protected boolean isChatInputAllowed() {
        // Always false here; the per-flag setInputEnabled calls decide instead whether the user
        // can type.
        return false;
    }
    @Override
    public void initData() {
        super.initData();
        avatarUrl = getIntent().getStringExtra("conIcon");
    }

    public String getChattingUserAtDomain() {
        return targetAtDomain;
    }

    @Override
    public AbstractIMMessageService getMessageService() {
        return coupleMessageService;
    }

    @Override
    public void withdrawMessage(AbstractIMMessage message) {
        if (coupleMessageService != null) {
            // The result is routed to onWithdrawResult on whatever thread the service calls back
            // on.
            coupleMessageService.withdrawMessage(message, getChattingTargetAtDomain(), (resultCode, withdrawn) -> onWithdrawResult(resultCode, withdrawn));
        }
    }

    private void onWithdrawResult(int resultCode, AbstractIMMessage withdrawn) {
        // Code 0 means success and updates the bubble; any other code goes to the
        // displayToast(int) overload.
        if(resultCode==0)
            updateWithdrawedMessage(withdrawn);
        else
            displayToast(resultCode);
    }

    @Override
    void onScreenshotTaken() {
            IntegralToolRouteServiceImpl.newInstance().portUserScreenShot(
                    1,
                    conTitle.getText().toString(),
                    TimeUtils.getNowString());
    }

}
