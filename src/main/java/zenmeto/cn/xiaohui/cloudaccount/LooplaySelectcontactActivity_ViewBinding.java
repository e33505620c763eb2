/*
 * Connects LooplaySelectcontactActivity's view fields to views found under a root view and routes
 * four of them to its onClicks method; the one-argument constructor uses the window's decor view
 * as that root. unbind undoes this by nulling every field, removing each click listener and
 * dropping the stored views. A second call to unbind throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.yunbiaoju.online.R;

public class LooplaySelectcontactActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings were already
   * released.
   */
  private LooplaySelectcontactActivity target;

  /**
   * Each clickable view is kept here so unbind can remove its listener after the target's fields
   * are cleared.
   */
  private View viewLiToSelectFriend;

  private View viewSendSharing;

  private View viewLoadContacts;

  private View viewToolbarBack;

  @UiThread
  public LooplaySelectcontactActivity_ViewBinding(LooplaySelectcontactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LooplaySelectcontactActivity_ViewBinding(final LooplaySelectcontactActivity target,
      View source) {
    this.target = target;

    View view;
    // toolbar_back comes from com.yunbiaoju.online.R while the other ids use zenmeto.cn.xiaohui.R,
    // matching the ids the activity's annotations name. A view missing from the layout makes the
    // lookup fail with the quoted field description.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    viewToolbarBack = view;
    // The debouncing listener ignores further taps until the first one has been handled, so a
    // quick double tap does not start two pickers or open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    // Views bound only as fields get no listener and no stored reference.
    target.tvContactType = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_contactType, "field 'tvContactType'", TextView.class);
    target.spSelectContactType = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.sp_selectContactType, "field 'spSelectContactType'", Spinner.class);
    target.mobile = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.mobile, "field 'mobile'", TextInputEditText.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.load_contacts, "field 'loadContacts' and method 'onClicks'");
    target.loadContacts = Utils.castView(view, zenmeto.cn.xiaohui.R.id.load_contacts, "field 'loadContacts'", Button.class);
    viewLoadContacts = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.send_sharing, "field 'sendSharing' and method 'onClicks'");
    target.sendSharing = Utils.castView(view, zenmeto.cn.xiaohui.R.id.send_sharing, "field 'sendSharing'", Button.class);
    viewSendSharing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.liContact = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_contact, "field 'liContact'", LinearLayout.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.li_toSelectFriend, "field 'liToSelectFriend' and method 'onClicks'");
    target.liToSelectFriend = Utils.castView(view, zenmeto.cn.xiaohui.R.id.li_toSelectFriend, "field 'liToSelectFriend'", LinearLayout.class);
    viewLiToSelectFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LooplaySelectcontactActivity target = this.target;
    // target is cleared first so a second call stops here instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.tvContactType = null;
    target.spSelectContactType = null;
    target.mobile = null;
    target.loadContacts = null;
    target.sendSharing = null;
    target.liContact = null;
    target.liToSelectFriend = null;

    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewLoadContacts.setOnClickListener(null);
    viewLoadContacts = null;
    viewSendSharing.setOnClickListener(null);
    viewSendSharing = null;
    viewLiToSelectFriend.setOnClickListener(null);
    viewLiToSelectFriend = null;
  }
}
