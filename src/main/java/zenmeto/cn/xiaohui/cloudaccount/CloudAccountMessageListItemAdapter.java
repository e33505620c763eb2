/*
 * Holds the message Info list for CloudAccountMessageListActivity and renders each entry as its
 * content text and creation time. Callers append pages with insertListToBottom or empty the list
 * with clearCache. Neither method notifies the RecyclerView, so callers must call the notify
 * methods themselves.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.home.Info;

public class CloudAccountMessageListItemAdapter extends RecyclerAdapterSafe<CloudAccountMessageListItemAdapter.ViewHolder> {
    /**
     * Final and never reassigned; adapter positions follow the order in which pages were appended.
     */
    private final List<Info> infos = new LinkedList<>();

    public void insertListToBottom(List<Info> newInfos) {
        infos.addAll(newInfos);
    }

    public void clearCache() {
        infos.clear();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView timeView;
        private final TextView contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.message_time);
            contentView = itemView.findViewById(R.id.message_content);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.listitem_cloudaccount_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(ViewHolder holder, int position) {
        Info messageInfo = infos.get(position);
        holder.contentView.setText(messageInfo.getContent());
        // getCreateAt is read as epoch milliseconds in the device's default time zone; e.g. 0
        // formats as 1970-01-01 08:00 on a UTC+8 device, and the Locale affects only symbol
        // formatting. A new formatter is built on each bind.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String s = simpleDateFormat.format(new Date(messageInfo.getCreateAt()));
        holder.timeView.setText(s);
    }

    @Override
    public int getItemCount() {
        return infos != null ? infos.size() : 0;
    }
}
