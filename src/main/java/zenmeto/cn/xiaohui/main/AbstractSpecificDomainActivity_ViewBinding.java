/*
 * Connects AbstractSpecificDomainActivity to its layout. The constructor first lets the parent
 * binding fill the base fields, then looks up the toolbar, custom link row, link text and icon
 * group and stores them on the target. It attaches listeners that send back and domain-picker
 * clicks to onClicks. unbind reverses this: it nulls the fields, drops the listeners and then
 * unbinds the parent. A second unbind throws.
 */
package zenmeto.cn.xiaohui.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.library.R;

public class AbstractSpecificDomainActivity_ViewBinding extends BaseAddAssociateDomainActivity_ViewBinding {
  private AbstractSpecificDomainActivity target;

  private View viewIvDomains;

  private View viewToolbarBack;

  @UiThread
  public AbstractSpecificDomainActivity_ViewBinding(AbstractSpecificDomainActivity target) {
    // Uses the window's decor view as the source, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbstractSpecificDomainActivity_ViewBinding(final AbstractSpecificDomainActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.liCustomLink = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_custom_link, "field 'liCustomLink'", LinearLayout.class);
    target.tvCustomLink = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_custom_link, "field 'tvCustomLink'", TextView.class);
    target.groupAppIcon = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.groupAppIcon, "field 'groupAppIcon'", Group.class);
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "method 'onClicks'");
    viewToolbarBack = view;
    // The debouncing listener drops clicks that arrive in quick succession before passing one to
    // onClicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.iv_domains, "method 'onClicks'");
    viewIvDomains = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
  }

  @Override
  public void unbind() {
    AbstractSpecificDomainActivity target = this.target;
    // The target is cleared first, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.liCustomLink = null;
    target.tvCustomLink = null;
    target.groupAppIcon = null;

    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewIvDomains.setOnClickListener(null);
    viewIvDomains = null;

    super.unbind();
  }
}
