/*
 * Connects MailListActivity's layout to its fields and click handlers. Each view is looked up by
 * id under the given root, cast to the field's type and stored in the activity. Four views get
 * DebouncingOnClickListeners that call one of the two onViewClicked methods.
 * Utils.findRequiredView fails when an id is missing from the layout, and the quoted description
 * goes into the error message. unbind clears the fields and listeners once and throws
 * IllegalStateException on a second call.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;

import zenmeto.cn.powerbabe.mail.R;

public class MailListActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  private MailListActivity target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View toolbarSettingView;

  private View titleMailView;

  private View cancelView;

  private View searchView;

  @UiThread
  public MailListActivity_ViewBinding(MailListActivity target) {
    // Uses the window's decor view as the root, so any id in the activity's whole view tree can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MailListActivity_ViewBinding(final MailListActivity target, View source) {
    this.target = target;

    View view;
    // This view is both a field and a click source, so it is found once and then cast, instead of
    // being found as a type.
    view = Utils.findRequiredView(source, R.id.toolbar_settingimg, "field 'toolbarSettingimg' and method 'onViewClicked'");
    target.toolbarSettingimg = Utils.castView(view, R.id.toolbar_settingimg, "field 'toolbarSettingimg'", ImageView.class);
    toolbarSettingView = view;
    // DebouncingOnClickListener ignores repeat clicks until a reset posted to the main thread has
    // run, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.homeStlTablayout = Utils.findRequiredViewAsType(source, R.id.home_stl_tablayout, "field 'homeStlTablayout'", SlidingTabLayout.class);
    target.homeVpVpager = Utils.findRequiredViewAsType(source, R.id.home_vp_vpager, "field 'homeVpVpager'", ViewPager.class);
    target.toolbarTitleType = Utils.findRequiredViewAsType(source, R.id.toolbar_title_type, "field 'toolbarTitleType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_title_mail, "field 'toolbarTitleMail' and method 'onViewClicked'");
    target.toolbarTitleMail = Utils.castView(view, R.id.toolbar_title_mail, "field 'toolbarTitleMail'", TextView.class);
    titleMailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The account title calls the no-argument overload, which requests mailbox counts instead
        // of dispatching by id.
        target.onViewClicked();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.maillist_et_search = Utils.findRequiredViewAsType(source, R.id.maillist_et_search, "field 'maillist_et_search'", EditText.class);
    // iv_cancel and ivSearch have no fields. Only their listeners are set, and onViewClicked(View)
    // tells them apart by id.
    view = Utils.findRequiredView(source, R.id.iv_cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSearch, "method 'onViewClicked'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MailListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarSettingimg = null;
    target.homeStlTablayout = null;
    target.homeVpVpager = null;
    target.toolbarTitleType = null;
    target.toolbarTitleMail = null;
    target.toolbar = null;
    target.maillist_et_search = null;

    // The listeners are removed as well, because each one captures the target activity.
    toolbarSettingView.setOnClickListener(null);
    toolbarSettingView = null;
    titleMailView.setOnClickListener(null);
    titleMailView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
