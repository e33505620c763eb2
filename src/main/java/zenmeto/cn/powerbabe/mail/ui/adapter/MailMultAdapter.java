/*
 * Every mail row gets the item_mailmult layout and a MailMultHolder. viewType is ignored, so the
 * list has one kind of row.
 */
package zenmeto.cn.powerbabe.mail.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.base.BaseHolder;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.ui.holder.MailMultHolder;

/**
 * Mails with a choose box each, for multi-select.
 */
public class MailMultAdapter extends BaseDefaultAdapter<MailBox> {

    /**
     * Each MailBox in the given list becomes one selectable row.
     */
    public MailMultAdapter(List<MailBox> list) {
        super(list);
    }

    @NonNull
    @Override
    public BaseHolder<MailBox> getHolder(@NonNull View view, int viewType) {
        return new MailMultHolder(view);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_mailmult;
    }
}
