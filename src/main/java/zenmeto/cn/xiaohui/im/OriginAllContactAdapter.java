/*
 * Shows branch users as checkable contact rows with a letter header, an avatar, a name and an
 * optional job position, built the same way as NewGroupAdminOriginAdapter. A tap on an enabled row
 * flips the user's checked flag and the checkbox, then reports the change to
 * CaculateTotalListener. The SectionIndexer methods use the char code of each user's first letter
 * as the section. onBindCommonViewHolder uses them to show a header only on the first row of each
 * letter. The list lives in the base adapter's mData field and is replaced by setList.
 */
package zenmeto.cn.xiaohui.im;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.AbstractContactFootCountAdapter;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.GlideRequest;
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget;

public class OriginAllContactAdapter extends AbstractContactFootCountAdapter<BranchUser> implements SectionIndexer {
    /**
     * This may stay null; selection still toggles, but nothing is reported.
     */
    private CaculateTotalListener caculateTotalListener;

    @NonNull
    @Override
    public ViewHolder onCreateCommonViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflated layout must contain the five ids that the ViewHolder binds, or binding
        // fails when the holder is created.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_contact_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindCommonViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        BranchUser user = mData.get(position);
        viewHolder.username.setText(user.getName());
        viewHolder.cbIsSelected.setVisibility(View.VISIBLE);
        // The row and its checkbox are reset on every bind because recycled holders keep the
        // previous user's enabled state; a disabled row delivers no taps.
        if (user.isNotAbleCheck()) {
            viewHolder.itemView.setEnabled(false);
            viewHolder.cbIsSelected.setEnabled(false);
        } else {
            viewHolder.itemView.setEnabled(true);
            viewHolder.cbIsSelected.setEnabled(true);
        }
        int section = getSectionForPosition(position);
        //如果当前位置等于该分组第一次出现的位置
        if (getPositionForSection(section) == position) {
            viewHolder.showLetter.setVisibility(View.VISIBLE);
            viewHolder.showLetter.setText(user.getFirstLetter());
        } else {
            viewHolder.showLetter.setVisibility(View.GONE);
        }
        // TextView's setMaxEms and setMaxWidth set the same width limit, so each branch sets it.
        // With a position, the name is held to 14 ems; without one, the limit is lifted. If either
        // branch were left out, a recycled row would keep the last user's limit.
        if (!TextUtils.isEmpty(user.getPosition())) {
            viewHolder.username.setMaxEms(14);
            viewHolder.position.setVisibility(View.VISIBLE);
        } else {
            viewHolder.username.setMaxWidth(Integer.MAX_VALUE);
            viewHolder.position.setVisibility(View.GONE);
        }
        // The text is set even when the view is hidden, so a recycled row never keeps an old
        // position.
        viewHolder.position.setText(user.getPosition());
        String userAvatarUrl = user.getAvatarUrl();
        // The current user's robot account gets the fixed assistant drawable instead of a network
        // avatar.
        if (Objects.equals(user.getImUserName(), UserService.getInstance().getCurrentUser().getImRobotName())) {
            viewHolder.userFace.setImageResource(R.drawable.xiaohui_assistant);
        } else {
            GlideRequest<Bitmap> Bit = GlideApp.with(viewHolder.userFace.getContext()).asBitmap();
            Bit.load(userAvatarUrl).error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar).fallback(R.drawable.default_avatar);
            // When isUserHeadShape is true the bitmap goes straight into the view; otherwise it
            // goes through a CircleBitmapTarget that wraps the view.
            if (UserService.getInstance().getCurrentUser().isUserHeadShape()) {
                Bit.into(viewHolder.userFace);
            } else {
                Bit.into(new CircleBitmapTarget(viewHolder.userFace));
            }
        }
        viewHolder.cbIsSelected.setTag(user);
        viewHolder.cbIsSelected.setChecked(user.isChecked());
        // The listener is replaced on each bind, so the row toggles the user it now shows. Taps go
        // through NoDoubleClickListener and arrive in noDoubleClick.
        viewHolder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (user.isChecked()) {
                    user.setChecked(false);
                    viewHolder.cbIsSelected.setChecked(false);
                } else {
                    user.setChecked(true);
                    viewHolder.cbIsSelected.setChecked(true);
                }
                // Reports a step of 1 together with the new checked state.
                if (caculateTotalListener != null) {
                    caculateTotalListener.caculateTotal(1, user.isChecked());
                }
            }
        });
    }


    @Override
    public Object[] getSections() {
        // Collects the distinct section codes of all rows. A HashSet keeps no order, so the array
        // is not sorted by letter.
        Set<Integer> shows = new HashSet<>();
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                int j = getSectionForPosition(i);
                shows.add(j);
            }
        }
        return shows.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns the first index whose first letter starts with the char equal to sectionIndex.
        // It returns -1 for a null or empty list or when nothing matches.
        if (mData == null || mData.size() == 0) {
            return -1;
        }
        for (int i = 0; i < mData.size(); i++) {
            if (!TextUtils.isEmpty(mData.get(i).getFirstLetter())) {
                char firstChar = mData.get(i).getFirstLetter().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // position must be a valid index when the list is non-empty, because it goes straight to
        // mData.get. The method returns 0 for a null or empty list or for an empty first letter.
        char mHeader = 0;
        if (mData != null) {
            if (mData.size() > 0) {
                if (!TextUtils.isEmpty(mData.get(position).getFirstLetter())) {
                    mHeader = mData.get(position).getFirstLetter().charAt(0);
                }
                return mHeader;
            }
        }
        return 0;
    }

    /**
     * 更新数据源
     */
    public void setList(List<BranchUser> list) {
        // Keeps the caller's list by reference and does not notify the RecyclerView itself.
        this.mData = list;
    }

    public interface CaculateTotalListener {
        void caculateTotal(int step, boolean isSelected);
    }

    public void setCaculateTotalListener(CaculateTotalListener caculateTotalListener) {
        this.caculateTotalListener = caculateTotalListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(com.yunbiaoju.online.R.id.tvLetter)
        TextView showLetter;
        @BindView(com.yunbiaoju.online.R.id.cbCheck)
        CheckBox cbIsSelected;
        @BindView(com.yunbiaoju.online.R.id.ivAvatar)
        ImageView userFace;
        @BindView(com.yunbiaoju.online.R.id.tvMemberName)
        TextView username;
        @BindView(com.yunbiaoju.online.R.id.tvPosition)
        TextView position;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through OriginAllContactAdapter$ViewHolder_ViewBinding;
            // those fields stay null until this call returns.
            ButterKnife.bind(this, itemView);
        }
    }
}
