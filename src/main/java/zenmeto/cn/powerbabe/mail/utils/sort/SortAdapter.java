/*
 * Binds a list of SortModel contacts to RecyclerView rows showing the account, the name and a
 * two-character avatar. Row clicks go to an optional listener with the item's account and
 * position. getSectionForPosition and getPositionForSection map between a row and the first
 * character of its letters field for letter-index navigation. updateList replaces the list
 * reference and redraws all rows.
 */
package zenmeto.cn.powerbabe.mail.utils.sort;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.coorchice.library.SuperTextView;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.utils.EmailUtils;

public class SortAdapter extends RecyclerAdapterSafe<SortAdapter.ViewHolder> {

    private final LayoutInflater inflater;

    /**
     * The constructor keeps the caller's list itself, so outside changes show only after a notify
     * call.
     */
    private List<SortModel> sortModels;

    private final Context context;

    public SortAdapter(Context context, List<SortModel> sortModels) {
        this.inflater = LayoutInflater.from(context);
        this.sortModels = sortModels;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows share the item layout, and the child views are looked up once here and cached
        // in the holder.
        final View view = inflater.inflate(R.layout.item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.emailView = (TextView) view.findViewById(R.id.email);
        viewHolder.nameView = (TextView) view.findViewById(R.id.name);
        viewHolder.photoView = (SuperTextView) view.findViewById(R.id.photo);
        return viewHolder;
    }

    @Override
    public void onBindViewHolderSafe(final ViewHolder holder, final int position) {
        // The listener is attached at bind time, so rows bound before setOnItemClickListener have
        // no click handling until they are rebound.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener((view) -> notifyItemClick(position, view));
        }
        holder.emailView.setText(sortModels.get(position).account);
        if (TextUtils.isEmpty(sortModels.get(position).name)) {
            holder.nameView.setText(sortModels.get(position).account);
            String mailName = EmailUtils.getEmailName(sortModels.get(position).account);
            holder.photoView.setText(mailName.substring(0, Math.min(2, mailName.length())));
        } else {
            holder.nameView.setText(sortModels.get(position).name);
            String name = sortModels.get(position).name;
            holder.photoView.setText(name.substring(0, Math.min(2, name.length())));
        }

    }

    private void notifyItemClick(final int position, View view) {
        itemClickListener.onItemClick(sortModels.get(position).account, position);
    }


    @Override
    public int getItemCount() {
        return sortModels.size();
    }



    // 获得 起始值。 在列表中用于分类展示开始 字母 列表时候使用
    public int getSectionForPosition(int position) {
        // Returns the first character of letters as an int code, or 0 when letters or the list is
        // empty. The character is not upper-cased here, while getPositionForSection compares
        // upper-cased.
        char firstChar = (char) 0;
        if (sortModels != null && sortModels.size() > 0) {
            firstChar = !TextUtils.isEmpty(sortModels.get(position).letters)
                    ? sortModels.get(position).letters.charAt(0)
                    : (char) 0;
        }
        return firstChar;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        itemClickListener = clickListener;
    }

    /**
     * Replaces the list by reference and redraws every row without diffing.
     */
    public void updateList(List<SortModel> dataSet) {
        this.sortModels = dataSet;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return sortModels.get(position);
    }

    public interface OnItemClickListener {
        void onItemClick(String account, int position);
    }

    /**
     * Stays null until set, and binding checks it before attaching row click handlers.
     */
    private OnItemClickListener itemClickListener;


    // 获得 首字母字符所 在列表中的 起始值 ,在列表中根据索引找到对应选中的列表项
     public int getPositionForSection(int section) {
          // A linear scan returns the first row whose upper-cased first letter equals section, or
          // -1 if none does. Example: section 'B' (66) matches letters starting with "b" or "B".
          for (int i = 0; i < getItemCount(); i++) {
               String sortStr = sortModels.get(i).letters;
               char firstChar = sortStr.toUpperCase().charAt(0);
               if (firstChar == section) {
                    return i;
               }
          }

          return -1;
     }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView emailView;
        TextView nameView;
        SuperTextView photoView;
        TextView labelView;

        ViewHolder(View itemView) {
            super(itemView);
        }

    }
}
