package zenmeto.cn.xiaohui.cloudaccount.codedigger;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yunbiaoju.online.R;

public class CodeDiggerContentItemHolder extends RecyclerView.ViewHolder {
    public TextView tvName;
    public TextView tvTime;
    public TextView tvType;
    public TextView tvIteration;
    public TextView tvAccount;
    public CodeDiggerContentItemHolder(View itemView) {
        super(itemView);
        // The first three ids come from com.yunbiaoju.online.R and the last two from
        // zenmeto.cn.xiaohui.R. A field stays null if its id is absent from the row layout.
        tvName = itemView.findViewById(R.id.tvName);
        tvTime = itemView.findViewById(R.id.tvTime);
        tvType = itemView.findViewById(R.id.tvType);
        tvIteration = itemView.findViewById(zenmeto.cn.xiaohui.R.id.tvIteration);
        tvAccount=itemView.findViewById(zenmeto.cn.xiaohui.R.id.tvAccount);
    }
}
