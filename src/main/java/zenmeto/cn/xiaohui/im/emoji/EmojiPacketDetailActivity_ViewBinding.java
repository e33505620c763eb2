/*
 * Connects EmojiPacketDetailActivity's view fields to views found under a root view and routes
 * back-button clicks to ClickBackIv. Each lookup fails, naming the field in its message, if the id
 * is missing or the view has the wrong type. unbind reverses this once by clearing every field and
 * the click listener; a second call throws.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.library.R;

import zenmeto.cn.xiaohui.videomeeting.base.view.ImageViewCricle;

public class EmojiPacketDetailActivity_ViewBinding implements Unbinder {
  private EmojiPacketDetailActivity target;

  private View backView;

  @UiThread
  public EmojiPacketDetailActivity_ViewBinding(EmojiPacketDetailActivity target) {
    // With no explicit root, the activity window's decor view is searched, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmojiPacketDetailActivity_ViewBinding(final EmojiPacketDetailActivity target, View source) {
    this.target = target;

    View view;
    // The llBack, toolbarContainer and tvTitle ids come from the imported com.lc.library.R, while
    // the other ids name the app's R in full.
    view = Utils.findRequiredView(source, R.id.llBack, "field 'llBackLayout' and method 'ClickBackIv'");
    target.llBackLayout = Utils.castView(view, R.id.llBack, "field 'llBackLayout'", LinearLayout.class);
    // Kept so unbind can remove the listener later.
    backView = view;
    // The debouncing listener drops a click that arrives right after another one, so a double tap
    // calls ClickBackIv once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ClickBackIv(v);
      }
    });
    target.toolbarContainer = Utils.findRequiredViewAsType(source, R.id.toolbarContainer, "field 'toolbarContainer'", FrameLayout.class);
    target.titleTxView = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'titleTxView'", TextView.class);
    target.emojiTitle = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.emoji_title, "field 'emojiTitle'", TextView.class);
    target.emojiStateBtn = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.emoji_state_btn, "field 'emojiStateBtn'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.progess, "field 'progressBar'", ProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    target.emojiPacketIv = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.emoji_packet_iv, "field 'emojiPacketIv'", ImageViewCricle.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiPacketDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeated unbind hits the exception above.
    this.target = null;

    target.llBackLayout = null;
    target.toolbarContainer = null;
    target.titleTxView = null;
    target.emojiTitle = null;
    target.emojiStateBtn = null;
    target.progressBar = null;
    target.recyclerView = null;
    target.emojiPacketIv = null;

    // The anonymous listener holds the activity, so removing it drops that reference from the back
    // view.
    backView.setOnClickListener(null);
    backView = null;
  }
}
