/*
 * Shows a list of printers for choosing one: each bound row picks display text from the printer's
 * fields and hands the printer to the click listener on tap. The adapter keeps the caller's list
 * by reference, so changes made to that list show after a notify. Binding goes through
 * RecyclerAdapterSafe's onBindViewHolderSafe.
 */
package zenmeto.cn.xiaohui.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.print.PublicPrinterBean;

/**
 * The printers to choose from when printing a chat file: each row shows the printer's alias (or
 * name) and its state, and a tap hands the printer to the listener.
 */
public class PrinterAdapter extends RecyclerAdapterSafe<PrinterAdapter.ViewHolder> {
    private final Context context;
    /**
     * May be null; getItemCount then reports 0 rows.
     */
    private final List<PublicPrinterBean> printers;
    /**
     * May stay unset, in which case taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public PrinterAdapter(Context context, List<PublicPrinterBean> printers) {
        this.context = context;
        this.printers = printers;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_printer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        PublicPrinterBean printer = printers.get(position);
        // Uses the alias when set, else the printer's own name.
        holder.tvName.setText(TextUtils.isEmpty(printer.getAlias()) ? printer.getName() : printer.getAlias());
        // A breakdown message takes precedence over the plain status. With both empty, the state
        // line is hidden rather than left blank.
        String state = TextUtils.isEmpty(printer.getBreakdownMsg()) ? printer.getStatus() : printer.getBreakdownMsg();
        holder.tvState.setText(state);
        holder.tvState.setVisibility(TextUtils.isEmpty(state) ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // Passes the printer captured at bind time, so the listener gets the row's printer
                // even if positions shift before the tap.
                onItemClickListener.callback(v, printer);
            }
        });
    }

    @Override
    public int getItemCount() {
        return printers == null ? 0 : printers.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvState;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_printer_name);
            tvState = view.findViewById(R.id.tv_printer_state);
        }
    }

    public interface OnItemClickListener {
        void callback(View view, PublicPrinterBean printer);
    }
}
