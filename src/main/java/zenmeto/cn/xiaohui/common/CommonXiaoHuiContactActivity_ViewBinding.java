/*
 * Binds a contact-selection screen onto a CommonXiaoHuiContactActivity: views found by id under a
 * source view go into activity fields, and the back and finish views get debounced listeners that
 * call the activity's onClicks. The list, select-all box and custom letter index view are bound
 * without click handling. The class is final and its unbind has no @CallSuper, unlike the other
 * bindings. unbind nulls the fields, detaches both listeners, and throws if called a second time.
 */
package zenmeto.cn.xiaohui.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;

public final class CommonXiaoHuiContactActivity_ViewBinding implements Unbinder {
  private CommonXiaoHuiContactActivity activity;

  /**
   * Held so unbind can detach this view's listener after the activity field has been cleared.
   */
  private View toolbarBackView;

  private View tvFinishView;

  @UiThread
  public CommonXiaoHuiContactActivity_ViewBinding(CommonXiaoHuiContactActivity activity) {
    // The decor view must already contain the content layout, so this runs after setContentView.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public CommonXiaoHuiContactActivity_ViewBinding(final CommonXiaoHuiContactActivity activity,
      View source) {
    this.activity = activity;

    View view;
    // Throws with this description if the layout lacks the back id, naming both the field and the
    // handler method.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    activity.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    toolbarBackView = view;
    // Debounced so a rapid second tap does not call onClicks again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClicks(v);
      }
    });
    activity.tvSelected = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_selected, "field 'tvSelected'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onClicks'");
    activity.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    tvFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClicks(v);
      }
    });
    activity.cbAllSelect = Utils.findRequiredViewAsType(source, R.id.cb_allSelect, "field 'cbAllSelect'", CheckBox.class);
    activity.rvMemberList = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_memberList, "field 'rvMemberList'", RecyclerView.class);
    // Cast to the custom LetterIndexBubbleView; the layout must declare exactly that type at this
    // id or the cast fails.
    activity.letterIndexView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.letter_index_view, "field 'letterIndexView'", LetterIndexBubbleView.class);
  }

  @Override
  public void unbind() {
    CommonXiaoHuiContactActivity activity = this.activity;
    // Guards against a second unbind, which would otherwise null already-null fields.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.toolbarBack = null;
    activity.tvSelected = null;
    activity.tvFinish = null;
    activity.cbAllSelect = null;
    activity.rvMemberList = null;
    activity.letterIndexView = null;

    // Removing the listeners drops their captured activity reference from the two views.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    tvFinishView.setOnClickListener(null);
    tvFinishView = null;
  }
}
