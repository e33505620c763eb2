/*
 * Row holder for a RecyclerView that looks up a single TextView, tvName, by an id from
 * com.yunbiaoju.online.R.
 */
package zenmeto.cn.xiaohui.cloudaccount.codedigger;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yunbiaoju.online.R;

public class CodeDiggerNewContentItemHolder extends RecyclerView.ViewHolder {
    public TextView tvName;
    public CodeDiggerNewContentItemHolder(View itemView) {
        super(itemView);
       tvName = itemView.findViewById(R.id.tvName);
    }
}
