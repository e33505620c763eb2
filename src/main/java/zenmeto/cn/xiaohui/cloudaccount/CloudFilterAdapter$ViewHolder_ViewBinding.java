/*
 * Connects a filter row's holder to its tvContent view. The constructor looks up the view, casts
 * it into the holder's field and installs a click listener that forwards to the holder's onClick.
 * unbind undoes both steps and can run only once.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class CloudFilterAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CloudFilterAdapter.ViewHolder target;

  private View tvContentView;

  @UiThread
  public CloudFilterAdapter$ViewHolder_ViewBinding(final CloudFilterAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvContent, "field 'tvContent' and method 'onClick'");
    target.tvContent = Utils.castView(view, R.id.tvContent, "field 'tvContent'", TextView.class);
    tvContentView = view;
    // The debouncing listener drops rapid repeat taps before doClick forwards the view to the
    // holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudFilterAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws here, so it never touches views that
    // are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;

    // Removing the listener drops its reference to the holder, so the view no longer keeps the
    // holder reachable.
    tvContentView.setOnClickListener(null);
    tvContentView = null;
  }
}
