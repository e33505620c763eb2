/*
 * Binds the forward-mail screen's views to fields on ForWordMailActivity through ButterKnife and
 * sends every click on the clickable views to the activity's single onViewClicked method. The
 * constructor looks up each view by resource id under a root view, casts it to the declared type
 * and assigns it to the activity field. For clickable views it also installs a debouncing listener
 * and keeps the view in a private field of this binder. unbind() reverses both steps: it nulls the
 * activity's fields and the binder's view fields, and removes each listener. It can run only once
 * per binder.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.utils.ContactsCompletionView;

/**
 * Acts as the Unbinder for one ForWordMailActivity instance; the activity's fields stay valid from
 * construction until unbind() is called.
 */
public class ForWordMailActivity_ViewBinding implements Unbinder {
  /**
   * Target of the bindings; it is set to null in unbind(), and a second unbind() call detects that
   * null and throws.
   */
  private ForWordMailActivity activity;

  /**
   * This and the following View fields hold only the views that got click listeners, so unbind()
   * can detach those listeners later; views bound only to activity fields are not kept here.
   */
  private View settingImageView;

  private View titleView;

  private View addContactView;

  private View backView;

  private View csView;

  private View msView;

  private View addAttachmentView;

  private View addImageView;

  private View addFileView;

  @UiThread
  public ForWordMailActivity_ViewBinding(ForWordMailActivity activity) {
    // Uses the window's decor view as the search root, so lookups cover the whole window; the
    // layout must already be set, or the first required lookup fails.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public ForWordMailActivity_ViewBinding(final ForWordMailActivity activity, View source) {
    // The reference is stored before any lookup, so unbind() can later find the target.
    this.activity = activity;

    View view;
    // The description string goes into the exception message when R.id.toolbar_settingimg is
    // absent under source; the constructor then stops and later bindings are not made.
    view = Utils.findRequiredView(source, R.id.toolbar_settingimg, "field 'toolbarSettingimg' and method 'onViewClicked'");
    // castView checks that the found view is an ImageView and throws with the field description if
    // not; the same view then serves as both the field and the click source.
    activity.toolbarSettingimg = Utils.castView(view, R.id.toolbar_settingimg, "field 'toolbarSettingimg'", ImageView.class);
    settingImageView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before doClick runs, so a double tap
    // does not call onViewClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The anonymous listener captures the final activity parameter, so each clickable view
        // holds a reference to the activity until unbind() removes the listener.
        activity.onViewClicked(clickedView);
      }
    });
    // findRequiredViewAsType combines the lookup and the type-checked cast for views that need no
    // click handling.
    activity.toolbarSetting = Utils.findRequiredViewAsType(source, R.id.toolbar_setting, "field 'toolbarSetting'", TextView.class);
    activity.rmailEtSendname = Utils.findRequiredViewAsType(source, R.id.rmail_et_sendname, "field 'rmailEtSendname'", EditText.class);
    activity.rmailTvTitle = Utils.findRequiredViewAsType(source, R.id.rmail_tv_title, "field 'rmailTvTitle'", TextView.class);
    activity.rmailEtObj = Utils.findRequiredViewAsType(source, R.id.rmail_et_obj, "field 'rmailEtObj'", EditText.class);
    activity.rmailEtContent = Utils.findRequiredViewAsType(source, R.id.rmail_et_content, "field 'rmailEtContent'", EditText.class);
    activity.rmailTvSendname = Utils.findRequiredViewAsType(source, R.id.rmail_tv_sendname, "field 'rmailTvSendname'", TextView.class);
    activity.rmailTvSendtime = Utils.findRequiredViewAsType(source, R.id.rmail_tv_sendtime, "field 'rmailTvSendtime'", TextView.class);
    activity.rmailTvRecname = Utils.findRequiredViewAsType(source, R.id.rmail_tv_recname, "field 'rmailTvRecname'", TextView.class);
    activity.rmailTvCopyname = Utils.findRequiredViewAsType(source, R.id.rmail_tv_copyname, "field 'rmailTvCopyname'", TextView.class);
    activity.rmailTvCopyobj = Utils.findRequiredViewAsType(source, R.id.rmail_tv_copyobj, "field 'rmailTvCopyobj'", TextView.class);
    activity.rmailTvContent = Utils.findRequiredViewAsType(source, R.id.rmail_tv_content, "field 'rmailTvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle' and method 'onViewClicked'");
    activity.toolbarTitle = Utils.castView(view, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    activity.wmailEtCopyname = Utils.findRequiredViewAsType(source, R.id.wmail_et_copyname, "field 'wmailEtCopyname'", EditText.class);
    activity.wmailClCopy = Utils.findRequiredViewAsType(source, R.id.wmail_cl_copy, "field 'wmailClCopy'", ConstraintLayout.class);
    // wmailVCopy is bound as a plain View, so no type check is made for it.
    activity.wmailVCopy = Utils.findRequiredView(source, R.id.wmail_v_copy, "field 'wmailVCopy'");
    activity.wmailEtDcopy = Utils.findRequiredViewAsType(source, R.id.wmail_et_dcopy, "field 'wmailEtDcopy'", EditText.class);
    activity.wmailClDcopy = Utils.findRequiredViewAsType(source, R.id.wmail_cl_dcopy, "field 'wmailClDcopy'", ConstraintLayout.class);
    activity.wmailVDcopy = Utils.findRequiredView(source, R.id.wmail_v_dcopy, "field 'wmailVDcopy'");
    activity.w_ll_addfj = Utils.findRequiredViewAsType(source, R.id.w_ll_addfj, "field 'w_ll_addfj'", LinearLayout.class);
    activity.demo_list_rv_name = Utils.findRequiredViewAsType(source, R.id.demo_list_rv_name, "field 'demo_list_rv_name'", RecyclerView.class);
    // The field name differs from the layout id: R.id.searchView is cast to ContactsCompletionView
    // and stored in completionView.
    activity.completionView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'completionView'", ContactsCompletionView.class);
    // This view and the later ones only get the shared click handler; they are not stored on the
    // activity, and this binder's fields are the only references kept to them.
    view = Utils.findRequiredView(source, R.id.wmail_iv_addc, "method 'onViewClicked'");
    addContactView = view;
    // Every listener passes the clicked view, so the single onViewClicked handler can tell the
    // sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.wmail_tv_cs, "method 'onViewClicked'");
    csView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.wmail_tv_ms, "method 'onViewClicked'");
    msView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.wmail_iv_addfj, "method 'onViewClicked'");
    addAttachmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.w_iv_addimg, "method 'onViewClicked'");
    addImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.w_iv_addfj, "method 'onViewClicked'");
    addFileView = view;
    // R.id.w_iv_addfj is a separate id from R.id.wmail_iv_addfj, which was bound earlier; both
    // route to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForWordMailActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the target first makes a repeated unbind() hit the IllegalStateException above
    // instead of running again.
    this.activity = null;

    // Nulling each bound field keeps the activity from holding stale views after unbinding.
    activity.toolbarSettingimg = null;
    activity.toolbarSetting = null;
    activity.rmailEtSendname = null;
    activity.rmailTvTitle = null;
    activity.rmailEtObj = null;
    activity.rmailEtContent = null;
    activity.rmailTvSendname = null;
    activity.rmailTvSendtime = null;
    activity.rmailTvRecname = null;
    activity.rmailTvCopyname = null;
    activity.rmailTvCopyobj = null;
    activity.rmailTvContent = null;
    activity.toolbarTitle = null;
    activity.wmailEtCopyname = null;
    activity.wmailClCopy = null;
    activity.wmailVCopy = null;
    activity.wmailEtDcopy = null;
    activity.wmailClDcopy = null;
    activity.wmailVDcopy = null;
    activity.w_ll_addfj = null;
    activity.demo_list_rv_name = null;
    activity.completionView = null;

    // Removing the listener drops the view's reference to the captured activity, and nulling the
    // field drops the binder's reference to the view.
    settingImageView.setOnClickListener(null);
    settingImageView = null;
    titleView.setOnClickListener(null);
    titleView = null;
    addContactView.setOnClickListener(null);
    addContactView = null;
    backView.setOnClickListener(null);
    backView = null;
    csView.setOnClickListener(null);
    csView = null;
    msView.setOnClickListener(null);
    msView = null;
    addAttachmentView.setOnClickListener(null);
    addAttachmentView = null;
    addImageView.setOnClickListener(null);
    addImageView = null;
    addFileView.setOnClickListener(null);
    addFileView = null;
  }
}
