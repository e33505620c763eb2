/*
 * Binds a chat tip message to a row that shows text with tappable phrases and a human-readable
 * time. setData reads the content's "display" object and turns each listed link's text into a
 * clickable span. A tap runs handleLinkClick, which looks up the access descriptor by chatlet id
 * and then the event by the link's label. When both are found, showChatletPopup opens a loading
 * popup on the adapter's chat activity and asks the activity's message service for display content
 * with a POST notice carrying the payload.
 */
package zenmeto.cn.xiaohui.im;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.chatlet.ChatLetPopWindow;
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatletViewBean;
import zenmeto.cn.xiaohui.im.chatlet.accessdescriptor.AccessDescriptorService;
import zenmeto.cn.xiaohui.im.smack.ComplexChatLetHostDisplayListener;
import zenmeto.cn.xiaohui.model.AccessDescriptor;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class ComplexChatletTipMsgViewHolder extends RecyclerView.ViewHolder {
    private View tipView;
    TextView timeText;
    private TextView tipText;
    private AbstractChatMsgAdapter msgAdapter;
    private String tag="ComplexChatletTipMsgViewHolder";

    public ComplexChatletTipMsgViewHolder(AbstractChatMsgAdapter msgAdapter, View itemView) {
        super(itemView);
        this.msgAdapter = msgAdapter;
        tipView = itemView.findViewById(R.id.chat_tip_view);
        tipText = itemView.findViewById(R.id.chat_tip);
        timeText = itemView.findViewById(R.id.chat_msg_time);
    }

    public void setData(AbstractIMMessage message) {
        // The tip view is made visible before the null check, so a message without content still
        // shows the row but gets no text or time.
        tipView.setVisibility(View.VISIBLE);
        IMComplexChatletTipContent content = (IMComplexChatletTipContent) message.getContent();
        if(content==null){
            return;
        }
        // Without a "display" object the tip text is not set at all and only the time below is
        // written.
        JSONObject displayObj=content.optJSONObject("display");
        String chatletName=content.getChatletName();
        String chatletId=content.getChatletId();
        if (displayObj != null) {
            try {
                JSONArray links = displayObj.optJSONArray("links");
                String msgContent = displayObj.optString("content");
                JSONObject payload = displayObj.optJSONObject("payload");
                Spannable spStr = Spannable.Factory.getInstance().newSpannable(msgContent);
                if (links != null && links.length() > 0) {
                    for (int i = 0; i < links.length(); i++) {
                        JSONObject linkObj = links.optJSONObject(i);
                        LogUtils.v(tag,"linkObj:"+linkObj);
                        if (linkObj != null) {
                            // get throws JSONException when a key is missing, which ends the whole
                            // loop in the catch below, so neither text nor spans are applied; the
                            // cast also fails if the value is not a string.
                            String textStr= (String) linkObj.get("text");
                            String event= (String) linkObj.get("label");
                            // Only the last occurrence of the link text gets a span: for content
                            // "Tap here or here" and text "here", lastIndexOf gives 12, so
                            // characters 12 to 16 become clickable; text not found in the content
                            // adds no span.
                            if(msgContent.lastIndexOf(textStr)>=0){
                                spStr.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        // Each span captures its own link label as the event,
                                        // while all spans share the same payload from the display
                                        // object.
                                        ComplexChatletTipMsgViewHolder.this.handleLinkClick(widget,chatletId,chatletName,payload,event);
                                    }
                                }, msgContent.lastIndexOf(textStr), msgContent.lastIndexOf(textStr) + textStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    tipText.setText(spStr);
                    // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
                    tipText.setMovementMethod(LinkMovementMethod.getInstance());
                }else{
                    tipText.setText(msgContent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        timeText.setText(TimeFormatUtil.formatTimeHumanly(new Date(message.getCreateTime()),false));
    }
    /**
     * Logs and returns without a popup when either the descriptor or its event cannot be found.
     */
    private void handleLinkClick(View widget,String chatletId,String chatletName,JSONObject payload,String event){
        AccessDescriptorService service = AccessDescriptorService.getInstance();
        AccessDescriptor accessDescriptor = service.findById(chatletId);
        if(accessDescriptor==null){
            Log.e(tag,"accessDescriptor not found by id:"+chatletId);
            return;
        }
        AccessDescriptor.MappableEventBean.ContentCallbackBean contentCallbackBean = service.findEvent(accessDescriptor,event);
        if(contentCallbackBean==null){
            Log.e(tag,"event not found");
            return;
        }
        showChatletPopup(widget, chatletId, chatletName, payload, contentCallbackBean, accessDescriptor);
    }
    private void showChatletPopup(View widget, String chatletId, String chatletName, JSONObject content, AccessDescriptor.MappableEventBean.ContentCallbackBean contentCallbackBean, AccessDescriptor accessDescriptor) {
        // A new stanza id ties this getDisplay request to the listener that fills this popup.
        String stanzaId = StanzaIdUtil.newStanzaId();
        double displayHeightRade = AccessDescriptorService.getInstance().getPopupDisplayHeightRade(accessDescriptor);
        AbstractChatActivity chatActivity = msgAdapter.chatActivity;
        ChatLetPopWindow popWindow = new ChatLetPopWindow(chatletId, displayHeightRade, ComplexChatletViewBean.TouchOutsideAction.get(accessDescriptor.getActionOnTouchOutside()),chatActivity);
        // The popup is stored on the activity, replacing any earlier reference there.
        chatActivity.chatletPopWindow = popWindow;

        // The popup is shown in a loading state before the request is sent, and the listener built
        // with it receives the response.
        popWindow.show();
        popWindow.loading();
        Map<String, Object> eventCallbackMap = new HashMap<>();
        eventCallbackMap.put("payLoad", content);
        eventCallbackMap.put("type", "notice");
        eventCallbackMap.put("method", "POST");
        // The path joins the descriptor's full name and the event's callback url with a slash, for
        // example "fullName/url".
        eventCallbackMap.put("path", accessDescriptor.getFullName() + "/" + contentCallbackBean.getUrl());
        // The timestamp is the current local time with its UTC offset, in ISO offset format.
        eventCallbackMap.put("timestamp", OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        chatActivity.getMessageService().getDisplay(stanzaId, chatletId, chatletName, eventCallbackMap, new ComplexChatLetHostDisplayListener(popWindow, stanzaId));
    }
}
