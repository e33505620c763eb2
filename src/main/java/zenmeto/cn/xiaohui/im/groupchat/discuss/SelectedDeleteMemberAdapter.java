/*
 * Lists group members with a checkbox per row and keeps the checked ones in checkItemList. Tapping
 * a row toggles that member in the list and reports the new count to an optional
 * CaculateTotalListener. Checked state lives in checkItemList rather than in the views, so each
 * bind recomputes the checkbox from it when rows are recycled. Avatars load through GlideApp with
 * default_avatar as placeholder and error image, and they are cropped to a circle unless the
 * current user's isUserHeadShape is true.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.model.GroupMemberCell;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;

public class SelectedDeleteMemberAdapter extends RecyclerAdapterSafe<SelectedDeleteMemberAdapter.MyViewHolder>  {

    /**
     * Set by reference through setMemberList and not copied; with no list set, getItemCount
     * reports zero rows.
     */
    private List<GroupMemberCell> memberList;
    /**
     * The list is created once and never replaced, so the list returned by getCheckItemList keeps
     * reflecting later taps. Membership is tested with contains, so it depends on GroupMemberCell
     * equality.
     */
    private final List<GroupMemberCell> checkItemList=new ArrayList<>();
    private CaculateTotalListener caculateTotalListener;

    public SelectedDeleteMemberAdapter() {
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commember_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolderSafe(MyViewHolder holder, int position) {

        GroupMemberCell model=memberList.get(position);
        holder.username.setText(model.getNickName());
        // This list never shows the alphabetical letter header, so it is hidden on every bind.
        holder.showLetter.setVisibility(View.GONE);
        // The tag carries the row's model, so toggleSelected can check it against checkItemList.
        holder.cbIsSelected.setTag(model);
        if(checkItemList!=null) {
            holder.cbIsSelected.setChecked(checkItemList.contains(model));
        }else{
            holder.cbIsSelected.setChecked(false);
        }
        if(UserService.getInstance().getCurrentUser().isUserHeadShape()){
            GlideApp.with(holder.itemView.getContext()) .load(model.getAvater()).placeholder(R.drawable.default_avatar) .error(R.drawable.default_avatar).into(holder.userFace);
        }else{
            GlideApp.with(holder.itemView.getContext()).load(model.getAvater()).placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar).circleCrop().into(holder.userFace);
        }

        // The listener captures both the holder and the model of this bind; rebinding a recycled
        // holder replaces it.
        holder.itemView.setOnClickListener(v -> toggleSelected(holder,model,v));

    }

    private void toggleSelected(MyViewHolder holder,GroupMemberCell model,View v){
        // Example: a member that is unchecked and absent from the list is added and checked, and
        // the listener gets 1; a second tap removes and unchecks it, and the listener gets 0. The
        // contains guards stop duplicate adds and missing removes, so when box and list disagree
        // only the count callback runs.
        if(holder.cbIsSelected.isChecked()){
            if(checkItemList.contains(holder.cbIsSelected.getTag())){
                checkItemList.remove(model);
                holder.cbIsSelected.setChecked(false);
            }

        }else{
            if(!checkItemList.contains(holder.cbIsSelected.getTag())){
                checkItemList.add(model);
                holder.cbIsSelected.setChecked(true);
            }

        }
        // The listener is called after every tap, even when nothing changed, and always receives
        // the full list size.
        if(caculateTotalListener!=null)caculateTotalListener.caculateTotal(checkItemList.size());
    }


    @Override
    public int getItemCount() {
        return memberList!=null?memberList.size():0;
    }

    /**
     * Does not notify the view; callers must refresh it themselves, and earlier checked members
     * stay in checkItemList.
     */
    public void setMemberList(List<GroupMemberCell> memberList) {
        this.memberList = memberList;

    }

    public List<GroupMemberCell> getCheckItemList() {
        return checkItemList;
    }

    public void setCaculateTotalListener(CaculateTotalListener caculateTotalListener) {
        this.caculateTotalListener = caculateTotalListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cb_isSelected)
        CheckBox cbIsSelected;
        @BindView(R.id.show_letter)
        TextView showLetter;
        @BindView(R.id.user_face)
        ImageView userFace;
        @BindView(R.id.username)
       TextView username;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the number of checked members after each row tap.
     */
    public interface CaculateTotalListener{
        void caculateTotal(int size);
    }
}
