/*
 * Shows departments as rows with their name and a "selected of total" count, and reports row taps
 * to a listener. Each bind walks the department's child tree to count checked users, and stores
 * the count on every organization it visits. As a result, the counts follow the checked state held
 * in the BranchOrganization objects. Until setList supplies a list, getItemCount returns 0.
 */
package zenmeto.cn.xiaohui.im;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;

public class DepartmentListSingleAdapter extends RecyclerAdapterSafe<DepartmentListSingleAdapter.ViewHolder> {
    /**
     * Rows in display order; the caller's list is kept as is, not copied.
     */
    private List<BranchOrganization> organizations;
    private OnItemClickListener itemClickListener;
    private CalculateTotalListener calculateTotalListener;

    public DepartmentListSingleAdapter() {

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_department_list_single, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        BranchOrganization branchOrganization = organizations.get(position);
        holder.tvDepartname.setText(branchOrganization.getName());

        // getNum is the total shown after the checked count; for example, 3 checked of 10 fills
        // the string with 3 and 10.
        int totalCount = branchOrganization.getNum();
        //计算
        calculateCheckedNum((BranchOrganization) branchOrganization);
        int checkedNum = branchOrganization.getCheckedNum();

        // A negative stored count is shown as 0.
        int selectNum = checkedNum >= 0 ? checkedNum : 0;
        holder.tvSelectNum.setText(holder.itemView.getContext().getString(R.string.selectnum_departlist, selectNum, totalCount));

        // The listener is set again on every bind, so a tap reports the organization the row shows
        // now.
        holder.itemView.setOnClickListener(v -> dispatchItemClick(branchOrganization, v));
    }

    private void dispatchItemClick(BranchOrganization branchOrganization, View v) {
        if (itemClickListener != null) {
            itemClickListener.itemClick(branchOrganization);
        }
    }

    /**
     * The count is a recursive post-order sum. BranchUser children add 1 each when checked, and
     * sub-departments add their own freshly computed count. For example, a department with checked
     * user A, unchecked user B and a sub-department holding two checked users stores 1 + 0 + 2 =
     * 3, while the sub-department stores 2. Null or empty children store 0.
     */
    private void calculateCheckedNum(BranchOrganization branchOrganization) {
        List<BranchOrganization> children = branchOrganization.getChildren();
        int selectedNum = 0;
        if (children != null && children.size() > 0) {
            for (BranchOrganization child : children) {
                if (child instanceof BranchUser) {
                    if (child.isChecked()) {
                        selectedNum++;
                    }
                } else {
                    calculateCheckedNum(child);
                    int checkedNum = child.getCheckedNum();
                    selectedNum += checkedNum;
                }
            }
        }
        branchOrganization.setCheckedNum(selectedNum);
    }

    public void setList(List<BranchOrganization> organizations) {
        this.organizations = organizations;
    }

    public void setListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCalculateTotalListener(CalculateTotalListener calculateTotalListener) {
        this.calculateTotalListener = calculateTotalListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return organizations == null ? 0 : organizations.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.department_face)
        ImageView departmentFace;
        @BindView(R.id.tv_departname)
        TextView tvDepartname;
        @BindView(R.id.cb_isSelected)
        RadioButton cbIsSelected;
        @BindView(com.yunbiaoju.online.R.id.tvTotalCount)
        TextView tvSelectNum;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void itemClick(BranchOrganization branchOrganization);
    }

    public interface CalculateTotalListener {
        void calculateTotal(int checkedBefore, boolean setChecked);
    }
}
