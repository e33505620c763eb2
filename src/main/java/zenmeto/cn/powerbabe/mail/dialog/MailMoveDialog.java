/*
 * Bottom sheet offering two move targets, labelled from the items array, plus a cancel button. A
 * tap on either target reports index 0 or 1 to the listener and closes the sheet, and cancel just
 * closes it.
 */
package zenmeto.cn.powerbabe.mail.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.powerbabe.mail.R;

public class MailMoveDialog extends BaseBottomDialog {
    TextView moveOneView, moveTwoView, cancelView;
    private MailTitleDialogClickListener clickListener;
    String[] items;

    /**
     * items must hold at least two entries, because initViews reads items[0] and items[1].
     */
    public MailMoveDialog(String[] items) {
        super(Gravity.BOTTOM, false);
        this.items =items;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_mail_move;
    }

    @Override
    protected void initViews(View rootView) {
        moveOneView = rootView.findViewById(R.id.tv_move_one);
        moveTwoView = rootView.findViewById(R.id.tv_move_two);
        cancelView = rootView.findViewById(R.id.tv_cancel);
        moveOneView.setText(items[0]);
        moveTwoView.setText(items[1]);
        moveOneView.setOnClickListener(v->onMoveOneClick(v));
        moveTwoView.setOnClickListener(v->onMoveTwoClick(v));
        cancelView.setOnClickListener(v->onCancelClick(v));

    }

    /**
     * The listener is called without a null check, so setDialogClickListener must run before the
     * sheet can be tapped.
     */
    private void onMoveOneClick(View view) {
        clickListener.change(0);
        dismiss();
    }

    private void onMoveTwoClick(View view) {
        clickListener.change(1);
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }



    public void setDialogClickListener(MailTitleDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface MailTitleDialogClickListener {
        void change(int pos);
    }
}
