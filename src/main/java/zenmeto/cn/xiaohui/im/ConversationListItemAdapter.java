/*
 * Feeds the main conversation list. It is a RecyclerView adapter that reads conversations from a
 * SortedList supplied through setConList and picks a view holder for each conversation class.
 * getItemViewType maps a conversation's class to a type code, onCreateViewHolder inflates a row
 * layout and builds the matching holder, and onBindViewHolderSafe dispatches to that holder's bind
 * method. A long press opens showPop, whose pin, unpin, mark-read and delete actions call services
 * in the background and report back through ConversationInterface. Tapping an associated-account
 * row logs into that account and reconnects messaging, and the switching flag lets only one switch
 * run at a time.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TimingLogger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.binioter.guideview.Guide;
import com.binioter.guideview.GuideBuilder;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.accountassociation.AssociatedAccountConversation;
import zenmeto.cn.xiaohui.im.accountassociation.AssociatedUserPo;
import zenmeto.cn.xiaohui.im.accountassociation.LatestAssociatedAccountConversation;
import zenmeto.cn.xiaohui.im.accountassociation.UserTopListService;
import zenmeto.cn.xiaohui.im.bean.MailConversation;
import zenmeto.cn.xiaohui.im.bean.MultiMsgForwardConversation;
import zenmeto.cn.xiaohui.im.customerservice.ConversationLongClickListener;
import zenmeto.cn.xiaohui.im.customerservice.ServantGroupConversation;
import zenmeto.cn.xiaohui.im.customerservice.bean.UserConsulterConversation;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.im.utils.AssistantUtils;
import zenmeto.cn.xiaohui.main.ConversationInterface;
import zenmeto.cn.xiaohui.mvvm.service.DataAnalystService;
import zenmeto.cn.xiaohui.siv.ImageLoader;
import zenmeto.cn.xiaohui.siv.SImageView;
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager;
import zenmeto.cn.xiaohui.system.UpdateService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption;
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

@SuppressWarnings("deprecation")
public class ConversationListItemAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * getItemId; TYPE_OTHER has no holder of its own and falls to the default couple-chat row.
     */
    public static final int TYPE_COUPLE_CHAT = 0;
    public static final int TYPE_CHAT_GROUP = 1;
    /**
     * 关联租户
     */
    public static final int TYPE_ASSOCIATED_ACCOUNT = 2;
    public static final int TYPE_OTHER = 3;
    public static final int TYPE_CONSULTER = 4;

    public static final int TYPE_SERVANT_GROUP = 5;

    /**
     * 邮件
     */
    public static final int TYPE_MAIL = 6;
    private static final String TAG = "ConversationListItemAdapter";
    /**
     * 多条消息转发
     */
    public static final int TYPE_MULTI_MSG_FORWARD = 7;
    /**
     * Supplied by the owner; the adapter only adds subscriptions to it and removes the chat-group
     * lookup it replaces, so clearing it on the owner's side cancels pending lookups and pin
     * requests.
     */
    private final CompositeDisposable disposables;
    /**
     * 6 dp converted to pixels once in the constructor; used for the guide highlight corners and
     * the rounding of associated-account avatars.
     */
    private final int cornerRadius;
    private final Activity activity;
    /**
     * Null until setConList runs. getItemCount then reports 0, but getItemViewType,
     * onBindViewHolderSafe and showPop read it without a null check.
     */
    private SortedList<Conversation> conversationList;
    private final CommonMessageService messageService = CommonMessageService.getInstance();
    /**
     * Optional; every use below checks it for null first.
     */
    private SwitchAccountListener switchAccountListener;
    /**
     * True while an account switch is in progress. The row click sets it with compareAndSet, and
     * it is reset on each exit path: no messaging client, login failure, or the end of the
     * post-switch UI update.
     */
    private final AtomicBoolean switching = new AtomicBoolean(false);
    private final ConversationInterface conversationInterface;
    /**
     * Current guide overlay, kept so a new showGuideView call or the tips component can dismiss
     * it.
     */
    private Guide guide;

    /**
     * Uses the Resources.getColor overload without a theme, which is what the class-level
     * deprecation suppression covers.
     */
    public int getColor(@ColorRes int colorRes) {
        return activity.getResources().getColor(colorRes);
    }

    public ConversationListItemAdapter(Activity activity, CompositeDisposable disposables, ConversationInterface conversationInterface) {
        super();
        this.activity = activity;
        this.conversationInterface = conversationInterface;
        cornerRadius = DensityUtils.dp2px(activity, 6);
        this.disposables = disposables;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Most types share listitem_conversation and differ only in holder class; group and
        // servant-group rows have their own layouts. Holders that offer the popup receive showPop
        // as their long-click listener.
        switch (viewType) {
            case TYPE_COUPLE_CHAT: {
                View inflate = LayoutInflater.from(context).inflate(R.layout.listitem_conversation, parent, false);
                return new CoupleChatViewHolder(inflate, this::showPop);
            }
            case TYPE_CHAT_GROUP: {
                View inflate = LayoutInflater.from(context).inflate(R.layout.item_chatgroup_conversation, parent, false);
                return new ChatGroupViewHolder(inflate);
            }
            case TYPE_ASSOCIATED_ACCOUNT: {
                View inflate = LayoutInflater.from(context).inflate(R.layout.listitem_conversation, parent, false);
                return new AssociatedAccountViewHolder(inflate);
            }
            case TYPE_CONSULTER: {
                View inflate = LayoutInflater.from(context).inflate(R.layout.listitem_conversation, parent, false);
                return new ConsulterViewHolder(inflate, this::showPop);
            }
            case TYPE_SERVANT_GROUP: {
                View inflate = LayoutInflater.from(context).inflate(R.layout.item_servant_group_conversation, parent, false);
                // Unlike the others, this holder takes the listener before the view.
                return new ServantGroupViewHolder(this::showPop, inflate);
            }
            case TYPE_MAIL: {
                View inflate = LayoutInflater.from(context).inflate(R.layout.listitem_conversation, parent, false);
                return new MailViewHolder(inflate, this::showPop);
            }
            case TYPE_MULTI_MSG_FORWARD: {
                View inflate = LayoutInflater.from(context).inflate(R.layout.listitem_conversation, parent, false);
                return new MultiMsgForwardViewHolder(inflate, this::showPop);
            }
            // Any other code, TYPE_OTHER included, gets a plain couple-chat row.
            default: {
                View inflate = LayoutInflater.from(context).inflate(R.layout.listitem_conversation, parent, false);
                return new CoupleChatViewHolder(inflate, this::showPop);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run from top to bottom and the first class that matches wins, so the order
        // decides the type of a conversation that is an instance of more than one checked class;
        // anything unmatched is TYPE_OTHER.
        Conversation conversation = conversationList.get(position);
        if (conversation instanceof AssociatedAccountConversation) {
            return TYPE_ASSOCIATED_ACCOUNT;
        } else if (conversation instanceof GroupConversation) {
            return TYPE_CHAT_GROUP;
        } else if (conversation instanceof ServantGroupConversation) {
            return TYPE_SERVANT_GROUP;
        } else if (conversation instanceof CoupleConversation) {
            return TYPE_COUPLE_CHAT;
        } else if (conversation instanceof UserConsulterConversation) {
            return TYPE_CONSULTER;
        } else if (conversation instanceof MailConversation) {
            return TYPE_MAIL;
        } else if (conversation instanceof MultiMsgForwardConversation) {
            return TYPE_MULTI_MSG_FORWARD;
        }
        return TYPE_OTHER;
    }
    @Override
    public long getItemId(int position) {
        // fixed resource ids used as stable item ids per view type
        switch (getItemViewType(position)) {
            case TYPE_COUPLE_CHAT:
                return 2131296805L;
            case TYPE_CHAT_GROUP:
                return 2131297312L;
            case TYPE_ASSOCIATED_ACCOUNT:
                return 2131296397L;
            case TYPE_CONSULTER:
                return 2131300507L;
            case TYPE_SERVANT_GROUP:
                return 2131299185L;
            case TYPE_MAIL:
                return 2131298395L;
            // TYPE_MULTI_MSG_FORWARD and TYPE_OTHER have no fixed value here and use the base
            // implementation.
            default:
                return super.getItemId(position);
        }
    }
    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // A branch runs only when both the conversation class and the holder class match. The last
        // branch binds any remaining conversation into a couple-chat holder, including the mail
        // and multi-forward subclasses of that holder. Any other mismatch leaves the row showing
        // whatever it last bound.
        Conversation conversation = conversationList.get(position);
        if (conversation instanceof GroupConversation && viewHolder instanceof ChatGroupViewHolder) {
            GroupConversation chatGroupConversation = (GroupConversation) conversation;
            ChatGroupViewHolder groupViewHolder = (ChatGroupViewHolder) viewHolder;
            groupViewHolder.bind(chatGroupConversation);
        } else if (conversation instanceof ServantGroupConversation && viewHolder instanceof ServantGroupViewHolder) {
            ServantGroupConversation chatConversation = (ServantGroupConversation) conversation;
            ServantGroupViewHolder groupViewHolder = (ServantGroupViewHolder) viewHolder;
            groupViewHolder.setData(chatConversation);
        } else if (conversation instanceof CoupleConversation && viewHolder instanceof CoupleChatViewHolder) {
            CoupleChatViewHolder coupleHolder = (CoupleChatViewHolder) viewHolder;
            coupleHolder.bind(conversation);
        } else if (conversation instanceof UserConsulterConversation && viewHolder instanceof ConsulterViewHolder) {
            ConsulterViewHolder consulterViewHolder = (ConsulterViewHolder) viewHolder;
            consulterViewHolder.setData((UserConsulterConversation) conversation);
        } else if (conversation instanceof AssociatedAccountConversation && viewHolder instanceof AssociatedAccountViewHolder) {
            AssociatedAccountViewHolder holder = (AssociatedAccountViewHolder) viewHolder;
            holder.bind((AssociatedAccountConversation) conversation);
        } else if (conversation instanceof MailConversation && viewHolder instanceof MailViewHolder) {
            MailViewHolder holder = (MailViewHolder) viewHolder;
            holder.bindMail((MailConversation) conversation);
        } else if (conversation instanceof MultiMsgForwardConversation && viewHolder instanceof MultiMsgForwardViewHolder) {
            MultiMsgForwardViewHolder holder = (MultiMsgForwardViewHolder) viewHolder;
            holder.bindMultiMsgForward((MultiMsgForwardConversation) conversation);
        } else if (viewHolder instanceof CoupleChatViewHolder) {
            CoupleChatViewHolder holder = (CoupleChatViewHolder) viewHolder;
            holder.bind(conversation);
        }
    }

    @Override
    public int getItemCount() {
        // 0 before any list has been set.
        return conversationList != null ? conversationList.size() : 0;
    }

    /**
     * Strips fill-assistant entries from the given list in place, so the caller's SortedList
     * changes too, and then keeps a reference to it rather than a copy.
     */
    public void setConList(SortedList<Conversation> conList) {
        if (conList != null && conList.size() > 0) {
            for (int i = 0; i < conList.size(); i++) {
                if (AssistantUtils.isFillAssistant(conList.get(i))) {
                    conList.removeItemAt(i);
                    // Steps back after a removal because the later items shift down by one. For
                    // [A, F, B] with F a fill assistant, F is removed at index 1, i goes back to
                    // 0, and the next pass checks B at index 1.
                    i--;
                }
            }
        }
        this.conversationList = conList;
    }

    public void setOnSwitchAccountListener(SwitchAccountListener listener) {
        this.switchAccountListener = listener;
    }

    /**
     * Runs after a successful switch when the activity was still alive. The work happens inside
     * the callback of updateConversationCompletely, and switching is cleared only there, so a new
     * switch stays blocked until the list update finishes.
     */
    private void updateUiAfterSwitch(TimingLogger timings) {
        conversationInterface.updateConversationCompletely(() -> {
            timings.addSplit("update ui");
            XiaohuiApp.getApp().reloadAllTabsSkin("zenmeto.xiaohui.main.conversation", false);
            timings.addSplit("reload skin");
            // The activity can be destroyed while the list updates. In that case the primary-color
            // reload and the timing dump are skipped, but the toast and the flag reset still run.
            if (!(activity.isDestroyed())) {
                conversationInterface.reloadPrimaryColor();
                timings.addSplit("reloadPrimaryColor");
                timings.dumpToLog();
            } else {
                Logger.w(TAG, "activity is destroyed without loading dialog close.");
            }
            conversationInterface.displayToast(R.string.associate_account_switch_user_success);
            switching.set(false);
        });
    }

    /**
     * Builds and shows the long-press menu for one conversation. Delete is hidden for the
     * assistant and for mail. Exactly one of pin and unpin is visible, chosen from isTop.
     * Mark-as-read appears only for unread rows that are not associated accounts. The viewHolder
     * argument is not read.
     */
    public void showPop(final Context context, View view, @Nullable RecyclerView.ViewHolder viewHolder, Conversation conversation) {
        View pop = LayoutInflater.from(context).inflate(R.layout.pop_convasation_deletelist, null, false);
        final PopupWindow popupWindow = new PopupWindow(pop,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        boolean isXiaohuiAssistant = AssistantUtils.isXiaohuiAssistant(conversation);
        TextView tv_delete_btn = pop.findViewById(com.yunbiaoju.online.R.id.tv_delete);
        tv_delete_btn.setVisibility(isXiaohuiAssistant ? View.GONE : View.VISIBLE);

        TextView tv_mark_as_readornot = pop.findViewById(R.id.tv_mark_as_readornot);
        //置顶
        View tv_setTop = pop.findViewById(R.id.tv_setTop);
        //取消置顶
        View tv_cancelTop = pop.findViewById(R.id.tv_cancelTop);


        // Mail conversations cannot be deleted from this menu.
        if (conversation instanceof MailConversation) {
            tv_delete_btn.setVisibility(View.GONE);
        }

        if (conversation.isTop()) {
            tv_cancelTop.setVisibility(View.VISIBLE);
            tv_cancelTop.setOnClickListener(new NoDoubleClickListener() {

				@Override
				public void noDoubleClick(View v) {
                    // Dismissing first closes the menu at once; the request result arrives later.
                    popupWindow.dismiss();
                    if (conversation instanceof AssociatedAccountConversation) {
                        AssociatedAccountConversation accountConversation = ((AssociatedAccountConversation) conversation);
                        String associateImUserName = accountConversation.getUser().getImUser();
                        // Associated accounts are unpinned by their IM user name with code 5.
                        Single<Boolean> single = UserTopListService.getInstance().conversationDeleteTop(5, associateImUserName);
                        disposables.add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> cancelAssociateTop(associateImUserName, conversation, result)));
				} else if (conversation instanceof CoupleConversation ||
                            conversation instanceof GroupConversation ||
                            conversation instanceof EmbedmentConversation ||
                            conversation instanceof UserConsulterConversation ||
                            conversation instanceof ServantGroupConversation) {
                        // The code depends on the class. Couple rows send 4 when the target IM
                        // user name starts with "_" and 1 otherwise. Group, servant-group and
                        // consulter rows send 2, and only an embedment row reaches the else branch
                        // and sends 3.
                        int type;
                        if (conversation instanceof CoupleConversation) {
                            type = conversation.getTargetImUserName().startsWith("_") ? 4 : 1;
                        } else if (conversation instanceof GroupConversation ||
                                conversation instanceof ServantGroupConversation ||
                                conversation instanceof UserConsulterConversation) {
                            type = 2;
                        } else {
                            type = 3;
                        }
                        Single<Boolean> single = UserTopListService.getInstance().conversationDeleteTop(type, conversation.getTargetAtDomain());
                        // The request runs on the IO scheduler and its handler on the main thread,
                        // since the handler updates the list and shows toasts through the
                        // interface.
                        disposables.add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> cancelConversationTop(conversation, result)));
                    } else if (conversation instanceof MailConversation) {
                        MailConversation mc = (MailConversation) conversation;
                        Single<Boolean> single = UserTopListService.getInstance().conversationDeleteTop(
                                6, mc.emailId);
                        disposables.add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> cancelMailTop(mc, conversation, result)));
                    } else if (conversation instanceof MultiMsgForwardConversation) {
                        // Multi-message forward entries are unpinned by the current user's own IM
                        // name with code 7.
                        User nuser = UserService.getInstance().getCurrentUser();
                        String mUserImName = nuser.getImUser();
                        Single<Boolean> single = UserTopListService.getInstance().conversationDeleteTop(7
                                , mUserImName);
                        disposables.add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> cancelMultiMsgTop(nuser, mUserImName, conversation, result)));
                } else {//防止后续会有置顶新添联系人类型
                        // Classes not listed above are only logged, and the row stays pinned.
                        Log.e(TAG, "unknown conversation type " + (conversation != null ? conversation : "null"));
                    }
                }

                // Each cancel handler follows the same order on success: first the local database
                // record, then the in-memory flag, then a toast and a list refresh. A false result
                // only shows the failure toast and leaves the row pinned.
                private void cancelMultiMsgTop(User user, String mUserImName, Conversation conversation, Boolean result) throws Exception {
                    if (result) {
                        long chatServerId = user.getChatServerId();
                        IMChatDataDao.getInstance().markMultiMsgForwardTopOrNot(mUserImName, chatServerId, false);
                        conversation.setTop(false);
                        conversationInterface.displayToast("已取消置顶");
                        conversationInterface.setConversationTopAndRefresh(conversation, false);
                    } else {
                        conversationInterface.displayToast("取消失败");
                    }
                }

                private void cancelMailTop(MailConversation mc, Conversation conversation, Boolean result) throws Exception {
                    if (result) {
                        User user = UserService.getInstance().getCurrentUser();
                        String userAtDomain = user.getImUser();
                        long chatServerId = user.getChatServerId();
                        IMChatDataDao.getInstance().markEmailTopOrNot(userAtDomain, chatServerId, mc.emailId, false);
                        conversation.setTop(false);
                        conversationInterface.displayToast("已取消置顶");
                        conversationInterface.setConversationTopAndRefresh(conversation, false);
                    } else {
                        conversationInterface.displayToast("取消失败");
                    }
                }

                private void cancelConversationTop(Conversation conversation, Boolean result) throws Exception {
                    if (result) {
                        User user = UserService.getInstance().getCurrentUser();
                        IMChatDataDao.getInstance().cancelTopForCurrentAccount(user.getImUser(), conversation.getTargetAtDomain(), user.getChatServerId());
                        conversation.setTop(false);
                        conversationInterface.displayToast("已取消置顶");
                        conversationInterface.setConversationTopAndRefresh(conversation, false);
                    } else {
                        conversationInterface.displayToast("取消失败");
                    }
                }

                // Associated-account pins are stored against the current and associated IM user
                // names, with no chat server id.
                private void cancelAssociateTop(String associateImUserName, Conversation conversation, Boolean result) throws Exception {
                    if (result) {
                        User user = UserService.getInstance().getCurrentUser();
                        String currentImUserName = user.getImUser();
                        IMChatDataDao.getInstance().cancelTopForAssociateAccount(currentImUserName, associateImUserName);
                        conversation.setTop(false);
                        conversationInterface.displayToast("已取消置顶");
                        conversationInterface.setConversationTopAndRefresh(conversation, false);
                    } else {
                        conversationInterface.displayToast("取消失败");
                    }
				}
            });
            tv_setTop.setVisibility(View.GONE);
        } else {
            tv_cancelTop.setVisibility(View.GONE);
            tv_setTop.setVisibility(View.VISIBLE);
            // The pin branch mirrors the unpin branch above, with the same class checks and codes.
            tv_setTop.setOnClickListener(new NoDoubleClickListener() {

				@Override
				public void noDoubleClick(View v) {
                    popupWindow.dismiss();
                    if (conversation instanceof AssociatedAccountConversation) {
                        AssociatedAccountConversation accountConversation = ((AssociatedAccountConversation) conversation);
                        String associateImUserName = accountConversation.getUser().getImUser();
                        // conversationAddTop takes the code plus two identifiers. For associated
                        // accounts, mail and multi-forward entries both are the same value; for
                        // chat rows they are the target IM user name and its at-domain form.
                        Single<Boolean> single = UserTopListService.getInstance().conversationAddTop(5,
                                associateImUserName, associateImUserName);
                        disposables.add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> setAssociateTop(associateImUserName, conversation, result)));
				} else if (conversation instanceof CoupleConversation ||
                            conversation instanceof GroupConversation ||
                            conversation instanceof EmbedmentConversation ||
                            conversation instanceof UserConsulterConversation ||
                        conversation instanceof ServantGroupConversation) {
                        int type;
                        if (conversation instanceof CoupleConversation) {
                            // Same code mapping as in the unpin branch: 4 or 1 for couple rows, 2
                            // for group-like rows, 3 for embedment.
                            type = conversation.getTargetImUserName().startsWith("_") ? 4 : 1;
                        } else if (conversation instanceof GroupConversation ||
                                conversation instanceof ServantGroupConversation ||
                                conversation instanceof UserConsulterConversation) {
                            type = 2;
                        } else {
                            type = 3;
                        }
                        Single<Boolean> single = UserTopListService.getInstance().conversationAddTop(type, conversation.getTargetImUserName(), conversation.getTargetAtDomain());
                        disposables.add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> setConversationTop(conversation, result)));
                    } else if (conversation instanceof MailConversation) {
                        MailConversation mc = (MailConversation) conversation;
                        Single<Boolean> single = UserTopListService.getInstance().conversationAddTop(6, mc.emailId, mc.emailId);
                        disposables.add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> setMailTop(mc, conversation, result)));
                    } else if (conversation instanceof MultiMsgForwardConversation) {
                        User nuser = UserService.getInstance().getCurrentUser();
                        String mUserImName = nuser.getImUser();
                        Single<Boolean> single = UserTopListService.getInstance().conversationAddTop(7
                                , mUserImName, mUserImName);
                        disposables.add(single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> setMultiMsgTop(nuser, mUserImName, conversation, result)));
                } else {//防止后续会有置顶新添联系人类型
                        Log.e(TAG, "unknown conversation type " + (conversation != null ? conversation : "null"));
                    }
                }

                // Pin handlers mirror the unpin ones with true: database record, in-memory flag,
                // toast and refresh on success; on a false result only the failure toast is shown.
                private void setMultiMsgTop(User user, String mUserImName, Conversation conversation, Boolean result) throws Exception {
                    if (result) {
                        long chatServerId = user.getChatServerId();
                        IMChatDataDao.getInstance().markMultiMsgForwardTopOrNot(mUserImName, chatServerId, true);
                        conversation.setTop(true);
                        conversationInterface.displayToast("已置顶");
                        conversationInterface.setConversationTopAndRefresh(conversation, true);
                    } else {
                        conversationInterface.displayToast("置顶失败");
                    }
                }

                private void setMailTop(MailConversation mc, Conversation conversation, Boolean result) throws Exception {
                    if (result) {
                        User user = UserService.getInstance().getCurrentUser();
                        String userAtDomain = user.getImUser();
                        long chatServerId = user.getChatServerId();
                        IMChatDataDao.getInstance().markEmailTopOrNot(userAtDomain, chatServerId, mc.emailId, true);
                        conversation.setTop(true);
                        conversationInterface.displayToast("已置顶");
                        conversationInterface.setConversationTopAndRefresh(conversation, true);
                    } else {
                        conversationInterface.displayToast("置顶失败");
                    }
                }

                private void setConversationTop(Conversation conversation, Boolean result) throws Exception {
                    if (result) {
                        User user = UserService.getInstance().getCurrentUser();
                        IMChatDataDao.getInstance().setTopForCurrentAccount(user.getImUser(), conversation.getTargetAtDomain(), user.getChatServerId());
                        conversation.setTop(true);
                        conversationInterface.displayToast("已置顶");
                        conversationInterface.setConversationTopAndRefresh(conversation, true);
                    } else {
                        conversationInterface.displayToast("置顶失败");
                    }
                }

                private void setAssociateTop(String associateImUserName, Conversation conversation, Boolean result) throws Exception {
                    if (result) {
                        User user = UserService.getInstance().getCurrentUser();
                        String currentImUserName = user.getImUser();
                        IMChatDataDao.getInstance().setTopForAssociateAccount(currentImUserName, associateImUserName);
                        conversation.setTop(true);
                        conversationInterface.displayToast("已置顶");
                        conversationInterface.setConversationTopAndRefresh(conversation, true);
                    } else {
                        conversationInterface.displayToast("置顶失败");
                    }
                }
            });
        }

        // The row's position is needed to get its view type. When the conversation is not in the
        // list, the mark button keeps its inflated state and gets no listener.
        int index = conversationList.indexOf(conversation);
        if (index >= 0) {
            // For example, an unread couple chat shows the button, while an unread
            // associated-account row and any row with nothing unread hide it.
            boolean showMarkBtn = getItemViewType(index) != TYPE_ASSOCIATED_ACCOUNT && conversation.isHasUnread();
            tv_mark_as_readornot.setVisibility(showMarkBtn ? View.VISIBLE : View.GONE);
            // The label is always "mark as read"; this menu offers no mark-as-unread.
            tv_mark_as_readornot.setText(R.string.user_mark_as_read);
            tv_mark_as_readornot.setOnClickListener(new NoDoubleClickListener() {

				@Override
				public void noDoubleClick(View v) {
                    if (conversation instanceof MailConversation) {
                        // isHasUnread is true here because the button was shown only for an unread
                        // row. Mail read state goes through the email path, and every other type
                        // goes through setConversationRead.
                        ConversationService.getInstance().markEmailAsReadOrNot(conversation.isHasUnread(), ((MailConversation) conversation).emailId, () -> { });
                    } else {
                        ConversationService.getInstance().setConversationRead(conversation);
                    }
                    popupWindow.dismiss();
                }

			});
        }

        // Delete goes through a confirmation dialog rather than acting at once.
        tv_delete_btn.setOnClickListener((clickView) -> confirmDelete(popupWindow, pop, conversation, clickView));
        //使其聚集 要想监听菜单里控件的事件就必须要调用此方法
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置空白表示可以
        popupWindow.setOutsideTouchable(true);
        //获取xoff,yoff
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The content was measured without constraints, so these are its natural width and height,
        // used to centre and lift the popup.
        int xoff = popupWindow.getContentView().getMeasuredWidth();
        int yoff = popupWindow.getContentView().getMeasuredHeight();
        int[] location = new int[2];
        // 85% of the screen height; half of it is the row position where the menu switches from
        // below the row to above it.
        int popHeightMax = (int) (view.getContext().getResources().getDisplayMetrics().heightPixels * 0.85);

        view.getLocationOnScreen(location);
        // Example: a screen height of 2000 px gives popHeightMax 1700 and a threshold of 850. A
        // row whose top is at y=900 gets the menu lifted by the menu height plus half the row
        // height; a row at y=400 is lifted only by half the row height. With x=0, a row width of
        // 1080 and a menu width of 300, the x offset is 0+540-150=390.
        if (location[1] > popHeightMax / 2) {
            popupWindow.showAsDropDown(view, location[0] + view.getWidth() / 2 - xoff / 2, -1 * (yoff + view.getHeight() / 2));
        } else {
            popupWindow.showAsDropDown(view, location[0] + view.getWidth() / 2 - xoff / 2, -1 * view.getHeight() / 2);
        }
    }

    /**
     * Closes the menu first, then asks for confirmation; nothing is removed if the dialog is not
     * confirmed.
     */
    private void confirmDelete(PopupWindow popupWindow, View pop, Conversation conversation, View clickView) {
        popupWindow.dismiss();
        DialogAlertUtil.confirm(
                pop.getContext(),
                R.string.deleteconvasation_title,
                pop.getContext().getString(R.string.dialog_isdeleteconvasation),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Associated accounts are hidden rather than deleted, and the
                        // multi-forward entry is deleted with no arguments. All other types delete
                        // the single conversation and its history off the main thread.
                        if (conversation instanceof AssociatedAccountConversation) {
                            LatestAssociatedAccountConversation.getInstance().hideAccount((AssociatedAccountConversation) conversation);
                        } else if (conversation instanceof MultiMsgForwardConversation) {
                            IMChatDataDao.getInstance().delMultiMsgForward();
                        } else {
                            ThreadPoolUtils.executeOnIo(() -> deleteConversationAndHistory(conversation));
                        }
                        // The row leaves the list at once, while the background delete for
                        // ordinary conversations may still be running.
                        conversationList.remove(conversation);
                        conversationInterface.refreshConversationList();
                    }

                    private void deleteConversationAndHistory(final Conversation conversation) {
                        // Both deletes are keyed by the conversation's at-domain target.
                        String targetAtDomain = conversation.getTargetAtDomain();
                        //delete SingleConversation
                        messageService.deleteSingleConversation(targetAtDomain);
                        // delete History
                        messageService.deleteHistory(targetAtDomain);
                        // Runs after both deletes, on the same background task.
                        ImNotificationHandler.getInstance().setRedBadgeMsgNum();
                    }
                }
        );
    }

    /**
     * Callbacks for an associated-account switch. onSwitching fires before the login request, and
     * onSwitchSuccess fires after login succeeds but before messaging reconnects. onSwitchFail
     * receives a message that may be empty.
     */
    public interface SwitchAccountListener {
        void onSwitching();

        void onSwitchSuccess();

        void onSwitchFail(String audit_reject_reason);
    }

    /**
     * 检测是否有显示过引导提示
     */
    public void showGuideView(View anchorView) {
        if (UpdateService.getInstance().hasShowedAssistTips()) {// 显示过了跳过
            return;
        }
        // Replaces any guide still on screen instead of stacking a second one.
        if (guide != null) {
            guide.dismiss();
        }
        GuideBuilder builder = new GuideBuilder();
        // The highlight uses the shared corner radius with no padding, and touches outside the
        // guide are not passed through.
        builder.setTargetView(anchorView)
                .setAlpha(150)
                .setHighTargetCorner(cornerRadius)
                .setHighTargetPadding(0)
                .setOverlayTarget(false)
                .setAutoDismiss(true)
                .setOutsideTouchable(false);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {

            }

            @Override
            public void onDismiss() {
                // Recording the tips as shown on dismiss makes later calls return at the first
                // check.
                UpdateService.getInstance().cacheShowedAssistTips();
            }
        });
        // The component gets a callback that closes whichever guide is current.
        builder.addComponent(new RobotFirstTipsComponent(() -> dismissGuide()));
        guide = builder.createGuide();
        guide.show(activity);
    }

    private void dismissGuide() {
        if (guide != null) {
            guide.dismiss();
        }
    }

    /**
     * Group row. Common fields come from the base holder, and the icon is chosen after an async
     * chat-room lookup: either a single remote icon with the multi-member flag, or a merged avatar
     * built from member pictures.
     */
    class ChatGroupViewHolder extends BaseChatGroupViewHolder {

        /**
         * One default avatar bitmap per holder, held weakly so it can be collected and decoded
         * again when needed.
         */
        WeakReference<Bitmap> cachedAvatar;
        @BindView(R.id.conversation_icon)
        SImageView conIcon;
        @BindView(R.id.multi_chat_flag_icon)
        ImageView mMultiChatIcon;
        /**
         * Subscription of the latest bind's chat-room lookup, kept so the next bind can drop it.
         */
        Disposable chatRoomDisposable;

        public ChatGroupViewHolder(View itemView) {
            super(itemView, true);
            // Error image, loading image and layout manager for the icon are set once per holder,
            // not on every bind.
            this.conIcon.setErrPicResID(R.drawable.default_normal_avator)
                    .setLoadingResID(R.drawable.default_avatar)
                    .setLayoutManager(new WeChatLayoutManager(itemView.getContext()));
        }

        private Bitmap loadDefaultAvatar(Context context) {
            if (cachedAvatar == null || cachedAvatar.get() == null) {
                cachedAvatar = new WeakReference<>(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar));
            }
            return cachedAvatar.get();
        }

        /**
         * Rebinding a recycled holder to another group replaces both the long-click target and the
         * pending icon lookup.
         */
        void bind(final GroupConversation chatGC) {
            super.setCommonData(chatGC);
            itemView.setOnLongClickListener(view -> onItemLongClick(chatGC, view));
            // The chat room lookup runs on the IO thread, and the icon is chosen on the main
            // thread. Each bind disposes the previous bind's subscription.
            if (chatRoomDisposable != null) {
                disposables.remove(chatRoomDisposable);
            }
            // Emits the stored chat-room entity if there is one, then completes.
            Observable<ChatRoomEntity> chatRoomInfo = Observable.unsafeCreate(observer -> queryChatRoom(chatGC, observer));
            // firstElement turns the stream into a Maybe. An entity calls showMultiMemberIcon with
            // it, an empty completion calls it with null, and an error only prints a trace and
            // leaves the icon as it was.
            Disposable disposable = chatRoomInfo.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).firstElement().subscribe(entity -> showMultiMemberIcon(chatGC, entity), Throwable::printStackTrace, () -> showMultiMemberIcon(chatGC, null));
            chatRoomDisposable = disposable;
            disposables.add(disposable);
        }

        /**
         * Opens the menu for this group and consumes the long press.
         */
        private boolean onItemLongClick(GroupConversation chatGC, View view) {
            ConversationListItemAdapter.this.showPop(itemView.getContext(), itemView, this, chatGC);
            return true;
        }

        private void queryChatRoom(GroupConversation chatGC, Observer<? super ChatRoomEntity> observer) {
            // Looked up by the current user's at-domain and the group's at-domain, on the IO
            // thread.
            ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(UserService.getInstance().getCurrentUser().getUserAtDomain(), chatGC.getTargetAtDomain());
            if (chatRoomEntity != null) {
                observer.onNext(chatRoomEntity);
            }
            observer.onComplete();
        }

        private void showMultiMemberIcon(GroupConversation chatGC, ChatRoomEntity e) throws Exception {
            // The remote-icon path is taken when the conversation has a ref IM user name and the
            // room is either unknown or not room type 5. Otherwise the merged member avatar is
            // used and the flag is hidden.
            if (chatGC.getRefImUserName() != null && (e == null || e.getRoomType() != 5)) {
                // The flag is shown only for a known room with more than one member; an unknown
                // room hides it.
                if (e != null && (e.getMembers() != null && e.getMembers().size() > 1)) {// 多聊
                    mMultiChatIcon.setVisibility(View.VISIBLE);
                } else {// 单聊
                    mMultiChatIcon.setVisibility(View.GONE);
                }
                // A custom target is used because SImageView receives drawables through
                // setDrawable. The placeholder, the error image and the loaded image all pass
                // through it, and default_avatar covers both a failed load and a null URL.
                GlideApp.with(ConversationListItemAdapter.this.activity)
                        .load(chatGC.getIconUrl())
                        .error(R.drawable.default_avatar)
                        .placeholder(R.drawable.default_avatar)
                        .fallback(R.drawable.default_avatar)
                        .into(new CustomViewTarget<SImageView, Drawable>(conIcon) {
                            @Override
                            protected void onResourceCleared(@Nullable Drawable placeholder) {
                                view.setDrawable(placeholder);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                view.setDrawable(errorDrawable);
                            }

                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                view.setDrawable(resource);
                            }
                        });
            } else {
                loadIcon(chatGC);
                mMultiChatIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Tries the merged image cached under the group's at-domain at the icon's current size. On
         * a miss it shows the default avatar at once and fetches the member avatar URLs in the
         * background.
         */
        private void loadIcon(GroupConversation chatGC) {
            String currentUserAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
            String groupAtDoamin = chatGC.getTargetAtDomain();
            // The icon's current size is used as the cache key; both values are 0 if the view has
            // not been laid out yet.
            Bitmap bitmap = ImageLoader.getInstance(activity)
                    .getBitmapFromCache(groupAtDoamin, conIcon.getWidth(), conIcon.getHeight());
            if (bitmap == null) {
                conIcon.showBitmap(loadDefaultAvatar(activity));
                Observable<String[]> fetchFirst9AvatarUrls = Observable.unsafeCreate(observer -> fetchFirst9Avatars(currentUserAtDomain, groupAtDoamin, observer));
                disposables.add(fetchFirst9AvatarUrls.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(strings -> showMergedImage(groupAtDoamin, strings),
                                Throwable::printStackTrace));
            } else {
                conIcon.showBitmap(bitmap);
            }
        }

        private void fetchFirst9Avatars(String currentUserAtDomain, String groupAtDoamin, Observer<? super String[]> observer) {
            long started = System.currentTimeMillis();
            // Member avatar URLs are read from the database, and the read time is logged.
            String[] array = IMChatDataDao.getInstance().getFirst9MembersAvatars(currentUserAtDomain, groupAtDoamin);
            Log.d(TAG, "九张图片地址从数据库获取耗时=" + (System.currentTimeMillis() - started));
            // A null or empty result is reported as an error, which the subscriber only prints, so
            // the default avatar stays.
            if (array != null && array.length > 0) {
                observer.onNext(array);
            } else {
                observer.onError(new NullPointerException("未有获取到图片地址异常"));
            }
        }

        private void showMergedImage(String groupAtDomain, String[] array) throws Exception {
            // The URL array is handed over through a supplier.
            conIcon.loadMergedImage(groupAtDomain, () -> identityAvatars(array));
        }

        /**
         * Returns the array unchanged; it only serves as that supplier.
         */
        private String[] identityAvatars(String[] array) {
            return array;
        }

    }

    class MultiMsgForwardViewHolder extends CoupleChatViewHolder {
        public MultiMsgForwardViewHolder(View itemView, ConversationLongClickListener longClickListener) {
            super(itemView, longClickListener);
            ViewGroup.LayoutParams layoutParams = li_rednum.getLayoutParams();
            // Makes the red badge a 10 dp square; with its text cleared in bind, it shows as a
            // dot.
            layoutParams.width = layoutParams.height = DensityUtils.dp2px(XiaohuiApp.getApp(), 10);
            li_rednum.setLayoutParams(layoutParams);
        }

        /**
         * Sets the title and background before setCommonData, then writes the content and badge
         * after it. The icon is always the bundled multi-forward drawable.
         */
        void bindMultiMsgForward(final MultiMsgForwardConversation mgc) {
            long start = System.currentTimeMillis();
            conName.setText(mgc.getTitle());
            if (mgc.isTop()) {
                liConversationItem.setBackground(XiaohuiApp.getApp().getResources().getDrawable(R.color.colorTopBackground));
            } else {
                liConversationItem.setBackground(XiaohuiApp.getApp().getResources().getDrawable(R.drawable.selector_main_item_list));
            }
            setCommonData(mgc);
            GlideApp.with(activity)
                    .load(R.drawable.icon_conversation_multi_forward).placeholder(R.drawable.default_normal_avator).into(conIcon);
            long duration = System.currentTimeMillis() - start;
            // A bind that takes longer than 5 ms is logged together with its content.
            if (duration > 5) {
                LogUtils.i("ThreadTimeOut", "MultiMsgForwardConversation setData TimeLen=" + duration + " content=" + mgc.shortContent);
            }
            // Shows a dot with no count when unread, since the badge text is cleared.
            conContent.setText(mgc.shortContent);
            if (mgc.isHasUnread()) {
                unreadTip.setText("");
                li_rednum.setVisibility(View.VISIBLE);
            } else {
                li_rednum.setVisibility(View.GONE);
            }
        }


    }

    class MailViewHolder extends CoupleChatViewHolder {
        public MailViewHolder(View itemView, ConversationLongClickListener longClickListener) {
            super(itemView, longClickListener);
            ViewGroup.LayoutParams layoutParams = li_rednum.getLayoutParams();
            layoutParams.width = layoutParams.height = DensityUtils.dp2px(XiaohuiApp.getApp(), 10);
            li_rednum.setLayoutParams(layoutParams);
        }

        void bindMail(final MailConversation mailConversation) {
            // Runs the full couple-chat bind first, then replaces the content with the sender and
            // body, joined by a full-width colon, and the badge with a dot.
            super.bind(mailConversation);
            conContent.setText(mailConversation.sendFrom + "：" + mailConversation.content);
            if (mailConversation.isHasUnread()) {
                unreadTip.setText("");
                li_rednum.setVisibility(View.VISIBLE);
            } else {
                li_rednum.setVisibility(View.GONE);
            }

        }

        @Override
        protected void onItemClick(Conversation conversation) {
            MailConversation mailConversation = (MailConversation) conversation;
            disposables.add(ConversationService.getInstance().markEmailAsReadOrNot(true, mailConversation.emailId, () -> { }));
        }
    }

    class AssociatedAccountViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.li_rednum)
        LinearLayout li_rednum;
        @BindView(R.id.li_conversation_item)
        LinearLayout liConversationItem;
        @BindView(R.id.conversation_name)
        TextView conName;
        @BindView(R.id.conversation_time)
        TextView conTime;
        @BindView(R.id.conversation_content)
        TextView conContent;
        @BindView(R.id.account_info)
        TextView accountInfo;
        @BindView(R.id.conversation_icon)
        ImageView conIcon;
        @BindView(R.id.message_unread)
        TextView unreadTip;
        @BindView(R.id.send_failed_tag)
        View sendFailedTag;

        public AssociatedAccountViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through the binding class; no field may be used before
            // this call.
            ButterKnife.bind(this, itemView);
        }

        void bind(final AssociatedAccountConversation conversation) {
            // Pinned rows get the top background, the others the normal selector.
            if (conversation.isTop()) {
                liConversationItem.setBackground(XiaohuiApp.getApp().getResources().getDrawable(R.color.colorTopBackground));
            } else {
                liConversationItem.setBackground(XiaohuiApp.getApp().getResources().getDrawable(R.drawable.selector_main_item_list));
            }
            // The send-failed tag is always hidden on this row type.
            sendFailedTag.setVisibility(View.GONE);
            GlideApp.with(ConversationListItemAdapter.this.activity).load(conversation.getIconUrl())
                    .placeholder(R.drawable.default_normal_avator).apply(new RoundCornerOption(cornerRadius, RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.CENTER_INSIDE)).into(conIcon);

            // An unread count of 0 hides the badge, 5 shows "5", and 150 shows "99+".
            if (conversation.getUnReadNum() > 0) {
                unreadTip.setText(conversation.getUnReadNum() > 99 ? "99+" : String.valueOf(conversation.getUnReadNum()));
                li_rednum.setVisibility(View.VISIBLE);
            } else {
                li_rednum.setVisibility(View.GONE);
            }

            AssociatedUserPo associatedUser = conversation.getUser();
            conName.setText(associatedUser.getTrueName());
            // The company name takes the place of the message preview.
            conContent.setVisibility(View.GONE);
            accountInfo.setVisibility(View.VISIBLE);
            accountInfo.setText(associatedUser.getCompanyName());

            conTime.setText(conversation.getTimeString());
            itemView.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void noDoubleClick(View v) {
                    // Only one switch runs at a time; a tap while a switch is running returns
                    // here.
                    if (!switching.compareAndSet(false, true)) {
                        return;
                    }

                    CommonMessageService currentMSGService = CommonMessageService.getInstance();
                    SmackClient smackClient = currentMSGService.getSmackClientOrNull();
                    // With no messaging client, the flag is cleared and nothing else happens, and
                    // no listener is called.
                    if (smackClient == null) {
                        switching.set(false);
                        return;
                    }
                    // Splits are recorded along the switch path and dumped in updateUiAfterSwitch,
                    // when the activity is still alive.
                    TimingLogger timings = new TimingLogger("switch", "Switching Account");
                    if (ConversationListItemAdapter.this.switchAccountListener != null) {
                        ConversationListItemAdapter.this.switchAccountListener.onSwitching();
                    }
                    final UserService userService = UserService.getInstance();
                    final UserApiService userApiService = UserApiService.getInstance();
                    User currentUser = userService.getCurrentUser();
                    // Pending requests of the current account are cancelled before logging in as
                    // the associated one.
                    JsonRestRequest.cancelAllCurrentRequest();
                    timings.addSplit("cancelAllRequest");
                    // associatedLogin reports through two callbacks: success with the new user, or
                    // failure with a code and reason.
                    userApiService.associatedLogin(currentUser, associatedUser, user -> onAssociateLogin(timings, currentMSGService, smackClient, userApiService, user), (code, reason) -> onAssociateLoginFailed(code, reason));
                }

                // On success, the listener is told first, then messaging logs out and back in, and
                // the data analyst service is initialised last.
                private void onAssociateLogin(TimingLogger timings, CommonMessageService currentMSGService, SmackClient smackClient, UserApiService userApiService, User user) {
                    timings.addSplit("associateLogin");
                    if (ConversationListItemAdapter.this.switchAccountListener != null) {
                        ConversationListItemAdapter.this.switchAccountListener.onSwitchSuccess();
                    }
                    logoutAndRelogin(currentMSGService, smackClient, userApiService, timings);
                    DataAnalystService.init();
                }

                private void onAssociateLoginFailed(int code, String reason) {
                    String msg = "";
                    // Code 501 gives the "account deleted" string and 502 passes the server's
                    // reason through; any other code sends an empty message.
                    if (code == 501 || code == 502) {
                        msg = code != 502 ? XiaohuiApp.getApp().getString(R.string.associate_account_delete) : reason;
                    }
                    if (ConversationListItemAdapter.this.switchAccountListener != null) {
                        ConversationListItemAdapter.this.switchAccountListener.onSwitchFail(msg);
                    }
                    switching.set(false);
                }

            });
            itemView.setOnLongClickListener(view -> onItemLongClick(conversation, view));
        }

        private boolean onItemLongClick(AssociatedAccountConversation conversation, View view) {
            ConversationListItemAdapter.this.showPop(itemView.getContext(), itemView, this, conversation);
            return true;
        }

        /**
         * Logs the old session out of the given client, starts a new login and clears the cloud
         * account cache, in that order, and only then touches the UI.
         */
        private void logoutAndRelogin(CommonMessageService currentMSGService, SmackClient smackClient, UserApiService userApiService, TimingLogger timings) {
            currentMSGService.logout(smackClient);
            timings.addSplit("logoutUser");
            currentMSGService.tryLogin();
            timings.addSplit("loginUser");
            userApiService.clearCloudAccountCache();
            timings.addSplit("clear user cache");
            // With the activity gone, only the skin reload, a warning, the toast and the flag
            // reset happen, so switching is cleared on either branch.
            if (ConversationListItemAdapter.this.activity.isDestroyed()) {
                XiaohuiApp.getApp().reloadAllTabsSkin("zenmeto.xiaohui.main.conversation", false);
                Logger.w(TAG, "activity is destroyed without loading dialog close.");
                conversationInterface.displayToast(R.string.associate_account_switch_user_success);
                switching.set(false);
            } else {
                updateUiAfterSwitch(timings);
            }
        }
    }

    /**
     * Plain one-to-one row, also used as the fallback and as the base for the mail and
     * multi-forward rows.
     */
    class CoupleChatViewHolder extends BaseCoupleViewHolder {

        public CoupleChatViewHolder(View itemView, ConversationLongClickListener longClickListener) {
            super(itemView, longClickListener);
        }

        /**
         * Title and pinned background are set before setCommonData; the icon is loaded after it.
         */
        void bind(final Conversation conversation) {
            conName.setText(conversation.getTitle());
            if (conversation.isTop()) {
                liConversationItem.setBackground(XiaohuiApp.getApp().getResources().getDrawable(R.color.colorTopBackground));
            } else {
                liConversationItem.setBackground(XiaohuiApp.getApp().getResources().getDrawable(R.drawable.selector_main_item_list));
            }
            setCommonData(conversation);
            // Glide loads are skipped for a destroyed activity, and the icon keeps its previous
            // image.
            if (!ConversationListItemAdapter.this.activity.isDestroyed()) {
                // The assistant gets the bundled drawable; other rows load their icon URL as a
                // bitmap into a circular target.
                if (AssistantUtils.isXiaohuiAssistant(conversation)) {
                    GlideApp.with(ConversationListItemAdapter.this.activity)
                            .load(R.drawable.xiaohui_assistant).placeholder(R.drawable.default_normal_avator).into(conIcon);
                } else {
                    // The default avatar covers loading, a failed load and a null URL.
                    GlideApp.with(conIcon.getContext()).asBitmap().load(conversation.getIconUrl())
                            .error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar).fallback(R.drawable.default_avatar).into(new CircleBitmapTarget(conIcon));
                }
            }

        }


    }
}
