/*
 * Binds UserInfoActivity's annotated fields to views by ID and later clears them. The one-argument
 * constructor searches from the window's decor view, so setContentView must have run first. Each
 * lookup fails if an ID is missing or its view has a different type. unbind nulls every field and
 * works only once per binding.
 */
package zenmeto.cn.xiaohui.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // The decor view holds the whole content hierarchy, so every ID set by setContentView can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception thrown when a view is missing or of
    // the wrong class.
    target.avatarItem = Utils.findRequiredViewAsType(source, R.id.avatar_item, "field 'avatarItem'", LinearLayout.class);
    target.userTruename = Utils.findRequiredViewAsType(source, R.id.user_truename, "field 'userTruename'", LinearLayout.class);
    target.userNickname = Utils.findRequiredViewAsType(source, R.id.user_nickname, "field 'userNickname'", LinearLayout.class);
    target.userXiaohuiId = Utils.findRequiredViewAsType(source, R.id.user_xiaohui_id, "field 'userXiaohuiId'", LinearLayout.class);
    target.userMobile = Utils.findRequiredViewAsType(source, R.id.user_mobile, "field 'userMobile'", LinearLayout.class);
    target.mailItem = Utils.findRequiredViewAsType(source, R.id.mail_item, "field 'mailItem'", LinearLayout.class);
    target.passwordItem = Utils.findRequiredViewAsType(source, R.id.password_item, "field 'passwordItem'", LinearLayout.class);
    target.toolbarBack = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'ivAvatar'", ImageView.class);
    target.trueName = Utils.findRequiredViewAsType(source, R.id.tv_truename, "field 'trueName'", TextView.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
    target.xiaohuiId = Utils.findRequiredViewAsType(source, R.id.xiaohui_id, "field 'xiaohuiId'", TextView.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", TextView.class);
    target.mailTitle = Utils.findRequiredViewAsType(source, R.id.mail_title, "field 'mailTitle'", TextView.class);
    target.mail = Utils.findRequiredViewAsType(source, R.id.user_mail, "field 'mail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // A second unbind throws. Clearing target first means this binding no longer references the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views after unbinding.
    target.avatarItem = null;
    target.userTruename = null;
    target.userNickname = null;
    target.userXiaohuiId = null;
    target.userMobile = null;
    target.mailItem = null;
    target.passwordItem = null;
    target.toolbarBack = null;
    target.toolbar = null;
    target.ivAvatar = null;
    target.trueName = null;
    target.nickname = null;
    target.xiaohuiId = null;
    target.mobile = null;
    target.mailTitle = null;
    target.mail = null;
  }
}
