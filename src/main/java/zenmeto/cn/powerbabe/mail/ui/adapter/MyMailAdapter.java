/*
 * Every configured mailbox gets the item_mymail layout and a MyMailHolder. viewType is ignored, so
 * all rows share one layout.
 */
package zenmeto.cn.powerbabe.mail.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.base.BaseHolder;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.ui.holder.MyMailHolder;

/**
 * The user's mailboxes, one MyMailHolder row each.
 */
public class MyMailAdapter extends BaseDefaultAdapter<Mail> {

    /**
     * Each Mail in the given list becomes one row.
     */
    public MyMailAdapter(List<Mail> list) {
        super(list);
    }

    @NonNull
    @Override
    public BaseHolder<Mail> getHolder(@NonNull View view, int viewType) {
        return new MyMailHolder(view);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_mymail;
    }
}
