/*
 * Wires BindingCloudyDesktopActivity's device name, icon and confirm button fields to views under
 * a source view. Clicks on confirm and cancel2 go to the activity's onClick through debouncing
 * listeners. unbind clears the fields and removes the listeners. The one-argument form uses the
 * window's decor view as the source.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class BindingCloudyDesktopActivity_ViewBinding implements Unbinder {
  private BindingCloudyDesktopActivity target;

  private View viewConfirm;

  private View viewCancel;

  @UiThread
  public BindingCloudyDesktopActivity_ViewBinding(BindingCloudyDesktopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindingCloudyDesktopActivity_ViewBinding(final BindingCloudyDesktopActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.cloudy_desktop_device_name, "field 'tvDeviceName'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.cloudy_desktop_device_icon, "field 'ivIcon'", ImageView.class);
    // The confirm view is looked up once and cast to Button for the field; castView throws if the
    // view is not a Button. The same view then receives the click listener.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.confirm, "field 'btnConfirm'", Button.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // cancel2 has no field and is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.cancel2, "method 'onClick'");
    viewCancel = view;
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
    BindingCloudyDesktopActivity target = this.target;
    // A second call throws, because target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDeviceName = null;
    target.ivIcon = null;
    target.btnConfirm = null;

    // Removing the listeners stops clicks from reaching an activity that has been released.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
