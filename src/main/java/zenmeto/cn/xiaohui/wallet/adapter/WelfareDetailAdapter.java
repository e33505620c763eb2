/*
 * Shows welfare-detail records in a RecyclerView, one row per record with a name, a formatted time
 * and an amount. onCreateViewHolder inflates each row, and ViewHolder binds its text views through
 * ButterKnife. onBindViewHolderSafe then fills those views from the shared items list, which
 * setList can replace. The row count follows that list and is zero while the list is null.
 */
package zenmeto.cn.xiaohui.wallet.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.text.DecimalFormat;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.print.PublicPrinterBean;
import zenmeto.cn.xiaohui.wallet.bean.WelfareDetailData;

public class WelfareDetailAdapter extends RecyclerAdapterSafe<WelfareDetailAdapter.ViewHolder> {

    private Activity activity;
    /**
     * Read on every bind and count. setList only replaces the reference, so the caller must notify
     * the adapter before the rows change.
     */
    List<WelfareDetailData> items;

    public WelfareDetailAdapter(Activity activity, List<WelfareDetailData> items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public WelfareDetailAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_welfare_detail, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull WelfareDetailAdapter.ViewHolder holder, int position) {
        WelfareDetailData data = items.get(position);
        View itemView = holder.itemView;
        holder.tvName.setText(data.getName());
        holder.tvDate.setText(data.getFormatHours());
        DecimalFormat df = new DecimalFormat("0.00");
        // The amount is divided by 100 and printed with exactly two decimals plus 元, so 1234
        // becomes 12.34元 and 5 becomes 0.05元.
        holder.tvMoney.setText(df.format(Double.valueOf(data.getMoney())/100) + "元");
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolderSafe is never reached with a null items
        // list.
        return items == null ? 0 : items.size();
    }

    public void setList(List<WelfareDetailData> data) {
        this.items = data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_name) TextView tvName;
        @BindView(R.id.tv_date) TextView tvDate;
        @BindView(R.id.tv_money) TextView tvMoney;
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemClickListener {
        void callback(View view, PublicPrinterBean printBean);
    }

}
