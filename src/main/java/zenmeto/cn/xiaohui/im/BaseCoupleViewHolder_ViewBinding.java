/*
 * Connects BaseCoupleViewHolder's @BindView fields to views inside a row; ButterKnife.bind creates
 * this class for the holder. The constructor looks up each view by id and assigns it, and unbind
 * sets every field back to null. Each lookup is required except account_info, which may be absent
 * and then leaves accountInfo null.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class BaseCoupleViewHolder_ViewBinding implements Unbinder {
  private BaseCoupleViewHolder target;

  @UiThread
  public BaseCoupleViewHolder_ViewBinding(BaseCoupleViewHolder target, View source) {
    this.target = target;

    // A required lookup throws when the id is missing or the view has the wrong type. The quoted
    // field name is used in that error message.
    target.conName = Utils.findRequiredViewAsType(source, R.id.conversation_name, "field 'conName'", TextView.class);
    target.conTime = Utils.findRequiredViewAsType(source, R.id.conversation_time, "field 'conTime'", TextView.class);
    target.conContent = Utils.findRequiredViewAsType(source, R.id.conversation_content, "field 'conContent'", TextView.class);
    target.accountInfo = Utils.findOptionalViewAsType(source, R.id.account_info, "field 'accountInfo'", TextView.class);
    target.conIcon = Utils.findRequiredViewAsType(source, R.id.conversation_icon, "field 'conIcon'", ImageView.class);
    target.unreadTip = Utils.findRequiredViewAsType(source, R.id.message_unread, "field 'unreadTip'", TextView.class);
    target.li_rednum = Utils.findRequiredViewAsType(source, R.id.li_rednum, "field 'li_rednum'", LinearLayout.class);
    // This lookup has no type cast because the field is declared as a plain View.
    target.sendFailedTag = Utils.findRequiredView(source, R.id.send_failed_tag, "field 'sendFailedTag'");
    target.liConversationItem = Utils.findRequiredViewAsType(source, R.id.li_conversation_item, "field 'liConversationItem'", LinearLayout.class);
    target.ivNoDisturb = Utils.findRequiredViewAsType(source, R.id.iv_no_disturb, "field 'ivNoDisturb'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseCoupleViewHolder target = this.target;
    // Unbinding is single-use: after target is cleared, a second call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.conName = null;
    target.conTime = null;
    target.conContent = null;
    target.accountInfo = null;
    target.conIcon = null;
    target.unreadTip = null;
    target.li_rednum = null;
    target.sendFailedTag = null;
    target.liConversationItem = null;
    target.ivNoDisturb = null;
  }
}
