/*
 * Renders a system notification chat message in one of two layouts: a receive card for incoming
 * messages not in a chat with the referenced user, and a send card otherwise. setData reads the
 * title, link, type and icon from the message extras. It picks the status label, arrow and icon by
 * the notify type and wires the tap and long-press handlers. A tap goes through handleLinkClick or
 * handleDesktopClick to openUrl. openUrl either routes an in-app scheme link, or posts the link to
 * OnLookService and on success stores the message id as visited in SPUtils. A long press opens a
 * popup that offers delete when the message allows it.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.OnLookService;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.common.SPUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.route.RouteProxy;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class ScanLoginErrorMsgViewHolder extends AbstractMsgViewHolder {

    private AbstractChatMsgAdapter mAdapter;

    /**
     * Values of the notify_type extra; each one selects the status label, arrow visibility and
     * default icon in setData.
     */
    private static final String NOTIFY_SCAN_FAIL = "notify_scanFail";
    private static final String NOTIFY_REMOTE_FAIL = "notify_remoteFail";
    private static final String NOTIFY_PD_LOGIN_FAIL = "notify_pdLoginFail";
    private static final String NOTIFY_SERVER_UPDATE_SUCCESS = "notify_serverUpdateSuccess";
    private static final String NOTIFY_SERVER_UPDATE_FAIL = "notify_serverUpdateFail";
    private static final String NOTIFY_PUNCH = "notify_punch";
    private static final String NOTIFY_BILL_ALTER = "notify_billAlter"; //账单变更通知


    /**
     * 性能通知
     */
    private static final String NOTIFY_PERFORMANCE = "notify_performance";
    /**
     * Last message bound by setData; the long-press popup checks and deletes this message rather
     * than one captured per listener.
     */
    private AbstractIMMessage mMessage;

    private View mReceiveItem;
    private View mReceiveDesktopContainer;
    private TextView mReceiveTitle;
    private TextView mReceiveStatus;
    private TextView mReceiveContent;
    private ImageView mReceiveIcon;
    private ImageView mReceiveArrow;
    private RelativeLayout mReceiveArrowLayout;

    private TextView mReceiveSourceType;

    /**
     * 账单变更，订单ID
     */
    private TextView mOrderIdText;


    private View mSendItem;
    private View mSendDesktopContainer;

    /**
     * 交易金额
     */
    private TextView mSendMoneyText;

    /**
     * 主体名称
     */
    private TextView mSendSubjectNameText;

    /**
     * 订单ID
     */
    private TextView mSendOrderIdText;

    private TextView mSendMoneyTitleText;

    /**
     * Chat activity taken from the adapter; it is the Glide context and the popup host, and
     * showPopMenu does nothing when it is null.
     */
    private Activity mActivity;



    /**
     * Looks up both the receive and the send views once; setData then toggles which group is shown
     * for each message.
     */
    ScanLoginErrorMsgViewHolder(final AbstractChatMsgAdapter adapter, View itemView) {
        super(itemView, adapter);
        this.mAdapter = adapter;
        mActivity = adapter.chatActivity;
        mReceiveItem = itemView.findViewById(R.id.receive_item);
        mReceiveDesktopContainer = itemView.findViewById(R.id.receive_desktop_container);
        mReceiveTitle = itemView.findViewById(R.id.tvReceiveTitle);
        mReceiveStatus = itemView.findViewById(R.id.tvReceiveStatus);
        mReceiveContent = itemView.findViewById(R.id.tvReceiveContent);
        mReceiveIcon = itemView.findViewById(R.id.ivReceiveIcon);
        mReceiveArrow = itemView.findViewById(R.id.ivReceiveArrow);
        mReceiveArrowLayout = itemView.findViewById(R.id.rl_ReceiveArrow);
        mReceiveSourceType = itemView.findViewById(R.id.receive_source_type);
        mOrderIdText = itemView.findViewById(R.id.tv_order_id);

        mSendItem = itemView.findViewById(R.id.send_item);
        mSendDesktopContainer = itemView.findViewById(R.id.send_desktop_container);
        mSendMoneyText = itemView.findViewById(R.id.send_money_tv);
        mSendSubjectNameText = itemView.findViewById(R.id.send_subject_name);
        mSendOrderIdText = itemView.findViewById(R.id.send_order_id_tv);
        mSendMoneyTitleText = itemView.findViewById(R.id.send_money_title_tv);
    }

    private String TAG = "ScanLoginErrorMsgViewHolder";
    @Override
    public void setData(final AbstractIMMessage message) {
        super.setData(message);
        this.mMessage = message;
        // A null content ends binding early, after the base class and mMessage are already updated
        // but before visibility or listeners change.
        IMScanLoginErrorContent content = (IMScanLoginErrorContent) message.getContent();
        if (content == null) {
            return;
        }
        final String title = content.getStringExtra("title");
        final String url = content.getStringExtra("callback_url");
        final String description = content.getStringExtra("description");
        final String clickTitle = content.getStringExtra("click_title");
        final String type = content.getStringExtra("notify_type");
        final String iconUrl = content.getStringExtra("image");
        // Shows exactly one of the receive and send groups, using the same condition as the branch
        // below.
        updateItemVisibility(message);

        if(message.isLeftMsg() && !mAdapter.isChatWithRefUser(message)) {
            mAdapter.showTargetAvatar(message,itemView,targetAvatar);
            // The visited flag is read once per bind, keyed by message id with a default of false,
            // and captured by the click lambda; when it is true, later taps do nothing.
            boolean visited = (boolean) SPUtils.get(mReceiveDesktopContainer.getContext().getApplicationContext(),message.getMessageId(),false);
             // Titles containing the fixed marker text use handleDesktopClick, which also follows
             // links for punch notices, and show the click_title extra as the source label.
             if (title != null && title.contains("内店宝")){
                 mReceiveDesktopContainer.setOnClickListener(v -> handleDesktopClick(visited, url, message, type,v));
                 mReceiveSourceType.setText(clickTitle);
             } else {
                 mReceiveDesktopContainer.setOnClickListener(v -> handleLinkClick(visited, type, url, message,v));
             }

            mReceiveDesktopContainer.setOnLongClickListener(createLongClickListener(false));
            mReceiveTitle.setText(title);
            mReceiveContent.setText(description);
            // The order id is hidden by default so a recycled holder that last showed a bill-alter
            // card does not keep it.
            mOrderIdText.setVisibility(View.GONE);
            // Server-update results show a coloured success or fail label and hide the arrow.
            if (NOTIFY_SERVER_UPDATE_SUCCESS.equals(type)) {
                mReceiveStatus.setVisibility(View.VISIBLE);
                mReceiveStatus.setText(Cxt.getStr(R.string.success));
                mReceiveStatus.setTextColor(Cxt.getColor(R.color.color_49C372));
                mReceiveArrow.setVisibility(View.GONE);
                mReceiveArrowLayout.setVisibility(View.GONE);
            } else if (NOTIFY_SERVER_UPDATE_FAIL.equals(type)) {
                mReceiveStatus.setVisibility(View.VISIBLE);
                mReceiveStatus.setText(Cxt.getStr(R.string.fail));
                mReceiveStatus.setTextColor(Cxt.getColor(R.color.color_ee4320));
                mReceiveArrow.setVisibility(View.GONE);
                mReceiveArrowLayout.setVisibility(View.GONE);
            } else if (NOTIFY_PUNCH.equals(type) || NOTIFY_PERFORMANCE.equals(type)) {
                mReceiveStatus.setVisibility(View.GONE);
                mReceiveArrow.setVisibility(View.GONE);
                mReceiveArrowLayout.setVisibility(View.GONE);
            } else if (NOTIFY_BILL_ALTER.equals(type)) {
                //账单变更通知
                mReceiveStatus.setVisibility(View.GONE);
                mReceiveArrow.setVisibility(View.VISIBLE);
                mReceiveArrowLayout.setVisibility(View.VISIBLE);
                mOrderIdText.setVisibility(View.VISIBLE);
                // The order id is the "id" entry that StringUtils.urlSplit returns for the
                // callback url, formatted with ndb_order_id.
                String orderId = StringUtils.urlSplit(url).get("id");
                mOrderIdText.setText(getString(R.string.ndb_order_id,orderId));
            } else {
                mReceiveStatus.setVisibility(View.GONE);
                mReceiveArrow.setVisibility(View.VISIBLE);
                mReceiveArrowLayout.setVisibility(View.VISIBLE);
            }
            // A non-empty image extra wins; otherwise the icon is chosen by notify type, with a
            // per-type placeholder and error image.
            if(!TextUtils.isEmpty(iconUrl)) {
                GlideApp.with(mActivity)
                        .load(iconUrl)
                        .error(R.drawable.robot_notice_icon)
                        .placeholder(R.drawable.robot_notice_icon)
                        .into(mReceiveIcon);
            } else {
                if (NOTIFY_SCAN_FAIL.equals(type)) {
                    GlideApp.with(mActivity)
                            .load(R.drawable.notify_scan_icon)
                            .error(R.drawable.robot_notice_icon)
                            .placeholder(R.drawable.robot_notice_icon)
                            .into(mReceiveIcon);
                } else if (NOTIFY_REMOTE_FAIL.equals(type)) {
                    GlideApp.with(mActivity)
                            .load(R.drawable.notify_remotelogin_icon)
                            .error(R.drawable.robot_notice_icon)
                            .placeholder(R.drawable.robot_notice_icon)
                            .into(mReceiveIcon);
                } else if (NOTIFY_PD_LOGIN_FAIL.equals(type)) {
                    GlideApp.with(mActivity)
                            .load(R.drawable.notify_pd_icon)
                            .error(R.drawable.robot_notice_icon)
                            .placeholder(R.drawable.robot_notice_icon)
                            .into(mReceiveIcon);
                } else if (NOTIFY_SERVER_UPDATE_SUCCESS.equals(type) || NOTIFY_SERVER_UPDATE_FAIL.equals(type)) {
                    //服务器更新通知
                    GlideApp.with(mActivity)
                            .load(R.drawable.icon_notify_server_update)
                            .error(R.drawable.icon_notify_server_update)
                            .placeholder(R.drawable.icon_notify_server_update)
                            .into(mReceiveIcon);
                } else if (NOTIFY_PERFORMANCE.equals(type)) {
                    //性能通知
                    GlideApp.with(mActivity)
                            .load(R.drawable.icon_notify_performace)
                            .error(R.drawable.icon_notify_performace)
                            .placeholder(R.drawable.icon_notify_performace)
                            .into(mReceiveIcon);
                } else if (NOTIFY_PUNCH.equals(type)) {
                    //打卡通知
                    GlideApp.with(mActivity)
                            .load(R.drawable.notify_punch_icon)
                            .error(R.drawable.robot_notice_icon)
                            .placeholder(R.drawable.robot_notice_icon)
                            .into(mReceiveIcon);
                } else {
                    // Unknown or missing types get the generic robot icon with no placeholder or
                    // error image.
                    GlideApp.with(mActivity).load(R.drawable.robot_notice_icon).into(mReceiveIcon);
                }
            }
        } else {
            //自己
            mSendDesktopContainer.setOnLongClickListener(createLongClickListener(true));
            // The send branch only installs the long-press menu and sets the amount label; it adds
            // no tap handler and applies none of the extras.
            mSendMoneyTitleText.setText("交易金额:");
        }

        // Avatar clicks are wired for both layouts.
        mAdapter. setAvatarClickListener(itemView, userAvatar, message);
    }

    /**
     * 标题含“内店宝”的消息点击跳转
     */
    private void handleDesktopClick(boolean visited, String url, AbstractIMMessage message, String type, View v){
        // Taps are ignored in multi-select mode or once this message was marked visited; unlike
        // handleLinkClick, punch notices still open their link.
        if (mAdapter.isMultiSelectMode()) {
            return;
        }
        if (visited){
            return;
        }
        openUrl(url, v.getContext(),v,message.getMessageId(),type);

    }

    /**
     * 消息点击跳转逻辑 根据type跳转
     */
    private void handleLinkClick(boolean visited, String type, String url, AbstractIMMessage message, View v){
        if (mAdapter.isMultiSelectMode()) {
            return;
        }
        if (visited){
            return;
        }
        // Punch notices never open a link from this path.
        if (NOTIFY_PUNCH.equals(type)) //打卡，不跳转
            return;

        openUrl(url, v.getContext(),v,message.getMessageId(),type);
    }

    /**
     * 更新收发布局的显示状态
     */
    private void updateItemVisibility(AbstractIMMessage message){
        // Both lines use one condition, so the receive card is visible exactly when the send card
        // is gone.
        mReceiveItem.setVisibility(message.isLeftMsg() && !mAdapter.isChatWithRefUser(message) ? View.VISIBLE : View.GONE);
        mSendItem.setVisibility(message.isLeftMsg() && !mAdapter.isChatWithRefUser(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * Formats the resource with its arguments through the application instance rather than a view
     * context.
     */
    public String getString(int resId, Object... args){
        return XiaohuiApp.getApp().getString(resId,args);
    }
    //进行链接跳转
    private void openUrl(String url, Context context,View view,String messageId,String type) {
        // An empty or null url shows a toast and stops.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.getInstance().showToast("url为空");
            return;
        }
        // Links with the app's own scheme prefix are routed in-app and return without marking the
        // message visited.
        if (url.startsWith("xiaohui://schemas.zenmeto.cn")){
            RouteProxy.navigate(url);
            return;
        }
        // Other links go through OnLookService; success marks the message visited, and failure
        // toasts the returned error message.
        OnLookService.getInstance().postDontShowCloudPwdExpire(url, (o) -> {
            markUrlVisited(view,type,context,messageId,o);
        }, (errorcode, errorMsg) ->{
            showErrorToast(errorcode,errorMsg);
        });

    }
    private static void markUrlVisited(View view, String type, Context context, String messageId,Object o){
        // Marking happens only when the tapped view is a TextView and the type is not scan-fail.
        // The text is recoloured to color_9 and the message id is stored as true, which setData
        // reads on the next bind.
        if (view instanceof TextView && !NOTIFY_SCAN_FAIL.equals(type)){
            ((TextView)view).setTextColor(context.getResources().getColor(R.color.color_9));
            SPUtils.put(context.getApplicationContext(),messageId,true);
        }
    }
    private static void showErrorToast(int errorcode, String errorMsg){
        ToastUtil.getInstance().showToast(errorMsg);
    }

    /**
     * Wraps onItemLongClick so the send and receive containers share one handler that knows which
     * side was pressed.
     */
    private View.OnLongClickListener createLongClickListener(boolean isSend) {
        return v->{
            return onItemLongClick(isSend, v);
        };
    }


    private boolean onItemLongClick(boolean isSend, View v) {
        // When long-press is limited, the event is consumed without a menu; in multi-select mode
        // false is returned so the press is left to other handlers.
        if(mAdapter.isLimitLongClick()){//不允许长按
            return true;
        }
        if (mAdapter.isMultiSelectMode()) {
            return false;
        }
        showPopMenu(v, isSend);
        return true;
    }

    private void showPopMenu(View v, boolean isSend) {
        if (mActivity == null) {
            return;
        }
        ChatMsgLongClickPopUtil clickPopUtil = new ChatMsgLongClickPopUtil(mActivity);
        ArrayList<MsgPopExtraFunction> msgPopExtraFunctions;
        msgPopExtraFunctions = new ArrayList<>();
        // Delete is added only if the bound message allows it.
        if (mMessage.canDelete()) {
            msgPopExtraFunctions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        clickPopUtil.preInitFunction(msgPopExtraFunctions);
        clickPopUtil.setMItemClickListener(msgPopExtraFunction -> onPopFunctionSelected(v, msgPopExtraFunction));
        clickPopUtil.show(v, isSend);
    }

    private void onPopFunctionSelected(View v, MsgPopExtraFunction popMenu) {

        // Only FUNCTION_DELETE is handled; any other selected function does nothing.
        switch (popMenu) {
            case FUNCTION_DELETE:
                mAdapter.deleteOneMsg(v, mMessage);
                break;
        }
    }

    private boolean isSpecialMsgType(int type) {
        return type == 2 || type == 31 || type == 4 || type == 52 || type == 62 || type == 63 || type == 7;
    }

    /** The click of ScanLoginErrorClickListener: the same as a tap on a link row. */
    static void onErrorClick(ScanLoginErrorMsgViewHolder holder, boolean visited, String url, AbstractIMMessage message, String type, View v) {
        // Delegates, so the multi-select, visited and punch checks all apply.
        holder.handleLinkClick(visited, type, url, message, v);
    }
}
