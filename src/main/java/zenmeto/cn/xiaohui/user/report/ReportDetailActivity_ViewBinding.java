/*
 * Binds the report detail screen's views to fields on ReportDetailActivity and sends their clicks
 * to the activity's handlers. The constructors look up each view under a root view, store typed
 * references on the activity, and keep each clickable view in a field of their own. unbind later
 * uses those fields to remove the listeners. Each binding can be unbound only once, because unbind
 * empties the activity reference that it checks.
 */
package zenmeto.cn.xiaohui.user.report;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.user.R;

public class ReportDetailActivity_ViewBinding implements Unbinder {
  private ReportDetailActivity activity;

  private View subActionView;

  private View addView;

  private View timeView;

  private View submitView;

  private View backView;

  @UiThread
  public ReportDetailActivity_ViewBinding(ReportDetailActivity activity) {
    // Uses the window's decor view as the root, so the layout must already be set on the activity;
    // a required view that is absent makes the lookup throw.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public ReportDetailActivity_ViewBinding(final ReportDetailActivity activity, View source) {
    this.activity = activity;

    activity.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // The same View is cast into the activity field and also kept in subActionView, so unbind can
    // detach its listener without going through the activity.
    View view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.tvSubAction, "field 'tvSubAction' and method 'onClick'");
    activity.tvSubAction = Utils.castView(view, com.yunbiaoju.online.R.id.tvSubAction, "field 'tvSubAction'", TextView.class);
    subActionView = view;
    // The debouncing listener drops rapid repeat clicks before they reach the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.ivAdd, "field 'ivAdd' and method 'onClick'");
    activity.ivAdd = Utils.castView(view, com.yunbiaoju.online.R.id.ivAdd, "field 'ivAdd'", ImageView.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    activity.tvReason = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tvReason, "field 'tvReason'", TextView.class);
    activity.tvTarget = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tvTarget, "field 'tvTarget'", TextView.class);
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.tvTime, "field 'tvTime' and method 'onClick'");
    activity.tvTime = Utils.castView(view, com.yunbiaoju.online.R.id.tvTime, "field 'tvTime'", TextView.class);
    timeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    activity.etDescription = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.etDescription, "field 'etDescription'", EditText.class);
    activity.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // Unlike the other clickable views, this view calls tvSubmit(v) rather than the shared onClick
    // handler.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.tvSubmit, "field 'tvSubmit' and method 'tvSubmit'");
    activity.tvSubmit = Utils.castView(view, com.yunbiaoju.online.R.id.tvSubmit, "field 'tvSubmit'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.tvSubmit(v);
      }
    });
    // The back view has no field on the activity; only its click is bound, and backView keeps it
    // so the listener can be removed.
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading the reference into a local lets the fields be cleared after this.activity is nulled,
    // and it makes a second unbind call throw.
    ReportDetailActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.tvTitle = null;
    activity.tvSubAction = null;
    activity.ivAdd = null;
    activity.tvReason = null;
    activity.tvTarget = null;
    activity.tvTime = null;
    activity.etDescription = null;
    activity.recyclerView = null;
    activity.tvSubmit = null;

    // Detaching the listeners drops the anonymous classes that still point at the activity.
    subActionView.setOnClickListener(null);
    subActionView = null;
    addView.setOnClickListener(null);
    addView = null;
    timeView.setOnClickListener(null);
    timeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
