/*
 * Shows the cloud-account message feed page by page in a RecyclerView. Each onResume empties the
 * adapter and requests page 1 of PAGE_SIZE items from CommonInfoService. The scroll listener
 * MessageListRefresh then requests further pages through onLoadMore and appends each one at the
 * bottom. An empty first page reveals the no-message view, and an empty later page marks the list
 * as fully loaded.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.common.AbstractEndlessRecyclerOnScrollListener;
import zenmeto.cn.xiaohui.home.CommonInfoService;
import zenmeto.cn.xiaohui.home.Info;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.LogUtils;

public class CloudAccountMessageListActivity extends BaseNeedLoginBizActivity {

    private CloudAccountMessageListItemAdapter adapter;
    private View noMessageText;
    /**
     * Items requested per page, sent with every request; it is static and not final, so a change
     * applies to all instances.
     */
    private static int PAGE_SIZE = 20;
    CommonInfoService commonInfoService = CommonInfoService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloudaccount_message_list);

        noMessageText = findViewById(R.id.no_message_text);
        RecyclerView messageList = findViewById(R.id.message_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        messageList.setLayoutManager(layoutManager);
        // MessageListRefresh is an inner class, so its callbacks use this activity's adapter,
        // service and toasts.
        messageList.addOnScrollListener(new MessageListRefresh(layoutManager));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
        messageList.addItemDecoration(itemDecoration);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.message_list_divider));
        adapter = new CloudAccountMessageListItemAdapter();
        messageList.setAdapter(adapter);

        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (v.getId() == com.yunbiaoju.online.R.id.toolbar_back) {
                    finish();
                }
            }
        });
    }

    /**
     * Shows the empty-state text only for an empty page. It is called only for the first page, so
     * later empty pages leave the text hidden.
     */
    private void updateEmptyState(List<Info> resList){
        if(resList.isEmpty()){
            noMessageText.setVisibility(View.VISIBLE);
        }else{
            noMessageText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared and redrawn before reloading so that coming back to the screen does not stack
        // page 1 on top of the old items.
        adapter.clearCache();
        adapter.notifyDataSetChanged();
        loadFirstPage();
    }

    private void loadFirstPage(){
        // Page numbers start at 1; errors go straight to handleBizError.
        commonInfoService.listCloudAccountInfo(1,PAGE_SIZE,this::onFirstPageLoaded,this::handleBizError);
    }

    private void onFirstPageLoaded(List<Info> bizData){
        updateEmptyState(bizData);

        // An empty first page also shows the no-more-records toast; a non-empty one fills the
        // cleared adapter and redraws every row.
        if (bizData.isEmpty()) {
            displayToast(getString(R.string.cloud_account_no_more_records));
        } else {
            adapter.insertListToBottom(bizData);
            adapter.notifyDataSetChanged();
        }
    }

    private class MessageListRefresh extends AbstractEndlessRecyclerOnScrollListener{

        public MessageListRefresh(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onLoadMore(int currentPage) {
            LogUtils.v(TAG, "loading page:" + currentPage);
            commonInfoService.listCloudAccountInfo(currentPage,PAGE_SIZE,this::onPageLoaded,this::onPageLoadFailed);
        }

        /**
         * After insertion the new rows start at getItemCount() - res.size(): with 20 rows shown
         * and 20 more arriving, the count is 40 and rows 20 to 39 are announced. setLoading(false)
         * runs in both branches so the listener can load again; an empty page also calls
         * setLoadedAll.
         */
        private void onPageLoaded(List<Info> res){
            if (res.isEmpty()) {
                displayToast(getString(R.string.cloud_account_no_more_records));
                setLoadedAll();
            } else {
                adapter.insertListToBottom(res);
                adapter.notifyItemRangeInserted(adapter.getItemCount() - res.size(), res.size());
                displayToast(getString(R.string.cloud_account_loaded_more_records, String.valueOf(res.size())));
            }
            setLoading(false);
        }

        /**
         * A failed page calls setLoadFailed instead of setLoading(false), then reports the error.
         */
        private void onPageLoadFailed(int code,String reason){
            setLoadFailed();
            handleBizError(code,reason);
        }

    }

}
