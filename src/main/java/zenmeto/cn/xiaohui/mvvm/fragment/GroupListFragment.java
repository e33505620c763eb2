/*
 * Shows chat rooms page by page in a pull-to-refresh list and filters them by whether the current
 * user is the first owner, as chosen by the boolean argument under TAB_NAME. initView reads that
 * choice and wires the adapter and refresh callbacks. initData observes the view model's room data
 * and requests page one, and refresh or load-more set pageNum before each new request. Every
 * response reaches onChatRoomListLoaded, which filters it, replaces the list on page one, appends
 * it otherwise, and steps pageNum back when a load-more fails.
 */
package zenmeto.cn.xiaohui.mvvm.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.databinding.FragmentImGroupMineBinding;
import zenmeto.cn.xiaohui.mvvm.adapter.GroupChatListAdapter;
import zenmeto.cn.xiaohui.mvvm.bean.chatlist.ChatRoomListBean;
import zenmeto.cn.xiaohui.mvvm.bean.chatlist.ChatRoomListInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.chatlist.ChatRoomListItemBean;
import zenmeto.cn.xiaohui.mvvm.viewmodel.ImGroupListViewModel;
import zenmeto.cn.xiaohui.user.UserService;

public class GroupListFragment extends BaseMvvmFragment<FragmentImGroupMineBinding,ImGroupListViewModel> implements OnLoadMoreListener, OnRefreshListener {
    public static final String TAB_NAME = "tabName";
    private int pageNum = 1;
    private boolean loadingMore;
    private boolean host;
    private GroupChatListAdapter adapter;

    @Override
    protected ImGroupListViewModel createViewModel() {
        return new ImGroupListViewModel();
    }

    @Override
    public void initView() {
        // Without arguments or the TAB_NAME key, setup stops here and host stays false.
        if (getArguments() == null || !getArguments().containsKey(TAB_NAME))return;
        host = getArguments().getBoolean(TAB_NAME, true);
        initAdapter();
        // Load-more stays off until a response's has_next or a refresh turns it on.
        binding.refreshLayout.setEnableLoadMore(false);
        binding.refreshLayout.setOnRefreshListener(this);
        binding.refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        viewModel.getChatRoomListData().observe(this,this::onChatRoomListLoaded);
        pageNum = 1;
        requestRoomList();
    }

    private void onChatRoomListLoaded(ChatRoomListBean listBean) {
        // finishRefreshing clears loadingMore, so its value is saved first to tell whether a
        // failed response came from load-more.
        boolean wasLoadingMore = loadingMore;
        finishRefreshing();
        if (listBean != null && listBean.success() && listBean.data != null){
            ArrayList<ChatRoomListItemBean> rooms = filterRoomList(listBean);
            // Page one replaces the list: a refresh after pages 1 to 3 clears all of them before
            // adding the new rooms, while later pages append.
            if (pageNum == 1){
                adapter.getData().clear();
                if (rooms.size() > 0){
                    binding.emptyView.setVisibility(View.GONE);
                }else {
                    binding.emptyView.setVisibility(View.VISIBLE);
                }
            }
            adapter.addData(rooms);
            binding.refreshLayout.setEnableLoadMore(listBean.has_next);
        }else {
            if (wasLoadingMore){
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again; a failing page 3 puts pageNum back to 2.
                --pageNum;
            }
            if (listBean != null){
                showToast(listBean.message);
            }else {
                showRequestError();
            }
        }
    }

    private ArrayList<ChatRoomListItemBean> filterRoomList(ChatRoomListBean listBean) {
        // When flag is set the server list is used as it is; otherwise rooms are split by their
        // first owner.
        if (listBean.flag){
            return listBean.data;
        }else {
            ArrayList<ChatRoomListItemBean> listItemBeans = new ArrayList<>();
            String currentIMId = UserService.getInstance().getCurrentUser().getImUser();
            for (ChatRoomListItemBean listItemBean : listBean.data) {
                // Rooms with a null or empty owners list are dropped from both tabs. A room whose
                // first owner's IM user name equals the current user's IM id goes only to the host
                // tab, and any other room goes only to the other tab.
                if (listItemBean.owners != null && listItemBean.owners.size() > 0){
                    if (listItemBean.owners.get(0).getIm_user_name().equals(currentIMId)){
                        if (host){
                            listItemBeans.add(listItemBean);
                        }
                        continue;
                    }
                    if (!host){
                        listItemBeans.add(listItemBean);
                    }
                }
            }
            return listItemBeans;
        }
    }

    private void initAdapter() {
        if (adapter == null){
            adapter = new GroupChatListAdapter();
        }
        binding.recyclerView.setAdapter(adapter);
        if (context != null){
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    private void requestRoomList() {
        ChatRoomListInputBean inputBean = new ChatRoomListInputBean();
        inputBean.setToken(UserService.getInstance().getCurrentUserToken());
        inputBean.setHost(host);
        // pageNum must be updated before this call, since its current value is sent as page_num.
        inputBean.setPage_num(pageNum);

        viewModel.getChatRoomList(inputBean);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageNum = 1;
        requestRoomList();
        binding.refreshLayout.setEnableLoadMore(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // loadingMore is set so that a failed response knows to undo this increment.
        pageNum++;
        loadingMore = true;
        requestRoomList();
    }

    private void finishRefreshing(){
        if (!isDetached()){
            binding.refreshLayout.finishRefresh();
            binding.refreshLayout.finishLoadMore();
            loadingMore = false;
        }
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_im_group_mine;
    }
}
