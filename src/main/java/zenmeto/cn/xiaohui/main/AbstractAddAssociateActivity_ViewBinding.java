/*
 * Binds an AbstractAddAssociateActivity's views to its fields and sends taps on four views to its
 * onClicks method, on top of what the parent binding attaches. The constructor runs the parent
 * binding first and then sets this class's fields. unbind works in the reverse order: it clears
 * this class's fields and listeners and then calls the parent's unbind. The four clickable views
 * are kept in fields so that unbind can detach their listeners later.
 */
package zenmeto.cn.xiaohui.main;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AbstractAddAssociateActivity_ViewBinding extends BaseAddAssociateDomainActivity_ViewBinding {
  /**
   * Holds the bound activity until unbind runs. A null value means the bindings are already
   * cleared.
   */
  private AbstractAddAssociateActivity target;

  /**
   * Each of these views holds a listener that captures the activity, so unbind needs a reference
   * to detach it.
   */
  private View viewDomains;

  private View viewClear;

  private View viewAccountLogin;

  private View viewSearchMoreDomain;

  @UiThread
  public AbstractAddAssociateActivity_ViewBinding(AbstractAddAssociateActivity target) {
    // Uses the window's decor view as the search root, so any id in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbstractAddAssociateActivity_ViewBinding(final AbstractAddAssociateActivity target,
      View source) {
    // The parent binding must set its own fields before this class adds the subclass fields.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.gvRecommend = Utils.findRequiredViewAsType(source, R.id.gv_recommend, "field 'gvRecommend'", GridView.class);
    target.liPopRecommend = Utils.findRequiredViewAsType(source, R.id.li_pop_recommend, "field 'liPopRecommend'", LinearLayout.class);
    target.liSearchDomain = Utils.findRequiredViewAsType(source, R.id.li_search_domain, "field 'liSearchDomain'", LinearLayout.class);
    target.etSearchContent = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'etSearchContent'", EditText.class);
    target.tvSearchHit = Utils.findRequiredViewAsType(source, R.id.tv_search_hit, "field 'tvSearchHit'", TextView.class);
    target.liNoResult = Utils.findRequiredViewAsType(source, R.id.list_background, "field 'liNoResult'", LinearLayout.class);
    target.tvSearchRecommendDomain = Utils.findRequiredViewAsType(source, R.id.tv_search_or_recommend_domain, "field 'tvSearchRecommendDomain'", TextView.class);
    // iv_domains is both a field and a click target, so it is found once, stored, and then cast.
    view = Utils.findRequiredView(source, R.id.iv_domains, "field 'ivDomains' and method 'onClicks'");
    target.ivDomains = Utils.castView(view, R.id.iv_domains, "field 'ivDomains'", ImageView.class);
    viewDomains = view;
    // DebouncingOnClickListener ignores a repeat tap that arrives in the same main-thread pass, so
    // a double tap reaches onClicks only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'onClicks'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_isSelected, "field 'mCheckBox'", CheckBox.class);
    target.tvProtoContent = Utils.findRequiredViewAsType(source, R.id.tv_protocal_content, "field 'tvProtoContent'", TextView.class);
    target.groupAppIcon = Utils.findRequiredViewAsType(source, R.id.groupAppIcon, "field 'groupAppIcon'", Group.class);
    // This view gets a click listener but no field.
    view = Utils.findRequiredView(source, R.id.tv_account_login, "method 'onClicks'");
    viewAccountLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_more_domain, "method 'onClicks'");
    viewSearchMoreDomain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy still reaches the activity's fields after this.target is cleared. A second
    // call fails at the null check below.
    AbstractAddAssociateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvRecommend = null;
    target.liPopRecommend = null;
    target.liSearchDomain = null;
    target.etSearchContent = null;
    target.tvSearchHit = null;
    target.liNoResult = null;
    target.tvSearchRecommendDomain = null;
    target.ivDomains = null;
    target.ivClear = null;
    target.mCheckBox = null;
    target.tvProtoContent = null;
    target.groupAppIcon = null;

    // Detaching the listeners keeps these views from holding the activity alive after unbind.
    viewDomains.setOnClickListener(null);
    viewDomains = null;
    viewClear.setOnClickListener(null);
    viewClear = null;
    viewAccountLogin.setOnClickListener(null);
    viewAccountLogin = null;
    viewSearchMoreDomain.setOnClickListener(null);
    viewSearchMoreDomain = null;

    // The parent unbinds last, which mirrors the constructor's order.
    super.unbind();
  }
}
