/*
 * Shows a code-check message in the receive or send layout, with a status icon and title chosen
 * from the content's status, plus its description and application time. Tapping either card builds
 * a notice request carrying the current user token and the content's extra id, opens a
 * ChatLetPopWindow in loading state, and asks the chat activity's message service for its display.
 * ComplexChatLetHostDisplayListener receives the reply together with the popup and the request id.
 * In multi-select mode a tap only toggles selection. Click handlers read the message field set by
 * setData, so taps act on the latest bound message.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.chatlet.ChatLetPopWindow;
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatletViewBean;
import zenmeto.cn.xiaohui.im.smack.CodeDiggerContent;
import zenmeto.cn.xiaohui.im.smack.ComplexChatLetHostDisplayListener;
import zenmeto.cn.xiaohui.user.UserService;

import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class CodeDiggerTypeViewHolder extends AbstractMsgViewHolder {
    private static String TAG = "ScanUpdateAppViewHolder";
    private View receiveItem;
    private View sendItem;

    private ImageView receiveIcon;
    private TextView receiveTitle;

    private TextView receiveDesc;
    private TextView receiveTime;

    private LinearLayout receiveContainer;

    private ImageView sendIcon;
    private TextView sendTitle;

    private TextView sendDesc;
    private TextView sendTime;

    private LinearLayout sendContainer;
    /**
     * Set in setData and read by openCodeDiggerDetail when a card is tapped.
     */
    private AbstractIMMessage message;
    public CodeDiggerTypeViewHolder(AbstractChatMsgAdapter adapter, View view) {
        super(view, adapter);
        receiveItem = view.findViewById(R.id.receive_item);
        sendItem = view.findViewById(R.id.send_item);

        this.receiveIcon = view.findViewById(R.id.ivReceiveIcon);
        this.receiveTitle = view.findViewById(R.id.tvReceiveTitle);
        this.receiveDesc = view.findViewById(R.id.tvReceiveDesc);
        this.receiveTime = view.findViewById(R.id.tvReceiveTime);
        this.receiveContainer = view.findViewById(R.id.llReceiveContainer);

        this.sendIcon = view.findViewById(R.id.ivSendIcon);
        this.sendTitle = view.findViewById(R.id.tvSendTitle);
        this.sendDesc = view.findViewById(R.id.tvSendDesc);
        this.sendTime = view.findViewById(R.id.tvSendTime);
        this.sendContainer = view.findViewById(R.id.llSendContainer);

    }

    @Override
    public void setData(AbstractIMMessage message) {
        super.setData(message);
        this.message = message;
        // The content is cast directly and passed to both bind methods, which read status,
        // description, time and extra from it.
        CodeDiggerContent content = (CodeDiggerContent) message.getContent();

        updateItemVisibility(message);
        // Incoming messages outside a chat with the referenced user get the target avatar and the
        // receive card; all others use the send card.
        if (message.isLeftMsg() && !adapter.isChatWithRefUser(message)){
            adapter.showTargetAvatar(message,itemView,targetAvatar);
            bindReceiveStatus(content);
        }else {
            bindSendStatus(content);
        }
    }

    private void bindReceiveStatus(CodeDiggerContent content) {
        // Status 1, 2 and 3 map to the check, modify and finish icons; any other value matches no
        // case, so icon and title keep what the holder showed for its previous message.
        switch (content.getStatus()) {
            case 1:
                this.receiveIcon.setImageResource(R.drawable.icon_codedigger_check);
                this.receiveTitle.setText("待检查");
                break;
            case 2:
                this.receiveIcon.setImageResource(R.drawable.icon_codedigger_modify);
                this.receiveTitle.setText("待修改");
                break;
            case 3:
                this.receiveIcon.setImageResource(R.drawable.icon_codedigger_finish);
                this.receiveTitle.setText("已完成");
                break;
        }

        this.receiveDesc.setText(content.getDescription());
        // Prefixes the time with a fixed label; content.getTime() is shown exactly as the content
        // returns it.
        this.receiveTime.setText("申请时间 : " + content.getTime());

        // The listener is replaced on every bind and captures this bind's content, so a tap uses
        // that content's extra as the record id.
        this.receiveContainer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                openCodeDiggerDetail(content.getExtra());
            }
        });
    }

    private void updateItemVisibility(AbstractIMMessage message) {
        receiveItem.setVisibility(message.isLeftMsg() && !adapter.isChatWithRefUser(message)?View.VISIBLE:View.GONE);
        sendItem.setVisibility(message.isLeftMsg() && !adapter.isChatWithRefUser(message)?View.GONE:View.VISIBLE);
    }

    /**
     * Mirror of bindReceiveStatus for the send layout, with the same status mapping and the same
     * handling of unknown values.
     */
    private void bindSendStatus(CodeDiggerContent content) {
        switch (content.getStatus()) {
            case 1:
                this.sendIcon.setImageResource(R.drawable.icon_codedigger_check);
                this.sendTitle.setText("待检查");
                break;
            case 2:
                this.sendIcon.setImageResource(R.drawable.icon_codedigger_modify);
                this.sendTitle.setText("待修改");
                break;
            case 3:
                this.sendIcon.setImageResource(R.drawable.icon_codedigger_finish);
                this.sendTitle.setText("已完成");
                break;
        }

        this.sendDesc.setText(content.getDescription());
        this.sendTime.setText("申请时间 : " + content.getTime());

        sendContainer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                openCodeDiggerDetail(content.getExtra());
            }
        });
    }

    //显示代码检查视图弹窗
    private void openCodeDiggerDetail(String id) {

        // In multi-select mode a tap never opens the popup: it toggles selection for forwardable
        // messages and is ignored for the rest.
        if (adapter.isMultiSelectMode()){
            if (message.canForward()){
                adapter.handleItemClickInMultiSelectMode(message,itemView);
            }
            return;
        }

        // A fresh stanza id is made for each tap and passed both to getDisplay and to the
        // listener, so the reply can be tied to this request.
        String requestId = StanzaIdUtil.newStanzaId();
        Map<String, Object> content = new HashMap<>();
        // payload carries the current user's token and the record id, and is nested under the
        // payload key of content.
        Map<String, String> payload = new HashMap<>();
        payload.put( "token", UserService.getInstance().getCurrentUserToken());
        payload.put( "id", id);
        content.put( "payload", payload);
        content.put( "type", "notice");
        content.put( "method", "POST");
        content.put( "id", "ChatletIdCodeDigger");
        content.put( "path", "zenmeto.chatlet.cottage.Controller/index");
        content.put( "fullName", "zenmeto.chatlet.cottage.Controller");
        // Local time with its UTC offset, in ISO-8601 form.
        content.put( "timestamp", OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME) );

        showChatletPopup(requestId, content);

    }

    private void showChatletPopup(String requestId, Map<String, Object> content) {
        // The fixed task id and name identify the chatlet; both go to getDisplay, and the id also
        // goes to the popup.
        String taskId = "3036f440-0bc1-4d11-b621-3f687e31b991";
        String taskName = "代码检查";
        double chatletWebviewScale = 0;
        ChatLetPopWindow chatletPopWindow = new ChatLetPopWindow(taskId, chatletWebviewScale, ComplexChatletViewBean.TouchOutsideAction.cancel, adapter.chatActivity);
        // Stored on the activity, replacing any earlier popup reference held there.
        adapter.chatActivity.chatletPopWindow = chatletPopWindow;
        // The popup is shown and set to loading before the request goes out, so the listener fills
        // a window that is already open.
        chatletPopWindow.show();
        chatletPopWindow.loading();
        adapter.chatActivity.getMessageService().getDisplay( requestId, taskId, taskName, content, new ComplexChatLetHostDisplayListener(chatletPopWindow,requestId));
    }

}
