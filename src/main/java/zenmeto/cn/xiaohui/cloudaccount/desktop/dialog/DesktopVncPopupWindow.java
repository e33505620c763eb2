/*
 * Pop-up menu for a VNC desktop. It reuses the SSH menu layout and its row ids for edit, share,
 * sharing-management, scan-login and delete. The constructor inflates the layout, sets a 160dp
 * width and content height, makes the popup focusable and closable by outside touch, then hides
 * rows from the desktop's flags and wires their clicks. A tapped row's id goes to the menu
 * listener before the popup closes. The host Activity window stays at alpha 0.5 while the popup
 * shows and returns to 1 on dismiss.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;

public class DesktopVncPopupWindow extends PopupWindow {
    private TextView editView;
    private TextView shareView;
    private TextView sharingMgnView;
    private TextView scanLoginView;
    private TextView deleteView;

    private OnMenuListener menuListener;
    private LayoutInflater inflater;
    /**
     * Has to be an Activity, because backgroundAlpha casts it to get the window.
     */
    private Context context;
    private View contentView;
    private VncDesktop vncDesktop;

    public DesktopVncPopupWindow(Context context, VncDesktop vncDesktop) {
        super(context);

        this.context = context;
        this.vncDesktop = vncDesktop;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses the SSH menu layout, so the ids below are the desktop_ssh_* ids and the listener
        // receives those ids.
        contentView = inflater.inflate(R.layout.layout_pw_ssh, null);
        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable());
        setWidth(DensityUtil.dp2px(160));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);

        initViews();
        bindClickListeners();
    }

    private void initViews() {
        editView = (TextView) contentView.findViewById(R.id.desktop_ssh_edit);
        shareView = (TextView) contentView.findViewById(R.id.desktop_ssh_share);
        sharingMgnView = (TextView) contentView.findViewById(R.id.desktop_ssh_sharing_mgn);
        scanLoginView = (TextView) contentView.findViewById(R.id.desktop_ssh_scan_login);
        deleteView = (TextView) contentView.findViewById(R.id.desktop_ssh_delete);
        boolean isDanji = vncDesktop.getSrcId() == 5;
        // When the desktop is shared by its source or has source id 5, edit and sharing-management
        // are hidden and share follows isAllowShare. Otherwise no row is changed from the layout.
        if (vncDesktop.isSharedBySource() || isDanji) {
            if (vncDesktop.isAllowShare()) {
                shareView.setVisibility(View.VISIBLE);
            } else {
                shareView.setVisibility(View.GONE);
            }
            editView.setVisibility(View.GONE);
            sharingMgnView.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        setItemClickListener(editView);
        setItemClickListener(shareView);
        setItemClickListener(sharingMgnView);
        setItemClickListener(scanLoginView);
        setItemClickListener(deleteView);
    }

    /**
     * The listener check allows the popup to be used without a listener, in which case a tap only
     * dismisses.
     */
    void setItemClickListener(TextView menuView) {
        menuView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (menuListener != null) {
                    menuListener.onSelect(v.getId());
                }
                dismiss();
            }
        });
    }

    /**
     * Checking isShowing while the popup is displayed sets the dim again as a side effect.
     */
    @Override
    public boolean isShowing() {
        // The window is dimmed to 0.5 only while the popup is showing; dismiss sets it back to 1.
        boolean showing = super.isShowing();
        if (showing) {
            backgroundAlpha(0.5f);
        }
        return showing;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        // Queried right after showing, so the dim takes effect only when the popup is really on
        // screen.
        isShowing();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        isShowing();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Reached from row taps as well, which brings the window back to full opacity.
        backgroundAlpha(1f);
    }

    public void backgroundAlpha(float alpha) {
        // The alpha change applies to the entire Activity window.
        WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
        layoutParams.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(layoutParams);
    }

    public interface OnMenuListener {
        void onSelect(int itemId);
    }

    public void setOnMenuListener(OnMenuListener listener) {
        menuListener = listener;
    }
}
