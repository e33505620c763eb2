/*
 * RecyclerView adapter for friend search results. Each row shows a UserInfo's nick name and
 * avatar, plus either an add button or a friend tag depending on its status. The list comes from
 * setUserInfos, and a null list gives zero rows. Tapping add packs that row's nick name and name
 * into a map and starts SendMyIntroductionForFriend for a result with its REQUEST_CODE, so the
 * hosting activity's onActivityResult receives the outcome.
 */
package zenmeto.cn.xiaohui.im.contacts.search;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.LogUtils;

public class UserInfoListItemAdapter extends RecyclerAdapterSafe<UserInfoListItemAdapter.ViewHolder> {
    private static final String TAG = UserInfoListItemAdapter.class.getName();
    private List<UserInfo> userInfos;


    /**
     * Copies every map entry into the intent as a string extra; the keys must match those
     * SendMyIntroductionForFriend reads, NAME_KEY above all.
     */
    public static void actionStart(Activity activity, Map<String, String> paramMap) {
        Intent intent = new Intent(activity, SendMyIntroductionForFriend.class);
        for (String key : paramMap.keySet()) {
            intent.putExtra(key, paramMap.get(key));
        }
        activity.startActivityForResult(intent, SendMyIntroductionForFriend.REQUEST_CODE);
    }

    @NonNull
    @Override
    public UserInfoListItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_add_im_contact, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        if (this.userInfos == null) {
            return;
        }
        UserInfo userInfo = this.userInfos.get(position);
        LogUtils.v(TAG,"userInfo::::"+userInfo);
        holder.userInfo = userInfo;
        holder.nameView.setText(userInfo.getNickName());
        // Status 7 marks an existing friend, as the UserInfo field notes say, so the add button is
        // hidden. Any other value, including 0 for a missing key, shows the button instead of the
        // tag.
        if (userInfo.getStatus() == 7){
            holder.addButton.setVisibility(View.GONE);
            holder.friendTagView.setVisibility(View.VISIBLE);
        }else {
            holder.addButton.setVisibility(View.VISIBLE);
            holder.friendTagView.setVisibility(View.GONE);
        }
        // Loads with the application context, so the image request is not tied to the lifecycle of
        // the row's activity.
        Glide.with(XiaohuiApp.getApp().getApplicationContext())
                .load(userInfo.getAvatar())
                .into(holder.avatarView);
    }

    @Override
    public int getItemCount() {
        return this.userInfos == null ? 0 : this.userInfos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        UserInfo userInfo;
        ImageView avatarView;
        View addButton;
        TextView friendTagView;

        public ViewHolder(@NonNull View v) {
            super(v);
            this.nameView = v.findViewById(R.id.im_contact_listitem_name);
            this.avatarView = v.findViewById(R.id.new_friend_listitem_img);
            this.addButton = v.findViewById(R.id.add_friend_btn);
            this.friendTagView = v.findViewById(R.id.tv_friend);
            addButton.setOnClickListener(clickedView -> {
                onAddClicked(clickedView);
            });
        }

        private void onAddClicked(View v) {
            // The cast holds only when the row was inflated with an activity context, which comes
            // from parent.getContext() in onCreateViewHolder.
            Activity activity = (Activity) v.getContext();

            Map<String, String> paramMap = new ArrayMap<>();
            paramMap.put(SendMyIntroductionForFriend.NICK_NAME_KEY, this.userInfo.getNickName());
            paramMap.put(SendMyIntroductionForFriend.NAME_KEY, this.userInfo.getName());
            UserInfoListItemAdapter.actionStart(activity, paramMap);
        }
    }

    /**
     * Only replaces the reference and does not notify the RecyclerView; the caller has to trigger
     * a notify call for the rows to refresh.
     */
    public void setUserInfos(List<UserInfo> userInfos) {
        this.userInfos = userInfos;
    }
}
