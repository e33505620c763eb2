/*
 * Binds a system tip from a chatlet. The text is a formatted header with the chatlet name followed
 * by the tip, and the texts listed in the links extra become clickable spans. A tap runs
 * openChatlet, which adds the chatlet's token to the link and routes to the web-view page through
 * openChatletWebView. A missing bean, or a URL that fails to build, only shows a toast.
 */
package zenmeto.cn.xiaohui.im;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.chatlet.ChatletService;
import zenmeto.cn.xiaohui.im.chatlet.SimpleChatletViewBean;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

/**
 * Tip消息
 */
public class SimpleChatletTipMsgViewHolder extends RecyclerView.ViewHolder {
    private String TAG = "SimpleChatletTipMsgViewHolder";

    private View tipView;
    private TextView tipText;
    private AbstractChatMsgAdapter adapter;
    TextView timeText;


    public SimpleChatletTipMsgViewHolder(final AbstractChatMsgAdapter adapter, View root) {
        super(root);
        this.adapter = adapter;
        this.tipView = root.findViewById(R.id.chat_tip_view);
        this.tipText = (TextView) root.findViewById(R.id.chat_tip);
        this.timeText = (TextView) root.findViewById(R.id.chat_msg_time);
    }

    /**
     * tipView is made visible on each bind; missing content clears the tip and time text and
     * returns.
     */
    public void setData(AbstractIMMessage data) {
        tipView.setVisibility(View.VISIBLE);
        IMSimpleChatletTipContent content = (IMSimpleChatletTipContent) data.getContent();
        if (content == null) {
            tipText.setText("");
            timeText.setText("");
            return;
        }


        String tip = content.getStringExtra("tip");

        String chatletName = content.getChatletName();
        String chatletId = content.getChatletId();

        // The header comes first, so each link text is searched in the combined string, not in the
        // tip alone.
        String showTip = XiaohuiApp.getApp().getString(R.string.from_chatlet_tip_headmsg, chatletName) + tip;

        List<Map<String, Serializable>> links = (List<Map<String, Serializable>>) content.getListExtra("links");

        Spannable spannable = Spannable.Factory.getInstance().newSpannable(showTip);

        if (links != null && links.size() > 0) {

            for (int i = 0; i < links.size(); i++) {
                Map<String, Serializable> linkMap = links.get(i);

                String linkText = (String) linkMap.get("link-text");
                String link = (String) linkMap.get("link");
                // Only the last occurrence of each link text becomes clickable, and text that is
                // absent or found only at position 0 gets no span. Example: link text "view" in
                // "... view ... view" spans the second occurrence.
                if (showTip.lastIndexOf(linkText) > 0) {
                    spannable.setSpan(new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            openChatlet(link, chatletId);
                        }
                    }, showTip.lastIndexOf(linkText), showTip.lastIndexOf(linkText) + linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            }

            tipText.setText(spannable);
            tipText.setMovementMethod(LinkMovementMethod.getInstance());// 不设置 没有点击事件
        } else {
            tipText.setText(showTip);
        }


        // createTime is read as milliseconds for Date and formatted in human-readable form.
        timeText.setText(TimeFormatUtil.formatTimeHumanly(new Date(data.getCreateTime()),false));

    }

    /**
     * A missing bean shows the not-loaded toast; a token append that throws shows the invalid-URL
     * toast, and in both cases nothing is opened.
     */
    private void openChatlet(String url, String chatletId) {
        SimpleChatletViewBean chatletBean = ChatletService.getInstance().getSimpleChatletBeanById(chatletId);
        if (chatletBean != null) {
            try {
                url = StringUtils.appendUri(url, "token=" + chatletBean.getToken());
                openChatletWebView(url);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                adapter.chatActivity.displayToast(R.string.user_im_chatlet_url_invalid);
            }
        } else {
            adapter.chatActivity.displayToast(R.string.user_im_chatlet_not_load);
        }
    }

    private void openChatletWebView(String url) {
        url = StringUtils.appendUriQuialy(url, adapter.chatActivity.getTargetNameParam());
        ARouter.getInstance().
                build("/h5/webview").
                withString("url", url).
                withBoolean("isSimpleChatlet", true).
                navigation(adapter.chatActivity, 8);

    }
}
