/*
 * Connects AssociateAccountActivity to its layout: the constructor looks up each required view,
 * assigns the six annotated fields on the activity and routes clicks from nine views to its single
 * onClick. It also keeps its own reference to each clicked view, so that unbind() can remove the
 * listeners and clear both those references and the activity's fields. unbind() works once and
 * throws on a second call.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AssociateAccountActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(), which then serves as the marker that bindings are already cleared.
   */
  private AssociateAccountActivity target;

  /**
   * Kept only so unbind() can detach the click listener from this view.
   */
  private View functionListView;

  private View associateView;

  private View setDefaultView;

  private View backView;

  private View subActionView;

  private View funcAssociateView;

  private View funcDisassociateView;

  private View funcCancelView;

  private View searchMoreDomainView;

  @UiThread
  public AssociateAccountActivity_ViewBinding(AssociateAccountActivity target) {
    // Searches the whole window from its decor view, so it must run after setContentView has added
    // the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssociateAccountActivity_ViewBinding(final AssociateAccountActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the quoted text names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.function_list, "field 'vFunctionList' and method 'onClick'");
    target.vFunctionList = view;
    functionListView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap can't start an action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.vNone = Utils.findRequiredViewAsType(source, R.id.none, "field 'vNone'", RelativeLayout.class);
    target.rvAssociatedUserList = Utils.findRequiredViewAsType(source, R.id.associated_user_list, "field 'rvAssociatedUserList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.associate, "field 'bAssociate' and method 'onClick'");
    // castView checks that the view found is a Button before it is stored in the field.
    target.bAssociate = Utils.castView(view, R.id.associate, "field 'bAssociate'", Button.class);
    associateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.gvRecommend = Utils.findRequiredViewAsType(source, R.id.gv_recommend, "field 'gvRecommend'", GridView.class);
    view = Utils.findRequiredView(source, R.id.tv_set_default, "field 'tv_set_default' and method 'onClick'");
    target.tv_set_default = Utils.castView(view, R.id.tv_set_default, "field 'tv_set_default'", TextView.class);
    setDefaultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound only for clicks, so no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSubAction, "method 'onClick'");
    subActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.func_associate, "method 'onClick'");
    funcAssociateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.func_disassociate, "method 'onClick'");
    funcDisassociateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.func_cancel, "method 'onClick'");
    funcCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_more_domain, "method 'onClick'");
    searchMoreDomainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociateAccountActivity target = this.target;
    // A second call fails here instead of running into the views it has already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners means neither the activity nor the views keep references
    // to each other after unbinding.
    target.vFunctionList = null;
    target.vNone = null;
    target.rvAssociatedUserList = null;
    target.bAssociate = null;
    target.gvRecommend = null;
    target.tv_set_default = null;

    functionListView.setOnClickListener(null);
    functionListView = null;
    associateView.setOnClickListener(null);
    associateView = null;
    setDefaultView.setOnClickListener(null);
    setDefaultView = null;
    backView.setOnClickListener(null);
    backView = null;
    subActionView.setOnClickListener(null);
    subActionView = null;
    funcAssociateView.setOnClickListener(null);
    funcAssociateView = null;
    funcDisassociateView.setOnClickListener(null);
    funcDisassociateView = null;
    funcCancelView.setOnClickListener(null);
    funcCancelView = null;
    searchMoreDomainView.setOnClickListener(null);
    searchMoreDomainView = null;
  }
}
