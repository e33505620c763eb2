/*
 * Connects an EditCastScreenDesktopActivity to its views in the ButterKnife style: the constructor
 * looks up each view under a root view and writes it into the activity's fields, and unbind undoes
 * that. Views bound to a click handler are also kept in this class's own view fields, because
 * unbind needs them to remove the listeners after the activity's fields have been nulled. The
 * expected order is one construction followed by one unbind; a second unbind throws.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

/**
 * Binds the views of EditCastScreenDesktopActivity and routes clicks on eight views to
 * onViewClicked. An optional lookup leaves its field null when the id is missing from the layout;
 * a required lookup throws instead.
 */
public final class EditCastScreenDesktopActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by the first unbind; its null value is how a repeated
     * unbind is detected.
     */
    private EditCastScreenDesktopActivity target;

    /**
     * Each of these view fields holds a clickable view only so that unbind can detach its
     * listener.
     */
    private View viewCastScreenStatus;

    private View viewCastScreenType;

    private View viewCastScreenCloud;

    private View viewCastScreenCamear;

    private View viewCastScreenMode;

    private View viewSaveCastScreen;

    private View viewCastScreenStartTime;

    private View viewCastScreenEndTime;

    @UiThread
    public EditCastScreenDesktopActivity_ViewBinding(EditCastScreenDesktopActivity target) {
        // Uses the activity's window decor view as the lookup root, so any id inflated into the
        // activity's window can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditCastScreenDesktopActivity_ViewBinding(final EditCastScreenDesktopActivity target, View source) {
        this.target = target;

        View view;
        // The title and the two time ids come from com.yunbiaoju.online.R; the other ids come from
        // zenmeto.cn.xiaohui.R.
        target.title = Utils.findOptionalViewAsType(source, R.id.title_txt, "field 'title'", TextView.class);
        target.castScreenNumbering =
                Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.castScreenNumbering, "field 'castScreenNumbering'", TextView.class);
        target.castScreenTheme =
                Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.castScreenTheme, "field 'castScreenTheme'", TextView.class);
        // The required view is found once and reused: castView types it for the activity field,
        // and the same reference gets the click listener and is stored for unbind.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.castScreenStatus, "method 'onViewClicked'");
        target.castScreenStatus = Utils.castView(view, zenmeto.cn.xiaohui.R.id.castScreenStatus, "field 'castScreenStatus'", TextView.class);
        viewCastScreenStatus = view;
        // The debouncing wrapper's doClick passes the clicked view to onViewClicked, the single
        // handler shared by all eight clickable views.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.castScreenType, "method 'onViewClicked'");
        target.castScreenType = Utils.castView(view, zenmeto.cn.xiaohui.R.id.castScreenType, "field 'castScreenType'", TextView.class);
        viewCastScreenType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.castScreenCloud, "method 'onViewClicked'");
        target.castScreenCloud = Utils.castView(view, zenmeto.cn.xiaohui.R.id.castScreenCloud, "field 'castScreenCloud'", TextView.class);
        viewCastScreenCloud = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.castScreenCamear, "method 'onViewClicked'");
        target.castScreenCamear = Utils.castView(view, zenmeto.cn.xiaohui.R.id.castScreenCamear, "field 'castScreenCamear'", TextView.class);
        viewCastScreenCamear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.castScreenMode, "method 'onViewClicked'");
        target.castScreenMode = Utils.castView(view, zenmeto.cn.xiaohui.R.id.castScreenMode, "field 'castScreenMode'", TextView.class);
        viewCastScreenMode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.saveCastScreen, "method 'onViewClicked'");
        target.saveCastScreen = Utils.castView(view, zenmeto.cn.xiaohui.R.id.saveCastScreen, "field 'saveCastScreen'", Button.class);
        viewSaveCastScreen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llCastScreenStart =
                Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.llCastScreenStart, "field 'llCastScreenStart'", LinearLayout.class);
        target.llCastScreenEnd =
                Utils.findOptionalViewAsType(source, zenmeto.cn.xiaohui.R.id.llCastScreenEnd, "field 'llCastScreenEnd'", LinearLayout.class);
        // The start and end time views are required and clickable but are not assigned to any
        // activity field; only this class's view fields refer to them.
        view = Utils.findRequiredView(source, R.id.castScreenStartTime, "method 'onViewClicked'");
        viewCastScreenStartTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.castScreenEndTime, "method 'onViewClicked'");
        viewCastScreenEndTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        EditCastScreenDesktopActivity target = this.target;
        // A second call throws instead of repeating the detach steps on fields that are already
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so the guard above trips on any later call.
        this.target = null;

        // Nulls every activity field the constructor assigned, optional ones included.
        target.title = null;
        target.castScreenNumbering = null;
        target.castScreenTheme = null;
        target.castScreenStatus = null;
        target.castScreenType = null;
        target.castScreenCloud = null;
        target.castScreenCamear = null;
        target.castScreenMode = null;
        target.saveCastScreen = null;
        target.llCastScreenStart = null;
        target.llCastScreenEnd = null;

        // These references are non-null here because each came from a required lookup, which would
        // have thrown in the constructor if the view were missing.
        viewCastScreenStatus.setOnClickListener(null);
        viewCastScreenStatus = null;
        viewCastScreenType.setOnClickListener(null);
        viewCastScreenType = null;
        viewCastScreenCloud.setOnClickListener(null);
        viewCastScreenCloud = null;
        viewCastScreenCamear.setOnClickListener(null);
        viewCastScreenCamear = null;
        viewCastScreenMode.setOnClickListener(null);
        viewCastScreenMode = null;
        viewSaveCastScreen.setOnClickListener(null);
        viewSaveCastScreen = null;
        viewCastScreenStartTime.setOnClickListener(null);
        viewCastScreenStartTime = null;
        viewCastScreenEndTime.setOnClickListener(null);
        viewCastScreenEndTime = null;
    }
}
