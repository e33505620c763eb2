/*
 * Shows selectable people as rows grouped under letter headers, each with an avatar, a name, an
 * optional position and a checkbox. Rows come from mData, which setList fills. The SectionIndexer
 * methods map each row to the character code of its first letter, and a row shows the header only
 * when it is the first row of its section. Tapping a row flips the user's checked flag and reports
 * a change of one person through CaculateTotalListener.
 */
package zenmeto.cn.xiaohui.common;

import android.content.Context;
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

public class CommonOriginAllContactAdapter extends AbstractContactFootCountAdapter<BranchUser> implements SectionIndexer {
    /**
     * Optional; when it is null, a toggle updates only the row itself.
     */
    private CaculateTotalListener caculateTotalListener;

    @NonNull
    @Override
    public ViewHolder onCreateCommonViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_contact_user, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindCommonViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder mHolder = (ViewHolder) holder;
        Context context = mHolder.userFace.getContext();
        BranchUser user = mData.get(position);
        mHolder.username.setText(user.getName());
        mHolder.cbIsSelected.setVisibility(View.VISIBLE);
        // Because the row is disabled as well as the checkbox, Android delivers no taps to it, so
        // these users can't be toggled.
        if(user.isNotAbleCheck()){
            mHolder.itemView.setEnabled(false);
            mHolder.cbIsSelected.setEnabled(false);
        }else{
            mHolder.itemView.setEnabled(true);
            mHolder.cbIsSelected.setEnabled(true);
        }

        int section = getSectionForPosition(position);
        int splitLinePosition = getPositionForSection(section);
        // Example: letters A, A, B give sections 65, 65 and 66. Rows 0 and 2 are each the first of
        // their section and show A and B, while row 1 hides its header. A row with an empty letter
        // maps to section 0, which no letter matches, so it shows no header.
        if (splitLinePosition == position) {
            mHolder.showLetter.setVisibility(View.VISIBLE);
            mHolder.showLetter.setText(user.getFirstLetter());
        } else {
            mHolder.showLetter.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(user.getPosition())){
            // Capping the name at 14 ems leaves room for the position text. In the other branch,
            // setMaxWidth replaces any ems cap that a recycled row may still carry.
            mHolder.username.setMaxEms(14);
            mHolder.position.setVisibility(View.VISIBLE);
        }else{
            mHolder.username.setMaxWidth(Integer.MAX_VALUE);
            mHolder.position.setVisibility(View.GONE);
        }
        mHolder.position.setText(user.getPosition());
        // The current user's robot account gets a fixed assistant image instead of a loaded
        // avatar.
        if (Objects.equals(user.getImUserName(), UserService.getInstance().getCurrentUser().getImRobotName())) {
            mHolder.userFace.setImageResource(R.drawable.xiaohui_assistant);
        } else {
            // The default avatar covers loading, failure and a null URL.
            GlideRequest<Bitmap> bitmapGlideRequest = GlideApp.with(context)
                    .asBitmap()
                    .load(user.getAvatarUrl())
                    .error(R.drawable.default_avatar)
                    .placeholder(R.drawable.default_avatar)
                    .fallback(R.drawable.default_avatar);
            // When isUserHeadShape is true, the bitmap goes straight into the view; otherwise
            // CircleBitmapTarget receives it.
            if(UserService.getInstance().getCurrentUser().isUserHeadShape()){
                bitmapGlideRequest.into(mHolder.userFace);
            }else{
                bitmapGlideRequest.into(new CircleBitmapTarget(mHolder.userFace));
            }
        }

        // Tag and checked state are set again on every bind because holders are recycled across
        // users.
        mHolder.cbIsSelected.setTag(user);
        mHolder.cbIsSelected.setChecked(user.isChecked());
        // Only the row gets a click listener here; the checkbox itself gets none.
        mHolder.itemView.setOnClickListener(v -> toggleUserChecked(user,mHolder, v));
    }

    /**
     * Flips the model flag and the checkbox together, then reports a change of exactly one person
     * with the new state.
     */
    private void toggleUserChecked(BranchUser user,ViewHolder mHolder,View selectorView ){
        if (user.isChecked()) {
            //已经选中，变成未选中
            user.setChecked(false);
            mHolder.cbIsSelected.setChecked(false);
        } else {
            //不勾选，直接切换状态
            user.setChecked(true);
            mHolder.cbIsSelected.setChecked(true);
        }
        if (caculateTotalListener != null) {
            caculateTotalListener.caculateTotal(1, user.isChecked());
        }
    }

    @Override
    public Object[] getSections() {
        // Collects the distinct section codes; a HashSet leaves their order unspecified.
        Set<Integer> set = new HashSet<>();
        if (mData != null) {
            for (int i = 0; i < mData.size(); i++) {
                set.add(getSectionForPosition(i));
            }
        }
        return set.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns -1 when there are no rows or when no row's letter starts with that character.
        if (mData == null || mData.size() == 0) {
            return -1;
        }
        for (int i = 0; i < mData.size(); i++) {
            if (!TextUtils.isEmpty(mData.get(i).getFirstLetter()) && mData.get(i).getFirstLetter().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (mData != null && mData.size() > 0) {
            // The section is the character code of the first letter's first character, so "B"
            // gives 66; an empty letter gives 0. position must lie within mData.
            return TextUtils.isEmpty(mData.get(position).getFirstLetter()) ? 0 : (int)mData.get(position).getFirstLetter().charAt(0);
        } else {
            return 0;
        }
    }

    public void setList(List<BranchUser> users) {
        // Stores the caller's list as mData; callers must notify the adapter themselves.
        this.mData = users;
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
            ButterKnife.bind(this, itemView);
        }
    }

    public interface CaculateTotalListener {
        /**
         * num is the number of people changed (1 for a row tap) and flag is the new checked state.
         */
        void caculateTotal(int num, boolean flag);
    }
}
