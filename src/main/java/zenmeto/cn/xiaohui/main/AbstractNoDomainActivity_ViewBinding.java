/*
 * Binds an AbstractNoDomainActivity's views to its annotated fields and sends taps on the
 * account-login and search-more views to its onClicks method. The constructor runs the parent
 * binding first and then sets this class's fields. unbind clears them, detaches both listeners and
 * then calls the parent's unbind. The two clickable views are kept so that unbind can detach their
 * listeners.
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

public class AbstractNoDomainActivity_ViewBinding extends BaseDomainActivity_ViewBinding {
  /**
   * Holds the bound activity until unbind runs. A null value means the bindings are already
   * cleared, and a second unbind fails on that.
   */
  private AbstractNoDomainActivity target;

  /**
   * These views keep listeners that capture the activity, so they are kept until unbind detaches
   * them.
   */
  private View viewAccountLogin;

  private View viewSearchMoreDomain;

  @UiThread
  public AbstractNoDomainActivity_ViewBinding(AbstractNoDomainActivity target) {
    // Searches from the window's decor view, so every id in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbstractNoDomainActivity_ViewBinding(final AbstractNoDomainActivity target,
      View source) {
    // The parent binding sets the base activity's fields and listeners before this class adds its
    // own.
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type. The quoted text names
    // the field in that error.
    target.gvRecommend = Utils.findRequiredViewAsType(source, R.id.gv_recommend, "field 'gvRecommend'", GridView.class);
    target.liPopRecommend = Utils.findRequiredViewAsType(source, R.id.li_pop_recommend, "field 'liPopRecommend'", LinearLayout.class);
    target.liSearchDomain = Utils.findRequiredViewAsType(source, R.id.li_search_domain, "field 'liSearchDomain'", LinearLayout.class);
    target.etSearchContent = Utils.findRequiredViewAsType(source, R.id.search_content, "field 'etSearchContent'", EditText.class);
    target.tvSearchHit = Utils.findRequiredViewAsType(source, R.id.tv_search_hit, "field 'tvSearchHit'", TextView.class);
    target.liNoResult = Utils.findRequiredViewAsType(source, R.id.list_background, "field 'liNoResult'", LinearLayout.class);
    target.tvSearchRecommendDomain = Utils.findRequiredViewAsType(source, R.id.tv_search_or_recommend_domain, "field 'tvSearchRecommendDomain'", TextView.class);
    // v_line is declared as a plain View, so no cast is needed. Its id comes from a different R
    // class than the others.
    target.v_line = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.v_line, "field 'v_line'");
    target.tv_buy_product = Utils.findRequiredViewAsType(source, R.id.tv_buy_product, "field 'tv_buy_product'", TextView.class);
    target.ivLoginToBuy = Utils.findRequiredViewAsType(source, R.id.ivLoginToBuy, "field 'ivLoginToBuy'", ImageView.class);
    target.tv_register = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'tv_register'", TextView.class);
    target.iv_arrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'iv_arrow'", ImageView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_isSelected, "field 'mCheckBox'", CheckBox.class);
    target.tvProtoContent = Utils.findRequiredViewAsType(source, R.id.tv_protocal_content, "field 'tvProtoContent'", TextView.class);
    target.groupAppIcon = Utils.findRequiredViewAsType(source, R.id.groupAppIcon, "field 'groupAppIcon'", Group.class);
    // These two views get click listeners but no fields. Their taps go to onClicks, which handles
    // search-more and passes account login to the parent.
    view = Utils.findRequiredView(source, R.id.tv_account_login, "method 'onClicks'");
    viewAccountLogin = view;
    // DebouncingOnClickListener drops a repeat tap in the same main-thread pass, so one double tap
    // opens one screen.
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
    AbstractNoDomainActivity target = this.target;
    // The local copy lets the activity's fields be cleared after this.target is set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvRecommend = null;
    target.liPopRecommend = null;
    target.liSearchDomain = null;
    target.etSearchContent = null;
    target.tvSearchHit = null;
    target.liNoResult = null;
    target.tvSearchRecommendDomain = null;
    target.v_line = null;
    target.tv_buy_product = null;
    target.ivLoginToBuy = null;
    target.tv_register = null;
    target.iv_arrow = null;
    target.mCheckBox = null;
    target.tvProtoContent = null;
    target.groupAppIcon = null;

    // Detaching the listeners keeps these views from holding the activity after unbind.
    viewAccountLogin.setOnClickListener(null);
    viewAccountLogin = null;
    viewSearchMoreDomain.setOnClickListener(null);
    viewSearchMoreDomain = null;

    // The parent unbinds last, which is the reverse of the constructor's order.
    super.unbind();
  }
}
