/*
 * RecyclerView adapter for the contact list. Each row shows a nickname, a rounded avatar, and a
 * letter header on the first row of each first-letter group. A section is the first char of a
 * contact's firstLetter taken as an int, and getSectionForPosition and getPositionForSection
 * together decide where headers go. What a tap does depends on the type the activity sets: couple
 * mode opens a one-to-one chat and closes the host screen. Otherwise the robot contact opens the
 * assistant page and any other contact opens its info page for a result.
 */
package zenmeto.cn.xiaohui.im.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.assistant.AssistantDetailActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.RoundRectangleImageUtils;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;

class IMContactsAdapter extends RecyclerAdapterSafe<IMContactsAdapter.ViewHolder> implements
        SectionIndexer  {
    private static final String TAG = IMContactsAdapter.class.getName();
    /**
     * Kept as the same list the caller passed in, not a copy. Headers depend on contacts with the
     * same letter being next to each other, which the activity's pinyin sort provides.
     */
    private List<ContactImInfo> datas;
    /**
     * TYPE_DEFAULT or TYPE_COUPLE. Until setType is called it is 0, so taps behave as in default
     * mode.
     */
    private int type;

    @Override
    public IMContactsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_im_contacts, parent, false);
        return new IMContactsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(IMContactsAdapter.ViewHolder holder, final int position) {
        List<ContactImInfo> datas = this.datas;
        if(datas!=null&&datas.size()>0){
            final ContactImInfo contactImInfo = datas.get(position);
            final String nickName = contactImInfo.getNickName();
            holder.username.setText(nickName);

            // A header appears only at the first index whose letter matches this row. For the
            // letters A, A, B, positions 0 and 2 show a header and position 1 hides it.
            int section = getSectionForPosition(position);
            if (getPositionForSection(section)== position) {
                holder.showLetter.setVisibility(View.VISIBLE);
                holder.showLetter.setText(contactImInfo.getFirstLetter());
            } else {
                holder.showLetter.setVisibility(View.GONE);
            }
            // A radius of 35dp is used for both corner dimensions of the rounded avatar.
            int imageRadius = ConvertUtils.dp2px(35);
            //加载头像
            // A load still pending from the contact this row showed before must not land here.
            Glide.with(holder.itemView).clear(holder.userFace);
            holder.userFace.setImageResource(R.drawable.default_avatar);
            // A contact without a picture keeps the default one: the loader refuses an empty address.
            if (!TextUtils.isEmpty(contactImInfo.getAvatar())) {
                RoundRectangleImageUtils.setRoundRectangleGlideImage(holder.itemView.getContext(), holder.userFace, contactImInfo.getAvatar(), imageRadius, imageRadius);
            }
            // The listener captures the position and contact at bind time, and is replaced on
            // every rebind.
            holder.itemView.setOnClickListener(v -> onItemClick(position, contactImInfo, v));
        }
    }

    private void onItemClick(int index, ContactImInfo contactImInfo, View v) {
        final Context context = v.getContext();
        Log.d(TAG, "contacts list item click! index is::" + index);
        //单聊
        if(type==IMContactsWithoutNFActivity.TYPE_COUPLE){
            Intent intent = new Intent(context, CoupleChatActivity.class);
            intent.putExtra("username", contactImInfo.getImUserNameAtDomain());
            intent.putExtra("conTitle", contactImInfo.getNickName());
            intent.putExtra("friendId", contactImInfo.getFriendId());
            intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
            context.startActivity(intent);
            ((Activity) context).finish();
        }else{
            // The robot contact is recognised by matching its username against the current user's
            // robot name. Objects.equals also handles a null on either side.
            if(Objects.equals(contactImInfo.getJgImUsername(),UserService.getInstance().getCurrentUser().getImRobotName())){
                context.startActivity(new Intent(context,AssistantDetailActivity.class));
            }else{
                Intent intent = new Intent(context, ImContactInfoActivity.class);
                intent.putExtra("im_contact_id", contactImInfo.getFriendId());
                intent.putExtra("account", contactImInfo.getJgImUsername());
                intent.putExtra("isFriend", true);
                ((Activity) context).startActivityForResult(intent, 0);
            }
        }
    }

    public List<ContactImInfo> getDatas() {
        return datas;
    }

    public void setDatas(List<ContactImInfo> datas) {
        this.datas = datas;
    }

    @Override
    public void onViewRecycled(@NonNull IMContactsAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return datas!=null?datas.size():0;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.username)
        TextView username;
        @BindView(R.id.user_face)
        ImageView userFace;
        @BindView(R.id.show_letter)
        TextView showLetter;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    @Override
    public Object[] getSections() {
        // Collects each distinct section int. HashSet order is not defined, so the returned array
        // is not in letter order.
        Set<Integer> sonList = new HashSet<>();
        if(datas!=null){
            for(int i = 0; i < datas.size(); i++){
                sonList.add(getSectionForPosition(i));
            }
        }
        return sonList.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan that returns the first index whose letter char equals sectionIndex, or -1
        // when the list is empty or nothing matches.
        if(datas==null||datas.size()==0)return -1;
        for(int i =0;i<datas.size();i++){
            // Each contact's firstLetter must be non-empty, since charAt(0) is read without a
            // check.
            char firstChar = datas.get(i).getFirstLetter().charAt(0);
            if( firstChar==sectionIndex ){
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        if(datas==null||datas.size()==0)return -1;
        if(position>=0&&position<datas.size()){
            // The char is widened to an int. 'A' becomes 65, which is the same value
            // getPositionForSection compares against.
            char firstChar = datas.get(position).getFirstLetter().charAt(0);
            return firstChar;
        }
        return -1;
    }
}
