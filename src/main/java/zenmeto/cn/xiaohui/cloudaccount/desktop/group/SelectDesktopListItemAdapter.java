/*
 * Shows a list of desktops by name in a RecyclerView. With the second constructor each row also
 * shows a check image. A tap on a row adds its desktop to, or removes it from, the caller's
 * selectedDesktops list. That list is the caller's own object and is changed in place, so the
 * caller reads the selection straight from it. The no-arg constructor gives a read-only list with
 * the check images hidden. setList only swaps the backing list; it does not notify the
 * RecyclerView, so the caller triggers the refresh.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class SelectDesktopListItemAdapter extends RecyclerAdapterSafe<SelectDesktopListItemAdapter.ViewHolder> {
    private final BaseNeedLoginBizActivity activity;
    private final boolean checkable;
    /**
     * In checkable mode this must be a mutable list, because taps call add and remove on it
     * directly.
     */
    private final List<Desktop> selectedDesktops;
    private List<Desktop> desktops;

    public SelectDesktopListItemAdapter() {
        activity = null;
        checkable = false;
        // This empty list is never mutated, because click handlers are attached only when
        // checkable is true.
        selectedDesktops = Collections.emptyList();
        desktops = Collections.emptyList();
    }

    public SelectDesktopListItemAdapter(List<Desktop> selectedDesktops, BaseNeedLoginBizActivity activity){
        this.activity = activity;
        this.checkable = true;
        this.selectedDesktops = selectedDesktops;
        this.desktops = Collections.emptyList();
    }

	/**
	 * The lock covers only the assignment. getItemCount and binding read the field without holding
	 * it.
	 */
	public synchronized void setList(List<Desktop> desktops) {
        this.desktops = desktops;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_desktop_select_for_desktop_group, parent, false);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolderSafe(ViewHolder holder, int position) {
        // position must lie within the list given to setList; with the initial empty list, no rows
        // are bound.
        Desktop desktop = desktops.get(position);
        holder.nameView.setText(desktop.getName());
        // Read-only rows hide the check image and return before a click listener is attached.
        if(!checkable){
            holder.checkbox.setVisibility(View.GONE);
            return;
        }
        // Membership is tested with Desktop.equals, so selection survives rebinding as long as
        // equal objects are used.
        if(selectedDesktops.contains(desktop)){
            holder.checkbox.setImageResource(R.drawable.desk_check);
        }else{
            holder.checkbox.setImageResource(R.drawable.listitem_uncheck);
        }
        // A new listener is set on every bind. This replaces the one left on a recycled holder, so
        // each tap always acts on the desktop currently shown in that row.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if(selectedDesktops.contains(desktop)){
                    selectedDesktops.remove(desktop);
                    holder.checkbox.setImageResource(R.drawable.listitem_uncheck);
                }else{
                    // Deselecting is always allowed, but adding stops at five. For example, with
                    // five desktops already selected, tapping a sixth shows the size-limit toast
                    // and leaves both the list and the image unchanged.
                    if(selectedDesktops.size() >= 5){
                        activity.displayToast(activity.getString(R.string.desktop_group_error_desktop_size_max));
                        return;
                    }
                    selectedDesktops.add(desktop);
                    holder.checkbox.setImageResource(R.drawable.desk_check);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return desktops.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView checkbox;
        TextView nameView;

        public ViewHolder(View item) {
            super(item);
            // Both views must exist in listitem_desktop_select_for_desktop_group; a missing id
            // leaves the field null and binding then fails.
            checkbox = item.findViewById(R.id.cancel_checkbox_img);
            nameView = item.findViewById(R.id.desktop_name);
        }
    }
}
