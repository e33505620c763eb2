/*
 * Fills one servant group conversation row in a list. It sets the shared fields through the base
 * holder, loads the conversation icon with Glide and crops it to a circle, and hands long-presses
 * to a ConversationLongClickListener that shows a popup for the row.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.customerservice.ConversationLongClickListener;
import zenmeto.cn.xiaohui.im.customerservice.ServantGroupConversation;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.GlideApp;

public class ServantGroupViewHolder extends BaseChatGroupViewHolder {
    @BindView(R.id.conversation_icon)
    ImageView conIcon;

    /**
     * Supplied by whoever creates the holder. It receives each long-press together with this
     * holder and the conversation.
     */
    private final ConversationLongClickListener longClickListener;
    /**
     * Nullable because the binding looks this view up with findViewById, which leaves the field
     * null when the layout has no divider.
     */
    @BindView(R.id.divider_line)
    @Nullable
    public View dividerLine;

    public ServantGroupViewHolder(ConversationLongClickListener clickListener,View v){
        super(v,true);
        this.longClickListener = clickListener;
    }

    public void setData(ServantGroupConversation conversation) {
        super.setCommonData(conversation);
        // The listener is replaced on every bind, so a recycled holder always acts on the
        // conversation it currently shows.
        itemView.setOnLongClickListener(v -> showPopMenu(conversation,v));
        DensityUtils.dp2px(XiaohuiApp.getApp(),6.0F);
        // No error drawable is set, so Glide keeps showing the placeholder when the URL is null or
        // the load fails.
        GlideApp.with(itemView.getContext()).load(conversation.getIconUrl())
                .placeholder(R.drawable.default_normal_avator)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(conIcon);
    }

    private boolean showPopMenu(ServantGroupConversation conversation, View v) {
        longClickListener.showPop(itemView.getContext(),itemView,this,conversation);
        // Returning true consumes the long press, so no click fires after it.
        return true;
    }

}
