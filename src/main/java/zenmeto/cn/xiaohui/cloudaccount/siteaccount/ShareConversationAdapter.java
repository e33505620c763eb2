/*
 * Shows one-to-one and group conversations as selectable rows and keeps the chosen ones in a
 * shared selection list. The caller supplies a SortedList with setList. getItemViewType picks the
 * group layout for AbstractGroupConversation items and the single layout otherwise, and each
 * holder binds name, avatar and checkbox. On bind, updateCheckState may lock a row as checked or
 * unchecked, using a blacklist check and four id lists set from outside. Row clicks go through
 * toggleSelection, which edits checkList and then reports to the optional listener. Group rows
 * shown for forwarding can also be blocked by speaking limits.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.im.AbstractGroupConversation;
import zenmeto.cn.xiaohui.im.Conversation;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.accountassociation.UserBlackListService;
import zenmeto.cn.xiaohui.im.utils.AssistantUtils;
import zenmeto.cn.xiaohui.siv.ImageLoader;
import zenmeto.cn.xiaohui.siv.SImageView;
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.MemberType;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

public class ShareConversationAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {

    /**
     * Data source set by setList. getItemViewType and onBindViewHolderSafe index it directly by
     * position, and it is null until setList is called.
     */
    private SortedList<Conversation> conversationList;
    /**
     * View type codes: 1 for group rows, 0 for every other conversation.
     */
    private final int groupViewType=1;
    private final int conversationViewType=0;
    /**
     * Decides whether the assistant row is clickable. Only assistant rows read it; all other rows
     * go through updateCheckState.
     */
    private boolean assistantEnabled = true;
    /**
     * Supplied by the caller. Every group-row bind adds one subscription here, so disposing it is
     * left to whoever owns it.
     */
    private final CompositeDisposable disposables;
    /**
     * Selected conversations, matched with equals through contains. setCheckList can replace it
     * and getCheckList hands back the same instance, so both sides see each toggle.
     */
    private List<Conversation> checkList = new ArrayList<>();
    /**
     * Called by hand after each row click rather than attached to the checkbox, so the setChecked
     * calls made while binding never reach it.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    /**
     * When true, group rows also check speaking limits in bindGroup.
     */
    private boolean fromForwarding;

    /**
     * Ids that lock a row: the check lists show it checked and the unselect lists show it
     * unchecked. The String lists match single-conversation targets and the Integer lists match
     * group room ids.
     */
    private List<String> checkUnEnableList = new ArrayList<>();
    private List<String> selectUnEnableUnSelectList = new ArrayList<>();
    private List<Integer> checkGroupUnEnableList = new ArrayList<>();
    private List<Integer> selectUnEnableUnSelectGroupList = new ArrayList<>();

    public void setFromForwarding(boolean fromForwarding) {
        this.fromForwarding = fromForwarding;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener){
        this.checkedChangeListener = checkedChangeListener;
    }

    public ShareConversationAdapter(CompositeDisposable disposables) {
        this.disposables = disposables;
    }

    public ShareConversationAdapter(CompositeDisposable disposables, boolean assistantEnabled) {
        this.disposables = disposables;
        this.assistantEnabled = assistantEnabled;
    }

    public void setCheckGroupUnEnableList(List<Integer> checkGroupUnEnableList) {
        this.checkGroupUnEnableList = checkGroupUnEnableList;
    }

    public void setCheckUnEnableList(List<String> checkUnEnableList) {
        this.checkUnEnableList = checkUnEnableList;
    }

    public void setSelectUnEnableUnSelectList(List<String> selectUnEnableUnSelectList) {
        this.selectUnEnableUnSelectList = selectUnEnableUnSelectList;
    }

    public void setSelectUnEnableUnSelectGroupList(List<Integer> selectUnEnableUnSelectGroupList) {
        this.selectUnEnableUnSelectGroupList = selectUnEnableUnSelectGroupList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.i("ShareConversationAdapter","onCreateViewHolder viewType="+viewType);
        final Context context = parent.getContext();
        // Any view type other than the group code falls through to the single-conversation layout.
        if(viewType==groupViewType){
            View view = LayoutInflater.from(context).inflate(zenmeto.cn.xiaohui.R.layout.item_chatgroup_newconversation, parent, false);
            return new ChatGroupViewHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(zenmeto.cn.xiaohui.R.layout.listitem_newconversation, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        if(conversationList.get(position) instanceof AbstractGroupConversation ){//是群类型
            return groupViewType;
        }
        return conversationViewType;
    }

    @Override
    public void onBindViewHolderSafe(RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder's own type, which matches the item's because both come from
        // getItemViewType, so the casts hold.
        if(holder.getItemViewType()==groupViewType){
            AbstractGroupConversation conversation=(AbstractGroupConversation)conversationList.get(position);
            ChatGroupViewHolder chatGroupViewHolder = (ChatGroupViewHolder) holder;
            chatGroupViewHolder.bindGroup(conversation);
        } else if(holder.getItemViewType()==conversationViewType){
            Conversation conversation=conversationList.get(position);
            ((ViewHolder) holder).bindConversation(conversation);
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero until setList has supplied a list.
        return conversationList != null ? conversationList.size() : 0;
    }

    /**
     * Stores the reference only and sends no change notification, so refreshing the view after a
     * change is up to the caller.
     */
    public void setList(SortedList<Conversation> list) {
        conversationList = list;
    }


    /**
     * Row holder for single conversations; ButterKnife fills the three fields in the constructor.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(com.yunbiaoju.online.R.id.iv_head)
        ImageView ivHead;
        @BindView(zenmeto.cn.xiaohui.R.id.tv_name)
        TextView tvName;
        @BindView(zenmeto.cn.xiaohui.R.id.cb_isSelected)
        CheckBox cbIsSelected;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        void bindConversation(final Conversation conversation) {
            // The assistant row gets a fixed title and a local drawable. Other rows load the icon
            // URL as a circular bitmap, with the default avatar shown while loading, on error and
            // when the URL is null.
            if (AssistantUtils.isXiaohuiAssistant(conversation)) {
                tvName.setText(ivHead.getContext().getString(zenmeto.cn.xiaohui.R.string.user_im_robot_title));
                ivHead.setImageResource(zenmeto.cn.xiaohui.R.drawable.xiaohui_assistant);

            }else {
                tvName.setText(conversation.getTitle());
                GlideApp.with(ivHead.getContext()).asBitmap()
                        .load(conversation.getIconUrl())
                        .error(zenmeto.cn.xiaohui.R.drawable.default_avatar)
                        .placeholder(zenmeto.cn.xiaohui.R.drawable.default_avatar)
                        .fallback(zenmeto.cn.xiaohui.R.drawable.default_avatar)
                        .into(new CircleBitmapTarget(ivHead));
            }
            // The tag carries the conversation so toggleSelection can compare it against
            // checkList.
            cbIsSelected.setTag(conversation);
            // Rebinding restores the box from checkList, since recycled rows keep whatever state
            // they last showed.
            if (checkList != null) {
                cbIsSelected.setChecked(checkList.contains(conversation));
            } else {
                cbIsSelected.setChecked(false);
            }

            // Assistant rows skip the lock rules and are enabled or disabled as a whole by
            // assistantEnabled.
            if (!AssistantUtils.isXiaohuiAssistant(conversation)) {
                updateCheckState(cbIsSelected, conversation, itemView);
            } else {
                itemView.setEnabled(assistantEnabled);
                cbIsSelected.setEnabled(assistantEnabled);
            }

            // The click goes to the whole row. A disabled row does not fire it, which is how
            // locked rows stay unchanged.
            itemView.setOnClickListener(v -> toggleSelection(conversation, v));

        }

        /**
         * Flips selection based on what the box shows: checked removes the item and unchecked adds
         * it. The list is only touched when it agrees with the box, so an item is never added
         * twice.
         */
        private void toggleSelection(Conversation conversation, View v) {
            if(cbIsSelected.isChecked()){
                if(checkList.contains(cbIsSelected.getTag())){
                    checkList.remove(conversation);
                    cbIsSelected.setChecked(false);
                }
            }else{
                if(!checkList.contains(cbIsSelected.getTag())){
                    checkList.add(conversation);
                    cbIsSelected.setChecked(true);
                }
            }

            // The listener gets the box's new state even when the list was left as it was.
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(cbIsSelected, cbIsSelected.isChecked());
            }

        }

    }

    /**
     * Applies lock rules to one row in a fixed order: blacklist first, then the locked-checked
     * list, then the locked-unchecked list. The first match disables both box and row and returns.
     * For example, a single conversation whose target string equals an entry of checkUnEnableList
     * is shown checked and cannot be clicked, although checkList itself is not changed.
     */
    private void updateCheckState(CheckBox cbIsSelected, Conversation conversation, View itemView) {
        // Re-enabling first matters because a recycled row may still be disabled from an earlier
        // item.
        itemView.setEnabled(true);
        cbIsSelected.setEnabled(true);
        if(conversation instanceof AbstractGroupConversation) {
            final AbstractGroupConversation groupConversation = (AbstractGroupConversation) conversation;
            // Groups are only blacklist-checked when they carry a referenced user name.
            if (!TextUtils.isEmpty(groupConversation.getRefImUserName()) && UserBlackListService.getInstance().checkUserBlackStatus(true, groupConversation.getRefImUserName())) {
                cbIsSelected.setChecked(false);
                cbIsSelected.setEnabled(false);
                itemView.setEnabled(false);
                return;
            }
			if(CommonUtils.isListNotEmpty(checkGroupUnEnableList)){
				for (Integer checkName : checkGroupUnEnableList) {
					// Objects.equals compares the room id without unboxing, so a null entry or id
					// simply fails to match.
					if (Objects.equals(checkName,groupConversation.imRoomId)) {
						cbIsSelected.setChecked(true);
						cbIsSelected.setEnabled(false);
						itemView.setEnabled(false);
						return;
					}
				}
			}
			if(CommonUtils.isListNotEmpty(selectUnEnableUnSelectGroupList)){
				for (Integer checkName : selectUnEnableUnSelectGroupList) {
					if (Objects.equals(checkName,groupConversation.imRoomId)) {
						cbIsSelected.setChecked(false);
						cbIsSelected.setEnabled(false);
						itemView.setEnabled(false);
						return;
					}
				}
			}
        }else {
            // Single conversations are matched by their target string, either whole or after
            // CommonUtils.subStringDomain with "@", so a list entry can match either form.
            if (UserBlackListService.getInstance().checkUserBlackStatus(true, conversation.getTargetAtDomain())) {
                cbIsSelected.setChecked(false);
                cbIsSelected.setEnabled(false);
                itemView.setEnabled(false);
                return;
            }

            if(CommonUtils.isListNotEmpty(checkUnEnableList)){
                for (String checkName : checkUnEnableList) {
                    if (conversation.getTargetAtDomain().equals(checkName) || CommonUtils.subStringDomain("@",conversation.getTargetAtDomain()).equals(checkName)) {
                        cbIsSelected.setChecked(true);
                        cbIsSelected.setEnabled(false);
                        itemView.setEnabled(false);
                        return;
                    }
                }
            }

            if(CommonUtils.isListNotEmpty(selectUnEnableUnSelectList)){
                for (String checkName : selectUnEnableUnSelectList) {
                    if (conversation.getTargetAtDomain().equals(checkName) || CommonUtils.subStringDomain("@",conversation.getTargetAtDomain()).equals(checkName)) {
                        cbIsSelected.setChecked(false);
                        cbIsSelected.setEnabled(false);
                        itemView.setEnabled(false);
                        return;
                    }
                }
            }
			}

    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Conversation> getCheckList() {
        return checkList;
    }

    /**
     * Replaces the selection used by every later bind and click; rows already on screen only
     * change when they are rebound.
     */
    public void setCheckList(List<Conversation> checkList) {
        this.checkList = checkList;
    }




    /**
     * Row holder for groups, with a composite avatar view and the same select behaviour as
     * ViewHolder.
     */
    public class ChatGroupViewHolder extends RecyclerView.ViewHolder {
        @BindView(zenmeto.cn.xiaohui.R.id.siv_head)
        SImageView sivHead;
        @BindView(com.yunbiaoju.online.R.id.tvName)
        TextView tvName;
        @BindView(zenmeto.cn.xiaohui.R.id.cb_isSelected)
        CheckBox cbIsSelected;


        public ChatGroupViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        void bindGroup(final AbstractGroupConversation conversation) {
            tvName.setText(conversation.getTitle());

            // Both ids are read once and captured by the lambdas below for database queries.
            final String currentAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
            final String targetAtDomain = conversation.getTargetAtDomain();
            disposables.add(Observable.unsafeCreate((ObservableSource<ChatRoomEntity>) emitter -> {
                ChatRoomEntity roomEntity = IMChatDataDao.getInstance()
                        .getChatRoomEntity(currentAtDomain, targetAtDomain);
                if (roomEntity != null) {
                    emitter.onNext(roomEntity);
                }
                emitter.onComplete();
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(entity -> {
                    }, Throwable::printStackTrace));

            final AbstractGroupConversation groupConversation = (AbstractGroupConversation) conversation;
            // Read on the calling thread. The result chooses the avatar path here and feeds the
            // room-wide speak limit check at the end.
            ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(currentAtDomain, targetAtDomain);
            // A single icon URL is used when the group has a referenced user name and the room is
            // missing or its type is not 5. Otherwise the avatar is merged from the member avatars
            // returned by getFirst9MembersAvatars.
            if (groupConversation.getRefImUserName()!=null&&(chatRoomEntity==null
                    ||chatRoomEntity.getRoomType() != 5)) {
                GlideApp.with(sivHead.getContext())
                        .load(conversation.getIconUrl())
                        .circleCrop()
                        .into(new CustomViewTarget<SImageView, Drawable>(sivHead) {
                            @Override
                            protected void onResourceCleared(@Nullable Drawable placeholder) {
                                getView().setDrawable(placeholder);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                getView().setDrawable(errorDrawable);
                            }

                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                getView().setDrawable(resource);
                            }
                        });
            }else {
                sivHead.setErrPicResID(zenmeto.cn.xiaohui.R.drawable.default_normal_avator)
                        .setLoadingResID(zenmeto.cn.xiaohui.R.drawable.default_avatar)
                        .setLayoutManager(new WeChatLayoutManager(itemView.getContext()))
                        .loadMergedImage(targetAtDomain, new ImageLoader.AllUrlsLoader() {
                            @Override
                            public String[] getUrls() {
                                return IMChatDataDao.getInstance().getFirst9MembersAvatars(currentAtDomain, targetAtDomain);
                            }
                        });
            }

            cbIsSelected.setTag(conversation);
            if (checkList != null) {
                cbIsSelected.setChecked(checkList.contains(conversation));
            } else {
                cbIsSelected.setChecked(false);
            }

         // Group rows always go through the lock rules; there is no assistant exception here.
         updateCheckState(cbIsSelected, conversation, itemView);

            // Set before the speak-limit check so that check can replace it with the toast
            // listener.
            itemView.setOnClickListener(v -> toggleSelection(conversation, v));

            // Speak limits apply only when forwarding and the current user's isPublic is true.
            if(!fromForwarding) return;
        if(!UserService.getInstance().getCurrentUser().isPublic()) return;
        RoomMember roomMemberForCache = IMChatDataDao.getInstance().getRoomMemberForCache(targetAtDomain, UserService.getInstance().getCurrentImUserName());
        // Rows are left as they are when the member is not cached or is an admin or owner.
        if(roomMemberForCache==null || roomMemberForCache.getIsAdmin()||roomMemberForCache.getMemberType()== MemberType.OWNERS)return;
        // Either the member's own limit or the room-wide limit is enough. The box is disabled, but
        // the row itself is not disabled here, so a click shows the toast instead.
        if(roomMemberForCache!=null && roomMemberForCache.getEnableSpeakLimit()
                || (chatRoomEntity != null && chatRoomEntity.getEnableAllSpeakLimit())){
            cbIsSelected.setEnabled(false);
            itemView.setOnClickListener(v -> showSpeakLimitToast(v));
        }
        }
        /**
         * Same toggle rule as ViewHolder.toggleSelection, using this holder's box and the shared
         * checkList.
         */
        private void toggleSelection(AbstractGroupConversation conversation, View v) {
            if (cbIsSelected.isChecked()) {
                if (checkList.contains(cbIsSelected.getTag())) {
                    checkList.remove(conversation);
                    cbIsSelected.setChecked(false);
                }
            } else {
                if (!checkList.contains(cbIsSelected.getTag())) {
                    checkList.add(conversation);
                    cbIsSelected.setChecked(true);
                }
            }

            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(cbIsSelected, cbIsSelected.isChecked());
            }
         }

        private void showSpeakLimitToast(View v) {
            ToastUtils.showShort(Cxt.getStr(zenmeto.cn.xiaohui.R.string.group_control_admin_manger_speak_litmit_currentgroup));
        }
    }
}
