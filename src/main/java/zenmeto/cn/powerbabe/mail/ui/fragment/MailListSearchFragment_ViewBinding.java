/*
 * Copies the search fragment's list, loading view and refresh layout from its inflated layout into
 * the bound fields, and nulls them on unbind. The layout must be inflated before the constructor
 * runs.
 */
package zenmeto.cn.powerbabe.mail.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.library.loadinglayout.LoadingLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import zenmeto.cn.powerbabe.mail.R;

public class MailListSearchFragment_ViewBinding implements Unbinder {
  private MailListSearchFragment target;

  @UiThread
  public MailListSearchFragment_ViewBinding(MailListSearchFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the ID is missing or the view has the wrong type, naming
    // the field.
    target.emailListRvName = Utils.findRequiredViewAsType(source, R.id.email_list_rv_name, "field 'emailListRvName'", RecyclerView.class);
    target.emailLlName = Utils.findRequiredViewAsType(source, R.id.email_ll_name, "field 'emailLlName'", LoadingLayout.class);
    target.detailedSrDemociname = Utils.findRequiredViewAsType(source, R.id.detailed_sr_demociname, "field 'detailedSrDemociname'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MailListSearchFragment target = this.target;
    // Calling unbind again throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailListRvName = null;
    target.emailLlName = null;
    target.detailedSrDemociname = null;
  }
}
