/*
 * Gives each list shown in the cloud account fragment a shared base that holds the fragment's
 * header, content area and RecyclerView, and builds on them through subclass hooks. The
 * constructor installs a vertical LinearLayoutManager, and resetViews later fills in the titles,
 * the adapter and the touch helper from those hooks. Subclasses add their RxJava subscriptions to
 * disposables, and release ends them together. Activities started from a list go through a meeting
 * and video-call camera check first.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.BaseActivity;

import io.reactivex.disposables.CompositeDisposable;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.BaseListItemSwipeCallback;
import zenmeto.cn.xiaohui.system.AbstractListItemSwipeCallback;

public abstract class AbstractCloudAccountFragmentHandler {

    protected final CloudAccountFragment fragment;
    /**
     * Once release has disposed this container, RxJava disposes anything added to it afterwards
     * right away, so a handler must not be reused after release.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();
    private final RecyclerView recyclerView;
    /**
     * This field and the swipe fields below are not assigned here; subclasses set them when they
     * attach or detach their touch helper.
     */
    protected CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy itemSwipeCallbackProxy;
    protected ItemTouchHelper itemTouchHelper;
    protected BaseListItemSwipeCallback swipeCallback;
    protected DoNothSwipeCallBack doNothSwipeCallback;
    protected LinearLayout contentLayout;

    protected LinearLayout getContentLayout() {
        return contentLayout;
    }

    protected LinearLayout subheadLayout;
    protected LinearLayout subheadNameLayout;
    protected TextView subheadText;

    private final LinearLayout headerLayout;

    protected CloudAccountFragment getFragment() {
        return fragment;
    }

    protected LinearLayout getHeaderLayout() {
        return headerLayout;
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** The picture the fragment shows in place of an empty list. */
    protected View getEmptyView() {
        // This needs the fragment's view to exist; getView() is dereferenced directly, so calling
        // it before the view is created or after it is destroyed fails.
        return getFragment().getView().findViewById(R.id.iv_empty);
    }

    /** The text the fragment shows in place of an empty list. */
    protected TextView getEmptyTextView() {
        return getFragment().getView().findViewById(R.id.tv_empty);
    }


    public AbstractCloudAccountFragmentHandler(CloudAccountFragment cloudAccountFragment, LinearLayout headerLayout, LinearLayout contentView, RecyclerView recyclerView) {
        this.fragment = cloudAccountFragment;
        this.headerLayout = headerLayout;
        this.contentLayout = contentView;
        this.recyclerView = recyclerView;
        LinearLayoutManager layoutManager = new LinearLayoutManager(cloudAccountFragment.getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Must run after the fragment's view exists, since every lookup goes through getView(). The
     * same title resource goes to both the title bar and the subhead. The adapter is set before
     * the helper is attached so the helper works on the list's current adapter.
     */
    public void resetViews() {
        TextView tvTitle = (TextView) getFragment().getView().findViewById(R.id.title);
        subheadText = (TextView) getFragment().getView().findViewById(R.id.tv_subhead);
        subheadLayout = (LinearLayout) getFragment().getView().findViewById(R.id.ll_subhead);
        subheadNameLayout = (LinearLayout) getFragment().getView().findViewById(R.id.ll_subhead_name);
        tvTitle.setText(getTitle());
        subheadText.setText(getTitle());
        recyclerView.setAdapter(getAdapter());
        attachHelperToRecyclerView();

    }

    /**
     * 释放资源
     */
    public void release() {
        // Disposes every subscription added to disposables.
        disposables.dispose();
    }

    /**
     * Does nothing by default; the hook methods below with empty bodies work the same way and are
     * meant to be overridden.
     */
    public void removeSelect() {
    }

    protected void startActivityWithMeetingCheck(Intent intent) {
        Activity activity = getFragment().getActivity();
        // Skips the start when the fragment is detached or its activity is finishing or destroyed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ((BaseActivity) activity).checkMeetingAndVideoCallCameraStatusBridge(() -> startActivityForResult(activity, intent));
    }

    private static void startActivityForResult(Activity activity, Intent intent) {
        // Request code 100 is what the activity's onActivityResult receives for starts made by
        // these handlers.
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Swipe callback for lists that must not react to touch gestures.
     */
    public static class DoNothSwipeCallBack extends BaseListItemSwipeCallback {

        public DoNothSwipeCallBack(Context context) {
            super(context);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // With no drag and no swipe directions, ItemTouchHelper never starts a move or swipe,
            // so onMove and onSwiped below are not reached through it.
            return makeMovementFlags(0, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            return true;
        }


        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public AbstractListItemSwipeCallback.SwipeStyle getSwipeToRightStyle(RecyclerView.ViewHolder viewHolder) {
            // Null means no style is offered for a right swipe.
            return null;
        }
    }

    public abstract void reloadData();

    public abstract void detachHelperFromRecyclerView();

    public abstract int getTitle();

    public abstract RecyclerView.Adapter getAdapter();

    public abstract void openAddCloudItemsActivity();

    public abstract void uploadClick2Umeng();

    public void toggleAllSelectManage(boolean isAllSelect, boolean forceToAllSelect, CloudManageSelectListener cloudManageSelectListener) {
    }

    public void toggleShowManage(Boolean isShow) {
    }

    public abstract void changeCheckState(boolean isChecked);

    public abstract void attachHelperToRecyclerView();

    public void doSortPost() {

    }
}
