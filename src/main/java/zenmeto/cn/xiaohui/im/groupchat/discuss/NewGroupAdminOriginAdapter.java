/*
 * Lists original contacts grouped under letter headers, with an avatar, the name and a tick icon
 * shown for members marked as checked. A section is the character code of a contact's first
 * letter, and a header is shown only on the first row of each letter. This assumes rows sharing a
 * letter sit next to each other. Taps on the signed-in user's own row are ignored, and other taps
 * pass the position and contact to an optional listener.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.bean.RoomOriginMember;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;

public class NewGroupAdminOriginAdapter extends BaseRecyclerAdapter<RoomOriginMember> implements SectionIndexer {
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void callBack(int position, RoomOriginMember roomOriginMember);
    }

    public NewGroupAdminOriginAdapter(Context context, int layoutId, List<RoomOriginMember> data) {
        super(context, layoutId, data);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
        final RoomOriginMember contact = dataList.get(position);
        //处理字母显示
        int section = getSectionForPosition(position);
        int positionForSection = getPositionForSection(section);
        // Example: rows with letters A, B, B give sections 65, 66, 66. For position 2,
        // getPositionForSection(66) returns 1, so only row 1 shows "B". A row with an empty letter
        // has section 0, which no row matches, so it never shows a header.
        if (positionForSection == position) {
            holder.getTextView(R.id.show_letter).setVisibility(View.VISIBLE);
            holder.setTextView(R.id.show_letter, contact.getFirstLetter());
        } else {
            holder.getTextView(R.id.show_letter).setVisibility(View.GONE);
        }

        holder.setTextView(R.id.username, contact.getTrueName());
        ImageView mHeadImg = holder.getImageView(R.id.user_face);
        GlideApp.with(context)
                .load(contact.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_normal_avator)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(mHeadImg);
        ImageView iv_check = holder.getImageView(R.id.iv_check);
        // The tick only mirrors the contact's isCheckUser flag; this adapter never changes that
        // flag.
        if (contact.isCheckUser()) {
            iv_check.setVisibility(View.VISIBLE);
        } else {
            iv_check.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> onItemClicked(contact, position, v));
    }

    private void onItemClicked(RoomOriginMember roomOriginMember, int position, View v) {
        // The IM name comes from the current user object here, while the other adapter asks
        // UserService for it directly.
        String currentImUserName = UserService.getInstance().getCurrentUser().getImUser();
        boolean equals = Objects.equals(currentImUserName, roomOriginMember.getImUserName());
        if (equals) {
            return;
        }
        // The listener is optional, so a tap with no listener set does nothing.
        if (itemClickListener != null) {
            itemClickListener.callBack(position, roomOriginMember);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public Object[] getSections() {
        // A HashSet drops repeated letter codes, so the array holds one boxed Integer per distinct
        // letter, in no guaranteed order.
        Set<Integer> sectionSet = new HashSet<>();
        //当前有多少组,有几个首字母
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                int section = getSectionForPosition(i);
                sectionSet.add(section);
            }
        }
        return sectionSet.toArray();
    }


    @Override
    public int getPositionForSection(int sectionIndex) {

        // A null or empty list, or a code that no non-empty letter starts with, gives -1.
        if (dataList == null || dataList.size() == 0) {
            return -1;
        }

        for (int i = 0; i < dataList.size(); i++) {
            if (TextUtils.isEmpty(dataList.get(i).getFirstLetter())) {
                continue;
            }
            // The char is widened to int, so sectionIndex must be a character code such as 65 for
            // 'A', not an ordinal like 0 for the first section.
            if (dataList.get(i).getFirstLetter().charAt(0) == sectionIndex) {
                //第一次出现该首字母的位置
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (dataList != null && dataList.size() > 0) {
            // Zero stands for "no letter" when the contact's first letter is null or empty.
            char sectionLetter = 0;
            if (!TextUtils.isEmpty(dataList.get(position).getFirstLetter())) {
                sectionLetter = dataList.get(position).getFirstLetter().charAt(0);
            }
            return sectionLetter;
        }
        // An empty or null list also yields 0, without reading the position.
        return 0;
    }
}
