/*
 * Displays a MailBox's FileListBean entries from the item_fj layout, one MailFjHolder each. Each
 * holder's download request goes through a small listener that reads this adapter's
 * downloadClickListener field at click time. So the listener can be set or replaced after rows are
 * created, and clicks are ignored while it is null.
 */
package zenmeto.cn.powerbabe.mail.ui.adapter;

import android.view.View;

import java.util.List;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.base.BaseHolder;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.ui.holder.MailFjHolder;

public class MailFjAdapter extends BaseDefaultAdapter<MailBox.FileListBean> {

    private MailFjHolder.DownloadClickListener downloadClickListener;

    public MailFjAdapter(List<MailBox.FileListBean> list) {
        super(list);
    }

    @Override
    public BaseHolder<MailBox.FileListBean> getHolder(View view, int viewType) {
        MailFjHolder holder = new MailFjHolder(view);
        // The anonymous listener reads the field on each click instead of capturing its current
        // value, so a later setOnDownloadClickListener reaches holders created earlier.
        holder.setOnDownloadClickListener(new MailFjHolder.DownloadClickListener() {
            @Override
            public void onDownload(MailBox.FileListBean data, String fileUrl, String fileName) {
                if (downloadClickListener != null) downloadClickListener.onDownload(data, fileUrl, fileName);
            }
        });
        return holder;
    }

    public void setOnDownloadClickListener(MailFjHolder.DownloadClickListener o) {
        this.downloadClickListener = o;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_fj;
    }

}
