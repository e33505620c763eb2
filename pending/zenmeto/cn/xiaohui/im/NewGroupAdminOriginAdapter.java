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

/**
 * Alphabetical picker for choosing group admins. Rows come from items, and each row's checked flag
 * lives on its BranchUser, so the flag survives recycling. Section indices are first-letter
 * character codes, not array positions.
 */
public class NewGroupAdminOriginAdapter extends AbstractContactFootCountAdapter<BranchUser> implements SectionIndexer {
    private CaculateTotalListener caculateTotalListener;

    @NonNull
    @Override
    public ViewHolder onCreateCommonViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commember_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindCommonViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every branch below sets both states, because recycled holders keep whatever the previous
        // row left.
        ViewHolder viewHolder = (ViewHolder) holder;
        BranchUser user = mData.get(position);
        viewHolder.username.setText(user.getName());
        // A disabled itemView takes no clicks, so rows marked not checkable never reach
        // toggleChecked.
        if (user.isNotAbleCheck()) {
            viewHolder.itemView.setEnabled(false);
            viewHolder.cbIsSelected.setEnabled(false);
        } else {
            viewHolder.itemView.setEnabled(true);
            viewHolder.cbIsSelected.setEnabled(true);
        }
        // Items sharing a first letter must sit next to each other. Otherwise later runs of that
        // letter get no header. Rows with an empty letter get section 0 and always have their
        // header hidden.
        int section = getSectionForPosition(position);
        //如果当前位置等于该分组第一次出现的位置
        if (getPositionForSection(section) == position) {
            viewHolder.showLetter.setVisibility(View.VISIBLE);
            viewHolder.showLetter.setText(user.getFirstLetter());
        } else {
            viewHolder.showLetter.setVisibility(View.GONE);
        }
        String userAvatarUrl = user.getAvatarUrl();
        // The current user's robot account always shows the bundled assistant image instead of a
        // downloaded avatar.
        if (Objects.equals(user.getImUserName(), UserService.getInstance().getCurrentUser().getImRobotName())) {
            viewHolder.userFace.setImageResource(R.drawable.xiaohui_assistant);
        } else {
            GlideRequest<Bitmap> Bit = GlideApp.with(viewHolder.userFace.getContext()).asBitmap();
            // default_avatar covers loading, a failed load and a null URL.
            Bit.load(userAvatarUrl).error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar).fallback(R.drawable.default_avatar);
            // When this flag is true the image is drawn as is. When it is false it is cropped to a
            // circle.
            if (UserService.getInstance().getCurrentUser().isUserHeadShape()) {
                Bit.into(viewHolder.userFace);
            } else {
                Bit.into(new CircleBitmapTarget(viewHolder.userFace));
            }
        }
        // The tag lets other code reach the row's user from the checkbox alone.
        viewHolder.cbIsSelected.setTag(user);
        viewHolder.cbIsSelected.setChecked(user.isChecked());
        viewHolder.itemView.setOnClickListener(v -> toggleChecked(user, viewHolder, v));
    }

    /**
     * Flips the model first and then the checkbox, so both always agree. The listener then gets a
     * step of 1 and the new state, so it can add or subtract one from its total.
     */
    private void toggleChecked(BranchUser user, ViewHolder viewHolder, View v) {
        if (user.isChecked()) {
            user.setChecked(false);
            viewHolder.cbIsSelected.setChecked(false);
        } else {
            user.setChecked(true);
            viewHolder.cbIsSelected.setChecked(true);
        }
        if (caculateTotalListener != null) {
            caculateTotalListener.caculateTotal(1, user.isChecked());
        }
    }

    /**
     * Collects the distinct first-letter codes. For the names "Amy", "Ann" and "Bo" this returns
     * 65 and 66. A HashSet keeps no particular order, and items with no letter add 0.
     */
    @Override
    public Object[] getSections() {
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
        // The list is stored as given, not copied, so callers must refresh the view themselves.
        this.mData = list;
    }

    public interface CaculateTotalListener {
        void caculateTotal(int step, boolean isSelected);
    }

    public void setCaculateTotalListener(CaculateTotalListener caculateTotalListener) {
        this.caculateTotalListener = caculateTotalListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.show_letter)
        TextView showLetter;
        @BindView(R.id.cb_isSelected)
        CheckBox cbIsSelected;
        @BindView(R.id.user_face)
        ImageView userFace;
        @BindView(R.id.username)
        TextView username;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
