/*
 * Shows one row per GroupConversation, with its title and a merged avatar built from the URLs that
 * getFirst9MembersAvatars returns. Tapping a row sends {"roomName": target} as the payload of a
 * login call, keyed by the hosting activity's "k" extra. On success it shows a toast and finishes
 * that activity. Each row expects its context to be a BaseNeedLoginBizActivity, because the click
 * handler casts to that type.
 */
package zenmeto.cn.xiaohui.thirdpartyauth;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.GroupConversation;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.scan.SendScanDataService;
import zenmeto.cn.xiaohui.siv.ImageLoader;
import zenmeto.cn.xiaohui.siv.SImageView;
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectGroupChatAdapter extends RecyclerAdapterSafe {

    /**
     * Stays null until setList is called; getItemCount reports 0 while it is null.
     */
    private List<GroupConversation> conversations;

    /**
     * Passed as both type arguments of login.
     */
    private static final String GROUP_LOGIN_TYPE = "11";

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View underlineView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_group_select, parent, false);
        return new ViewHolder(underlineView);
    }

    /**
     * The position is always below getItemCount, which reads the same list, so get stays in range.
     */
    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(conversations.get(position));
    }

    @Override
    public int getItemCount() {
        return conversations != null ? conversations.size() : 0;
    }

    /**
     * Stores the reference only and does not notify; the caller must call notifyDataSetChanged.
     */
    public void setList(List<GroupConversation> list) {
        this.conversations = list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.group_icon)
        SImageView ivGroupIcon;

        @BindView(R.id.group_name)
        TextView tvGroupName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(GroupConversation conversation) {
            tvGroupName.setText(conversation.getTitle());

            // The current user and the room together select the member avatars, so a logged-in
            // user is required.
            String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
            String roomAtDomain = conversation.getTargetAtDomain();
            // Shows the loading image while fetching and the error image on failure. getUrls asks
            // the DAO only when the loader calls it, so the avatar lookup is not done during bind.
            ivGroupIcon.setErrPicResID(R.drawable.default_normal_avator)
                    .setLoadingResID(R.drawable.default_avatar)
                    .setLayoutManager(new WeChatLayoutManager(itemView.getContext()))
                    .loadMergedImage(roomAtDomain,
                            new ImageLoader.AllUrlsLoader() {
                                @Override
                                public String[] getUrls() {
                                    return IMChatDataDao.getInstance().getFirst9MembersAvatars(userAtDomain,roomAtDomain);
                                }
                            });
            // Set again on every bind, so a recycled row always sends the conversation it now
            // shows.
            itemView.setOnClickListener(v -> onItemClick(conversation, v));
        }

        private void onItemClick(GroupConversation conversation, View view) {
            // Throws ClassCastException if the row's context is not a BaseNeedLoginBizActivity.
            sendSelection( (BaseNeedLoginBizActivity)view.getContext(), conversation.getTargetAtDomain() );
        }

        private void sendSelection(BaseNeedLoginBizActivity ctx, String roomAtDomain) {
            final String key = ctx.getIntent().getStringExtra("k");
            final JSONObject data = new JSONObject();
            String jsonStr;
            // If the JSON cannot be built, the method returns without sending anything and leaves
            // the screen open.
            try {
                data.put("roomName", roomAtDomain);
                jsonStr = data.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            // The room JSON goes in the payload position. The same type constant fills both type
            // arguments, and errors go to the activity's handleBizError.
            SendScanDataService.getInstance()
                .login(key, GROUP_LOGIN_TYPE, GROUP_LOGIN_TYPE, jsonStr, null, ()-> onSelectSuccess(ctx),
                    ctx::handleBizError);
        }

        /**
         * Static, and takes the activity as a parameter, so it holds no reference to the holder.
         */
        private static void onSelectSuccess(BaseNeedLoginBizActivity ctx) {
            ctx.displayToast(ctx.getResources().getString(R.string.permission_bind_state, "成功"));
            ctx.finish();
        }
    }
}
