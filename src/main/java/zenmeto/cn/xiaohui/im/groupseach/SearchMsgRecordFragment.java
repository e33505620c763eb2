/*
 * Searches the chat's message history by keyword and lists the hits; tapping a hit asks the
 * hosting chat activity to scroll to that message. Typing is debounced through a main-thread
 * Handler: each change in afterTextChanged replaces a single pending Runnable, which either runs a
 * query or clears the results. Queries go through CommonMessageService on an RxJava io thread and
 * come back on the main thread in setMessages. setMessages swaps the list and switches between
 * three views: the initial prompt view, the no-data view and the result list. onCreateView must
 * bind the views and create the adapter before the listeners and the empty state use them.
 * onDestroy cancels the pending Runnable and any running query.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.utils.Cxt;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractChatActivity;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.adapter.SearchMsgRecordAdapter;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.utils.StringUtils;

/**
 * 消息记录 消息记录详情 fragment
 */
public class SearchMsgRecordFragment extends BaseSearchFragment {


    @BindView(R.id.rvRecordDetailList)
    protected RecyclerView rvRecordDetailList;

    @BindView(R.id.et_search)
    protected EditText etSearch;
    @BindView(R.id.iv_clear)
    protected ImageView ivClear;

    @BindView(R.id.list_empty_view)
    protected LinearLayout emptyView;
    @BindView(R.id.ll_not_data_view)
    protected LinearLayout notDataView;

    protected SearchMsgRecordAdapter adapter;

    protected View rootView;

    protected List<AbstractIMMessage> messages = new ArrayList<>();

    /**
     * When true, the next queued search runs with no delay. It is set again once 500 ms have
     * passed since the last nonblank search, and cleared after every keystroke.
     */
    private boolean immediateSearch = true;
    /**
     * Time in milliseconds of the last nonblank search started from typing; the Enter-key path
     * does not update it.
     */
    long lastSearchTime = 0;
    /**
     * Stays false until bindListeners has installed every listener, so text changes before then
     * start no search.
     */
    private boolean searchEnabled;
    /**
     * Created on the first text change with the no-argument constructor, so it posts to the looper
     * of the thread running the watcher.
     */
    private Handler searchHandler;
    private Runnable pendingSearch = null;
    private final CompositeDisposable searchDisposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_msg_record_detail, container, false);
        ButterKnife.bind(this, rootView);
        // Runs first because bindListeners and initEmptyState both use the adapter it creates.
        initRecyclerView();
        bindListeners();
        initEmptyState();
        return rootView;
    }

    protected void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvRecordDetailList.setLayoutManager(layoutManager);
        adapter = new SearchMsgRecordAdapter();
        adapter.setFromBottomSearch(fromBottomDialog);
        rvRecordDetailList.setAdapter(adapter);
        // The adapter is already attached, so a finishing activity still gets a working list; only
        // the divider is skipped.
        if(getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()){
            return;
        }
        DividerItemDecoration dividerItem = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
        dividerItem.setDrawable(Cxt.getRes().getDrawable(R.drawable.message_list_divider));
        rvRecordDetailList.addItemDecoration(dividerItem);
    }

    protected void initEmptyState() {
        // Initial state: the prompt view shows, and both the no-data view and the list stay hidden
        // until a search returns.
        emptyView.setVisibility(View.VISIBLE);
        notDataView.setVisibility(View.GONE);
        rvRecordDetailList.setVisibility(View.GONE);
        // conversationName, conIcon and subjectId come from the base class and are passed to the
        // adapter before any result is shown.
        adapter.setJumpParams(conversationName, conIcon, subjectId);
    }

    protected void bindListeners() {
        // 防抖：连续输入时延迟执行搜索
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                if (!searchEnabled) {
                    return;
                }
                // Example: a typed search runs at 500 ms and sets lastSearchTime to 500. A key at
                // 800 ms gives 300, not over 500, so that search waits 400 ms. A key at 1200 ms
                // gives 700, so it runs at once.
                if (System.currentTimeMillis() - lastSearchTime > 500) {
                    immediateSearch = true;
                }

                if (searchHandler == null) {
                    searchHandler = new Handler();
                }
                // 取消之前的搜索任务
                searchHandler.removeCallbacks(pendingSearch);
                // 创建新的搜索任务
                pendingSearch = () -> {
                    // Reads the field when the Runnable runs, not when it was posted, so it always
                    // sees the latest input.
                    searchKey = etSearch.getText().toString();
                    if (StringUtils.isNotBlank(searchKey)) {
                        ivClear.setVisibility(View.VISIBLE);
                        // The lowercased key is both the query and, through searchKey, the keyword
                        // that showResults later passes to the adapter.
                        searchKey = searchKey.toLowerCase();
                        lastSearchTime = System.currentTimeMillis();
                        searchMessages(searchKey);
                    } else {
                        // searchEnabled is cleared around clearResults, so any text change made
                        // during it is ignored by the watcher.
                        searchEnabled = false;
                        clearResults();
                        searchEnabled = true;
                    }
                };
                // 延迟执行搜索
                searchHandler.postDelayed(pendingSearch, immediateSearch ? 0 : 400);

                // Later keystrokes inside the 500 ms window wait 400 ms, and the wait restarts on
                // each key.
                immediateSearch = false;
            }
        });

        etSearch.setOnEditorActionListener(this::onEditorAction);
        ivClear.setOnClickListener(this::onClearClick);

        searchEnabled = true;

        adapter.setItemClickListener(this::onMessageClick);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
        // Only the Enter key-down event is handled and consumed. IME actions that arrive with a
        // null KeyEvent return false and get the default handling.
        if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // Unlike the typed path, this key is not lowercased and lastSearchTime is not updated.
            this.searchKey = etSearch.getText().toString();
            if (StringUtils.isBlank(searchKey)) {
                displayToast(getString(R.string.please_printsearchkey));
            } else {
                searchMessages(searchKey);
            }
            return true;
        }
        return false;
    }

    private void onClearClick(View v) {
        // setText("") fires afterTextChanged, which posts a clearing Runnable. The removeCallbacks
        // below cancels it, since the results are cleared directly here.
        etSearch.setText("");
        clearResults();
        // 取消任何待处理的搜索任务
        searchHandler.removeCallbacks(pendingSearch);
    }

    private void onMessageClick(AbstractIMMessage message) {
        scrollToMessage(message);
    }

    private void scrollToMessage(AbstractIMMessage message) {
        if (message == null) {
            return;
        }
        // Scrolling happens only when the host is an AbstractChatActivity; the keyboard is hidden
        // either way.
        if (getActivity() instanceof AbstractChatActivity) {
            ((AbstractChatActivity) getActivity()).scrollToTargetMessage(message);
        }
        hideKeyboard();
    }

    private void hideKeyboard() {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The decor view's window token is used, so the keyboard closes whichever view
                // holds focus.
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
            }
            etSearch.clearFocus();
        }
    }

    @SuppressLint("CheckResult")
    private void searchMessages(String key) {
        // A newer search replaces any still running, so a late result cannot overwrite it.
        searchDisposables.clear();
        // The query runs on the io scheduler, and onMessagesLoaded runs on the main thread, where
        // views may be touched.
        searchDisposables.add(createSearchObservable(key).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::onMessagesLoaded));
    }

    /**
     * 清除搜索结果
     */
    private void clearResults() {
        // Clears the list in place and returns to the initial prompt view rather than the no-data
        // view.
        messages.clear();
        ivClear.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        notDataView.setVisibility(View.GONE);
        rvRecordDetailList.setVisibility(View.GONE);
    }

    private void onMessagesLoaded(List messages) {
        setMessages(messages);
    }

    protected void setMessages(List<AbstractIMMessage> messages) {
        // The field now refers to the query's own list. showResults highlights with searchKey, the
        // key of the most recent search.
        this.messages = messages;
        showResults(searchKey);
    }

    protected void showResults(String key) {
        // A null or empty list shows the no-data view, and the adapter keeps its previous data and
        // keyword.
        if (messages != null && messages.size() > 0) {
            rvRecordDetailList.setVisibility(View.VISIBLE);
            notDataView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            adapter.setKeyword(key);
            adapter.setList(messages);
            adapter.notifyDataSetChanged();
        } else {
            notDataView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            rvRecordDetailList.setVisibility(View.GONE);
        }
    }

    private Observable<List<AbstractIMMessage>> createSearchObservable(final String key) {
        // The map runs on subscription, so queryMessages executes on the scheduler chosen in
        // searchMessages.
        return Observable.just(key).map(this::queryMessages);
    }

    private List queryMessages(String key) throws Exception {
        // target comes from the base class and scopes the keyword search.
        return CommonMessageService.getInstance().getMessagesByKeyWord(key, target);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is still null if no text was ever typed.
        if (searchHandler != null) {
            searchHandler.removeCallbacks(pendingSearch);
        }
        // Disposing here stops a query that finishes after destroy from reaching setMessages and
        // the views.
        searchDisposables.clear();
    }
}
