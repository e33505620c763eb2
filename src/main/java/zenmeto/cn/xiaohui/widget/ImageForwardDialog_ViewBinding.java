/*
 * Butter Knife binding for ImageForwardDialog: the constructor finds the three text views in
 * source and assigns them to the dialog's fields, and unbind sets them back to null.
 * findRequiredViewAsType fails when a view is missing or has the wrong type, and calling unbind
 * twice throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ImageForwardDialog_ViewBinding implements Unbinder {
	private ImageForwardDialog target;

	@UiThread
	public ImageForwardDialog_ViewBinding(ImageForwardDialog target, View source) {
		this.target = target;

		target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
		target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
		target.tvCancel = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tv_cancel, "field 'tvCancel'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ImageForwardDialog target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvMessage = null;
		target.tvSave = null;
		target.tvCancel = null;
	}
}
