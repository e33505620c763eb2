/*
 * Binds the views of a chat screen to fields of AbstractChatActivity and sends clicks on ten of
 * them to the activity's onClicks method. The constructor looks up each view by ID in a root view,
 * casts it to the field's type and assigns it. Views that also take clicks are kept in private
 * fields here as well, so unbind can detach their listeners after the activity's fields are
 * cleared. unbind may run only once per binding, since a second call throws. The one-argument
 * constructor searches the window's decor view, so the activity's content view must already be
 * set.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.yunbiaoju.online.R;

import zenmeto.cn.xiaohui.system.ViewPagerFixed;

/**
 * Every lookup is required, so the bound layout must contain each ID with a view of the matching
 * class, or construction fails before any listener is attached past the failing view.
 */
public class AbstractChatActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null to mark the bindings as
   * cleared.
   */
  private AbstractChatActivity target;

  /**
   * This and the nine fields below hold the same View objects that were cast into the activity's
   * fields. They are kept so unbind can still reach each view to remove its click listener after
   * it has nulled the activity's references.
   */
  private View toolbarBackView;
  private View showCustomMsgViewView;
  private View sendBtnView;
  private View multiForwardView;
  private View multiDeleteView;
  private View ivEmojView;
  private View ivAtView;
  private View ivPictureView;
  private View ivUserDefineView;
  private View ivSmallVideoView;

  @UiThread
  public AbstractChatActivity_ViewBinding(AbstractChatActivity target) {
    // The decor view is the root of the whole window, so IDs are searched in everything the
    // activity has inflated, not only its content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbstractChatActivity_ViewBinding(final AbstractChatActivity target, View source) {
    this.target = target;

    // Reused as a temporary for each view that needs both a field cast and a listener, so the same
    // instance is stored and wired.
    View view;
    // toolbar_back, and ivPicture further down, are looked up through com.yunbiaoju.online.R; all
    // other IDs use zenmeto.cn.xiaohui.R. Changing either reference changes which ID value is
    // searched for.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    toolbarBackView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous one has
    // been handled. Rapid taps on this or any other debounced button reach onClicks only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Every listener in this constructor forwards to the same onClicks, so that method must
        // tell the buttons apart by the clicked view's ID.
        target.onClicks(clickedView);
      }
    });
    // Looks up and casts in one step. The quoted text only feeds the error message when the ID is
    // missing or the view has another class.
    target.conTitle = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.conTitle, "field 'conTitle'", TextView.class);
    target.actionBar = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.actionBar, "field 'actionBar'", ConstraintLayout.class);
    // The layout must use ViewPagerFixed itself, or a subclass of it, here; a plain ViewPager
    // would fail the cast.
    target.chatImageView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.chat_img, "field 'chatImageView'", ViewPagerFixed.class);
    target.chatImgContainer = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.chat_img_container, "field 'chatImgContainer'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.chat_msg_list, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.chat_msg_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    // Same pattern as toolbar_back: find, cast into the field, remember the view, then attach the
    // debounced listener.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.show_custom_msg_view, "field 'showCustomMsgView' and method 'onClicks'");
    target.showCustomMsgView = Utils.castView(view, zenmeto.cn.xiaohui.R.id.show_custom_msg_view, "field 'showCustomMsgView'", ImageView.class);
    showCustomMsgViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    target.msgInput = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.msg_input, "field 'msgInput'", EditText.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.send_btn, "field 'sendBtn' and method 'onClicks'");
    target.sendBtn = Utils.castView(view, zenmeto.cn.xiaohui.R.id.send_btn, "field 'sendBtn'", ImageButton.class);
    sendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    target.editView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.edit_view, "field 'editView'", LinearLayout.class);
    target.rvQuote = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rvQuote, "field 'rvQuote'", RecyclerView.class);
    // Taken as a plain View with no cast, so any view class with this ID is accepted.
    target.chatContentView = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.chat_content, "field 'chatContentView'");
    target.llCustomViewContainer = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_custom_msg_view, "field 'llCustomViewContainer'", LinearLayout.class);
    target.customMsgView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.custom_msg_view, "field 'customMsgView'", ConstraintLayout.class);
    target.chatView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.chat_view, "field 'chatView'", LinearLayout.class);
    target.vpCustomView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.vp_customview, "field 'vpCustomView'", ViewPager.class);
    target.emojiViewPager = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.emojiViewPager, "field 'emojiViewPager'", ViewPager.class);
    target.tvUnReadCount = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.unread_count, "field 'tvUnReadCount'", TextView.class);
    target.liNewMsg = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_newmsg_notify, "field 'liNewMsg'", LinearLayout.class);
    target.tvNewMsg = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_newmsg, "field 'tvNewMsg'", TextView.class);
    target.multiSelectFuncLayout = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.multi_select_func_layout, "field 'multiSelectFuncLayout'", LinearLayout.class);
    // The two multi-select actions, forward and delete, are wired the same way as the other
    // buttons and also report through onClicks.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.multi_forward, "field 'tvMultiForward' and method 'onClicks'");
    target.tvMultiForward = Utils.castView(view, zenmeto.cn.xiaohui.R.id.multi_forward, "field 'tvMultiForward'", TextView.class);
    multiForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.multi_delete, "field 'tvMultiDelete' and method 'onClicks'");
    target.tvMultiDelete = Utils.castView(view, zenmeto.cn.xiaohui.R.id.multi_delete, "field 'tvMultiDelete'", TextView.class);
    multiDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    // Two separate TabLayouts are bound: tl_tab and the emoji panel's tab_layout.
    target.tlTab = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tl_tab, "field 'tlTab'", TabLayout.class);
    target.emojiTabLayout = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tab_layout, "field 'emojiTabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ivEmoj, "field 'ivEmoj' and method 'onClicks'");
    target.ivEmoj = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ivEmoj, "field 'ivEmoj'", ImageView.class);
    ivEmojView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ivAt, "field 'ivAt' and method 'onClicks'");
    target.ivAt = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ivAt, "field 'ivAt'", ImageView.class);
    ivAtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPicture, "field 'ivPicture' and method 'onClicks'");
    target.ivPicture = Utils.castView(view, R.id.ivPicture, "field 'ivPicture'", ImageView.class);
    ivPictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ivUserDefine, "field 'ivUserDefine' and method 'onClicks'");
    target.ivUserDefine = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ivUserDefine, "field 'ivUserDefine'", ImageView.class);
    ivUserDefineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    target.flEmojiContainer = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.flEmojiContainer, "field 'flEmojiContainer'", FrameLayout.class);
    target.flSlideBarContainer = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.flSlideBarContainer, "field 'flSlideBarContainer'", FrameLayout.class);
    target.clFunction = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.input_func_layout, "field 'clFunction'", RelativeLayout.class);
    target.inputLinearLayout = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.input_linear_layout, "field 'inputLinearLayout'", LinearLayout.class);
    target.inputFuncConstLayout = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.input_func_const_layout, "field 'inputFuncConstLayout'", ConstraintLayout.class);
    // Tenth and last view that gets a click listener; it is paired with the ivSmallVideoView field
    // cleared in unbind.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ivSmallVideo, "field 'ivSmallVideo' and method 'onClicks'");
    target.ivSmallVideo = Utils.castView(view, zenmeto.cn.xiaohui.R.id.ivSmallVideo, "field 'ivSmallVideo'", ImageView.class);
    ivSmallVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    // Final lookup. When construction reaches here, all ten private view fields are non-null, and
    // unbind relies on that.
    target.llInputLayout = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.input_layout, "field 'llInputLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled first, so a repeated call hits the
    // null check and throws instead of clearing twice.
    AbstractChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to its views, so after this the activity must not touch any
    // bound field.
    target.toolbarBack = null;
    target.conTitle = null;
    target.actionBar = null;
    target.chatImageView = null;
    target.chatImgContainer = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.showCustomMsgView = null;
    target.msgInput = null;
    target.sendBtn = null;
    target.editView = null;
    target.rvQuote = null;
    target.chatContentView = null;
    target.llCustomViewContainer = null;
    target.customMsgView = null;
    target.chatView = null;
    target.vpCustomView = null;
    target.emojiViewPager = null;
    target.tvUnReadCount = null;
    target.liNewMsg = null;
    target.tvNewMsg = null;
    target.multiSelectFuncLayout = null;
    target.tvMultiForward = null;
    target.tvMultiDelete = null;
    target.tlTab = null;
    target.emojiTabLayout = null;
    target.ivEmoj = null;
    target.ivAt = null;
    target.ivPicture = null;
    target.ivUserDefine = null;
    target.flEmojiContainer = null;
    target.flSlideBarContainer = null;
    target.clFunction = null;
    target.inputLinearLayout = null;
    target.inputFuncConstLayout = null;
    target.ivSmallVideo = null;
    target.llInputLayout = null;

    // Removing the listeners frees the views from the anonymous listener objects, which hold the
    // activity through the captured target. No null checks are needed because a constructed
    // binding always set all ten.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    showCustomMsgViewView.setOnClickListener(null);
    showCustomMsgViewView = null;
    sendBtnView.setOnClickListener(null);
    sendBtnView = null;
    multiForwardView.setOnClickListener(null);
    multiForwardView = null;
    multiDeleteView.setOnClickListener(null);
    multiDeleteView = null;
    ivEmojView.setOnClickListener(null);
    ivEmojView = null;
    ivAtView.setOnClickListener(null);
    ivAtView = null;
    ivPictureView.setOnClickListener(null);
    ivPictureView = null;
    ivUserDefineView.setOnClickListener(null);
    ivUserDefineView = null;
    ivSmallVideoView.setOnClickListener(null);
    ivSmallVideoView = null;
  }
}
