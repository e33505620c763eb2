/*
 * Connects a ReplyMailActivity to the views of its layout. The constructor looks up each view by
 * id and stores it in a field of the activity, and for eleven views it installs a click listener
 * that forwards to the activity's onViewClicked. Views with listeners are also kept in this
 * object's own fields, so that unbind can later detach those listeners. The constructor must run
 * once the layout is in place. unbind may run only once, and after it the activity's bound fields
 * are null and must not be used.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.utils.ContactsCompletionView;

public class ReplyMailActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets it to null, which is also how a second unbind call is
     * detected.
     */
    private ReplyMailActivity target;

    /**
     * Each of these fields holds a view that got a click listener, including views with no
     * matching field on the activity, because unbind needs them to remove the listener.
     */
    private View viewToolbarSettingimg;
    private View viewToolbarTitle;
    private View viewWmailIvAddc;
    private View viewWmailIvCopyAddc;
    private View viewWmailIvDcopyAddc;
    private View viewWIvAddimg;
    private View viewWIvAddfj;
    private View viewToolbarBack;
    private View viewWmailTvCs;
    private View viewWmailTvMs;
    private View viewWmailIvAddfj;

    /**
     * Searches the activity's whole window, so setContentView must already have been called or the
     * required lookups below fail.
     */
    @UiThread
    public ReplyMailActivity_ViewBinding(ReplyMailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReplyMailActivity_ViewBinding(final ReplyMailActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException, naming the quoted description, when the
        // id is absent from source. A layout missing any of these ids therefore fails here rather
        // than later through a null field.
        target.root = Utils.findRequiredView(source, R.id.ll_root, "field 'root'");
        view = Utils.findRequiredView(source, R.id.toolbar_settingimg, "field 'toolbarSettingimg' and method 'onViewClicked'");
        // The same view serves as a typed field and as a click target. castView throws if the view
        // found is not an ImageView.
        target.toolbarSettingimg = Utils.castView(view, R.id.toolbar_settingimg, "field 'toolbarSettingimg'", ImageView.class);
        viewToolbarSettingimg = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double
        // tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener in this constructor calls this same method, so the activity can
                // only tell the clicked view apart through v, for example by its id.
                target.onViewClicked(v);
            }
        });
        target.toolbarSetting = Utils.findRequiredViewAsType(source, R.id.toolbar_setting, "field 'toolbarSetting'", TextView.class);
        target.rmailEtSendname = Utils.findRequiredViewAsType(source, R.id.rmail_et_sendname, "field 'rmailEtSendname'", TextView.class);
        target.rmailTvTitle = Utils.findRequiredViewAsType(source, R.id.rmail_tv_title, "field 'rmailTvTitle'", TextView.class);
        target.rmailEtObj = Utils.findRequiredViewAsType(source, R.id.rmail_et_obj, "field 'rmailEtObj'", EditText.class);
        target.rmailEtContent = Utils.findRequiredViewAsType(source, R.id.rmail_et_content, "field 'rmailEtContent'", EditText.class);
        target.rmailTvSendname = Utils.findRequiredViewAsType(source, R.id.rmail_tv_sendname, "field 'rmailTvSendname'", TextView.class);
        target.rmailTvSendtime = Utils.findRequiredViewAsType(source, R.id.rmail_tv_sendtime, "field 'rmailTvSendtime'", TextView.class);
        target.rmailTvRecname = Utils.findRequiredViewAsType(source, R.id.rmail_tv_recname, "field 'rmailTvRecname'", TextView.class);
        target.rmailTvCopyname = Utils.findRequiredViewAsType(source, R.id.rmail_tv_copyname, "field 'rmailTvCopyname'", TextView.class);
        target.rmailTvCopyobj = Utils.findRequiredViewAsType(source, R.id.rmail_tv_copyobj, "field 'rmailTvCopyobj'", TextView.class);
        // The content pane is bound as a WebView, unlike the other rmail fields, which are
        // TextView or EditText. A different view type in the layout makes this call throw.
        target.rmailTvContent = Utils.findRequiredViewAsType(source, R.id.rmail_tv_content, "field 'rmailTvContent'", WebView.class);
        view = Utils.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle' and method 'onViewClicked'");
        target.toolbarTitle = Utils.castView(view, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        viewToolbarTitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.wmailEtCopyname = Utils.findRequiredViewAsType(source, R.id.wmail_et_copyname, "field 'wmailEtCopyname'", ContactsCompletionView.class);
        target.wmailClCopy = Utils.findRequiredViewAsType(source, R.id.wmail_cl_copy, "field 'wmailClCopy'", LinearLayout.class);
        // wmailVCopy and wmailVDcopy are bound as plain View, so any view type is accepted for
        // them.
        target.wmailVCopy = Utils.findRequiredView(source, R.id.wmail_v_copy, "field 'wmailVCopy'");
        target.wmailEtDcopy = Utils.findRequiredViewAsType(source, R.id.wmail_et_dcopy, "field 'wmailEtDcopy'", ContactsCompletionView.class);
        target.wmailClDcopy = Utils.findRequiredViewAsType(source, R.id.wmail_cl_dcopy, "field 'wmailClDcopy'", LinearLayout.class);
        target.wmailVDcopy = Utils.findRequiredView(source, R.id.wmail_v_dcopy, "field 'wmailVDcopy'");
        target.w_ll_addfj = Utils.findRequiredViewAsType(source, R.id.w_ll_addfj, "field 'w_ll_addfj'", LinearLayout.class);
        target.demo_list_rv_name = Utils.findRequiredViewAsType(source, R.id.demo_list_rv_name, "field 'demo_list_rv_name'", RecyclerView.class);
        // The field name differs from the id: completionView is the view whose id is searchView.
        target.completionView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'completionView'", ContactsCompletionView.class);
        // From here on the views are click targets only. The activity has no field for them, so
        // the view fields in this object are their only stored reference.
        view = Utils.findRequiredView(source, R.id.wmail_iv_addc, "method 'onViewClicked'");
        viewWmailIvAddc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.wmail_iv_copy_addc, "method 'onViewClicked'");
        viewWmailIvCopyAddc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.wmail_iv_dcopy_addc, "method 'onViewClicked'");
        viewWmailIvDcopyAddc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.w_iv_addimg, "method 'onViewClicked'");
        viewWIvAddimg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.w_iv_addfj, "method 'onViewClicked'");
        viewWIvAddfj = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onViewClicked'");
        viewToolbarBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.wmail_tv_cs, "method 'onViewClicked'");
        viewWmailTvCs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.wmail_tv_ms, "method 'onViewClicked'");
        viewWmailTvMs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.wmail_iv_addfj, "method 'onViewClicked'");
        viewWmailIvAddfj = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Follows ButterKnife's Unbinder contract. It clears every activity field that the constructor
     * set and detaches every click listener it installed.
     */
    @Override
    @CallSuper
    public void unbind() {
        ReplyMailActivity target = this.target;
        // A second call finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so this object no longer references the activity once unbind has started.
        this.target = null;

        target.root = null;
        target.toolbarSettingimg = null;
        target.toolbarSetting = null;
        target.rmailEtSendname = null;
        target.rmailTvTitle = null;
        target.rmailEtObj = null;
        target.rmailEtContent = null;
        target.rmailTvSendname = null;
        target.rmailTvSendtime = null;
        target.rmailTvRecname = null;
        target.rmailTvCopyname = null;
        target.rmailTvCopyobj = null;
        target.rmailTvContent = null;
        target.toolbarTitle = null;
        target.wmailEtCopyname = null;
        target.wmailClCopy = null;
        target.wmailVCopy = null;
        target.wmailEtDcopy = null;
        target.wmailClDcopy = null;
        target.wmailVDcopy = null;
        target.w_ll_addfj = null;
        target.demo_list_rv_name = null;
        target.completionView = null;

        // Passing null removes the forwarding listener, which captures target. Without this, a
        // view that outlives the activity would keep the activity reachable.
        viewToolbarSettingimg.setOnClickListener(null);
        viewToolbarSettingimg = null;
        viewToolbarTitle.setOnClickListener(null);
        viewToolbarTitle = null;
        viewWmailIvAddc.setOnClickListener(null);
        viewWmailIvAddc = null;
        viewWmailIvCopyAddc.setOnClickListener(null);
        viewWmailIvCopyAddc = null;
        viewWmailIvDcopyAddc.setOnClickListener(null);
        viewWmailIvDcopyAddc = null;
        viewWIvAddimg.setOnClickListener(null);
        viewWIvAddimg = null;
        viewWIvAddfj.setOnClickListener(null);
        viewWIvAddfj = null;
        viewToolbarBack.setOnClickListener(null);
        viewToolbarBack = null;
        viewWmailTvCs.setOnClickListener(null);
        viewWmailTvCs = null;
        viewWmailTvMs.setOnClickListener(null);
        viewWmailTvMs = null;
        viewWmailIvAddfj.setOnClickListener(null);
        viewWmailIvAddfj = null;
    }
}
