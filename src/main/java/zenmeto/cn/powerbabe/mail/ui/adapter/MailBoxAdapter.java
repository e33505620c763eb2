/*
 * Displays MailBox items with one MailBoxHolder per row, inflated from item_maillist. Every holder
 * reports its clicks and long clicks to the adapter itself, and the adapter passes them on to
 * whichever outer listeners are set at that moment. Listeners set after holders exist therefore
 * still receive events, and events are dropped while no listener is set.
 */
package zenmeto.cn.powerbabe.mail.ui.adapter;

import android.view.View;

import java.util.List;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.base.BaseHolder;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.ui.holder.MailBoxHolder;

public class MailBoxAdapter extends BaseDefaultAdapter<MailBox> implements BaseHolder.OnViewClickListener, MailBoxHolder.OnItemClickListener {

    private MailBoxHolder.OnItemClickListener itemLongClickListener;
    private BaseHolder.OnViewClickListener viewClickListener;

    public MailBoxAdapter(List<MailBox> list) {
        super(list);
    }

    @Override
    public BaseHolder<MailBox> getHolder(View view, int viewType) {
        // Every holder is wired to this adapter rather than to the outer listeners, so replacing a
        // listener never requires rebinding holders.
        MailBoxHolder holder = new MailBoxHolder(view);
        holder.setOnItemLongClickListener(this);
        holder.setOnClickListener(this);
        return holder;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_maillist;
    }

    public void setOnItemLongClickListener(MailBoxHolder.OnItemClickListener o) {
        this.itemLongClickListener = o;
    }

    public void setOnClickListener(BaseHolder.OnViewClickListener o) {
        this.viewClickListener = o;
    }

    /**
     * Forwards only if a listener is set; the null check is what makes a missing listener a silent
     * no-op.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        if (this.itemLongClickListener != null) this.itemLongClickListener.onItemLongClick(view, position);
    }

    @Override
    public void onViewClick(View view, int position) {
        if (this.viewClickListener != null) this.viewClickListener.onViewClick(view, position);
    }
}
