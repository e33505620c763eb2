package zenmeto.cn.powerbabe.mail.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.base.BaseHolder;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.ui.holder.NoticeShareMailHolder;

/**
 * The user's mailboxes to share a notice from; each row's holder gets this adapter and its list so
 * that selecting one clears the others.
 */
public class NoticeShareMailAdapter extends BaseDefaultAdapter<Mail> {

    public NoticeShareMailAdapter(List<Mail> list) {
        super(list);
    }

    @NonNull
    @Override
    public BaseHolder<Mail> getHolder(@NonNull View view, int viewType) {
        NoticeShareMailHolder holder = new NoticeShareMailHolder(view);
        holder.setSomeData(this, mInfos);
        return holder;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_notice_share_mail;
    }
}
