/*
 * Runs a home tab that shows the current user's name, avatar and template background above a list
 * of company info entries and subscribed columns. onCreateView builds the views and adapter,
 * onActivityCreated fills in user details, and onResume reloads the company list through
 * CompanyInfoService. Chat and unread-count events go through one main-thread Handler and an
 * AtomicBoolean so that a burst of events causes a single refresh of the latest message. Saved
 * email data updates single rows in place. Subscribed columns are fetched, added through
 * AddSubcribleActivity and removed after a confirmation dialog.
 */
package zenmeto.cn.xiaohui.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.widget.SwipeRefreshView;
import com.lanvalor.xhcommonlib.widget.refreshlayout.api.RefreshLayout;

import io.reactivex.annotations.NonNull;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.MyPersonalCardActivity;
import zenmeto.cn.xiaohui.bean.SubcribleTypeInfo;
import zenmeto.cn.xiaohui.bean.SubscribeItemInfo;
import zenmeto.cn.xiaohui.bean.event.EmailEvent;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.ConversationService;
import zenmeto.cn.xiaohui.im.IMMessageWrapper;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateUnReadMsgChangedEvent;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.main.MainActivityChameleonTabs;
import zenmeto.cn.xiaohui.nfjg.AddSubcribleActivity;
import zenmeto.cn.xiaohui.nfjg.AddSubscribleSerivice;
import zenmeto.cn.xiaohui.system.AbstractMainActivityFragment;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.user.Template;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithCommonBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;
import zenmeto.com.xhbizlib.utils.SPUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompanyHomeFragment extends AbstractMainActivityFragment {
    private final static String TAG = "CompanyHomeFragment";
    /**
     * 刷新聊天列表
     */
    private static final int MSG_REFRESH = 1;
    /**
     * Debounce window: the first event posts a refresh 400 ms later, and events arriving inside
     * that window are absorbed by it.
     */
    private static final int REFRESH_DELAY_MS = 400;
    /**
     * Request code whose result reloads the company list whatever the resultCode, unlike
     * REQUEST_CODE_ADD_SUBSCRIBE, which needs RESULT_OK.
     */
    public static final int REQUEST_CODE_RELOAD = 100;
    public static final int REQUEST_CODE_ADD_SUBSCRIBE = 101;
    private CompanyInfoAdapter adapter;
    private View rootView;
    private SwipeRefreshView refreshView;
    private TextView nicknameText;
    private ImageView headerImage;
    private ImageView avatarView;
    private final CommonMessageService messageService = CommonMessageService.getInstance();
    private final UserService userService = UserService.getInstance();
    /**
     * True while a MSG_REFRESH is pending; the event methods flip it with compareAndSet because
     * ThreadMode.POSTING runs them on the poster's thread, which may be any thread.
     */
    private final AtomicBoolean refreshScheduled = new AtomicBoolean(false);
    /**
     * Bound to the main looper, so the debounced refresh always starts on the UI thread whichever
     * thread posted the triggering event.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_REFRESH) {
                // Clearing the flag here, before the refresh, lets an event that arrives during
                // the refresh schedule the next one. For example, events at 0, 100 and 300 ms give
                // one refresh at 400 ms, and an event at 450 ms schedules another at 850 ms.
                handler.removeMessages(MSG_REFRESH);
                refreshScheduled.set(false);
                refreshLatestMessage();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unRegisterEventReceiver in onDestroy, so the fragment
        // gets events for its whole lifetime and not only while visible.
        MessageEventProcessor.getInstance().registerEventReceiver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so nicknameText, headerImage and avatarView are already bound.
        // Each helper returns early or does nothing useful when the activity is null.
        FragmentActivity activity = getActivity();
        bindQuickButtons(activity);
        showUserName(activity);
        installDefaultSslContext();
        loadBackground(activity);
        initAvatar(activity);
        reloadIfActive();
    }

    /**
     * Loads the current template's background into the header with Glide, with home_background
     * shown until the image arrives.
     */
    private void loadBackground(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        String bgUrl = TemplateService.getInstance().getCurrentTemplate().getBgImage();
        LogUtils.v(TAG, "set background bgimage:" + bgUrl);

        RequestOptions options = RequestOptions.placeholderOf(R.drawable.home_background);

        // Builds a low-resolution request (10% size) of the same URL, used below as the thumbnail.
        // Both listener methods return false, so Glide keeps its normal handling of failure and
        // success.
        RequestBuilder<Drawable> builder = Glide.with(activity).load(bgUrl).apply(options).thumbnail(0.1f).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                return false;
            }
        });

        // The thumbnail request usually finishes first and is shown until the full-size image
        // replaces it.
        Glide.with(activity).load(bgUrl).apply(options).thumbnail(builder).into(headerImage);
    }


    private void installDefaultSslContext() {
        try {
            // 使用系统默认的证书校验
            SSLContext sslCtx = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults. The result
            // is installed as the process-wide default socket factory for HttpsURLConnection. Any
            // failure is only logged, and the previous default stays in place.
            sslCtx.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslCtx.getSocketFactory());
            new JsonRestRequest();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * 显示用户姓名
     */
    private void showUserName(FragmentActivity activity) {
        if (activity != null) {
            String trueName = UserService.getInstance().getCurrentUser().getTrueName();
            nicknameText.setText(trueName);
        }
    }

    /**
     * 设置用户头像
     */
    private void initAvatar(FragmentActivity activity) {
        LogUtils.v(TAG, "setUserAvatar");
        // The click listener is only attached when an activity exists; otherwise the avatar view
        // keeps whatever image and listener it had.
        if (activity != null) {
            setUserAvatar(avatarView, activity);
            avatarView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    MyPersonalCardActivity.goActivity(activity);
                }
            });
        } else {
            LogUtils.v(TAG, "setUserAvatar, return!");
        }
    }

    public void setUserAvatar(final ImageView imageView, FragmentActivity activity) {
        final String headUrl = UserService.getInstance().getCurrentUser().getAvatarURL();
        // A non-empty URL loads with a circle crop and the rounded default as placeholder; an
        // empty or null URL, or a null activity, shows the default drawable directly.
        if (!TextUtils.isEmpty(headUrl) && activity != null) {
            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                    .placeholder(R.drawable.default_rounded_avator);
            Glide.with(activity).load(headUrl).apply(options).into(imageView);
        } else {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.default_rounded_avator));
        }
    }

    /**
     * Skips the reload when the fragment is detached or its activity is closing, so no network
     * callback is started for a screen that is going away.
     */
    private void reloadIfActive() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        reloadData();
    }

    /**
     * Wires the title text view. A tap switches the main tab or opens the conversation route,
     * depending on the template's title click action.
     */
    private void setupTitle(View v) {
        Activity activity = getActivity();
        if (activity == null) return;
        TextView tvNetworkStatus = (TextView) v.findViewById(R.id.tv_appOrCompanyName);
        tvNetworkStatus.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                String tabTitle = null;
                try {
                    // Assumes the host is MainActivity; a failed cast or an empty tab list is only
                    // logged and leaves tabTitle null, which the check below treats as "not the
                    // fixed tag".
                    tabTitle = ((MainActivity) activity).getMainActivityTabs().getTabTagList().get(0);
                } catch (Exception e) {
                    LogUtils.e(TAG, e);
                }

                // Acts only while the fragment is shown and the first tab's tag differs from the
                // literal here.
                if (getUserVisibleHint() && isVisible() && !"聊一聊".equals(tabTitle)) {
                    Template template = TemplateService.getInstance().getCurrentTemplate();
                    // Actions 0 to 2 broadcast a change to the user, shop or cloud account tab
                    // position; 3 navigates to the conversation route; any other value does
                    // nothing.
                    switch (template.getTitleClickAction()) {
                        case 0:
                            Intent intent = new Intent();
                            intent.setAction("zenmeto.xiaohui.main.changetab");
                            intent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getUserTabPosition());
                            activity.sendBroadcast(intent);
                            break;
                        case 1:
                            intent = new Intent();
                            intent.setAction("zenmeto.xiaohui.main.changetab");
                            intent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getShopTabPosition());
                            activity.sendBroadcast(intent);
                            break;
                        case 2:
                            intent = new Intent();
                            intent.setAction("zenmeto.xiaohui.main.changetab");
                            intent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getCloudAccountTabPosition());
                            activity.sendBroadcast(intent);
                            break;
                        case 3:
                            ARouter.getInstance().build("/im/conversation").navigation();
                            break;
                    }
                }
            }
        });
        // The title comes from ChatServerService at view creation; setting it through
        // runOnUiThread keeps the update on the UI thread.
        String title = ChatServerService.getInstance().getCompatibleTitle();
        activity.runOnUiThread(() -> setTitleText(tvNetworkStatus, title));
    }

    private static void setTitleText(TextView tvNetworkStatus, String title) {
        tvNetworkStatus.setText(title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the same processor used in onCreate, so no events reach a destroyed
        // fragment.
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    @SuppressWarnings("unused")
    @Keep
    public void onEvent(IMMessageWrapper wrapper) {
        LogUtils.i(TAG, "receive local message:" + wrapper.getImMessage());
        // Only the first event of a burst posts the delayed message; later ones see the flag
        // already true and return.
        if (refreshScheduled.compareAndSet(false, true)) {
            handler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY_MS);
        }
    }

    /**
     * Unread-count changes for associated accounts reuse the same debounce, so they merge with
     * message events into one refresh.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    @Keep
    public void updateAssociateUnReadCount(AssociateUnReadMsgChangedEvent event) {
        LogUtils.i(TAG, "receive associate unread message count changed");
        if (refreshScheduled.compareAndSet(false, true)) {
            handler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY_MS);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    @Keep
    public void updateAssociateUnReadCount(HomeUnReadMsgChangedEvent event) {
        LogUtils.i(TAG, "receive associate unread message count changed");
        if (refreshScheduled.compareAndSet(false, true)) {
            handler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_DELAY_MS);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateUserAvatar(UpdateUserAvatarEvent event) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Looks the avatar view up through the activity rather than using avatarView; MAIN_ORDERED
        // delivery keeps the Glide call on the main thread.
        setUserAvatar((ImageView) activity.findViewById(R.id.user_avatar), activity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    @Keep
    public void updateNewEmailMsg(EmailEvent event) {
        // Only events marked refreshNew lead to a row update; other email events are ignored here.
        final boolean refreshNew = event.isRefreshNew();
        if (refreshNew == false) {
            return;
        }
        final String bareId = UserService.getInstance().getCurrentUser().getImUser();
        final long chatServerId = UserService.getInstance().getCurrentUser().getChatServerId();
        try {
            // The saved email is keyed by IM user plus chat server id, so a user on bareId u1 and
            // server 7 reads "newest_emailu1" + "7", concatenated as "newest_emailu17".
            String newEmail = SPUtils.getString(getContext(), "newest_email" + bareId + chatServerId, "");

            // A null result or any exception in reading or parsing leaves the list unchanged,
            // since both end the method.
            Info info = GsonUtil.gsonToBean(newEmail, Info.class);

            if (info == null) return;
            // replaceChatInfo returns the changed position, or -1 when it made no replacement, in
            // which case nothing is redrawn.
            int pos = adapter.replaceChatInfo(info);
            if (pos != -1) {
                adapter.notifyItemChanged(pos);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Moves the message lookup to an IO thread so the main-thread handler does not block on it.
     */
    private void refreshLatestMessage() {
        ThreadPoolUtils.executeOnIo(this::loadLatestMessage);
    }

    private void loadLatestMessage() {
        // The service calls updateInfoItem with the latest message info; a null result is ignored
        // there.
        messageService.getLastestMessageInfo(this::updateInfoItem);
    }

    /**
     * Updates one row in place instead of reloading the whole list, so scroll position and other
     * rows stay as they are.
     */
    private void updateInfoItem(Info info) {
        if (info != null) {
            int pos = adapter.replaceChatInfo(info);
            if (pos != -1) {
                adapter.notifyItemChanged(pos);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_company, container, false);
        nicknameText = rootView.findViewById(R.id.tv_nickname);
        headerImage = rootView.findViewById(R.id.iv_header);
        avatarView = rootView.findViewById(R.id.user_avatar);
        // Run before the adapter exists; the title listener does not use the adapter.
        setupTitle(rootView);
        // Created here, before any reload, so applyCompanyList and the event handlers find a
        // non-null adapter once views exist.
        adapter = new CompanyInfoAdapter(this);
        adapter.setPopParentView(rootView);
        RecyclerView recyclerView = rootView.findViewById(R.id.info_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        setupAddColumn(adapter);
        reloadPrimaryColor(rootView);

        refreshView = rootView.findViewById(R.id.refreshview);
        // A pull reloads the company list, and the spinner stops once the list has been applied.
        refreshView.setOnRefreshListener(refreshLayout -> {
            onPullRefresh(refreshLayout);
        });
        // true means silent: no loading dialog on first display, and an empty result leaves the
        // list as it is.
        fetchSubscribes(true);
        ConversationService.getInstance().loadNewestEmailFromNet();
        return rootView;
    }

    private void onPullRefresh(@SuppressWarnings("unused") RefreshLayout refreshLayout) {
        // finishRefreshing runs only if applyCompanyList finds an adapter, which onCreateView
        // always sets before this listener exists.
        loadCompanyList(this::finishRefreshing);
    }

    private void finishRefreshing() {
        refreshView.finishRefresh();
    }


    /**
     * Shows the add button only when the template enables subscriptions; the subscribe URL is read
     * from the template captured at view creation.
     */
    private void setupAddColumn(CompanyInfoAdapter adapter) {
        Template template = TemplateService.getInstance().getCurrentTemplate();
        ImageView imageView = rootView.findViewById(R.id.iv_add_column);
        if (template.isSubscribeEnable()) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    openAddColumn(template.getSubscribeUrl());
                }
            });
        } else {
            imageView.setVisibility(View.GONE);
        }

        // A long press on a subscribed column asks for confirmation before removing it.
        adapter.setOnNFJGItemLongClickCallBack(pos -> showDeleteConfirm(adapter, pos));
    }

    /**
     * 确认删除自己栏目订阅
     */
    private void showDeleteConfirm(CompanyInfoAdapter adapter, int pos) {
        if (getActivity() != null) {
            new AlertDialog.Builder(getActivity()).setTitle("温馨提示").setMessage("您确定要删除该项吗？").setPositiveButton("确定", (dialog, which) -> confirmDelete(adapter, pos, dialog, which)).setNegativeButton("取消", (dialog, which) -> onDeleteCancelled(dialog, which)).create().show();
        }
    }

    /**
     * 确认删除自己栏目订阅
     */
    private void confirmDelete(CompanyInfoAdapter adapter, int pos, DialogInterface dialog, int which) {
        dialog.dismiss();
        // pos is the adapter position captured at the long press, used here to find the business
        // id sent to the server.
        deleteSubscribe(adapter.getInfoByPos(pos).getBusinessId(), pos);
    }

    private static void onDeleteCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void deleteSubscribe(String subcribleId, int pos) {
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage(getString(R.string.loading));
        loadingDialog.show();
        // The loading dialog stays up until one of the callbacks closes it; on failure the server
        // message is shown and the list is unchanged.
        AddSubscribleSerivice.getInstance().deleteSubcrible(subcribleId, () -> onDeleteSuccess(loadingDialog, pos), new ReqCallBackFail() {
            @Override
            public void callback(int errorCode, String msg) {
                loadingDialog.close();
                ToastUtils.showShort(msg);
            }
        });
    }

    private void onDeleteSuccess(final LoadingDialog loadingDialog, int pos) {
        loadingDialog.close();
        // The row is removed only after the server confirms the deletion.
        adapter.deleteItemByPos(pos);
    }

    @Override
    public void onResume() {
        long last = System.currentTimeMillis();
        super.onResume();
        // On first display this runs after the reload from onActivityCreated, so both start a
        // company list request.
        reloadIfActive();
        LogUtils.v("CompanyHomeFragment", "CompanyHomeFragment last:" + (System.currentTimeMillis() - last) + "ms");
    }

    private static void noopReloadListener() {
        Nil.doNothing();
    }

    @Override
    public void reloadData() {
        // A reload not tied to a pull has nothing to finish, so it passes a listener that does
        // nothing.
        loadCompanyList(CompanyHomeFragment::noopReloadListener);
    }

    /**
     * listCompanyInfo hands its result to applyCompanyList, which then calls the given listener.
     */
    private void loadCompanyList(BizIgnoreResultListener bizIgnoreResultListener) {
        CompanyInfoService.getInstance().listCompanyInfo((companyInfos) -> {
            applyCompanyList(bizIgnoreResultListener, companyInfos);
        });
    }

    /**
     * Replaces the whole list and redraws every row; the list type is raw, so the adapter receives
     * it without element type checks.
     */
    private void applyCompanyList(BizIgnoreResultListener bizIgnoreResultListener, List companyInfos) {
        if (adapter != null) {
            adapter.setInfoList(companyInfos);
            adapter.notifyDataSetChanged();
            // Called only when the adapter exists, so a caller waiting on this callback is not
            // notified if the view was never created.
            bizIgnoreResultListener.callback();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A reload request refreshes regardless of resultCode. An add-subscribe result refetches
        // the columns with a dialog only on RESULT_OK. Every other result, including a cancelled
        // add, goes to the superclass.
        if (requestCode == REQUEST_CODE_RELOAD) {
            this.reloadData();
        } else if (requestCode == REQUEST_CODE_ADD_SUBSCRIBE && resultCode == Activity.RESULT_OK) {
            fetchSubscribes(false);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * refresh true is the silent first load; false is the user-visible reload after adding, with a
     * loading dialog.
     */
    private void fetchSubscribes(boolean refresh) {
        LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        // The dialog is created in both cases but only shown and closed when refresh is false.
        if (!refresh) {
            loadingDialog.setMessage(getString(R.string.loading));
            loadingDialog.show();
        }
        AddSubscribleSerivice.getInstance().getSubcrible(new AbstractReqCallBackWithCommonBean<List<SubscribeItemInfo>>(new TypeToken<List<SubscribeItemInfo>>() {
        }) {
            @Override
            public void callBack(int stateCode, String errorMsg, List<SubscribeItemInfo> infoList) {
                if (!refresh) {
                    loadingDialog.close();
                }
                // An empty or null result returns early, so the adapter keeps its current
                // subscribed columns.
                if (CommonUtils.isListEmpty(infoList)) {
                    return;
                }

                List<Info> infos = SubscribeItemUtils.convert(infoList);
                // Server items are converted to Info rows and replace the adapter's
                // self-subscribed entries.
                adapter.replaceSelfSubcrible(infos);
            }
        }, new ReqCallBackFail() {
            @Override
            public void callback(int errorCode, String msg) {
                if (!refresh) {
                    loadingDialog.close();
                }
            }
        });
    }

    private void openAddColumn(String typeUrl) {
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage(getString(R.string.loading));
        loadingDialog.show();
        // Fetches the available column types from the template's subscribe URL before opening the
        // picker.
        AddSubscribleSerivice.getInstance().listAllTypeColumn(typeUrl, new AbstractReqCallBackWithCommonBean<List<SubcribleTypeInfo>>(new TypeToken<List<SubcribleTypeInfo>>() {
        }) {
            @Override
            public void callBack(int stateCode, String errorMsg, List<SubcribleTypeInfo> infoList) {
                loadingDialog.close();
                if (CommonUtils.isListEmpty(infoList)) {
                    ToastUtil.getInstance().showToast("没有获取到要添加的栏目类型");
                } else {
                    // The cast needs the parsed list to be an ArrayList of Parcelable items; the
                    // picker's result comes back through REQUEST_CODE_ADD_SUBSCRIBE.
                    startActivityForResult(new Intent(CompanyHomeFragment.this.getActivity(), AddSubcribleActivity.class).putParcelableArrayListExtra("info", (ArrayList<? extends Parcelable>) infoList), REQUEST_CODE_ADD_SUBSCRIBE);
                }
            }
        }, new ReqCallBackFail() {

            @Override
            public void callback(int errorCode, String msg) {
                loadingDialog.close();
                ToastUtil.getInstance().showToast(msg);
            }
        });
    }

    @Override
    public void initImmersionBar() {
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        // Alpha 00 in "#00FFFFFF" makes the status bar fully transparent, and titleBarMarginTop
        // pushes the toolbar below it so the header image shows behind both.
        ImmersionBar.with(this).titleBarMarginTop(toolbar).statusBarColor("#00FFFFFF").init();
    }


}
