/*
 * Connects EmojiCollectorMangerActivity's fields and click handlers to its layout. The constructor
 * looks up each view by id and stores it in the activity field. For the back button, the tip close
 * icon and the top-right action, it wraps the activity's method in a DebouncingOnClickListener.
 * unbind undoes this by nulling the fields and removing the three listeners, and a second call
 * throws. The imported R belongs to com.lc.library, so llBack and tvTitle come from it, while the
 * other ids are fully qualified.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.library.R;

import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;

public class EmojiCollectorMangerActivity_ViewBinding implements Unbinder {
  private EmojiCollectorMangerActivity target;

  private View llBackView;

  private View tipCloseView;

  private View ivSubActionView;

  /**
   * The window's decor view is used as the root in which all ids are searched.
   */
  @UiThread
  public EmojiCollectorMangerActivity_ViewBinding(EmojiCollectorMangerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmojiCollectorMangerActivity_ViewBinding(final EmojiCollectorMangerActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names both the field and the method, so a missing view produces a
    // readable error.
    view = Utils.findRequiredView(source, R.id.llBack, "field 'llBackLayout' and method 'ClickBackIv'");
    target.llBackLayout = Utils.castView(view, R.id.llBack, "field 'llBackLayout'", LinearLayout.class);
    llBackView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick, which
    // forwards to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ClickBackIv(v);
      }
    });
    target.titleTxView = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'titleTxView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_upcoming, "field 'recyclerView'", SlideRecyclerView.class);
    target.tipLayout = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tip_layout, "field 'tipLayout'", RelativeLayout.class);
    target.textView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tip_textView, "field 'textView'", TextView.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tip_close, "field 'tipIv' and method 'OnTipIvClick'");
    target.tipIv = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tip_close, "field 'tipIv'", ImageView.class);
    tipCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnTipIvClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.ivSubAction, "field 'ivSubAction' and method 'rightClick'");
    target.ivSubAction = Utils.castView(view, com.yunbiaoju.online.R.id.ivSubAction, "field 'ivSubAction'", ImageView.class);
    ivSubActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rightClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiCollectorMangerActivity target = this.target;
    // Clearing target first makes a repeated unbind fail at once instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBackLayout = null;
    target.titleTxView = null;
    target.recyclerView = null;
    target.tipLayout = null;
    target.textView = null;
    target.tipIv = null;
    target.ivSubAction = null;

    // The stored view references let the listeners be removed after the activity's own fields are
    // already null.
    llBackView.setOnClickListener(null);
    llBackView = null;
    tipCloseView.setOnClickListener(null);
    tipCloseView = null;
    ivSubActionView.setOnClickListener(null);
    ivSubActionView = null;
  }
}
