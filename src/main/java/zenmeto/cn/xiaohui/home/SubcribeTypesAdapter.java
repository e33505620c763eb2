/*
 * A list adapter that writes each subscription type's name into tv_subcribe_type, inside whatever
 * item layout the caller passes.
 */
package zenmeto.cn.xiaohui.home;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.SubcribleTypeInfo;

public class SubcribeTypesAdapter  extends BaseRecyclerAdapter<SubcribleTypeInfo>{
    public SubcribeTypesAdapter(Context context, int resId, List<SubcribleTypeInfo> datas) {
        super(context, resId, datas);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
        // Only the name is bound; no other field of the type is shown.
        SubcribleTypeInfo info =  getItem(position);
        holder.setTextView(R.id.tv_subcribe_type,info.name);
    }
}
