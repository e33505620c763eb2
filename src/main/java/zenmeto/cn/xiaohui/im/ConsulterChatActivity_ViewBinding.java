/*
 * Wires the consulter chat screen's views onto the activity after the parent binding has bound its
 * shared views. The target-info row and the chat container are assigned to activity fields. Clicks
 * on the target-info row and on the toolbar back button both go to the activity's onClicks through
 * debouncing listeners. unbind runs in reverse: it clears the activity reference first, so a
 * second call throws, then nulls the two fields and detaches both listeners, and only then lets
 * the parent unbind.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ConsulterChatActivity_ViewBinding extends AbstractChatActivity_ViewBinding {
  private ConsulterChatActivity activity;

  private View liToTargetInfoView;

  private View toolbarBackView5;

  @UiThread
  public ConsulterChatActivity_ViewBinding(ConsulterChatActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public ConsulterChatActivity_ViewBinding(final ConsulterChatActivity activity, View source) {
    super(activity, source);

    this.activity = activity;

    View view;
    view = Utils.findRequiredView(source, R.id.li_toTargetInfo, "field 'liToTargetInfo' and method 'onClicks'");
    activity.liToTargetInfo = Utils.castView(view, R.id.li_toTargetInfo, "field 'liToTargetInfo'", LinearLayout.class);
    liToTargetInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClicks(p0);
      }
    });
    activity.llChatContainer = Utils.findRequiredViewAsType(source, R.id.ll_chat_container, "field 'llChatContainer'", LinearLayout.class);
    // The back button id comes from another module's resource class, and no activity field
    // receives it; the view is kept only so its listener can be removed on unbind.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "method 'onClicks'");
    toolbarBackView5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClicks(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ConsulterChatActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.liToTargetInfo = null;
    activity.llChatContainer = null;

    liToTargetInfoView.setOnClickListener(null);
    liToTargetInfoView = null;
    toolbarBackView5.setOnClickListener(null);
    toolbarBackView5 = null;

    super.unbind();
  }
}
