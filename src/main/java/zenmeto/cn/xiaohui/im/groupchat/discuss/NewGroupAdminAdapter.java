/*
 * Shows the room's members in a selectable list, each row with a round avatar, the name and a
 * check box, for choosing one member. The constructor takes the member flagged as current as the
 * initial selection, and getCurrSelectRoomMember exposes it. Each bind ticks the box of the row
 * whose id matches that selection and disables the box on the signed-in user's own row. Taps go to
 * the registered listener. Nothing in this class changes the selection after construction.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter;

import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

public class NewGroupAdminAdapter extends BaseRecyclerAdapter<RoomMember> {
    @Nullable
    private RoomMember currSelectRoomMember;
    /**
     * Six dp converted to pixels once, in the constructor, for the context's screen density.
     */
    private final int itemSpacing;
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void callBack(RoomMember roomMember);
    }

    public NewGroupAdminAdapter(Context context, int layoutId, List<RoomMember> data) {
        super(context, layoutId, data);
        if (data != null) {
            for (RoomMember roomMember : data) {
                // Every entry is scanned, so if several members are flagged current the last one
                // becomes the selection; with none flagged the selection stays null.
                if (roomMember.getCurrent()) {
                    currSelectRoomMember = roomMember;
                }
            }
        }
        itemSpacing = DensityUtils.dp2px(context, 6.0f);
    }

    @Nullable
    public RoomMember getCurrSelectRoomMember() {
        return currSelectRoomMember;
    }

    @Override
    public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
        final RoomMember roomMember = dataList.get(position);
        holder.setTextView(R.id.username, roomMember.getTrueName());
        ImageView mHeadImg = holder.getImageView(R.id.user_face);
        CheckBox mCheckBox = holder.getCheckBox(R.id.cb_isSelected);
        GlideApp.with(context)
                .load(roomMember.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_normal_avator)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(mHeadImg);
        // IM user names are compared with Objects.equals, so a null on either side gives false
        // rather than an exception.
        boolean equals = Objects.equals(UserService.getInstance().getCurrentImUserName(), roomMember.getImUserName());
        if (equals) {
            mCheckBox.setChecked(true);
            mCheckBox.setEnabled(false);
        } else {
            mCheckBox.setEnabled(true);
        }
        // The final checked state comes only from this id comparison. With no selection every box
        // is unchecked, and ids are compared null-tolerantly.
        boolean checked = currSelectRoomMember != null && Objects.equals(currSelectRoomMember.getId(), roomMember.getId());
        mCheckBox.setChecked(checked);
        // The lambda captures this bind's roomMember, so a recycled row reports the member it was
        // last bound to.
        holder.itemView.setOnClickListener(v -> onItemClicked(roomMember, v));
    }

    private void onItemClicked(RoomMember roomMember, View v) {
        itemClickListener.callBack(roomMember);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
