/*
 * Binds the five view fields of the banner row holder to their views in an inflated row and clears
 * them again on unbind. Each lookup goes through ButterKnife's required-view helpers, which name
 * the field in their error when an id is missing or has the wrong type. The constructor runs
 * first, and unbind may be called only once.
 */
package zenmeto.cn.xiaohui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import zenmeto.cn.xiaohui.R;

public class CompanyInfoAdapter$BannerViewHolder_ViewBinding implements Unbinder {
  private CompanyInfoAdapter.BannerViewHolder target;

  @UiThread
  public CompanyInfoAdapter$BannerViewHolder_ViewBinding(CompanyInfoAdapter.BannerViewHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", BGABanner.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.iconTxt = Utils.findRequiredViewAsType(source, R.id.info_icon_txt, "field 'iconTxt'", TextView.class);
    target.unReadcount = Utils.findRequiredViewAsType(source, R.id.unread_count_text, "field 'unReadcount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanyInfoAdapter.BannerViewHolder target = this.target;
    // A second unbind throws, because the first call nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.container = null;
    target.line = null;
    target.iconTxt = null;
    target.unReadcount = null;
  }
}
