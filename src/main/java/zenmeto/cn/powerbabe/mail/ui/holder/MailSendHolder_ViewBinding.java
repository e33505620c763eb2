/*
 * Assigns each of MailSendHolder's view fields from an inflated row and clears them again.
 * ButterKnife.bind looks up this class by the name of the target class followed by _ViewBinding.
 * Construction fills every field, and unbind nulls them so the holder stops referencing the views.
 */
package zenmeto.cn.powerbabe.mail.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.coorchice.library.SuperTextView;

import zenmeto.cn.powerbabe.mail.R;

public class MailSendHolder_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; null marks the bindings as cleared.
     */
    private MailSendHolder target;

    @UiThread
    public MailSendHolder_ViewBinding(MailSendHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or the view is not of the
        // given class; the quoted field name appears in that error message.
        target.sendmailTvName = Utils.findRequiredViewAsType(source, R.id.sendmail_tv_name, "field 'sendmailTvName'", TextView.class);
        target.sendmailTvTime = Utils.findRequiredViewAsType(source, R.id.sendmail_tv_time, "field 'sendmailTvTime'", TextView.class);
        target.sendmailIvFj = Utils.findRequiredViewAsType(source, R.id.sendmail_iv_fj, "field 'sendmailIvFj'", ImageView.class);
        target.sendmailTvContent = Utils.findRequiredViewAsType(source, R.id.sendmail_tv_content, "field 'sendmailTvContent'", TextView.class);
        target.sendmailIvErrorred = Utils.findRequiredViewAsType(source, R.id.sendmail_iv_errorred, "field 'sendmailIvErrorred'", ImageView.class);
        target.sendmailIvErrorcontent = Utils.findRequiredViewAsType(source, R.id.sendmail_iv_errorcontent, "field 'sendmailIvErrorcontent'", TextView.class);
        target.sendmailPbPro = Utils.findRequiredViewAsType(source, R.id.sendmail_pb_pro, "field 'sendmailPbPro'", ProgressBar.class);
        target.sendmailLlCancel = Utils.findRequiredViewAsType(source, R.id.sendmail_ll_cancel, "field 'sendmailLlCancel'", LinearLayout.class);
        target.sendmail_ll_sending = Utils.findRequiredViewAsType(source, R.id.sendmail_ll_sending, "field 'sendmail_ll_sending'", LinearLayout.class);
        target.sendmail_iv_header = Utils.findRequiredViewAsType(source, R.id.sendmail_iv_header, "field 'sendmail_iv_header'", SuperTextView.class);
        target.sendmail_iv_cancel = Utils.findRequiredViewAsType(source, R.id.sendmail_iv_cancel, "field 'sendmail_iv_cancel'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading the field into a local and clearing it makes a second unbind throw
        // IllegalStateException instead of silently doing nothing.
        MailSendHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field is nulled so the holder no longer holds the row's views after unbind.
        target.sendmailTvName = null;
        target.sendmailTvTime = null;
        target.sendmailIvFj = null;
        target.sendmailTvContent = null;
        target.sendmailIvErrorred = null;
        target.sendmailIvErrorcontent = null;
        target.sendmailPbPro = null;
        target.sendmailLlCancel = null;
        target.sendmail_ll_sending = null;
        target.sendmail_iv_header = null;
        target.sendmail_iv_cancel = null;
    }
}
