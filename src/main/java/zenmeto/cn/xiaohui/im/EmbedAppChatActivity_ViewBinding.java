/*
 * Binds the chat screen's views on top of the base binding. The settings row and the chat
 * container are copied into the activity's fields, and clicks on the custom-message button go
 * through a debouncing listener to onClicks. unbind clears these references and the listener, then
 * lets the base class release its own.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class EmbedAppChatActivity_ViewBinding extends AbstractChatActivity_ViewBinding {
  private EmbedAppChatActivity target;

  private View showCustomMsgView;

  @UiThread
  public EmbedAppChatActivity_ViewBinding(EmbedAppChatActivity target) {
    // With no explicit root, the window's decor view is used to look up every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmbedAppChatActivity_ViewBinding(final EmbedAppChatActivity target, View source) {
    super(target, source);

    this.target = target;

    target.liToTargetInfo = Utils.findRequiredViewAsType(source, R.id.li_setting, "field 'liToTargetInfo'", LinearLayout.class);
    target.llChatContainer = Utils.findRequiredViewAsType(source, R.id.ll_chat_container, "field 'llChatContainer'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.show_custom_msg_view, "method 'onClicks'");
    showCustomMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EmbedAppChatActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.liToTargetInfo = null;
    target.llChatContainer = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    showCustomMsgView.setOnClickListener(null);
    showCustomMsgView = null;

    super.unbind();
  }
}
