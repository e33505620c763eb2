/*
 * Adds the associate screen's title view to the bindings its parent class makes. It binds the
 * parent's views first and, on unbind, clears its own field before the parent's.
 */
package zenmeto.cn.xiaohui.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class SpecificDomainAssociateActivity_ViewBinding extends AbstractSpecificDomainActivity_ViewBinding {
    private SpecificDomainAssociateActivity activity;

    @UiThread
    public SpecificDomainAssociateActivity_ViewBinding(SpecificDomainAssociateActivity activity) {
        // Searches the ids across the window's decor view.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public SpecificDomainAssociateActivity_ViewBinding(SpecificDomainAssociateActivity activity, View source) {
        super(activity, source);
        this.activity = activity;

        activity.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        SpecificDomainAssociateActivity target = this.activity;
        // A second unbind throws here, before it reaches the parent's unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.titleTxt = null;

        super.unbind();
    }
}
