/*
 * Drives a list of report reasons in which first-level categories can expand in place to show
 * their sub-categories. The items list holds both bean kinds side by side: getItemViewType reads
 * each bean's own view type, onCreateViewHolder picks a row layout from it, and
 * onBindViewHolderSafe casts the bean to match the holder. Tapping an expandable category inserts
 * or removes its sub-beans in items and notifies that range, while selectedCategory remembers the
 * last toggled category so that opening another first collapses it. Leaf taps go to the listener
 * with a type and a title.
 */
package zenmeto.cn.xiaohui.user.report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.report.callback.ReportAdapterItemClickLintener;

/**
 * 举报入口选项适配器
 */
public class ReportCategorySelectAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    /**
     * May stay null; both click handlers check it before calling.
     */
    private ReportAdapterItemClickLintener itemClickListener;
    /**
     * Flat display list of top-level beans plus the sub-beans currently shown; expansion edits it
     * in place.
     */
    private ArrayList<AbstractReportCategoryBean> items = new ArrayList<>();
    /**
     * Last category passed to toggleExpand, whether it ended open or closed; collapseExpanded only
     * acts while it is still open.
     */
    private ReportCategoryBean selectedCategory;

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions and null entries fall back to the superclass type, which
        // onCreateViewHolder treats as a sub-category row unless it is 290.
        if (CommonUtils.isListNotEmpty(items) && position < items.size()) {
            AbstractReportCategoryBean categoryBean = items.get(position);
            if (categoryBean != null) {
                return categoryBean.getViewType();
            }
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // 290 is the view type of a first-level category
        if (viewType == 290) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_category, parent, false);
            viewHolder = new CategoryViewHolder(view);
        } else {
            // Every other view type gets the sub-category layout, so only ReportCategoryBean items
            // may report 290, or the casts in onBindViewHolderSafe fail.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_sub_category, parent, false);
            viewHolder = new SubCategoryViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolderSafe(holder, position);
        if (holder instanceof CategoryViewHolder) {
            // The cast depends on the view type rule: a CategoryViewHolder is only created for
            // type 290.
            ReportCategoryBean categoryBean = (ReportCategoryBean) items.get(position);
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            categoryViewHolder.setData(categoryBean);
            // The listener is set again on every bind and captures this position's bean, so a
            // recycled row acts on its current item.
            categoryViewHolder.tvReportCategory.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    if (categoryBean != null) {
                        // Expandable categories only toggle their children; only categories that
                        // cannot extend report a selection.
                        if (categoryBean.isCanExtend()) {
                            categoryViewHolder.toggleExpand(categoryBean);
                        } else if (itemClickListener != null) {
                            itemClickListener.onReportItemClick(categoryBean.getType(), categoryBean.getSelectionTitle());
                        }
                    }
                }
            });
        } else {
            ReportCategoryBean.ReportSubCategoryBean subCategoryBean = (ReportCategoryBean.ReportSubCategoryBean) items.get(position);
            SubCategoryViewHolder subCategoryViewHolder = (SubCategoryViewHolder) holder;
            subCategoryViewHolder.setData(subCategoryBean);
            subCategoryViewHolder.tvReportSubCategory.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View view) {
                    if (itemClickListener != null) {
                        // Parent and child titles are joined with a dash, e.g. parent "Fraud" and
                        // child "Fake goods" give "Fraud-Fake goods".
                        String selectionTitle = subCategoryBean.getParentTitle() + '-' +  subCategoryBean.getSelectionTitle();
                        itemClickListener.onReportItemClick(subCategoryBean.getType(), selectionTitle);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A list that isListNotEmpty rejects is ignored and the current rows stay; otherwise items are
     * replaced wholesale and the whole list redrawn.
     */
    public void updateCategory(ArrayList<AbstractReportCategoryBean> categories) {
        if (CommonUtils.isListNotEmpty(categories)) {
            items.clear();
            items.addAll(categories);
            notifyDataSetChanged();
        }
    }

    public void setReportAdapterItemClickLintener(ReportAdapterItemClickLintener listener) {
        itemClickListener = listener;
    }

    /**
     * 一级选项ViewHolder
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvReportCategory)
        TextView tvReportCategory;
        @BindView(R.id.ivReportArrow)
        ImageView ivReportArrow;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The arrow is only set for expandable categories; for others it keeps whatever the layout
         * or a recycled row left there.
         */
        public void setData(ReportCategoryBean categoryBean) {
            if (categoryBean != null && categoryBean.isCanExtend()) {
                ivReportArrow.setImageResource(categoryBean.isExpend() ? R.drawable.arrow_up : R.drawable.arrow_down);
            }
            tvReportCategory.setText(categoryBean.getSelectionTitle());
        }

        /**
         * Removes the open category's children from items by equality, reports them removed just
         * after that category, then marks it closed.
         */
        private void collapseExpanded() {
            if (selectedCategory != null && selectedCategory.isExpend()) {
                items.removeAll(selectedCategory.getSubSelectionBeans());
                // The notified range assumes the children sit directly after getIndex(), so
                // getIndex must match the category's current position in items.
                notifyItemRangeRemoved(selectedCategory.getIndex() + 1, selectedCategory.getSubSelectionBeans().size());
                selectedCategory.setExpend(false);
            }
        }

        /**
         * Example: a closed category with getIndex() 2 and three children inserts them at
         * positions 3 to 5 and notifies a three-item insert from 3; tapping it again removes the
         * same three starting at 3.
         */
        private void toggleExpand(ReportCategoryBean categoryBean) {
            if (!categoryBean.isExpend()) {
                // Closing the previously toggled category first keeps at most one open at a time.
                collapseExpanded();
                final int startIndex = categoryBean.getIndex() + 1;
                items.addAll(startIndex, categoryBean.getSubSelectionBeans());
                notifyItemRangeInserted(startIndex, categoryBean.getSubSelectionBeans().size());
            } else {
                final int startIndex = categoryBean.getIndex() + 1;
                items.removeAll(categoryBean.getSubSelectionBeans());
                notifyItemRangeRemoved(startIndex, categoryBean.getSubSelectionBeans().size());
            }
            // The flag flips after the list edit, so the branch above saw the state from before
            // this tap.
            categoryBean.setExpend(!categoryBean.isExpend());
            selectedCategory = categoryBean;
            // Up arrow while open, down while closed.
            ivReportArrow.setImageResource(categoryBean.isExpend() ? R.drawable.arrow_up : R.drawable.arrow_down);
        }
    }

    /**
     * 二级选项ViewHolder
     */
    class SubCategoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvReportSubCategory)
        TextView tvReportSubCategory;

        public SubCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setData(ReportCategoryBean.ReportSubCategoryBean subCategoryBean) {
            tvReportSubCategory.setText(subCategoryBean.getSelectionTitle());
        }
    }
}
