/*
 * Connects WriteMailActivity to its layout with Butterknife: the constructor looks up each view by
 * id, stores it in a field on the activity, and attaches a click listener to eleven of them. Every
 * listener calls the same target.onViewClicked, so that method tells the clicks apart by the view
 * it receives. The View fields here keep a reference to each clickable view, including those the
 * activity has no field for, so that unbind can detach their listeners. The binding must be built
 * after the activity's content view is set, and unbind may run only once; a second call throws.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.utils.ContactsCompletionView;

public class WriteMailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; set to null by unbind, which also marks the binding as
   * cleared.
   */
  private WriteMailActivity target;

  /**
   * Views held only so unbind can remove their click listeners; some, such as the add and back
   * buttons, exist nowhere else.
   */
  private View toolbarSettingView;
  private View wmailSendnameView;
  private View wmailTvCsView;
  private View wmailTvMsView;
  private View wmailIvAddcView;
  private View wmailIvCopyAddcView;
  private View wmailIvDcopyAddcView;
  private View llBackView;
  private View wmailIvAddfjView;
  private View wIvAddimgView;
  private View wIvAddfjView;

  /**
   * Searches the whole window's decor view, so every id bound below must be present in the
   * activity's content by the time this runs.
   */
  @UiThread
  public WriteMailActivity_ViewBinding(WriteMailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredView throws if the id is missing from source, and each castView or
   * findRequiredViewAsType throws if the view has another class. The quoted description only
   * appears in those error messages.
   */
  @UiThread
  public WriteMailActivity_ViewBinding(final WriteMailActivity target, View source) {
    this.target = target;

    View view;
    target.root = Utils.findRequiredView(source, R.id.ll_root, "field 'root'");
    // The same view is both stored as a field and given a click handler, so it is looked up once
    // and then cast, rather than searched twice.
    view = Utils.findRequiredView(source, R.id.tvSendMail, "field 'toolbarSetting' and method 'onViewClicked'");
    target.toolbarSetting = Utils.castView(view, R.id.tvSendMail, "field 'toolbarSetting'", TextView.class);
    toolbarSettingView = view;
    // Butterknife's debouncing listener drops rapid repeat clicks before doClick runs, so a quick
    // double tap on send reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The field is named for an edit box but is bound as a TextView, so any subclass in the layout
    // is accepted.
    view = Utils.findRequiredView(source, R.id.wmail_tv_sendname, "field 'wmailEtSendname' and method 'onViewClicked'");
    target.wmail_et_sendname = Utils.castView(view, R.id.wmail_tv_sendname, "field 'wmailEtSendname'", TextView.class);
    wmailSendnameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.wmail_et_obj = Utils.findRequiredViewAsType(source, R.id.wmail_et_obj, "field 'wmailEtObj'", EditText.class);
    target.wmail_et_content = Utils.findRequiredViewAsType(source, R.id.wmail_et_content, "field 'wmailEtContent'", EditText.class);
    target.wmail_et_copyname = Utils.findRequiredViewAsType(source, R.id.wmail_et_copyname, "field 'wmailEtCopyname'", ContactsCompletionView.class);
    target.wmail_cl_copy = Utils.findRequiredViewAsType(source, R.id.wmail_cl_copy, "field 'wmailClCopy'", LinearLayout.class);
    // Bound as a plain View with no cast, so any widget type under this id works.
    target.wmail_v_copy = Utils.findRequiredView(source, R.id.wmail_v_copy, "field 'wmailVCopy'");
    target.wmail_et_dcopy = Utils.findRequiredViewAsType(source, R.id.wmail_et_dcopy, "field 'wmailEtDcopy'", ContactsCompletionView.class);
    target.wmail_cl_dcopy = Utils.findRequiredViewAsType(source, R.id.wmail_cl_dcopy, "field 'wmailClDcopy'", LinearLayout.class);
    target.wmail_v_dcopy = Utils.findRequiredView(source, R.id.wmail_v_dcopy, "field 'wmailVDcopy'");
    target.w_ll_addfj = Utils.findRequiredViewAsType(source, R.id.w_ll_addfj, "field 'w_ll_addfj'", LinearLayout.class);
    target.demo_list_rv_name = Utils.findRequiredViewAsType(source, R.id.demo_list_rv_name, "field 'demo_list_rv_name'", RecyclerView.class);
    target.completionView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'completionView'", ContactsCompletionView.class);
    view = Utils.findRequiredView(source, R.id.wmail_tv_cs, "field 'wmail_tv_cs' and method 'onViewClicked'");
    target.wmail_tv_cs = Utils.castView(view, R.id.wmail_tv_cs, "field 'wmail_tv_cs'", TextView.class);
    wmailTvCsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wmail_tv_ms, "field 'wmail_tv_ms' and method 'onViewClicked'");
    target.wmail_tv_ms = Utils.castView(view, R.id.wmail_tv_ms, "field 'wmail_tv_ms'", TextView.class);
    wmailTvMsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Click-only binding: the view goes into this object's field, not the activity, and
    // onViewClicked must recognise it by its id.
    view = Utils.findRequiredView(source, R.id.wmail_iv_addc, "method 'onViewClicked'");
    wmailIvAddcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wmail_iv_copy_addc, "method 'onViewClicked'");
    wmailIvCopyAddcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wmail_iv_dcopy_addc, "method 'onViewClicked'");
    wmailIvDcopyAddcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onViewClicked'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wmail_iv_addfj, "method 'onViewClicked'");
    wmailIvAddfjView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.w_iv_addimg, "method 'onViewClicked'");
    wIvAddimgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.w_iv_addfj, "method 'onViewClicked'");
    wIvAddfjView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Subclasses overriding this must call super so the activity's fields and these listeners are
   * still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    WriteMailActivity target = this.target;
    // A binding that was never made or was already cleared has a null target, so the second call
    // fails fast instead of failing with a null reference later.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding counts as cleared from here on.
    this.target = null;

    target.root = null;
    target.toolbarSetting = null;
    target.toolbarTitle = null;
    target.toolbar = null;
    target.wmail_et_sendname = null;
    target.wmail_et_obj = null;
    target.wmail_et_content = null;
    target.wmail_et_copyname = null;
    target.wmail_cl_copy = null;
    target.wmail_v_copy = null;
    target.wmail_et_dcopy = null;
    target.wmail_cl_dcopy = null;
    target.wmail_v_dcopy = null;
    target.w_ll_addfj = null;
    target.demo_list_rv_name = null;
    target.completionView = null;
    target.wmail_tv_cs = null;
    target.wmail_tv_ms = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer keep the activity reachable through them.
    toolbarSettingView.setOnClickListener(null);
    toolbarSettingView = null;
    wmailSendnameView.setOnClickListener(null);
    wmailSendnameView = null;
    wmailTvCsView.setOnClickListener(null);
    wmailTvCsView = null;
    wmailTvMsView.setOnClickListener(null);
    wmailTvMsView = null;
    wmailIvAddcView.setOnClickListener(null);
    wmailIvAddcView = null;
    wmailIvCopyAddcView.setOnClickListener(null);
    wmailIvCopyAddcView = null;
    wmailIvDcopyAddcView.setOnClickListener(null);
    wmailIvDcopyAddcView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
    wmailIvAddfjView.setOnClickListener(null);
    wmailIvAddfjView = null;
    wIvAddimgView.setOnClickListener(null);
    wIvAddimgView = null;
    wIvAddfjView.setOnClickListener(null);
    wIvAddfjView = null;
  }
}
