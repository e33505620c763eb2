/*
 * Every queued mail gets the item_sendmail layout and a MailSendHolder, which binds its state,
 * percent and errMsg. viewType is ignored.
 */
package zenmeto.cn.powerbabe.mail.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.base.BaseHolder;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.SendMailReq;
import zenmeto.cn.powerbabe.mail.ui.holder.MailSendHolder;

/**
 * Mails in the send queue with their progress or error.
 */
public class MailSendAdapter extends BaseDefaultAdapter<SendMailReq> {

    /**
     * Each SendMailReq in the given list becomes one row.
     */
    public MailSendAdapter(List<SendMailReq> list) {
        super(list);
    }

    @NonNull
    @Override
    public BaseHolder<SendMailReq> getHolder(@NonNull View view, int viewType) {
        return new MailSendHolder(view);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_sendmail;
    }
}
