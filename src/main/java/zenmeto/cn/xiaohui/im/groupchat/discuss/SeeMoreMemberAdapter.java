/*
 * Drives the room-member grid: operation cells draw a fixed label and icon, and member cells draw
 * a shortened nickname and avatar. Taps on add open a contact picker: the public-user picker gets
 * ComMemberListItem entries, and the enterprise picker gets IM names. Both receive room name,
 * subject id and topic name from the room set through setChatRoom. Remove taps go to the listener.
 * Tapping a member opens the user's own card or that contact's info page. specCharNum, set by the
 * activity, says how many leading operation cells handleFilterList skips.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity;
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.model.GroupMemberCell;
import zenmeto.cn.xiaohui.model.MemberCell;
import zenmeto.cn.xiaohui.model.OperationCell;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;

@Deprecated
public class SeeMoreMemberAdapter extends RecyclerAdapterSafe<SeeMoreMemberAdapter.MyViewHolder> {
    private Context context;
    private List<MemberCell> memberCells ;
    /**
     * Count of leading operation cells in memberCells, 1 or 2 as set by the activity; it defaults
     * to 0 if never set.
     */
    private int specCharNum;
    private ToGroupDelterMemberListener listener;
    private ChatRoom chatRoom;
    private String imRoomName;
    private final String tag = "SeeMoreMemberAdapter";
    /**
     * Reused across calls: handleFilterList clears and refills these two lists, so earlier results
     * change on the next call.
     */
    private final List<ComMemberListItem> filteredItems=new ArrayList<>();
    private final List<String> imNames=new ArrayList<>();

    public SeeMoreMemberAdapter() {

    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The context is captured from the parent here, and bind and click handling use it
        // afterwards.
        this.context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_seemoremember_list,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(MyViewHolder myViewHolder, int position) {
        MemberCell memberCell = memberCells.get(position);
        // Any cell that is not an OperationCell is cast to GroupMemberCell when drawn.
        if(memberCell instanceof OperationCell){
            OperationCell cell = (OperationCell) memberCell;
            MemberOperation operation = cell.getOperation();
            if(operation == MemberOperation.ADD){
                myViewHolder.tvNikeName.setText("增加");
            }else if(operation == MemberOperation.MIN){
                myViewHolder.tvNikeName.setText("移除");
            }

            Glide.with(context).load(cell.getResourceId()).into(myViewHolder.ivHead);
        }else{
            String nickName = memberCell.getNickName();
            if(StringUtils.isNotBlank(nickName)){
                // Names longer than three characters are cut and wrapped in the ellipsis string;
                // "Alexander" becomes the ellipsis format applied to "Ale", while "Bob" is shown
                // whole.
                if(nickName.length()>3){
                    String nickN = nickName.substring(0, 3);
                    myViewHolder.tvNikeName.setText(context.getString(R.string.ellipsis,nickN));
                }else{
                    myViewHolder.tvNikeName.setText(nickName);
                }
            }else{
                myViewHolder.tvNikeName.setText(nickName);
            }
            String avater = ((GroupMemberCell)memberCell).getAvater();
            Glide.with(context).load(avater).into(myViewHolder.ivHead);
        }
        // The lambda keeps this bind's cell, so the click acts on the cell last bound to this
        // holder.
        myViewHolder.itemView.setOnClickListener(v -> onItemClicked(memberCell, myViewHolder, v));
    }

    private void onItemClicked(MemberCell memberCell, MyViewHolder myViewHolder, View v) {
        //增加
        if(memberCell instanceof OperationCell){
            OperationCell cell = (OperationCell) memberCell;
            MemberOperation operation = cell.getOperation();
            if(MemberOperation.ADD.equals(operation)){
                Intent intent;
                UserService userService = UserService.getInstance();
                // Public users get the full item list; other accounts get only the IM names, which
                // handleFilterList fills as a side effect.
                if(userService.getCurrentUser().isPublic()){
                    intent = new Intent(context, SelectComChatMemberActivity.class);
                    List<ComMemberListItem> filterList = handleFilterList(memberCells);
                    intent.putExtra("filterList",(Serializable) filterList);
                }else{//企业版
                    intent = new Intent(context, SelectOriginContactPeopleActivity.class);
                    // The return value is ignored here; the call is made to refill imNames.
                    handleFilterList(memberCells);
                    intent.putExtra("filterList", (Serializable) imNames);
                    intent.putExtra("isFromInViteMember",true);
                    intent.putExtra("isEnterpriseMode",true);
                }
                // chatRoom and imRoomName come from setChatRoom, so it must be called before an
                // add tap.
                intent.putExtra("im_room_name",imRoomName);
                intent.putExtra("subjectId", chatRoom.getSubject_id());
                intent.putExtra("topicName", chatRoom.getNatural_name());
                context.startActivity(intent);
            }else if(MemberOperation.MIN.equals(operation)){//移除
                listener.toGroupDelterMember();
            }else{

                Log.e(tag,"unknown operation type");
            }
        }else{

            GroupMemberCell cell = (GroupMemberCell) memberCell;
            UserService userService = UserService.getInstance();
            // Tapping one's own cell opens the personal card instead of the contact info page.
            if(userService.getCurrentUser().getImUser().equals(cell.getImName())){
                MyPersonalCardActivity.goActivity(context);
            }else{
                Intent intent;
                intent = new Intent(context, ImContactInfoActivity.class);
                intent.putExtra("account", cell.getImName());
                // Tells the info page to offer an invite when the member is not already a friend.
                intent.putExtra("showInviteIfNotFriend", true);
                intent.putExtra("title", myViewHolder.itemView.getContext().getString(R.string.groupmember_info));
                context.startActivity(intent);
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.ivHead)
        ImageView ivHead;
        @BindView(R.id.tvNikeName)
        TextView tvNikeName;
        public MyViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor fills ivHead and tvNikeName once per holder, so bind can
            // use them directly.
            ButterKnife.bind(this,itemView);
        }
    }
    public void setToGroupDelterMemberListener(ToGroupDelterMemberListener listener) {
        this.listener = listener;
    }

    public void setChatRoom(ChatRoom chatRoom) {
        this.chatRoom = chatRoom;
        // The IM room name is cached separately because it is passed as its own extra.
        this.imRoomName = chatRoom.getIm_room_name();
    }

    @Override
    public int getItemCount() {
        return memberCells == null ? 0 : memberCells.size();
    }

    public void setSpecCharNum(int i) {
        this.specCharNum = i;
    }

    public void setSeeMoreMemberList(List<MemberCell> memberCells) {
        // The list is kept by reference, and no change notification is sent here.
        this.memberCells = memberCells;
    }

    /**
     * Builds the list of current members passed to the add-member screen.
     */
    public List<ComMemberListItem> handleFilterList(List<MemberCell> memberCells) {
        //判断是否为双字符，如果有，则减去
        filteredItems.clear();
        imNames.clear();
        // Starting at specCharNum skips the operation cells; with specCharNum 2 and cells [add,
        // remove, ownerA, memberB], items are built for ownerA and memberB only.
        for (int j = specCharNum; j < memberCells.size(); j++) {
            ComMemberListItem contact = new ComMemberListItem();
            MemberCell memberCell = memberCells.get(j);

            // One entry is added for each index from specCharNum, and its fields are filled only
            // when the cell is a GroupMemberCell.
            if(memberCell instanceof GroupMemberCell){
                GroupMemberCell cell = (GroupMemberCell) memberCell;
                String nickName = cell.getNickName();
                contact.setHead(cell.getAvater());
                contact.setImNameStr(cell.getImName());
                contact.setNickName(nickName);
                // The first letter comes from the pinyin of the nickname, for the picker's
                // grouping.
                contact.setFirstLetter(OcPinYinUtil.getOnePinyinFirstCase(nickName));
            }


                // Both lists grow in step, so index i of imNames matches filteredItems at i.
                imNames.add(contact.getImNameStr());
                filteredItems.add(contact);
        }
        // The shared field is returned, so the caller receives the same list instance each time.
        return filteredItems;
    }

    public interface ToGroupDelterMemberListener{
        void toGroupDelterMember();
    }
}
