/*
 * Bottom sheet listing six mail folders, each labelled with its count from the MailType given at
 * construction. A tap on a folder passes the tapped view and a fixed type code to the listener and
 * then dismisses, and cancel dismisses without a callback. The listener is cleared whenever the
 * sheet is dismissed, so a reused instance needs setDialogClickListener again before each showing.
 */
package zenmeto.cn.powerbabe.mail.dialog;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.MailType;

import org.jetbrains.annotations.NotNull;

public class MailTitleDialog extends BaseBottomDialog {
    TextView inboxView, draftView, outboxView, deleteView, junkMailView, archiveView, cancelView;
    private MailTitleDialogClickListener clickListener;
    MailType mailType;

    public MailTitleDialog(MailType mailType) {
        super(Gravity.BOTTOM, false);
        this.mailType = mailType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_mail_title;
    }

    @Override
    protected void initViews(View rootView) {
        inboxView = rootView.findViewById(R.id.mailtype_tv_inbox);
        draftView = rootView.findViewById(R.id.mailtype_tv_draft);
        outboxView = rootView.findViewById(R.id.mailtype_tv_outbox);
        deleteView = rootView.findViewById(R.id.mailtype_tv_delete);
        junkMailView = rootView.findViewById(R.id.mailtype_tv_junkMail);
        archiveView = rootView.findViewById(R.id.mailtype_tv_archive);
        cancelView = rootView.findViewById(R.id.tv_cancel);
        // Each label is the folder name with its count in brackets, so an inbox count of 3 shows
        // 收件箱(3).
        inboxView.setText("收件箱(" + mailType.inbox + ")");
        draftView.setText("草稿箱(" + mailType.draft + ")");
        outboxView.setText("已发送(" + mailType.outbox + ")");
        deleteView.setText("已删除(" + mailType.delete + ")");
        junkMailView.setText("垃圾邮件(" + mailType.junkMail + ")");
        archiveView.setText("Archive(" + mailType.archive + ")");
        // Type codes run 1 to 6 in this order: inbox, draft, sent, deleted, junk, archive.
        bindClickListener(inboxView, 1);
        bindClickListener(draftView, 2);
        bindClickListener(outboxView, 3);
        bindClickListener(deleteView, 4);
        bindClickListener(junkMailView, 5);
        bindClickListener(archiveView, 6);
        cancelView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                dismiss();
                clickListener = null;
            }
        });
    }

    /**
     * Clearing the listener here also covers closes that do not go through this sheet's buttons.
     */
    @Override
    public void onDismiss(@NonNull @NotNull DialogInterface dialog) {
        super.onDismiss(dialog);
        clickListener = null;
    }

    public void setDialogClickListener(MailTitleDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void bindClickListener(TextView view, int type) {
        view.setOnClickListener(v -> {
            onTypeClicked(view, type, v);
        });
    }

    /**
     * Null-checked because the listener is dropped on dismiss; passing the TextView lets the
     * caller read the tapped label.
     */
    private void onTypeClicked(TextView view, int type, View clickedView) {
        if (clickListener != null) {
            clickListener.change(view, type);
        }
        dismiss();
    }

    public interface MailTitleDialogClickListener {
        void change(View view, int type);
    }
}
