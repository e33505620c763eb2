/*
 * Binds a ConversationFragment's views from its inflated root. It fills the fragment's fields with
 * the conversation list, the refresh layout, the toolbar pieces and the containers. Taps on the
 * begin-chat button, the clear-unread row and the toolbar back row are routed to onClicks. The
 * source view must already contain every id, or construction throws. unbind nulls those fields and
 * removes the three listeners, and calling it twice throws.
 */
package zenmeto.cn.xiaohui.main;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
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

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import zenmeto.cn.xiaohui.R;

public class ConversationFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here means the bindings were already released.
   */
  private ConversationFragment target;

  /**
   * These are kept only so unbind can detach the click listeners set on these views.
   */
  private View viewBeginChat;

  private View viewClearUnread;

  private View viewBack;

  /**
   * Unlike the activity binding, there is no constructor based on the decor view; the caller
   * passes the fragment's inflated view as source.
   */
  @UiThread
  public ConversationFragment_ViewBinding(final ConversationFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.conversation_list, "field 'recyclerView'", RecyclerView.class);
    // findRequiredView throws if begin_chat_btn is missing; castView then requires the view to be
    // a Button.
    view = Utils.findRequiredView(source, R.id.begin_chat_btn, "field 'beginToChat' and method 'onClicks'");
    target.beginToChat = Utils.castView(view, R.id.begin_chat_btn, "field 'beginToChat'", Button.class);
    viewBeginChat = view;
    // Debounced, so a rapid repeat tap reaches onClicks only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refreshView'", SmartRefreshLayout.class);
    // tv_title and toolbar_back resolve through a different R class, so the toolbar views holding
    // them must come from that module's resources.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'ivLoading'", ImageView.class);
    // The clear-unread row is both stored as a LinearLayout field and made clickable through the
    // same onClicks handler.
    view = Utils.findRequiredView(source, R.id.li_clear_unread, "field 'liClearUnRead' and method 'onClicks'");
    target.liClearUnRead = Utils.castView(view, R.id.li_clear_unread, "field 'liClearUnRead'", LinearLayout.class);
    viewClearUnread = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    // The back row is found through the other module's id and must be a LinearLayout, or castView
    // throws.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "field 'llBack' and method 'onClicks'");
    target.llBack = Utils.castView(view, com.yunbiaoju.online.R.id.toolbar_back, "field 'llBack'", LinearLayout.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.liToolbarAvatar = Utils.findRequiredViewAsType(source, R.id.li_toolbar_avatar, "field 'liToolbarAvatar'", LinearLayout.class);
    target.ivToolbarAvatar = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_avatar, "field 'ivToolbarAvatar'", ImageView.class);
    target.ivScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'ivScan'", ImageView.class);
    target.ivToolbarMore = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_more, "field 'ivToolbarMore'", ImageView.class);
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.actionBar, "field 'actionBar'", ConstraintLayout.class);
    target.vConversationContainer = Utils.findRequiredViewAsType(source, R.id.vConversationContainer, "field 'vConversationContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationFragment target = this.target;
    // A second call finds no target and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.beginToChat = null;
    target.refreshView = null;
    target.tvTitle = null;
    target.ivLoading = null;
    target.liClearUnRead = null;
    target.llBack = null;
    target.liToolbarAvatar = null;
    target.ivToolbarAvatar = null;
    target.ivScan = null;
    target.ivToolbarMore = null;
    target.actionBar = null;
    target.vConversationContainer = null;

    // The listeners are removed so the views stop holding references to the fragment after unbind.
    viewBeginChat.setOnClickListener(null);
    viewBeginChat = null;
    viewClearUnread.setOnClickListener(null);
    viewClearUnread = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
