/*
 * Looks up the five view fields of a VideoMeetingListAdapter.ViewHolder in its item view and
 * clears them again on unbind. The constructor fills each field by id, failing when a view is
 * missing or has the wrong type. unbind nulls the fields and refuses a second call.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class VideoMeetingListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoMeetingListAdapter.ViewHolder target;

  @UiThread
  public VideoMeetingListAdapter$ViewHolder_ViewBinding(VideoMeetingListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    // The title id comes from the com.yunbiaoju.online R class, matching the @BindView on tvTitle,
    // while the other ids come from this app's R.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDomainName = Utils.findRequiredViewAsType(source, R.id.tv_domainName, "field 'tvDomainName'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.cbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'cbSelect'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoMeetingListAdapter.ViewHolder target = this.target;
    // The first unbind sets target to null, so any later call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPic = null;
    target.tvTitle = null;
    target.tvDomainName = null;
    target.tvState = null;
    target.cbSelect = null;
  }
}
