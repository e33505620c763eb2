/*
 * Adds a footer row to a RecyclerView list that shows the head count, and leaves the normal rows
 * to subclasses. The footer sits at position mData.size(), one past the last data row.
 * getItemCount adds one for it, and getItemViewType and the bind step route that position to the
 * footer layout. Subclasses must return view types other than 1000 for their own rows.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;

public abstract class AbstractContactFootCountAdapter<T> extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    public List<T> mData;
    /**
     * Reserved for the footer, so any subclass view type equal to 1000 would be inflated as a
     * footer.
     */
    protected static final int FOOTER_VIEW_TYPE = 1000;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW_TYPE) {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_branch_user2_footer, parent, false);
            RecyclerView.ViewHolder footerHolder = new BaseRecViewHolder(footerView);
            return footerHolder;
        } else {
            return onCreateCommonViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == mData.size()) {
            // For example, five users with one name matching the excluded prefix gives a count of
            // 4.
            String countText = "共" + countUsers() + "人";
            ((BaseRecViewHolder) holder).setTextView(R.id.tv_allcontact_total, countText);
        } else {
            onBindCommonViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == mData.size()) {
            return FOOTER_VIEW_TYPE;
        } else {
            // Only positions below mData.size() reach here, and they use the base class type.
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows nothing, not even the footer. An empty list shows only the footer,
        // with a count of 0.
        return mData == null ? 0 : mData.size() + 1;
    }


    /**
     * Counts every element and then removes users whose name matches the excluded prefix. Only the
     * first element's type decides whether filtering happens. When it does, the whole list is
     * iterated as BranchUser, so a mixed list would throw ClassCastException. A null user name
     * also throws, inside Pattern.matches.
     */
    private int countUsers() {
        //去掉小慧助手
        int count = mData.size();
        if (count == 0) {
            return count;
        }
        if (mData.get(0) instanceof BranchUser) {
            for (BranchUser user : (List<BranchUser>) mData) {
                String regex = "^(小慧助手.*)$";
                if (Pattern.matches(regex, user.getName())) {
                    count -= 1;
                }
            }
        }

        return count;
    }

    protected abstract void onBindCommonViewHolder(@NonNull RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder onCreateCommonViewHolder(@NonNull ViewGroup parent, int viewType);

    public List<T> getItems() {
        return mData;
    }

    /**
     * Only swaps the reference. The caller must notify the adapter to redraw.
     */
    public void setItems(List<T> items) {
        mData = items;
    }
}
