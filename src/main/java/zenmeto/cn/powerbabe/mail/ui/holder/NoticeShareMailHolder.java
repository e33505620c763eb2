/*
 * Shows one Mail account with a checkbox in a list where at most one entry is meant to be
 * selected. Tapping the row toggles the entry, and selecting it clears the flag on every other
 * selected entry and asks the adapter to redraw those rows. setSomeData must supply the adapter
 * and list before a row is tapped to select, because that path walks the list and notifies the
 * adapter.
 */
package zenmeto.cn.powerbabe.mail.ui.holder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.jessyan.art.base.BaseHolder;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.ui.adapter.NoticeShareMailAdapter;

public class NoticeShareMailHolder extends BaseHolder<Mail> {

    private NoticeShareMailAdapter adapter;
    private List<Mail> mails;

    private CheckBox selectBox;
    private TextView mailAccountView;
    private LinearLayout itemLayout;

    @SuppressLint("InvalidR2Usage")
    public NoticeShareMailHolder(View view) {
        super(view);
        this.selectBox = view.findViewById(R.id.cbSelect);
        this.mailAccountView = view.findViewById(R.id.tvMail);
        this.itemLayout = view.findViewById(R.id.llItem);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setData(Mail data, int i) {
        mailAccountView.setText(data.mailAccount);
        selectBox.setChecked(data.select);
        itemLayout.setOnClickListener(view -> toggleSelect(data, i, view));
    }

    /**
     * Example: rows 0 and 2 with row 2 selected; tapping row 0 sets row 0's flag and checkbox
     * directly, then the loop clears row 2 and calls notifyItemChanged(2). Deselecting touches no
     * other row.
     */
    private void toggleSelect(Mail data, int i, View view) {
        if (data.select) {
            //取消选中
            data.select = false;
            selectBox.setChecked(false);
        } else {
            //选中
            data.select = true;
            selectBox.setChecked(true);

            //刷新其他条目，去除选中状态
            for (int j = 0; j < mails.size(); j++) {
                Mail tmpData = mails.get(j);
                if (tmpData.select && j != i) {
                    tmpData.select = false;
                    adapter.notifyItemChanged(j);
                }
            }
        }
    }

    /**
     * Entries in mails are compared with the bound position i by index, so this must be the list
     * the adapter shows, in the same order.
     */
    public void setSomeData(NoticeShareMailAdapter noticeShareMailAdapter, List<Mail> mails) {
        this.adapter = noticeShareMailAdapter;
        this.mails = mails;
    }

}
