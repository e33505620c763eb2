/*
 * Connects a search-or-recommend domain screen to views the caller passes in: a keyword box with a
 * clear button, a three-column result grid, a title, a result count and a next-step button. Text
 * edits, Enter presses and button clicks become calls on an ILetterOrSearch listener, which does
 * the loading and reports back through showSearchResult. Until setLetterOrSearch is called, and
 * again after release, the listener-driven paths return without acting. A Boolean tag on tvToNext
 * chooses between the recommended and the all-domains variants.
 */
package zenmeto.cn.xiaohui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.yunbiaoju.online.R;

import java.util.List;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerInfo;

public class SearchDomainsCommonHelp {
    private static final int SPAN_COUNT = 3;
    private Activity activity;
    /**
     * One shared listener serves the back, clear and next buttons by branching on the clicked
     * view's id; it reads fields that the constructors assign before attaching it.
     */
    private NoDoubleClickListener clickListener = new NoDoubleClickListener() {
        @Override
        public void noDoubleClick(View v) {
            switch (v.getId()) {
                case com.lc.library.R.id.llBack:
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finish();
                    break;
                case R.id.ivClear:
                    // Clearing the text also fires afterTextChanged with empty text, which resets
                    // the title and asks the listener to reload.
                    etKeyword.setText("");
                    ivClear.setVisibility(View.GONE);
                    break;
                case R.id.tvToNext://查找所有域名
                    if (listener == null)
                        break;
                    // A TRUE tag opens the sort view; FALSE, null or no tag opens the search view.
                    Boolean isRecommend = (Boolean) tvToNext.getTag();
                    if (Boolean.TRUE.equals(isRecommend)) {
                        listener.showSortView(true);
                    } else {
                        listener.showSearchView(true);
                    }
                    break;
            }
        }
    };
    private EditText etKeyword;
    private RecyclerView recyclerView;
    private TextView tvTitle;
    RecommendListAdapter adapter;
    private TextView tvToNext;
    private ImageView ivClear;
    private TextView tvSearchResult;
    private DomainAction domainAction;
    private View tipView;
    private ILetterOrSearch listener;

    /**
     * Leaves tipView null, so setSearchNumResult only updates the count text.
     */
    public SearchDomainsCommonHelp(Activity activity, View ivBack, EditText etKeyword, ImageView ivClear, RecyclerView recyclerView, TextView tvSearchResult, TextView tvToNext,
                                   TextView tvTitle, DomainAction domainAction) {
        this.activity = activity;
        this.etKeyword = etKeyword;
        this.ivClear = ivClear;
        this.recyclerView = recyclerView;
        this.tvSearchResult = tvSearchResult;
        this.tvToNext = tvToNext;
        this.tvTitle = tvTitle;
        this.domainAction = domainAction;
        ivBack.setOnClickListener(clickListener);
        ivClear.setOnClickListener(clickListener);
        tvToNext.setOnClickListener(clickListener);
        // Listeners are bound and the adapter is built only after every field is set, since
        // setupRecycler passes domainAction to the adapter.
        bindListeners();
        setupRecycler();
    }

    public void setLetterOrSearch(ILetterOrSearch listener) {
        this.listener = listener;
    }

    /**
     * Same setup as the other constructor, but it also keeps tipView, which is shown when a result
     * count is zero.
     */
    public SearchDomainsCommonHelp(Activity activity, View ivBack, EditText etKeyword, ImageView ivClear, RecyclerView recyclerView, TextView tvSearchResult, TextView tvToNext,
                                   TextView tvTitle, DomainAction domainAction, View tipView) {
        this.activity = activity;
        this.etKeyword = etKeyword;
        this.ivClear = ivClear;
        this.recyclerView = recyclerView;
        this.tvSearchResult = tvSearchResult;
        this.tvToNext = tvToNext;
        this.tvTitle = tvTitle;
        this.domainAction = domainAction;
        this.tipView = tipView;
        ivBack.setOnClickListener(clickListener);
        ivClear.setOnClickListener(clickListener);
        tvToNext.setOnClickListener(clickListener);
        bindListeners();
        setupRecycler();

    }

    private void setupRecycler() {
        GridLayoutManager layoutManager = new GridLayoutManager(activity, SPAN_COUNT);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecommendListAdapter(activity, domainAction);
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {

        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //是否显示清空按钮

                if (s == null || s.length() <= 0) {
                    // Null or empty text hides the clear button and restores the recommend title;
                    // the listener then reloads the recommended list if tvToNext carries a TRUE
                    // tag, and all domains otherwise.
                    ivClear.setVisibility(View.GONE);
                    tvTitle.setText(zenmeto.cn.xiaohui.R.string.login_recommend);
                    if (listener == null)
                        return;
                    Boolean isRecommend = (Boolean) tvToNext.getTag();
                    if (Boolean.TRUE.equals(isRecommend)) {
                        listener.loadRecommend();
                    } else {
                        listener.loadAllDomains();
                    }
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }
        });

        etKeyword.setOnKeyListener(this::onSearchKey);
    }

    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        // Acts only on key-down of Enter or D-pad center. Returning true consumes that press even
        // when no listener is set, while key-up and other keys fall through with false.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {

            if (listener == null)
                return true;
            // The keyword is trimmed first, so one made only of spaces counts as empty and shows a
            // toast instead of searching.
            final String keyword = ((EditText) v).getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                ToastUtil.getInstance().showToast("搜索域名关键字不能为空");
            } else {

                listener.searchDomains(keyword);
            }
            return true;
        }

        return false;
    }

    @SuppressLint("DefaultLocale")
    public void setSearchNumResult(int num) {
        // A zero count shows the tip view and any other count hides it.
        if (tipView != null) {
            if (num == 0) {
                tipView.setVisibility(View.VISIBLE);
            } else {
                tipView.setVisibility(View.GONE);
            }
        }
        // With an empty keyword the text carries only the count, inside a font tag colored with
        // the skin's title bar color; for example, 7 shows the number 7 in that color.
        if (TextUtils.isEmpty(etKeyword.getText())) {
            tvSearchResult.setText(HtmlCompat.fromHtml((String.format("共有: <font color='" + SkinService.getSkinEntity().getTitleBarColor() + "'>%d</font> 家", num)), HtmlCompat.FROM_HTML_MODE_LEGACY));
        } else {
            // the keyword is passed as an argument so '%' or markup in it is shown as typed
            tvSearchResult.setText(HtmlCompat.fromHtml(String.format("有关“%s”的企业共有: <font color='" + SkinService.getSkinEntity().getTitleBarColor() + "'>%d</font> 家", TextUtils.htmlEncode(etKeyword.getText().toString()), num), HtmlCompat.FROM_HTML_MODE_LEGACY));
        }
    }

    /**
     * Needs a non-null list, since its size becomes the count. Ignored when no listener is set.
     */
    public void showSearchResult(List<ChatServerInfo> datas) {
        if (listener == null)
            return;
        adapter.setChatServerInfos(datas);
        adapter.notifyDataSetChanged();
        setSearchNumResult(datas.size());
        // The title stays on search results until the keyword is cleared, when afterTextChanged
        // sets the recommend title again.
        tvTitle.setText("搜索结果");
    }

    /**
     * Drops the listener and activity references; afterwards showSearchResult and the key and text
     * handlers return early.
     */
    public void release() {
        listener = null;
        activity = null;

    }

    /**
     * Callbacks the helper drives: the two show methods switch views and pass true for
     * isFromLogin, the load methods refill the list when the keyword is cleared, and searchDomains
     * receives the trimmed keyword.
     */
    public static interface ILetterOrSearch {
        public void showSearchView(boolean isFromLogin);

        public void showSortView(boolean isFromLogin);

        public void loadRecommend();

        public void loadAllDomains();

        public void searchDomains(String keyword);
    }
}
