/*
 * Adds the divider line to the shared couple-row binding using plain findViewById, so a layout
 * without it leaves the field null instead of failing. unbind nulls it before the parent unbinds,
 * and throws if called twice.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;

import androidx.annotation.UiThread;

import zenmeto.cn.xiaohui.R;

public class ConsulterViewHolder_ViewBinding extends BaseCoupleViewHolder_ViewBinding {
  private ConsulterViewHolder holder;

  @UiThread
  public ConsulterViewHolder_ViewBinding(ConsulterViewHolder holder, View source) {
    super(holder, source);

    this.holder = holder;

    holder.dividerLine = source.findViewById(R.id.divider_line);
  }

  @Override
  public void unbind() {
    ConsulterViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.dividerLine = null;

    super.unbind();
  }
}
