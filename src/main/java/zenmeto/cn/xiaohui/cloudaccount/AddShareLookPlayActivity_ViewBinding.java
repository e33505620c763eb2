/*
 * Binds AddShareLookPlayActivity's views and routes clicks on the back and save toolbars to its
 * onClick. The two clickable views are kept in fields so that unbind can remove their listeners
 * after clearing the target's fields. unbind works once per binding; a second call throws.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

/**
 * toolbar_back is resolved through com.yunbiaoju.online.R while every other id uses
 * zenmeto.cn.xiaohui.R, matching the annotations on the activity fields.
 */
public class AddShareLookPlayActivity_ViewBinding implements Unbinder {
  private AddShareLookPlayActivity target;

  /**
   * Kept only so that unbind can detach its click listener.
   */
  private View toolbarBackView;

  private View toolbarSaveView;

  @UiThread
  public AddShareLookPlayActivity_ViewBinding(AddShareLookPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddShareLookPlayActivity_ViewBinding(final AddShareLookPlayActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and castView throws when the view is not a
    // LinearLayout.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClick'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    toolbarBackView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Save is wired the same way as back: one view becomes both the field and the click source.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.toolbar_save, "field 'toolbarSave' and method 'onClick'");
    target.toolbarSave = Utils.castView(view, zenmeto.cn.xiaohui.R.id.toolbar_save, "field 'toolbarSave'", LinearLayout.class);
    toolbarSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The five text fields are required views; any missing id or wrong type fails the whole
    // binding here.
    target.shareLookplaySubject = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.share_lookplay_subject, "field 'shareLookplaySubject'", TextView.class);
    target.shareDesktopSource = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.share_desktop_source, "field 'shareDesktopSource'", TextView.class);
    target.shareStarttime = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.share_starttime, "field 'shareStarttime'", TextView.class);
    target.shareEndtime = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.share_endtime, "field 'shareEndtime'", TextView.class);
    target.shareDesktopRemark = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.share_desktop_remark, "field 'shareDesktopRemark'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddShareLookPlayActivity target = this.target;
    // Guards against a second unbind: target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.toolbarSave = null;
    target.shareLookplaySubject = null;
    target.shareDesktopSource = null;
    target.shareStarttime = null;
    target.shareEndtime = null;
    target.shareDesktopRemark = null;

    // Removing the listeners stops the views from calling back into the activity after unbinding.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    toolbarSaveView.setOnClickListener(null);
    toolbarSaveView = null;
  }
}
