/*
 * Drives the video meeting tab of the cloud account screen. reloadData fetches meetings in states
 * 1,2,5 and stores them. On completion it calls checkEndedMeetings, which asks for a single row in
 * states 3,4 to decide whether the footer with the ended-meetings button appears. updateEmptyState
 * then switches between the empty layouts and the list and pushes the data into the adapter.
 * Manage and selection actions go straight to the adapter. Deletion goes through
 * VideoMeetingService and reloads on success. Both requests add their disposables to the base
 * class's disposables.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSource;
import zenmeto.cn.xiaohui.repository.api.ChatServerDataSourceImpl;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;
import zenmeto.com.xhbizlib.network.RxSubscriber;

import org.jetbrains.annotations.NotNull;

public class VideoMeetingListFragment extends AbstractCloudAccountFragmentHandler {

    private final ChatServerDataSource chatServerDataSource = new ChatServerDataSourceImpl().getInstance();
    /**
     * Makes sure only the first reloadData shows a loading dialog; later reloads run without one.
     */
    private boolean firstLoad = true;
    private LoadingDialog loadingDialog = null;
    /**
     * Latest list from the first request. It is replaced in onNext and shown only after the second
     * request answers.
     */
    private List<VideoMeetingBean> meetingList = new ArrayList<>();
    /**
     * Starts on an empty list, so the list shows no rows until updateEmptyState calls setList.
     */
    private final VideoMeetingListAdapter adapter = new VideoMeetingListAdapter(Collections.emptyList());

    public VideoMeetingListFragment(CloudAccountFragment fragment, LinearLayout headerLayout, RecyclerView recyclerView, LinearLayout contentLayout, ItemTouchHelper itemTouchHelper, CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy itemSwipeCallbackProxy) {
        super(fragment, headerLayout, contentLayout, recyclerView);
        // attachHelperToRecyclerView later installs this callback into the shared swipe proxy.
        this.doNothSwipeCallback = new DoNothSwipeCallBack(fragment.getContext());
        this.itemTouchHelper = itemTouchHelper;
        this.itemSwipeCallbackProxy = itemSwipeCallbackProxy;
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }


    @Override
    public void reloadData() {
        // Skips loading while the fragment is not added to an activity.
        if (!fragment.isAdded()) {
            return;
        }

        if (firstLoad) {
            firstLoad = false;

            loadingDialog = new LoadingDialog(fragment.getActivity());
            loadingDialog.show();
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("token", UserService.getInstance().getCurrentUserToken());
        map.put("states", "1,2,5");
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        RxRetrofitEnhancer.Builder.newBuilder(fragment.getContext()).errorToastShown(false).build().loadData(chatServerDataSource.meetingList(map))
                .subscribeOn(Schedulers.io())   // subscription happen in the io thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<List<VideoMeetingBean>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable disposable) {
                        super.onSubscribe(disposable);
                        // Registered so the base class can dispose the request together with its
                        // other subscriptions.
                        disposables.add(disposable);
                    }

                    // On failure the loading dialog is closed, nothing else is updated and the second check is not started.
                    @Override
                    public void onError(int i, @NotNull String s) {
                        CommonUtils.dimissDialog(loadingDialog);
                    }

                    @Override
                    public void onNext(List<VideoMeetingBean> list) {
                        // Only stores the result. Views and adapter change later in
                        // checkEndedMeetings.
                        meetingList = list;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        CommonUtils.dimissDialog(loadingDialog);
                        // With no activity the second request is not made and the screen keeps its
                        // previous state.
                        Activity activity = fragment.getActivity();
                        if (activity == null) {
                            return;
                        }
                        checkEndedMeetings();
                    }
                });

    }

    /**
     * A page of size 1 is enough because only whether any ended or cancelled meeting exists
     * matters.
     */
    private void checkEndedMeetings() {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", UserService.getInstance().getCurrentUserToken());
        params.put("states", "3,4");
        params.put("page_num", "1");
        params.put("page_size", "1");
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        RxRetrofitEnhancer.Builder.newBuilder(fragment.getContext()).errorToastShown(false).build().loadData(chatServerDataSource.meetingList(params))
                .subscribeOn(Schedulers.io())   // subscription happen in the io thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<List<VideoMeetingBean>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable disposable) {
                        super.onSubscribe(disposable);
                        disposables.add(disposable);
                    }

                    @Override
                    public void onError(int i, @NotNull String s) {
                        // When the check fails the footer is hidden, and the screen is decided by
                        // the current list alone.
                        updateEmptyState(meetingList, false);
                    }

                    @Override
                    public void onNext(List<VideoMeetingBean> list) {
                        // The footer appears when at least one ended or cancelled meeting exists.
                        // Example: no current meetings but one ended one gives the list view with
                        // just the footer, its message visible.
                        updateEmptyState(meetingList, !CommonUtils.isListEmpty(list));
                    }
                });
    }

    /**
     * Shows the header and content layouts and hides the list only when there are no meetings and
     * no footer. Otherwise the list and subhead are shown. Either way the adapter gets the list
     * and is fully refreshed.
     */
    private void updateEmptyState(List<VideoMeetingBean> meetingList, boolean showEmptyFooter) {
        if (meetingList.isEmpty() && !showEmptyFooter) {
            getHeaderLayout().setVisibility(View.VISIBLE);
            getContentLayout().setVisibility(View.VISIBLE);
            getRecyclerView().setVisibility(View.GONE);
            subheadLayout.setVisibility(View.GONE);
            // The adapter still gets the empty list so rows from an earlier load do not stay
            // behind.
            adapter.setList(meetingList, false);
            adapter.notifyDataSetChanged();
        } else {
            getHeaderLayout().setVisibility(View.GONE);
            getContentLayout().setVisibility(View.GONE);
            getRecyclerView().setVisibility(View.VISIBLE);
            subheadLayout.setVisibility(View.VISIBLE);
            adapter.setList(meetingList, showEmptyFooter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getTitle() {
        return R.string.tab_name_videomeeting;
    }

    @Override
    public void attachHelperToRecyclerView() {
        // Only attaching changes the proxy; detachHelperFromRecyclerView leaves it as is.
        itemSwipeCallbackProxy.setInstance(doNothSwipeCallback);
    }

    @Override
    public void detachHelperFromRecyclerView() {
    }

    @Override
    public void openAddCloudItemsActivity() {
        Activity activity = getFragment().getActivity();
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, CreateVideoMeetingActivity.class));
    }

    @Override
    public void uploadClick2Umeng() {

    }

    @Override
    public void toggleShowManage(Boolean toggleShowItem) {
        // The argument is ignored; the adapter flips its own flag.
        adapter.toggleShowManage();
    }

    @Override
    public void toggleAllSelectManage(boolean showManage, boolean selectAll, CloudManageSelectListener callback) {
        adapter.toggleAllSelectManage(showManage, selectAll, callback);
    }

    @Override
    public void removeSelect() {
        // Deletes the selected ids and reloads on success. On failure the error message is shown
        // and the list stays as it was.
        List<String> appList = adapter.getSelectList();
        // The reload after success runs setList again, which also switches manage mode off.
        VideoMeetingService.getInstance().deleteVideoMeetingDesktops(appList, new BizIgnoreResultListener() {
            @Override
            public void callback() {
                ToastUtil.getInstance().showToast("删除成功");
                reloadData();
            }
        }, new BizFailListener() {
            @Override
            public void callback(int errorCode, String msg) {
                ToastUtil.getInstance().showToast(msg);
            }
        });
    }

    @Override
    public void changeCheckState(boolean checkselectAll) {

    }
}
