/*
 * Gives every pending attachment row the item_fjav layout and a FjAvHolder to bind it. viewType is
 * ignored, so all rows look alike.
 */
package zenmeto.cn.powerbabe.mail.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.base.BaseHolder;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.ui.holder.FjAvHolder;

/**
 * Attachments of a mail being written, each with a delete button.
 */
public class FjRvAdapter extends BaseDefaultAdapter<MailBox.FileListBean> {

    /**
     * The given list becomes the adapter's data, one row per attachment.
     */
    public FjRvAdapter(List<MailBox.FileListBean> list) {
        super(list);
    }

    @NonNull
    @Override
    public BaseHolder<MailBox.FileListBean> getHolder(@NonNull View view, int viewType) {
        return new FjAvHolder(view);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_fjav;
    }
}
