/*
 * Lists permissions in a RecyclerView with one check box per row, where row 0 acts as a select-all
 * switch for every row. Check state lives in a map keyed by the permission beans, not in the check
 * boxes. Because rows are recycled, each bind reads its state back from that map. Row clicks
 * update the map and allSelected, then redraw the whole list. Callers set the list and editable
 * flag, can preset choices with selectTargetList or selectAll, and read the result with
 * getCheckList.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;

public class SharePermissonAdapter extends RecyclerAdapterSafe<SharePermissonAdapter.ViewHolder> {
    /**
     * Missing keys count as unchecked. Lookups depend on how PermissionBean defines equality.
     */
    private final Map<PermissionBean, Boolean> checkedMap = new HashMap<>();
    /**
     * Mirrors whether row 0, the select-all row, is on, and picks which action a click on row 0
     * takes.
     */
    private boolean allSelected = false;
    private List<PermissionBean> permissionList;
    private boolean editable = true;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pemissonshare, parent, false);

        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolderSafe(final ViewHolder holder, int position) {
        PermissionBean permissionBean = permissionList.get(position);
        holder.tvContent.setText(permissionBean.getPermisson());
        holder.cbCheck.setTag(permissionBean);

        // A null here, for a bean never touched, is shown as unchecked.
        Boolean booleanChecked = checkedMap.get(permissionBean);

        boolean checked = booleanChecked != null &&  booleanChecked ;
        holder.cbCheck.setChecked(checked);

        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // When editing is off, a click only shows a toast and the map stays unchanged.
                if (!editable) {
                    ToastUtil.getInstance().showToast("无权限编辑此项");
                    return;
                }

                // the first row toggles all entries
                if (holder.getAdapterPosition() == 0) {
                    if (!allSelected) {
                        selectAll();
                    } else {
                        deselectAll();
                    }
                } else {
                    // The tag set during bind gives the bean this recycled row currently shows.
                    boolean oldCheckResult = checkedMap.get(holder.cbCheck.getTag())!=null&&checkedMap.get(holder.cbCheck.getTag());
                    // The branch follows what the check box currently shows. The action only runs
                    // when the map agrees, so a stale view does not toggle twice.
                    if(holder.cbCheck.isChecked()){
                        if(oldCheckResult){
                            checkedMap.put(permissionBean, false);
                            allSelected = false;
                            // Unchecking any row removes row 0's entry, so the select-all box
                            // reads as unchecked.
                            checkedMap.remove(permissionList.get(0));
                            notifyDataSetChanged();
                        }
                    } else {
                        if(!oldCheckResult){
                            checkedMap.put(permissionBean, true);
                            // Row 0 is switched on automatically once every other row is checked.
                            if (isAllChecked()) {
                                allSelected = true;
                                checkedMap.put(permissionList.get(0), true);
                            }
                            notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    private void deselectAll() {
        allSelected = false;
        for (PermissionBean permissionBean : permissionList) {
            checkedMap.put(permissionBean, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Index 0 is skipped because it is the select-all row. An absent or false entry fails the
     * check. A list with zero or one rows returns true.
     */
    private boolean isAllChecked() {
        for (int i = 0; i < permissionList.size(); i++) {
            if (i == 0) {
                continue;
            }
            PermissionBean permissionBean = permissionList.get(i);
            Boolean isChecked = checkedMap.get(permissionBean);
            if (isChecked == null) {
                return false;
            }
            if (!isChecked) {
                return false;
            }
        }
        return true;
    }

    public void selectAll() {
        allSelected = true;
        // Clearing first drops any entries for beans that are no longer in the list.
        checkedMap.clear();
        for (PermissionBean permissionBean : permissionList) {
            checkedMap.put(permissionBean, true);
        }
        notifyDataSetChanged();
    }

    /**
     * Resets every listed bean to false, then marks each bean in checkList true. Duplicates in
     * checkList collapse in the temporary map.
     */
    public void selectTargetList(List<PermissionBean> checkList) {
        allSelected = false;

        for (PermissionBean permissionBean : permissionList) {
            checkedMap.put(permissionBean, false);
        }
        int size = checkedMap.size();
       Map<PermissionBean, Boolean> temp = new HashMap<>();
        for (PermissionBean permissionBean : checkList) {
            temp.put(permissionBean, true);
        }
        int size1 = temp.size();
        checkedMap.putAll(temp);
        // allSelected is set when the count of distinct checked beans equals the map size. For
        // example, 5 mapped rows and 5 distinct beans in checkList gives 5 == 5, so it is set.
        if (size == size1) {
            allSelected = true;
        }
        notifyDataSetChanged();
    }

    /**
     * Walks permissionList in order, so the result keeps row order and row 0 is included whenever
     * it is checked.
     */
    public List<PermissionBean> getCheckList() {
        List<PermissionBean> res = new LinkedList<>();
        for (PermissionBean permissionBean : permissionList) {
            Boolean isChecked = checkedMap.get(permissionBean);
            if (isChecked != null && isChecked) {
                res.add(permissionBean);
            }
        }
        return res;
    }

    @Override
    public int getItemCount() {
        // Before setList is called, the adapter shows zero rows.
        return permissionList != null ? permissionList.size() : 0;
    }

    /**
     * This does not call notifyDataSetChanged, so the caller must refresh the view after swapping
     * lists.
     */
    public void setList(List<PermissionBean> data) {
        this.permissionList = data;
    }

    public void setEditAble(boolean editable) {
        this.editable = editable;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_check)
        CheckBox cbCheck;
        @BindView(com.yunbiaoju.online.R.id.tv_content)
        TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
