/*
 * Drives a desktop play-list screen inside the cloud account fragment, showing OnLookService data
 * through an OnLookerListAdapter. reloadData requests the unfiltered list asynchronously.
 * onListLoaded then switches between the empty view and the list, while handleLoadError passes the
 * failure to the fragment; both close the shared loadingDialog. Delete and sort requests also go
 * through the service with callbacks, and a successful delete or sort calls reloadData again. The
 * login, share and analytics hooks are empty.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktopBaseFragmentHandler;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.widget.SpacesItemDecoration;

class DesktopPlayListFragment extends AbstractDesktopBaseFragmentHandler {
	private OnLookerListAdapter listAdapter;
	private OnLookService onLookService = OnLookService.getInstance();

	public DesktopPlayListFragment(CloudAccountFragment cloudAccountFragment, LinearLayout handleCloseButton,
								   RecyclerView playList, LinearLayout manageWrap, ItemTouchHelper itemTouchHelper, CloudAccountFragmentHandlerFactory.ItemSwipeCallbackProxy itemSwipeCallbackProxy) {
		super(cloudAccountFragment, handleCloseButton, manageWrap, playList);
		this.setItemTouchHelper(itemTouchHelper);
		this.setItemSwipeCallbackProxy(itemSwipeCallbackProxy);
		// The adapter starts from the service's cached list, so the screen has rows before the
		// network result arrives.
		listAdapter = new OnLookerListAdapter(onLookService.getCachedList());
	}

	@Override
	public int getTitle() {
		return R.string.onlook_desktop;
	}

	@Override
	public void openLoginActivity(Object param) {
	}

	@Override
	public void openShareActivity(Object param) {
	}

	@Override
	public RecyclerView.Adapter getAdapter() {
		return listAdapter;
	}

	@Override
	public void reloadData() {
		// A null adapter makes reloadData do nothing.
		if(listAdapter==null){
			return;
		}
		getRecyclerView().addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(0f)));
		getHeaderLayout().setBackgroundResource(R.drawable.bg_white_radius_12);
		getContentLayout().setVisibility(View.VISIBLE);
		// Completion arrives through the two method references, so every load ends in either
		// onListLoaded or handleLoadError.
		onLookService.listUnfiltered(this::onListLoaded,this::handleLoadError);
	}

	private  void onListLoaded(List playLists){
		// Closes the dialog that doSortPost shows before a sort. A sort reaches this point because
		// its success callback is reloadData.
		CommonUtils.dimissDialog(loadingDialog);
		// For an empty result the empty view and text replace the list, and the empty list still
		// goes to the adapter. Only the non-empty branch calls notifyDataSetChanged, since the
		// RecyclerView is hidden otherwise.
		if (playLists.isEmpty() ) {
			getEmptyView().setVisibility(View.VISIBLE);
			getEmptyTextView().setVisibility(View.VISIBLE);
			getRecyclerView().setVisibility(View.GONE);
			getHeaderLayout().setVisibility(View.VISIBLE);
			listAdapter.setList(playLists);
		} else {
			getHeaderLayout().setVisibility(View.VISIBLE);
			getEmptyView().setVisibility(View.GONE);
			getEmptyTextView().setVisibility(View.GONE);
			getRecyclerView().setVisibility(View.VISIBLE);
			listAdapter.setList(playLists);
			// getAdapter returns listAdapter, so this notifies the adapter that was just given the
			// list.
			getAdapter().notifyDataSetChanged();
		}
	}

	private void handleLoadError(int errorCode,String errorMsg){
		getFragment().handleBizError(errorCode,errorMsg);
		CommonUtils.dimissDialog(loadingDialog);
	}

	@Override
	public void openAddCloudItemsActivity() {
		Activity activity = getFragment().getActivity();
		if(activity!=null){
			activity.startActivity(new Intent(activity, CreateScreenActivity.class));
		}
	}

	@Override
	public void changeCheckState(boolean isPreSelectAll) {
		// Every row's flag becomes the inverse of isPreSelectAll. Passing true clears all rows,
		// and passing false selects all rows.
		for(int i=0;i<listAdapter.getItemCount();i++){
			listAdapter.accounts.get(i).setSelect(!isPreSelectAll);
		}
	}

	@Override
	public void toggleAllSelectManage(boolean isAllMark, boolean mark, CloudManageSelectListener listener) {
		listAdapter.toggleAllSelectManage(isAllMark,mark,listener);
	}

	@Override
	public void removeSelect() {
		List selectList = listAdapter.getSelectList();
		// Failed deletes show the error message; on success a toast is shown and the list
		// reloads.
		onLookService.deleteDesktopPlayList(selectList,this::onDeleteSuccess,DesktopPlayListFragment::ignoreError);
	}

	private void onDeleteSuccess(){
		ToastUtil.getInstance().showToast("删除成功");
		reloadData();
	}

	/**
	 * Only the server's message is toasted; the list is not reloaded and the selection is left as
	 * it is.
	 */
	private static void ignoreError(int errorCode,String errorMsg){
		ToastUtil.getInstance().showToast(errorMsg);
	}

	@Override
	public void uploadClick2Umeng() {
	}

	@Override
	public void doSortPost() {
		// The base class step runs before the adapter's current order is read.
		super.doSortPost();
		String sortString = listAdapter.appendIdStrs();
		// An empty id string means there is nothing to sort, so no dialog is shown and no request
		// is sent.
		if(TextUtils.isEmpty(sortString)){
			return;
		}
		// The dialog is created once and reused for later sorts.
		if(loadingDialog==null){
			loadingDialog = new LoadingDialog(fragment.getActivity());
		}
		loadingDialog.show();
		// On success reloadData refetches and onListLoaded closes the dialog; on failure
		// onSortError closes it.
		onLookService.sortOnLook(sortString,this::reloadData,this::onSortError);
	}

	private void onSortError(int errorCode,String errorMsg){
		ToastUtil.getInstance().showToast(errorMsg);
		CommonUtils.dimissDialog(loadingDialog);
	}
}
