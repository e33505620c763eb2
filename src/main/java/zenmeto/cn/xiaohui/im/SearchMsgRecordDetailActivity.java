/*
 * Searches one conversation's chat records by keyword and lists the matching messages. An initial
 * result list can arrive as a sticky EventBus event. Later searches run
 * CommonMessageService.getMessagesByKeyWord on an io thread with the conversation's target domain
 * and deliver the list on the main thread. Typing is debounced through a Handler that keeps one
 * pending search runnable, which cancel, back and onDestroy remove. The static searchKey is set
 * from the intent and written into the input box, which starts the first search. The adapter
 * receives the list, the keyword, and the conversation name, icon and subject id.
 */
package zenmeto.cn.xiaohui.im;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchMsgRecordDetailActivity extends BaseNeedLoginBizActivity {

    /**
     * Current results; onEvent refills this list in place, while onSearchResult replaces the
     * reference with the list returned by the query.
     */
    private List<AbstractIMMessage> mMessages = new ArrayList<>();

    private String mConversationName;
    private String mTargetDomain;
    private long mSubjectId;
    private String mConversationIcon;

    private boolean mFromXiaoHuiAssistant = false;

    @BindView(com.yunbiaoju.online.R.id.tv_cancel)
    TextView tvCancel;

    @BindView(R.id.search_tip_text)
    TextView tvSearchTipText;

    @BindView(R.id.et_search)
    EditText etSearch;

    @BindView(R.id.iv_clear)
    ImageView ivClear;

    @BindView(R.id.rvRecordDetailList)
    RecyclerView rvRecordDetailList;
    private SearchMsgRecordDetailAdapter mAdapter;

    private Handler mHandler;

    /**
     * Holds at most one pending search; each text change removes the previous runnable before
     * posting a new one.
     */
    private Runnable mSearchRunnable = null;

    /**
     * Holds the query subscriptions so onDestroy can dispose them.
     */
    private final CompositeDisposable mSearchDisposables = new CompositeDisposable();

    // search key
    public static String searchKey;

    /**
     * Gate for the TextWatcher: false until initSearchListeners finishes, and cleared around
     * resetResults so text changes during a reset start no search.
     */
    private boolean mSearchEnabled;

    @OnClick(com.yunbiaoju.online.R.id.tv_cancel)
    public void onClicks(View view) {
        // Cancel drops any pending search, then returns RESULT_OK with an empty intent and
        // finishes.
        switch (view.getId()) {
            case com.yunbiaoju.online.R.id.tv_cancel:
                if(mHandler != null) {
                    mHandler.removeCallbacks(mSearchRunnable);
                }
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK,intent);
                finish();
                break;
        }
    }

    /**
     * Time of the last search started from typing, not of the last keystroke; the initial 0 makes
     * the first change search at once.
     */
    long mLastInputTime = 0;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The pending search is removed after the back handling so no queued search runs after
        // leaving.
        if(mHandler != null) {
            mHandler.removeCallbacks(mSearchRunnable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_msg_record_detail);

        // Order matters: extras are read before the adapter gets its jump params, the adapter
        // exists before initSearchListeners sets its click listener, and listeners are enabled
        // before restoreSearchText so the restored text starts a search.
        readIntentExtras();
        initRecyclerView();
        initSearchListeners();
        restoreSearchText();
        EventBus.getDefault().register(this);
    }

    private void readIntentExtras() {
        //会话名
        mConversationName = getIntent().getStringExtra("conversationName");

        mConversationIcon = getIntent().getStringExtra("conIcon");

        //搜索关键字
        searchKey = getIntent().getStringExtra("searchKey");

        //会话 targetDomain
        mTargetDomain = getIntent().getStringExtra("targetDomain");

        // A missing subjectId defaults to 0.
        mSubjectId = getIntent().getLongExtra("subjectId", 0);

        mFromXiaoHuiAssistant = getIntent().getBooleanExtra("isXiaohuiAssistant", false);
    }

    private void restoreSearchText() {
        if (StringUtils.isNotBlank(searchKey)) {
            etSearch.setText(searchKey);
            etSearch.setSelection(searchKey.length());
        }
    }

    private void showSearchTip() {
        tvSearchTipText.setVisibility(View.VISIBLE);
        // The tip is shown even when there is no conversation name; only its text update is
        // skipped.
        if (TextUtils.isEmpty(mConversationName))
            return;

        String conversationName = mConversationName;
        // Names longer than 12 characters are cut to their first 12 and wrapped in the
        // groupfilelist_filenamemore format; for example, a 15-character name keeps characters 0
        // to 11.
        if (conversationName.length() > 12)
            conversationName = getString(R.string.groupfilelist_filenamemore, conversationName.substring(0, 12));
        tvSearchTipText.setText(getString(R.string.conversationname_title, getString(R.string.user_im_search_target_im_tip, conversationName)));
    }

    private boolean mSearchImmediately = true;
    private void initSearchListeners() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mSearchEnabled) {
                    return;
                }
                // Debounce: if more than 500 ms passed since the last typed search, this change
                // searches at once; otherwise it waits 400 ms. For example, after a search at t=0,
                // keys at 200 and 400 ms post for 600 and 800 ms, each replacing the last, and a
                // key at 600 ms runs immediately since 600 > 500.
                if (System.currentTimeMillis() - mLastInputTime > 500) {
                    mSearchImmediately = true;
                }
                if(mHandler == null) {
                    mHandler = new Handler();
                }
                mHandler.removeCallbacks(mSearchRunnable);
                mSearchRunnable = this::runSearch;
                mHandler.postDelayed(mSearchRunnable, mSearchImmediately ? 0 : 400);
                // Only the first change after a pause is immediate; later changes in the burst are
                // delayed.
                mSearchImmediately = false;
            }

            private void runSearch() {
                // The text is read when the runnable runs, so a delayed search uses whatever was
                // typed last.
                searchKey = etSearch.getText().toString();
                if (StringUtils.isNotBlank(searchKey)) {
                    ivClear.setVisibility(View.VISIBLE);
                    // The typed path searches with the lowercased key and records the search time.
                    searchKey = searchKey.toLowerCase();
                    mLastInputTime = System.currentTimeMillis();
                    search(searchKey);
                } else {
                    // Blank input clears the results and shows the tip instead of querying.
                    mSearchEnabled = false;
                    resetResults();
                    mSearchEnabled = true;
                }
            }
        });

        etSearch.setOnEditorActionListener(this::onEditorAction);
        ivClear.setOnClickListener(this::clearSearch);

        mSearchEnabled = true;

        mAdapter.setItemClickListener(this::hideKeyboard);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only Enter key-down is handled; other actions return false and fall through. Here the
        // key is searched as typed, without lowercasing, and a blank key shows a toast.
        if (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                && KeyEvent.ACTION_DOWN == event.getAction()) {
            searchKey = etSearch.getText().toString();
            if (StringUtils.isBlank(searchKey)) {
                displayToast(getString(R.string.please_printsearchkey));
                return true;
            }
            search(searchKey);

            return true;
        }
        return false;
    }

    /**
     * 清空输入框
     */
    private void clearSearch(View view) {
        // Setting empty text also fires the watcher, which resets results through runSearch; the
        // list is cleared here directly as well.
        etSearch.setText("");
        ivClear.setVisibility(View.GONE);
        if (mMessages != null) {
            mMessages.clear();
            mAdapter.setList(mMessages);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 收起键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        etSearch.clearFocus();
    }

    private void resetResults() {
        showSearchTip();
        ivClear.setVisibility(View.GONE);
        mMessages.clear();
        mAdapter.setList(mMessages);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Because the subscription is sticky, a list posted before registration is delivered right
     * after register; MAIN_ORDERED queues it on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(List<AbstractIMMessage> recordDetailResults) {
        // A null or empty list becomes an empty list, so the tip branch below is taken.
        if (CommonUtils.isListEmpty(recordDetailResults)) {
            recordDetailResults = new ArrayList<>();
        }

        mMessages.clear();
        mMessages.addAll(recordDetailResults);
        if (mMessages != null && mMessages.size() > 0) {
            tvSearchTipText.setVisibility(View.GONE);
            mAdapter.setList(mMessages);
            mAdapter.notifyDataSetChanged();
        } else {
            showSearchTip();
        }
        // Jump params are passed to the adapter again on each event.
        mAdapter.setJumpParams(mConversationName, mConversationIcon, mSubjectId);
    }

    @SuppressLint("CheckResult")
    private void search(String searchKey) {
        // The query runs on an io thread and its result is handled on the main thread; errors are
        // only printed.
        mSearchDisposables.add(queryMessagesObservable(searchKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s-> onSearchResult(searchKey,s), Throwable::printStackTrace));
    }

    private void onSearchResult(String searchKey,List messages){
        // Replaces mMessages with the returned list, which onEvent later clears and refills in
        // place.
        mMessages = messages;
        showSearchResults(searchKey);
    }

    private void showSearchResults(String searchKey) {
        if (mMessages != null && mMessages.size() > 0) {
            tvSearchTipText.setVisibility(View.GONE);
            mAdapter.setKeyword(searchKey);
            mAdapter.setList(mMessages);
            mAdapter.notifyDataSetChanged();
        } else {
            // With no matches, the screen resets to the tip and a no-records toast is shown.
            resetResults();
            displayToast(getString(R.string.nothave_searchmsgrecord));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mSearchDisposables.clear();
        if(mHandler != null) {
            mHandler.removeCallbacks(mSearchRunnable);
        }
    }

    /**
     * 按关键字查询聊天记录的Observable
     */
    private Observable<List<AbstractIMMessage>> queryMessagesObservable(String searchKey) {
        // Wraps the blocking query in an Observable so search can move it off the main thread.
        return Observable.just(searchKey)
                .map(this::queryMessagesByKeyword);
    }

    /**
     * 查询聊天记录
     */
    private List queryMessagesByKeyword(String searchKey) throws Exception {
        // The search is scoped to the conversation's targetDomain from the intent.
        return CommonMessageService.getInstance().getMessagesByKeyWord(searchKey, mTargetDomain);
    }

    private void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvRecordDetailList.setLayoutManager(mLayoutManager);
        mAdapter= new SearchMsgRecordDetailAdapter();
        mAdapter.setJumpParams(mConversationName,mConversationIcon,mSubjectId);
        mAdapter.setFromXiaoHuiAssistant(mFromXiaoHuiAssistant);
        rvRecordDetailList.setAdapter(mAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,mLayoutManager.getOrientation());
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.message_list_divider));
        rvRecordDetailList.addItemDecoration(itemDecoration);
        // Rounds the list's corners by 12 dp.
        ClipViewCornerUtil.clipViewCornerByDp(rvRecordDetailList,DensityUtils.dp2px(12.0F));
    }
}
