/*
 * Connects MailMultipleCtrActivity to its layout. The constructor looks up the title, the
 * select-all view, the list and the fl_del container by id and stores them in the activity's
 * fields. It also attaches click listeners on five views, each forwarding to the activity's
 * onClick. unbind reverses this by clearing the fields and the listeners, and it can run only
 * once.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.powerbabe.mail.R;

public class MailMultipleCtrActivity_ViewBinding implements Unbinder {
  private MailMultipleCtrActivity target;

  private View toolbarBackView;

  private View toolbarSettingView;

  private View ivMoveView;

  private View ivDelView;

  private View ivStarView;

  @UiThread
  public MailMultipleCtrActivity_ViewBinding(MailMultipleCtrActivity target) {
    // Searches from the window's decor view, so the activity's content view has to be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MailMultipleCtrActivity_ViewBinding(final MailMultipleCtrActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tvTitle'", TextView.class);
    // Required lookups fail with the quoted description if the id is absent from the layout; this
    // view is then cast and also kept as a click source.
    view = Utils.findRequiredView(source, R.id.toolbar_setting, "field 'toolbarSetting' and method 'onClick'");
    target.toolbarSetting = Utils.castView(view, R.id.toolbar_setting, "field 'toolbarSetting'", TextView.class);
    toolbarSettingView = view;
    // The debouncing listener drops repeated clicks that come in quick succession before
    // forwarding to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.email_list_rv_name, "field 'mRecyclerView'", RecyclerView.class);
    target.mFlDel = Utils.findRequiredViewAsType(source, R.id.fl_del, "field 'mFlDel'", FrameLayout.class);
    // The back, star, delete and move views are kept only so their listeners can be removed later;
    // none of them is stored on the activity.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClick'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_star, "method 'onClick'");
    ivStarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_del, "method 'onClick'");
    ivDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_move, "method 'onClick'");
    ivMoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MailMultipleCtrActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbarSetting = null;
    target.mRecyclerView = null;
    target.mFlDel = null;

    // Removing the listeners stops later clicks from reaching the released activity.
    toolbarSettingView.setOnClickListener(null);
    toolbarSettingView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    ivStarView.setOnClickListener(null);
    ivStarView = null;
    ivDelView.setOnClickListener(null);
    ivDelView = null;
    ivMoveView.setOnClickListener(null);
    ivMoveView = null;
  }
}
