/*
 * Binds the reminder settings activity to its layout. The two switches are stored into its fields,
 * and the toolbar back view forwards clicks to onViewClicked through a debouncing listener. unbind
 * clears all of these and throws if called again.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.powerbabe.mail.R;

public class MailRemindersettingActivity_ViewBinding implements Unbinder {
  private MailRemindersettingActivity target;

  private View toolbarBackView;

  @UiThread
  public MailRemindersettingActivity_ViewBinding(MailRemindersettingActivity target) {
    // Searches from the window's decor view, so the content view has to be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MailRemindersettingActivity_ViewBinding(final MailRemindersettingActivity target,
      View source) {
    this.target = target;

    View view;
    target.mailsetting_st_newmail = Utils.findRequiredViewAsType(source, R.id.mailsetting_st_newmail, "field 'mailsetting_st_newmail'", Switch.class);
    target.mailsetting_st_onlycollectmail = Utils.findRequiredViewAsType(source, R.id.mailsetting_st_onlycollectmail, "field 'mailsetting_st_onlycollectmail'", Switch.class);
    // Only the back view is kept, so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.mailsetting_toolbar_back, "method 'onViewClicked'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MailRemindersettingActivity target = this.target;
    // target is null after the first unbind, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mailsetting_st_newmail = null;
    target.mailsetting_st_onlycollectmail = null;

    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
