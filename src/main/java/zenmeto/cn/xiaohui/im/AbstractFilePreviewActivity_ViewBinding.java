/*
 * Wires the file-preview activity to its layout. The constructor looks up each required view and
 * stores it in the matching activity field. Four views get click handlers that all forward to the
 * activity's single onViewClicked, which receives the clicked view so it can tell them apart.
 * References to those four views are kept here so unbind can detach their listeners after nulling
 * the activity's fields. Ids come from the app's own resource class and from two library resource
 * classes, so the layout must contain all of them or binding fails.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;

import zenmeto.cn.xiaohui.R;
import zenmeto.com.xhbizlib.utils.PhotoViewPro;

public class AbstractFilePreviewActivity_ViewBinding implements Unbinder {
  private AbstractFilePreviewActivity target;

  /**
   * These four fields exist only so unbind can reach the clickable views after the activity's own
   * fields are cleared; the back view has no activity field at all.
   */
  private View openWithOtherView;

  private View previewView;

  private View openWithOther2View;

  private View backView;

  @UiThread
  public AbstractFilePreviewActivity_ViewBinding(AbstractFilePreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbstractFilePreviewActivity_ViewBinding(final AbstractFilePreviewActivity target,
      View source) {
    this.target = target;

    // Reused as scratch for each view that needs both a field and a click listener, so the
    // listener is set on exactly the instance that was cast and stored.
    View view;
    target.rlPreviewContainer = Utils.findRequiredViewAsType(source, R.id.rlPreViewContainer, "field 'rlPreviewContainer'", RelativeLayout.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, com.lc.library.R.id.tvTitle, "field 'titleTxt'", TextView.class);
    target.ivFileTypeIcon = Utils.findRequiredViewAsType(source, R.id.fileTypeIcon, "field 'ivFileTypeIcon'", ImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.fileName, "field 'tvFileName'", TextView.class);
    target.tvFileDescription = Utils.findRequiredViewAsType(source, R.id.fileDescription, "field 'tvFileDescription'", TextView.class);
    target.tvFileTime = Utils.findRequiredViewAsType(source, R.id.fileTime, "field 'tvFileTime'", TextView.class);
    // Looked up untyped first, then cast, so the same instance can be remembered for unbind and
    // given a listener; a missing id or wrong type throws with the quoted description in its
    // message.
    view = Utils.findRequiredView(source, R.id.btnOpenWithOther, "field 'btnOpenWithOther' and method 'onViewClicked'");
    target.btnOpenWithOther = Utils.castView(view, R.id.btnOpenWithOther, "field 'btnOpenWithOther'", Button.class);
    openWithOtherView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // dispatched, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.btnPreview, "field 'btnPreView' and method 'onViewClicked'");
    target.btnPreView = Utils.castView(view, com.yunbiaoju.online.R.id.btnPreview, "field 'btnPreView'", Button.class);
    previewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound without a type check, so any View subclass in the layout is accepted here.
    target.divider = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.divider, "field 'divider'");
    target.progressBar = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.fileContainer = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.rl_fileContainer, "field 'fileContainer'", RelativeLayout.class);
    // The web view type comes from the imported SDK package, not android.webkit, so the layout
    // must declare that class or the cast fails.
    target.webView = Utils.findRequiredViewAsType(source, R.id.tc_videoWebView, "field 'webView'", WebView.class);
    target.flWebView = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.fl_WebView, "field 'flWebView'", FrameLayout.class);
    target.photoViewPro = Utils.findRequiredViewAsType(source, R.id.mPhotoViewPro, "field 'photoViewPro'", PhotoViewPro.class);
    target.fl_notice = Utils.findRequiredViewAsType(source, R.id.fl_notice, "field 'fl_notice'", FrameLayout.class);
    target.tv_notice_fileName = Utils.findRequiredViewAsType(source, R.id.tv_notice_fileName, "field 'tv_notice_fileName'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.tvSize, "field 'tvSize'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.btnStatus = Utils.findRequiredViewAsType(source, R.id.btnStatus, "field 'btnStatus'", Button.class);
    target.notice_progressBar = Utils.findRequiredViewAsType(source, R.id.notice_progressBar, "field 'notice_progressBar'", ProgressBar.class);
    target.iv_notice_fileTypeIcon = Utils.findRequiredViewAsType(source, R.id.iv_notice_fileTypeIcon, "field 'iv_notice_fileTypeIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnOpenWithOther2, "field 'btnOpenWithOther2' and method 'onViewClicked'");
    target.btnOpenWithOther2 = Utils.castView(view, R.id.btnOpenWithOther2, "field 'btnOpenWithOther2'", Button.class);
    openWithOther2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back control gets only a listener and no activity field, which is why its reference
    // lives solely in backView.
    view = Utils.findRequiredView(source, com.lc.library.R.id.llBack, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractFilePreviewActivity target = this.target;
    // Unbinding twice is an error: the first call nulls target, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlPreviewContainer = null;
    target.titleTxt = null;
    target.ivFileTypeIcon = null;
    target.tvFileName = null;
    target.tvFileDescription = null;
    target.tvFileTime = null;
    target.btnOpenWithOther = null;
    target.btnPreView = null;
    target.divider = null;
    target.progressBar = null;
    target.fileContainer = null;
    target.webView = null;
    target.flWebView = null;
    target.photoViewPro = null;
    target.fl_notice = null;
    target.tv_notice_fileName = null;
    target.tvUserName = null;
    target.tvDate = null;
    target.tvSize = null;
    target.tvStatus = null;
    target.btnStatus = null;
    target.notice_progressBar = null;
    target.iv_notice_fileTypeIcon = null;
    target.btnOpenWithOther2 = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // captures the activity and would otherwise keep it reachable from views that outlive the
    // binding.
    openWithOtherView.setOnClickListener(null);
    openWithOtherView = null;
    previewView.setOnClickListener(null);
    previewView = null;
    openWithOther2View.setOnClickListener(null);
    openWithOther2View = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
