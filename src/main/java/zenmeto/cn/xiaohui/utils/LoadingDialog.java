/*
 * Wraps an Android Dialog that shows a loading indicator chosen once, in the constructor. If the
 * skin provider fetched through ARouter returns a loading URL, Glide loads that image or GIF into
 * a bare ImageView. Otherwise a layout with a ring animation, message text and image view is
 * inflated. The useRemoteImage flag set there guards later calls that touch the animation or the
 * text, because those views exist only in the layout path. show starts the ring and close stops it
 * before cancelling. setPressBackCancel installs a key listener whose back handling follows
 * enableBackCancel and records cancelFromPressBack.
 */
package zenmeto.cn.xiaohui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.R;
import com.lanvalor.xhcommonlib.utils.DialogWrapper;

import zenmeto.cn.xiaohui.cof.util.LOADING_DIALOG_TYPE;
import zenmeto.cn.xiaohui.route.IChameleonProvider;

public class LoadingDialog implements DialogWrapper {
  private TextView messageText;//加载提示文字
  private LVCircularRing loadingAnim;//加载动画
  private Dialog dialog;//加载框
  private boolean enableBackCancel = true;//是否允许退出取消加载框
  /**
   * Set to true only by a back-key dismissal and never reset, so it reports whether this instance
   * was ever closed by back.
   */
  private boolean cancelFromPressBack = false;
  private boolean useRemoteImage;//是否使用远程图片作为加载动画
  private ImageView loadingImage;

  public LoadingDialog(Context context) {
    this(context, 257);
  }

  public LoadingDialog(Context context, @LOADING_DIALOG_TYPE int type) {
    // The provider is looked up by route path each time a dialog is built; an empty or null URL
    // selects the inflated layout.
    String loadingUrl = ((IChameleonProvider) ARouter.getInstance().build("/function/chameleon/skin_manager").navigation()).getLoadingUrl(type);
    useRemoteImage = !TextUtils.isEmpty(loadingUrl);
    LinearLayout loadObject;
    if (TextUtils.isEmpty(loadingUrl)) {
      View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_view, null);
      loadObject = view.findViewById(R.id.dialog_view);
      loadingAnim = view.findViewById(R.id.lv_circularring);
      messageText = view.findViewById(R.id.loading_text);
      loadingImage = view.findViewById(R.id.ivLoading);
    } else {
      // Remote mode builds its own container, so messageText, loadingAnim and loadingImage stay
      // null here.
      loadObject = new LinearLayout(context);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      lp.gravity = Gravity.CENTER_VERTICAL;
      ImageView iv = new ImageView(context);
      loadObject.addView(iv, lp);
      RequestOptions options = new RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL);
      RequestManager builder = Glide.with(context).applyDefaultRequestOptions(options);
      // Only a URL ending exactly in .gif is decoded as an animation; anything else, including an
      // uppercase .GIF, loads as a still bitmap.
      if (loadingUrl.endsWith(".gif")) {
        builder.asGif().load(loadingUrl).into(iv);
      } else {
        builder.asBitmap().load(loadingUrl).into(iv);
      }
    }
    dialog = new Dialog(context, R.style.loading_dialog);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    dialog.setContentView(loadObject, params);

  }

  /**
   * 设置点击外面是否可以关闭。
   */
  public void setCanceledOnTouchOutside(boolean cancel) {
    dialog.setCanceledOnTouchOutside(cancel);
  }

  /**
   * 设置返回键和点击外面是否可以关闭
   */
  public void setCancelable(boolean cancel) {
    dialog.setCancelable(cancel);
    dialog.setCanceledOnTouchOutside(cancel);
  }

  /**
   * Works only when the layout path was taken, since loadingAnim is null in remote mode.
   */
  public void hideLoadingAnim() {
    loadingAnim.setVisibility(View.GONE);
  }

  public void setLoadingImage(Drawable loadingBitmap) {
    hideLoadingAnim();
    loadingImage.setVisibility(View.VISIBLE);
    loadingImage.setImageDrawable(loadingBitmap);
  }

  public void setLoadingImageResource(int resId) {
    hideLoadingAnim();
    loadingImage.setVisibility(View.VISIBLE);
    loadingImage.setImageResource(resId);
  }

  @Override
  public void show() {
    if (dialog != null && dialog.getContext() != null) {
      Context context = dialog.getContext();
      // Unwraps wrapper contexts, such as a themed wrapper around an Activity, until an Activity
      // or a non-wrapper is reached, so a destroyed host can be detected and the show skipped.
      while (!(context instanceof Activity) && context instanceof ContextWrapper) {
        context = ((ContextWrapper) context).getBaseContext();
      }
      if (context instanceof Activity && ((Activity) context).isDestroyed()) {
        return;
      }
    }
    // Supplies the default loading text only when no message was set beforehand.
    if (!useRemoteImage && TextUtils.isEmpty(messageText.getText())) {
      messageText.setText(R.string.loading);
    }

    // The isShowing guard keeps repeated show calls from restarting the animation.
    if (!isShowing()) {
      dialog.show();
      if (!useRemoteImage) loadingAnim.startAnim();
    }
  }

  public void setPressBackCancel() {
    dialog.setOnKeyListener((DialogInterface di, int keyCode, KeyEvent event) -> handleKeyEvent(di, keyCode, event));
  }

  /**
   * Returns true for every key, so once installed the dialog consumes all keys; only a back
   * release while enableBackCancel is true dismisses it.
   */
  private boolean handleKeyEvent(DialogInterface di, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
      if (enableBackCancel) {
        cancelFromPressBack = true;
        dismissDialog();
      }
    }
    return true;
  }

  public void close() {
    if (isShowing()) {
      if (!useRemoteImage)
        loadingAnim.stopAnim();
      dismissDialog();
    }
  }

  /**
   * Uses cancel rather than dismiss, so a registered cancel listener also fires before the dismiss
   * listener.
   */
  private void dismissDialog() {
    if (dialog == null) {
      return;
    }
    Context context = dialog.getContext();
    if (isShowing()) {
      dialog.cancel();
    }
  }

  @Override
  public boolean isShowing() {
    return dialog.isShowing();
  }

  @Override
  public void dismiss() {
    // Goes through close so the ring animation is stopped along with the dialog.
    close();
  }

  public void setMessage(String msg) {
    if (!useRemoteImage) {
      messageText.setText(msg);
    }
  }

  public void setEnableBackCancel(boolean enableBackCancel) {
    this.enableBackCancel = enableBackCancel;
  }

  /**
   * A null listener is ignored, so an already set listener cannot be cleared through here.
   */
  public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
    if (onDismissListener != null) {
      dialog.setOnDismissListener(onDismissListener);
    }
  }

  public boolean isCancelFromPressBack() {
    return cancelFromPressBack;
  }
}
