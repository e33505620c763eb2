/*
 * Bottom dialog with a change option and a cancel option; both are wired to the single listener
 * given through setOnItemClickListener, which receives the clicked view.
 */
package zenmeto.cn.xiaohui.noticeboard.dialog;

import android.view.View;

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.xiaohui.R;

public class NoticeBoardChangeBackgroundDialog extends BaseBottomDialog {

    private View.OnClickListener clickListener;

    @Override
    protected void initView(View v) {
        // clickListener is read when initView runs, so it must be set before then; a later
        // setOnItemClickListener call does not reach these views.
        v.findViewById(R.id.tvChange).setOnClickListener(clickListener);
        v.findViewById(com.lc.library.R.id.tvCancel).setOnClickListener(clickListener);
    }

    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_notice_board_change_background;
    }
}
