/*
 * Pop-up menu for an SSH desktop with rows for edit, share, sharing-management, scan-login and
 * delete. The constructor inflates the menu layout, makes it 160dp wide and as tall as its
 * content, lets it take focus and close on outside touch, then hides rows from the desktop's flags
 * and wires their clicks. Tapping a row reports its id to the menu listener and closes the popup.
 * While the popup is shown the host Activity window is dimmed to alpha 0.5, and dismiss restores
 * it to 1.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;

public class DesktopSshPopupWindow extends PopupWindow {
    private TextView editView;
    private TextView shareView;
    private TextView sharingMgnView;
    private TextView scanLoginView;
    private TextView deleteView;

    private OnMenuListener menuListener;
    private LayoutInflater inflater;
    /**
     * Must be an Activity, because backgroundAlpha casts it to reach the window.
     */
    private Context context;
    private View contentView;
    private SshDesktop sshDesktop;

    public DesktopSshPopupWindow(Context context, SshDesktop sshDesktop) {
        super(context);

        this.context = context;
        this.sshDesktop = sshDesktop;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Log.e("TAG", "initView: " + this.sshDesktop.getSshId());
        contentView = inflater.inflate(R.layout.layout_pw_ssh, null);
        setContentView(contentView);
        setWidth(DensityUtil.dp2px(160));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable so that a touch outside the
        // popup can close it.
        setBackgroundDrawable(new ColorDrawable());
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
        boolean isDanji = sshDesktop.getSrcId() == 5;
        // Shared-by-source or source id 5 hides edit and sharing-management, and share stays only
        // when isAllowShare is true. In every other case the rows keep the layout's own
        // visibility. For example, source id 5 without allowShare leaves scan-login and delete
        // untouched.
        if (sshDesktop.isSharedBySource() || isDanji) {
            if (sshDesktop.isAllowShare()) {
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
     * With no listener set, a tap only closes the popup.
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
     * Any call to isShowing while the popup is up applies the dim again, so this query has a side
     * effect on the Activity window.
     */
    @Override
    public boolean isShowing() {
        // The window alpha is set to 0.5 only while the popup is actually showing.
        boolean showing = super.isShowing();
        if (showing) {
            backgroundAlpha(0.5f);
        }
        return showing;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        // Runs after the super call so the dim is applied only if the popup actually appeared.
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

        // A row tap also reaches this through setItemClickListener, so the window brightness is
        // restored on every close path that goes through dismiss.
        backgroundAlpha(1f);
    }

    public void backgroundAlpha(float alpha) {
        // Changes the whole Activity window, not just the area behind the popup.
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
