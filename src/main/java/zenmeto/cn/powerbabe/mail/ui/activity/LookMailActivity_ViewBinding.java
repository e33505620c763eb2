/*
 * Binds the mail-viewing screen's views to fields on LookMailActivity and sends clicks from the
 * toolbar arrows, reply, back, read, delete and more controls to the activity's onViewClicked. The
 * constructor resolves each required view by id, checks its type, assigns it and, for clickable
 * views, attaches a debouncing listener while keeping the view in a binder field. unbind() must be
 * called at most once: it clears the activity's view fields, removes each stored listener and
 * nulls the stored views.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.powerbabe.mail.R;

/**
 * Acts as the Unbinder for one LookMailActivity; the bindings last from construction until
 * unbind().
 */
public class LookMailActivity_ViewBinding implements Unbinder {
  /**
   * A null value here marks the bindings as already cleared.
   */
  private LookMailActivity activity;

  /**
   * Views that received click listeners are kept in these fields only so unbind() can detach the
   * listeners.
   */
  private View topView;

  private View bottomView;

  private View replyView;

  private View backView;

  private View readView;

  private View deleteView;

  private View moreView;

  @UiThread
  public LookMailActivity_ViewBinding(LookMailActivity activity) {
    // Searches from the window's decor view; if the content layout is not in place yet, the first
    // missing id makes the lookup throw.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public LookMailActivity_ViewBinding(final LookMailActivity activity, View source) {
    this.activity = activity;

    View view;
    // A missing R.id.toolbar_top throws with this description in the message, and the constructor
    // stops before any later binding.
    view = Utils.findRequiredView(source, R.id.toolbar_top, "field 'toolbarTop' and method 'onViewClicked'");
    // The found view must be an ImageView or castView throws; it is both the toolbarTop field and
    // a click source.
    activity.toolbarTop = Utils.castView(view, R.id.toolbar_top, "field 'toolbarTop'", ImageView.class);
    topView = view;
    // The debouncing listener suppresses quick repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The captured activity is what unbind() releases when it removes this listener.
        activity.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_bon, "field 'toolbarBon' and method 'onViewClicked'");
    activity.toolbarBon = Utils.castView(view, R.id.toolbar_bon, "field 'toolbarBon'", ImageView.class);
    bottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    // lookmail_v_up is bound as a plain View with no type check and no listener.
    activity.lookmail_v_up = Utils.findRequiredView(source, R.id.lookmail_v_up, "field 'lookmail_v_up'");
    view = Utils.findRequiredView(source, R.id.look_iv_reply, "field 'mIvReply' and method 'onViewClicked'");
    // The reply view is both an activity field and a click source, like the two toolbar arrows
    // before it.
    activity.mIvReply = Utils.castView(view, R.id.look_iv_reply, "field 'mIvReply'", ImageView.class);
    replyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    activity.lookTvTitle = Utils.findRequiredViewAsType(source, R.id.look_tv_title, "field 'lookTvTitle'", TextView.class);
    activity.lookTvUser = Utils.findRequiredViewAsType(source, R.id.look_tv_user, "field 'lookTvUser'", TextView.class);
    activity.look_tv_obj = Utils.findRequiredViewAsType(source, R.id.look_tv_obj, "field 'look_tv_obj'", TextView.class);
    // lookIvStar gets no listener in this binder; only the views stored in the binder's fields are
    // wired to onViewClicked.
    activity.lookIvStar = Utils.findRequiredViewAsType(source, R.id.look_iv_star, "field 'lookIvStar'", ImageView.class);
    // lookIvFjnum is checked and cast as a TextView, even though the neighbouring lookIvFj is an
    // ImageView.
    activity.lookIvFjnum = Utils.findRequiredViewAsType(source, R.id.look_iv_fjnum, "field 'lookIvFjnum'", TextView.class);
    activity.lookIvFj = Utils.findRequiredViewAsType(source, R.id.look_iv_fj, "field 'lookIvFj'", ImageView.class);
    activity.clFjIcon = Utils.findRequiredViewAsType(source, R.id.clFjIcon, "field 'clFjIcon'", ConstraintLayout.class);
    activity.lookmail_rv_mailbuttom = Utils.findRequiredViewAsType(source, R.id.lookmail_rv_mailbuttom, "field 'lookmail_rv_mailbuttom'", RecyclerView.class);
    // The message body view is bound as a WebView and is cleared again in unbind().
    activity.look_wv_web = Utils.findRequiredViewAsType(source, R.id.look_wv_web, "field 'look_wv_web'", WebView.class);
    activity.look_tv_sendname = Utils.findRequiredViewAsType(source, R.id.look_tv_sendname, "field 'look_tv_sendname'", TextView.class);
    activity.look_tv_sendaddress = Utils.findRequiredViewAsType(source, R.id.look_tv_sendaddress, "field 'look_tv_sendaddress'", TextView.class);
    activity.look_tv_recname = Utils.findRequiredViewAsType(source, R.id.look_tv_recname, "field 'look_tv_recname'", TextView.class);
    activity.look_tv_recaddress = Utils.findRequiredViewAsType(source, R.id.look_tv_recaddress, "field 'look_tv_recaddress'", TextView.class);
    activity.look_tv_copyname = Utils.findRequiredViewAsType(source, R.id.look_tv_copyname, "field 'look_tv_copyname'", TextView.class);
    activity.look_tv_copyaddress = Utils.findRequiredViewAsType(source, R.id.look_tv_copyaddress, "field 'look_tv_copyaddress'", TextView.class);
    activity.look_tv_time = Utils.findRequiredViewAsType(source, R.id.look_tv_time, "field 'look_tv_time'", TextView.class);
    activity.look_tv_fj = Utils.findRequiredViewAsType(source, R.id.look_tv_fj, "field 'look_tv_fj'", TextView.class);
    activity.look_tv_det = Utils.findRequiredViewAsType(source, R.id.look_tv_det, "field 'look_tv_det'", TextView.class);
    activity.look_ll_detail = Utils.findRequiredViewAsType(source, R.id.look_ll_detail, "field 'look_ll_detail'", LinearLayout.class);
    activity.llMs = Utils.findRequiredViewAsType(source, R.id.ll_ms, "field 'llMs'", LinearLayout.class);
    activity.look_tv_msname = Utils.findRequiredViewAsType(source, R.id.look_tv_msname, "field 'look_tv_msname'", TextView.class);
    activity.look_tv_msaddress = Utils.findRequiredViewAsType(source, R.id.look_tv_msaddress, "field 'look_tv_msaddress'", TextView.class);
    // toolbarTitle comes from R.id.tvTitle, not from a toolbar-prefixed id.
    activity.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'toolbarTitle'", TextView.class);
    // The back control and the views after it are stored only in this binder, not on the activity,
    // and are used only as click sources.
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onViewClicked'");
    backView = view;
    // All four listeners here call the same onViewClicked, which receives the clicked view to tell
    // them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.look_ll_read, "method 'onViewClicked'");
    readView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.look_iv_del, "method 'onViewClicked'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.look_ll_more, "method 'onViewClicked'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        activity.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LookMailActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling the target before clearing the fields makes any later call fail at the null check.
    this.activity = null;

    // These assignments release the activity's references to its views, including the WebView.
    activity.toolbarTop = null;
    activity.toolbarBon = null;
    activity.lookmail_v_up = null;
    activity.mIvReply = null;
    activity.lookTvTitle = null;
    activity.lookTvUser = null;
    activity.look_tv_obj = null;
    activity.lookIvStar = null;
    activity.lookIvFjnum = null;
    activity.lookIvFj = null;
    activity.clFjIcon = null;
    activity.lookmail_rv_mailbuttom = null;
    activity.look_wv_web = null;
    activity.look_tv_sendname = null;
    activity.look_tv_sendaddress = null;
    activity.look_tv_recname = null;
    activity.look_tv_recaddress = null;
    activity.look_tv_copyname = null;
    activity.look_tv_copyaddress = null;
    activity.look_tv_time = null;
    activity.look_tv_fj = null;
    activity.look_tv_det = null;
    activity.look_ll_detail = null;
    activity.llMs = null;
    activity.look_tv_msname = null;
    activity.look_tv_msaddress = null;
    activity.toolbarTitle = null;

    // For each stored click source, the listener is detached first, which drops the activity
    // reference, and then the binder's own reference is nulled.
    topView.setOnClickListener(null);
    topView = null;
    bottomView.setOnClickListener(null);
    bottomView = null;
    replyView.setOnClickListener(null);
    replyView = null;
    backView.setOnClickListener(null);
    backView = null;
    readView.setOnClickListener(null);
    readView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
