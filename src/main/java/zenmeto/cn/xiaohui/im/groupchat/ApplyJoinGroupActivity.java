/*
 * Screen for applying to join a group chat. Intent extras supply the room name, group name, server
 * id and whether joining needs approval; without approval the reason field and cancel button are
 * hidden and the confirm button is widened. Confirm shows a loading dialog and submits the
 * application. On success, an approval-required join shows a toast and closes, while a direct join
 * reloads the room from the network and opens its chat before closing.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;

@Route(path = "/im/groupchat/ApplyJoinGroupActivity")
public class ApplyJoinGroupActivity extends BaseNeedLoginBizActivity {

    @BindView(com.yunbiaoju.online.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(com.yunbiaoju.online.R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.iv_group_icon)
    ImageView ivGroupIcon;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.et_reason)
    EditText etReason;
    @BindView(R.id.cv_cancel)
    CardView cvCancel;
    @BindView(R.id.cv_confirm)
    CardView cvConfirm;
    @BindView(R.id.conTitle)
    TextView conTitle;
    private String imRoomName;
    private String chatServerId;
    /**
     * Read with a default of true, so a missing extra means approval mode.
     */
    private boolean checkState;

    @OnClick({
            com.yunbiaoju.online.R.id.toolbar_back,
            com.yunbiaoju.online.R.id.tv_cancel,
            R.id.tv_confirm})
    public void onClicks(View view) {
        switch (view.getId()) {
            case com.yunbiaoju.online.R.id.toolbar_back:
            case com.yunbiaoju.online.R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_confirm:
                // The loading dialog opened here is closed by showApplyError when the submission
                // fails.
                showLoadingDialog();
                submitApply();
                break;
        }
    }

    private void submitApply() {
        // In direct-join mode the reason field is hidden, but its text is still read and sent.
        InGroupApplyService.getInstance().inGroupApply(
                imRoomName,
                chatServerId,
                etReason.getText().toString(),
                this::handleApplyResult,
                this::showApplyError);
    }

    private void handleApplyResult() {
        //需要审核
        if (checkState) {
            displayToast(getString(R.string.send_applygroup_suc));
            finish();

        } else {//直接加群
            displayToast(getString(R.string.join_group_suc));
            // The room is looked up by name; onChatRoomsLoaded gets the result and handleBizError
            // gets any failure.
            GroupChatService.getInstance().getChatRoomFromNet(imRoomName, this::onChatRoomsLoaded, false, this::handleBizError);
        }
    }


    /**
     * Opens the returned room whose name matches the one applied to, then finishes whether or not
     * a match was found. Example: two rooms returned, one named like imRoomName, gives that chat
     * opened and this screen closed.
     */
    private void onChatRoomsLoaded(HashMap hashMap) {
        Collection<ChatRoom> chatRooms = hashMap.values();

        // An empty result leaves nothing to open, so the screen just closes.
        if (chatRooms.size() == 0) {
            finish();
            return;
        }

        for (Iterator iterator = chatRooms.iterator(); iterator.hasNext(); ) {
            ChatRoom value = (ChatRoom) iterator.next();
            String imRoomName = value.getIm_room_name();
            // The local imRoomName shadows the field, so this.imRoomName refers to the name taken
            // from the intent.
            if (this.imRoomName.equals(imRoomName)) {

                openChatRoom(value);
                break;
            }
        }
        finish();

    }

    /**
     * The error code is ignored; the loading dialog is closed and only the message is shown.
     */
    private void showApplyError(int code, String msg) {
        dismissLoadingDialog();
        displayToast(msg);
    }

    private void openChatRoom(ChatRoom chatRoom) {
        // The chat address is built as room name, "@", MUC name; for example "r1" and "conference"
        // give "r1@conference". The current user's server id is used, not the one from the intent.
        ChatGroupActivity.goActivity(this, chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name(), chatRoom.getNatural_name(),
                chatRoom.getSubject_id(), UserService.getInstance().getCurrentUser().getChatServerId(), null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_join_group);
        initViews();
    }

    private void initViews() {
        conTitle.setText(R.string.joingroup);
        tvConfirm.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        imRoomName = getIntent().getStringExtra("imRoomName");
        String groupName = getIntent().getStringExtra("groupName");
        // The extra key is spelled chatSeverId, so senders must use exactly that key.
        chatServerId = getIntent().getStringExtra("chatSeverId");
        checkState = getIntent().getBooleanExtra("checkState", true);

        if (!checkState) {
            tvHint.setVisibility(View.GONE);
            etReason.setVisibility(View.GONE);
            cvCancel.setVisibility(View.GONE);
            // The cast requires cvConfirm's parent to be a LinearLayout; any other parent type
            // throws ClassCastException here.
            LinearLayout.LayoutParams confirmLayoutParams = (LinearLayout.LayoutParams) cvConfirm.getLayoutParams();
            confirmLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            // Margins are given in dp and turned into pixels by the app's dp2pixel helper.
            confirmLayoutParams.topMargin = XiaohuiApp.getApp().dp2pixel(100);
            confirmLayoutParams.leftMargin = XiaohuiApp.getApp().dp2pixel(50);
            confirmLayoutParams.rightMargin = XiaohuiApp.getApp().dp2pixel(50);
            ViewGroup.LayoutParams layoutParams = tvConfirm.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }

        tvGroupName.setText(groupName);
        Glide.with(this).load(R.drawable.default_group_icon).into(ivGroupIcon);
    }
}
