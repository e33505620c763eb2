/*
 * Binds EditVideoMeetingTopicActivity's annotated fields to its layout, following ButterKnife's
 * binding pattern. The constructor finds the back button, finish button and topic field by id
 * under the source view. It routes clicks on the two buttons to target.onClick through debouncing
 * listeners. unbind clears the fields and listeners once and throws if called again.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class EditVideoMeetingTopicActivity_ViewBinding implements Unbinder {
  private EditVideoMeetingTopicActivity target;

  /**
   * The clicked views are kept here so unbind can remove their listeners.
   */
  private View toolbarBackView;

  private View tvFinishView;

  @UiThread
  public EditVideoMeetingTopicActivity_ViewBinding(EditVideoMeetingTopicActivity target) {
    // With no source given, the window's decor view is searched, so every view in the activity's
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditVideoMeetingTopicActivity_ViewBinding(final EditVideoMeetingTopicActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the layout lacks this id, and the description text names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClick'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    toolbarBackView = view;
    // The debouncing listener ignores rapid repeat taps, so one press of finish triggers one
    // update request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onClick'");
    target.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    tvFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The topic field's id comes from the app's own R class, unlike the ids taken from
    // com.yunbiaoju.online.R.
    target.etMeetingTopic = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_meetingTopic, "field 'etMeetingTopic'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditVideoMeetingTopicActivity target = this.target;
    // A null target shows that the bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.tvFinish = null;
    target.etMeetingTopic = null;

    // Detaching the listeners means no further click can reach the activity through these views.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    tvFinishView.setOnClickListener(null);
    tvFinishView = null;
  }
}
