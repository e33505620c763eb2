/*
 * Binds EditScreenTopicActivity's annotated fields to views in its layout, following ButterKnife's
 * binding pattern. The constructor finds each required view by id under the source view, which is
 * the window's decor view by default, and stores it in the activity's field. The back and finish
 * views get debouncing click listeners that call target.onClick. unbind undoes this once: it
 * clears the fields and listeners, and a second call throws.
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

public class EditScreenTopicActivity_ViewBinding implements Unbinder {
  private EditScreenTopicActivity target;

  /**
   * The clicked views are kept here so unbind can remove their listeners.
   */
  private View toolbarBackView;

  private View tvFinishView;

  @UiThread
  public EditScreenTopicActivity_ViewBinding(EditScreenTopicActivity target) {
    // The decor view is used as the root so every view in the window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditScreenTopicActivity_ViewBinding(final EditScreenTopicActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClick'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    toolbarBackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on finish does
    // not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // titleTxt is only looked up and cast; it has no click handler.
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onClick'");
    target.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    tvFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This id comes from the app's own R class, while the other ids come from the imported
    // com.yunbiaoju.online.R.
    target.etScreentopic = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_screentopic, "field 'etScreentopic'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditScreenTopicActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.titleTxt = null;
    target.tvFinish = null;
    target.etScreentopic = null;

    // Removing the listeners stops the views from calling back into the finished activity.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    tvFinishView.setOnClickListener(null);
    tvFinishView = null;
  }
}
