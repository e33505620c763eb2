/*
 * Fills the eight view fields of a JoinMeetingMemberAdapter.MemberViewHolder from an inflated item
 * view, and clears them again on unbind. The constructor is reached through ButterKnife.bind in
 * the holder's constructor, so every field is set before the adapter binds any item. unbind may
 * run only once, because it nulls the stored target first.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class JoinMeetingMemberAdapter$MemberViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are written here. It is null after unbind, which is how a repeated unbind
   * is detected.
   */
  private JoinMeetingMemberAdapter.MemberViewHolder target;

  @UiThread
  public JoinMeetingMemberAdapter$MemberViewHolder_ViewBinding(
      JoinMeetingMemberAdapter.MemberViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the layout lacks the id or the view has another type,
    // rather than leaving a null field for onBindViewHolderSafe to hit later. The description
    // string is used only in that failure message.
    target.ivUserIcon = Utils.findRequiredViewAsType(source, R.id.ivUserIcon, "field 'ivUserIcon'", ImageView.class);
    // tvUserName takes its id from a different R class than the other views, so the item layout
    // must contain a view with that package's id.
    target.tvUserName = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvTemporaryAccount = Utils.findRequiredViewAsType(source, R.id.tvTemporaryAccount, "field 'tvTemporaryAccount'", TextView.class);
    target.tvMeetingJoinStatus = Utils.findRequiredViewAsType(source, R.id.tvMeetingJoinStatus, "field 'tvMeetingJoinStatus'", TextView.class);
    target.tvTemporaryInfo = Utils.findRequiredViewAsType(source, R.id.tvTemporaryInfo, "field 'tvTemporaryInfo'", TextView.class);
    target.ivInviteTemporaryStatus = Utils.findRequiredViewAsType(source, R.id.ivInviteTemporaryStatus, "field 'ivInviteTemporaryStatus'", ImageView.class);
    target.ivDeleteTemporaryAccount = Utils.findRequiredViewAsType(source, R.id.ivDeleteTemporaryAccount, "field 'ivDeleteTemporaryAccount'", ImageView.class);
    target.ivInviteOfficial = Utils.findRequiredViewAsType(source, R.id.ivInviteOfficial, "field 'ivInviteOfficial'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinMeetingMemberAdapter.MemberViewHolder target = this.target;
    // Stops a second unbind, since this.target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserIcon = null;
    target.tvUserName = null;
    target.tvTemporaryAccount = null;
    target.tvMeetingJoinStatus = null;
    target.tvTemporaryInfo = null;
    target.ivInviteTemporaryStatus = null;
    target.ivDeleteTemporaryAccount = null;
    target.ivInviteOfficial = null;
  }
}
