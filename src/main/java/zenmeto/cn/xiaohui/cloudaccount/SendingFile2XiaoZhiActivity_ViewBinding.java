/*
 * Binds the sending screen's toolbar, icon, progress bar, texts and operation button to its
 * activity, and routes clicks on the back row and the operation button to onViewClicked. Every
 * lookup is required, so a missing id or wrong view type fails at bind time. unbind clears all
 * eight fields and both listeners, and may run only once.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.library.R;

public class SendingFile2XiaoZhiActivity_ViewBinding implements Unbinder {
  private SendingFile2XiaoZhiActivity target;

  private View backView;

  private View operationBtnView;

  @UiThread
  public SendingFile2XiaoZhiActivity_ViewBinding(SendingFile2XiaoZhiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendingFile2XiaoZhiActivity_ViewBinding(final SendingFile2XiaoZhiActivity target,
      View source) {
    this.target = target;

    View view;
    // The bare R here is the library's resource class, so llBack, tvTitle and toolbar come from
    // it, while the screen's own ids are written fully qualified.
    view = Utils.findRequiredView(source, R.id.llBack, "field 'toolbarBack' and method 'onViewClicked'");
    target.toolbarBack = Utils.castView(view, R.id.llBack, "field 'toolbarBack'", LinearLayout.class);
    // The back row is both the toolbarBack field and a click source; its view is kept separately
    // so that unbind can remove the listener.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'titleTxt'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fileTypeIcon = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.fileTypeIcon, "field 'fileTypeIcon'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.sendingDesc = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.sending_desc, "field 'sendingDesc'", TextView.class);
    // Both listeners call the same onViewClicked, which tells the two views apart by their id.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.operation_btn, "field 'operationBtn' and method 'onViewClicked'");
    target.operationBtn = Utils.castView(view, zenmeto.cn.xiaohui.R.id.operation_btn, "field 'operationBtn'", Button.class);
    operationBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvDiscription = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_discription, "field 'tvDiscription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendingFile2XiaoZhiActivity target = this.target;
    // A null target means unbind already ran; the second call throws instead of clearing again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.toolbarBack = null;
    target.titleTxt = null;
    target.toolbar = null;
    target.fileTypeIcon = null;
    target.progressBar = null;
    target.sendingDesc = null;
    target.operationBtn = null;
    target.tvDiscription = null;

    // No null checks are needed here, because both clickable views were required when binding.
    backView.setOnClickListener(null);
    backView = null;
    operationBtnView.setOnClickListener(null);
    operationBtnView = null;
  }
}
