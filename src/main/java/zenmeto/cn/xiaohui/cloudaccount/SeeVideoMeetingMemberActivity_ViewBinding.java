/*
 * Binds the meeting-member screen's list, title, tab bar, empty-state layout, refresh layout and
 * invite buttons to its activity, taking ids from three resource classes. Every lookup is
 * required, so a layout missing any of these ids fails at bind time with an error naming the field
 * or method. Four clickable views (the two invite texts, the back row and the action container)
 * forward their clicks to the activity's onClicks. unbind clears the fields and detaches those
 * four listeners, and may run only once.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yunbiaoju.online.R;

public class SeeVideoMeetingMemberActivity_ViewBinding implements Unbinder {
  private SeeVideoMeetingMemberActivity target;

  private View inviteTemporaryUserView;

  private View inviteOfficialUserView;

  private View backView;

  private View actionView;

  @UiThread
  public SeeVideoMeetingMemberActivity_ViewBinding(SeeVideoMeetingMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeeVideoMeetingMemberActivity_ViewBinding(final SeeVideoMeetingMemberActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, so after
    // the constructor returns every assigned field is non-null.
    target.rvMemberList = Utils.findRequiredViewAsType(source, R.id.rvMemberList, "field 'rvMemberList'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.lc.library.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivSubAction = Utils.findRequiredViewAsType(source, R.id.ivSubAction, "field 'ivSubAction'", ImageView.class);
    target.tlTab = Utils.findRequiredViewAsType(source, R.id.tlTab, "field 'tlTab'", TabLayout.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.llEmpty, "field 'llEmpty'", LinearLayout.class);
    // The description string covers both the field and the click method, so a failure message
    // names everything that depends on this id.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tvInviteTemporaryUser, "field 'tvInviteTemporaryUser' and method 'onClicks'");
    target.tvInviteTemporaryUser = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tvInviteTemporaryUser, "field 'tvInviteTemporaryUser'", TextView.class);
    inviteTemporaryUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tvInviteOfficialUser, "field 'tvInviteOfficialUser' and method 'onClicks'");
    target.tvInviteOfficialUser = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tvInviteOfficialUser, "field 'tvInviteOfficialUser'", TextView.class);
    inviteOfficialUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.srlRefresh = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.srlRefresh, "field 'srlRefresh'", SmartRefreshLayout.class);
    // The back row and the action container are bound only for clicks and have no activity field.
    view = Utils.findRequiredView(source, com.lc.library.R.id.llBack, "method 'onClicks'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.llIvAction, "method 'onClicks'");
    actionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
  }

  /**
   * Every clickable view was required at bind time, so the stored views are treated as non-null
   * here and cleared without checks.
   */
  @Override
  @CallSuper
  public void unbind() {
    SeeVideoMeetingMemberActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of repeating the
    // cleanup.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.rvMemberList = null;
    target.tvTitle = null;
    target.ivSubAction = null;
    target.tlTab = null;
    target.llEmpty = null;
    target.tvInviteTemporaryUser = null;
    target.tvInviteOfficialUser = null;
    target.srlRefresh = null;

    inviteTemporaryUserView.setOnClickListener(null);
    inviteTemporaryUserView = null;
    inviteOfficialUserView.setOnClickListener(null);
    inviteOfficialUserView = null;
    backView.setOnClickListener(null);
    backView = null;
    actionView.setOnClickListener(null);
    actionView = null;
  }
}
