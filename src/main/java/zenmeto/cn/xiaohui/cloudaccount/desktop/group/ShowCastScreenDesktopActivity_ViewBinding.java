/*
 * Wires ShowCastScreenDesktopActivity's views and click handlers from a view tree, and releases
 * them again through ButterKnife's Unbinder contract. The constructor looks up each view under
 * source and stores it on the target activity, in this object, or both. It routes clicks on
 * toolbar-more, login and toolbar-back to the single target.onViewClicked, which must tell them
 * apart by the view it receives. unbind undoes this once: it nulls the target's fields and
 * detaches the three listeners, and a second call throws.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public final class ShowCastScreenDesktopActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how unbind detects a repeated call.
   */
  private ShowCastScreenDesktopActivity target;

  private View toolbarMoreView;

  private View loginBtnView;

  private View toolbarBackView;

  @UiThread
  public ShowCastScreenDesktopActivity_ViewBinding(ShowCastScreenDesktopActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowCastScreenDesktopActivity_ViewBinding(final ShowCastScreenDesktopActivity target,
      View source) {
    this.target = target;

    View view;
    // This is a required lookup, so a missing toolbar_more fails here instead of leaving a null,
    // unlike the optional fields below.
    view = Utils.findRequiredView(source, R.id.toolbar_more, "method 'onViewClicked'");
    target.toolbarMore = view;
    toolbarMoreView = view;
    // The listener captures target, so the activity stays reachable from this view until unbind
    // detaches the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Optional lookups leave the field null when the layout lacks the id, so the activity must
    // null-check these nine views before it uses them.
    target.castScreenNumbering = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.castScreenNumbering, "field 'castScreenNumbering'", TextView.class);
    target.castScreenTheme = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.castScreenTheme, "field 'castScreenTheme'", TextView.class);
    target.castScreenStatus = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.castScreenStatus, "field 'castScreenStatus'", TextView.class);
    target.castScreenType = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.castScreenType, "field 'castScreenType'", TextView.class);
    target.castScreenCloud = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.castScreenCloud, "field 'castScreenCloud'", TextView.class);
    target.castScreenCamear = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.castScreenCamear, "field 'castScreenCamear'", TextView.class);
    target.castScreenMode = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.castScreenMode, "field 'castScreenMode'", TextView.class);
    target.llCastScreenStart = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.llCastScreenStart, "field 'llCastScreenStart'", LinearLayout.class);
    target.llCastScreenEnd = Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.llCastScreenEnd, "field 'llCastScreenEnd'", LinearLayout.class);
    // login_btn is looked up only to attach a click listener; the target gets no field for it, so
    // only loginBtnView keeps a reference for unbind.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.login_btn, "method 'onViewClicked'");
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onViewClicked'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShowCastScreenDesktopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a second unbind hits the exception above rather than
    // touching the views again.
    this.target = null;

    target.toolbarMore = null;
    target.castScreenNumbering = null;
    target.castScreenTheme = null;
    target.castScreenStatus = null;
    target.castScreenType = null;
    target.castScreenCloud = null;
    target.castScreenCamear = null;
    target.castScreenMode = null;
    target.llCastScreenStart = null;
    target.llCastScreenEnd = null;

    // Each of the three views was found as required, so none of these references can be null at
    // this point on a first unbind.
    toolbarMoreView.setOnClickListener(null);
    toolbarMoreView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
