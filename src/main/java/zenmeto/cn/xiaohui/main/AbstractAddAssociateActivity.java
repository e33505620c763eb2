/*
 * Screen for picking and adding a domain to associate with, built on a base activity that supplies
 * the domain, mobile and captcha inputs, the server lookup and the default click handling. On
 * creation it binds views, applies the subclass's DomainAction, wires the input watchers, loads up
 * to three recommended servers into a grid and loads the saved domain history into a bottom
 * selection dialog. Typing in the search box filters the cached server list by domain and shows
 * the hit count. Losing focus on the domain field starts a server lookup. Child screens that
 * report a successful login close this screen with their result data.
 */
package zenmeto.cn.xiaohui.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.SoftInputUtils;
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.DomainInfo;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.main.widget.BottomSelectDomainDialog;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.utils.AgreementAndPrivacyUtils;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.com.xhbizlib.widget.InputDropsPopupWindow;

/**
 * 添加关联的API抽象类
 */
public abstract class AbstractAddAssociateActivity extends BaseAddAssociateDomainActivity{
    /**
     * Caps both the number of recommended servers shown and the grid's column count.
     */
    private static final int MAX_RECOMMEND_COUNT = 3;
    @BindView(R.id.search_content)
    public EditText etSearchContent;
    @BindView(R.id.gv_recommend)
    public GridView gvRecommend;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.iv_domains)
    ImageView ivDomains;
    @BindView(R.id.list_background)
    public LinearLayout liNoResult;
    @BindView(R.id.tv_search_hit)
    public TextView tvSearchHit;
    @BindView(R.id.tv_protocal_content)
    TextView tvProtoContent;
    @BindView(R.id.tv_search_or_recommend_domain)
    public TextView tvSearchRecommendDomain;
    @BindView(R.id.li_search_domain)
    public LinearLayout liSearchDomain;
    @BindView(R.id.li_pop_recommend)
    public LinearLayout liPopRecommend;

    RecommendLoginAdapter recommendAdapter;

    public static String lastDomainNameKey = "lastDomainNameKey";
    public static String lastAccountKey = "lastAccountKey";
    public static String lastPwdKey = "lastPwdKey";
    /**
     * Boolean extra read from child results and set to false when the user backs out.
     */
    public static final String LOGIN_RESULT_EXTRA = "LOGIN_RESULT";
    private static String LOG_TAG = "AbstractNoDomainActivity";
    /**
     * Created only after domain history loads with at least one entry; until then the domains
     * button does nothing.
     */
    private BottomSelectDomainDialog domainSelectDialog;

    @BindView(R.id.cb_isSelected)
    CheckBox mCheckBox;
    @BindView(R.id.groupAppIcon)
    Group groupAppIcon;

    /**
     * 获取对应上个离开的action
     */
    @NonNull
    public abstract DomainAction getDomainAction();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_associate);
        ButterKnife.bind(this);
        // The subclass's action is applied before listeners and data loads so they see the
        // configured state.
        applyAction(getDomainAction());
        setupInputWatchers();
        bindDomainFocusListener();
        loadRecommendDomains();
        loadDomainHistory();
        domainInput.setHorizontallyScrolling(true);
        // Replaces the listener set by bindDomainFocusListener, so the domain lookup and the
        // clear-button update both run in this single listener.
        domainInput.setOnFocusChangeListener((v, hasFocus) -> { onDomainFocusChanged(v, hasFocus); updateClearButtonVisibility(v, hasFocus); });
        setAgreementLinks(tvProtoContent.getText(), tvProtoContent);
    }
    private void updateClearButtonVisibility(View domainInput, boolean hasFocus) {
        // Uses the field this.domainInput, not the parameter of the same name; the clear button
        // shows only while the field has focus and holds text.
        ivClear.setVisibility(hasFocus && !TextUtils.isEmpty(this.domainInput.getText().toString()) ? View.VISIBLE : View.GONE);
    }

    private void setupInputWatchers() {

        domainInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the clear button in step with typing, with the same focus-and-non-empty
                // rule used on focus changes.
                ivClear.setVisibility(domainInput.isFocused() && s != null && !TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
            }
        });

        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change, so the grid updates as the user types.
                filterServers(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Returning true for Enter marks every Enter key event as handled, so Enter does nothing
        // else in the search box.
        etSearchContent.setOnKeyListener(AbstractAddAssociateActivity::isEnterKey);
    }

    private void filterServers(CharSequence s) {
        List<ChatServerInfo> chatServerInfos = ChatServerService.getInstance().getCacheChatServerInfos(false, true);
        // Matching is a case-insensitive substring test on the trimmed query, e.g. "  AB " becomes
        // "ab" and matches any domain containing "ab"; a blank query shows the whole cached list,
        // and servers with a null domain never match.
        if (s != null && s.toString().trim().length() > 0) {
            LinkedList<ChatServerInfo> serverList = new LinkedList<>();
            for (ChatServerInfo chatServerInfo : chatServerInfos) {
                String domain = chatServerInfo.getDomain();
                if (domain != null && domain.toLowerCase().contains(s.toString().trim().toLowerCase())) {
                    serverList.add(chatServerInfo);
                }
            }
            showServers(serverList);
        } else {
            showServers(chatServerInfos);
        }
    }

    private void showServers(List<ChatServerInfo> showChatServerInfos) {
        tvSearchHit.setVisibility(View.VISIBLE);
        int searchCount = showChatServerInfos.size();
        String hit = getString(R.string.login_search_hit, searchCount);
        // Finds where the count appears in the formatted hint so it can be coloured, e.g. a count
        // of 12 colours the two characters of "12" red.
        int start = hit.indexOf(String.valueOf(searchCount));

        Spannable line = new SpannableString(hit);

        ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(Color.RED);
        line.setSpan(redForegroundColorSpan, start, start + String.valueOf(searchCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSearchHit.setText(line);

        // An empty result shows the no-result panel instead of the grid.
        if (searchCount == 0) {
            liNoResult.setVisibility(View.VISIBLE);
            gvRecommend.setVisibility(View.GONE);
        } else {
            liNoResult.setVisibility(View.GONE);
            gvRecommend.setVisibility(View.VISIBLE);
            updateRecommendList(showChatServerInfos);
        }
    }

    private void bindDomainFocusListener() {
        domainInput.setOnFocusChangeListener(this::onDomainFocusChanged);
    }

    private void onDomainFocusChanged(View editText, boolean hasFocus) {
        // Only losing focus triggers a check; a blank domain shows an error toast and skips the
        // lookup.
        if (!hasFocus) {
            String domain;
            if (domainInput != null) {
                domain = domainInput.getText().toString();
            } else {
                domain = "";
            }
            if (StringUtils.isBlank(domain)) {
                displayErrorMsg(getString(R.string.login_error_no_domain));
                return;
            }
            // Both lookup outcomes are ignored here; the lookup is started only for its effects in
            // the base class.
            lookupChatServer(domain, AbstractAddAssociateActivity::ignoreLookupSuccess, DomainFocusLookupFailListener.INSTANCE);
        }
    }


    private static void ignoreObjects(Object code, Object msg) {
        Nil.doNothing(code, msg);
    }

    /** The body of the no-op fail listener shared through its INSTANCE. */
    static void ignoreDomainFocusLookupFailure(int code, String msg) {
        ignoreObjects(code, msg);
    }

    private static void ignoreLookupSuccess() {
        Nil.doNothing();
    }

    private static void showShortToast(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    protected void displayErrorMsg(String msg) {
        // Posted to the UI thread so error messages can be raised from background callbacks.
        HandlerThreadUtils.runOnUIThread(() -> showShortToast(msg));
    }


    @OnClick({R.id.tv_add_or_register, R.id.iv_domains, R.id.iv_clear, R.id.tv_search_more_domain})
    @Override
    public void onClicks(View view) {
        switch (view.getId()) {
            case R.id.iv_domains:
                // The keyboard is closed before the dialog opens so it does not cover the bottom
                // sheet.
                SoftInputUtils.closeSoftInput(this, view);
                if(domainSelectDialog != null){
                    domainSelectDialog.show(getSupportFragmentManager(),"");
                }
                break;
            case R.id.iv_clear:
                // Clearing the domain also clears the mobile number and captcha, so no stale
                // values from an earlier domain remain.
                domainInput.setText("");
                etMobile.setText("");
                captchaInput.setText("");
                break;
            case R.id.tv_search_more_domain:
                // Opened with request code 12, which onActivityResult handles together with 13.
                ARouter.getInstance().build("/main/searchRecommendActivity")
                        .withSerializable(BaseDomainActivity.domainActionExtra, getDomainAction())
                        .navigation(this, 12);
                break;
            default:
                super.onClicks(view);
        }

    }

    private void loadDomainHistory() {
        // A failure is ignored, leaving domainSelectDialog unset.
        ChatServerService.getInstance().getRecommandDomain(-1, 1, new ChatServerService.ServersListener() {
                @Override
                public void callback(List<ChatServerInfo> chatServerInfos) {
                    showDomainHistory(chatServerInfos);
                }
            },
                new BizFailListener() {
                    @Override
                    public void callback(int code, String message) {

                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // Codes 12 and 13 close this screen only when the result carries LOGIN_RESULT true, so
            // a child that backed out (false) leaves the user here.
            case 12:
            case 13:
                if(resultCode == RESULT_OK){
                    if(data != null){
                        if(data.getBooleanExtra(LOGIN_RESULT_EXTRA, false)){
                            setResult(RESULT_OK,data);
                            finish();
                        }
                    }
                }
            break;
            case 14:
                // Code 14 closes this screen on any OK result, passing its data on unchanged.
                if(resultCode == RESULT_OK ){
                    setResult(RESULT_OK,data);
                    finish();
                }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadRecommendDomains() {
        // updateRecommendList is passed for both list callbacks, so either one refreshes the grid.
        ChatServerService.getInstance().getRecommandDomain(1, 1,
                AbstractAddAssociateActivity.this::updateRecommendList,
                AbstractAddAssociateActivity.this::updateRecommendList,
                AbstractAddAssociateActivity::logServerError);
    }

    private static void logServerError(int code, String message) {
        Log.e(LOG_TAG, "code:" + code + " msg:" + message);
    }

    private void updateRecommendList(List<ChatServerInfo> chatServerInfos) {

        // Visibility is decided from the full list before it is trimmed.
        if (CommonUtils.isListEmpty(chatServerInfos)) {
            liNoResult.setVisibility(View.VISIBLE);
            gvRecommend.setVisibility(View.GONE);
        } else {
            liNoResult.setVisibility(View.GONE);
            gvRecommend.setVisibility(View.VISIBLE);
        }

        List<ChatServerInfo> showChatServerInfos = chatServerInfos;
        if (chatServerInfos.size() > MAX_RECOMMEND_COUNT) {
            // subList is a view of the caller's list capped at three, e.g. five servers show the
            // first three.
            showChatServerInfos = chatServerInfos.subList(0, MAX_RECOMMEND_COUNT);
        }
        if (recommendAdapter == null) {
            recommendAdapter = new RecommendLoginAdapter(this, domainAction);
            // The column count is set only when the adapter is first created and equals the number
            // shown, up to three; e.g. two servers give two columns, and later updates keep that
            // count.
            gvRecommend.setNumColumns(showChatServerInfos.size() <= MAX_RECOMMEND_COUNT ? showChatServerInfos.size() : MAX_RECOMMEND_COUNT);

            gvRecommend.setAdapter(recommendAdapter);
            recommendAdapter.setList(showChatServerInfos);
        } else {
            recommendAdapter.setList(showChatServerInfos);
        }
    }

    private void showDomainHistory(List<ChatServerInfo> recommandList) {
        List<DomainInfo> domainHistorys = IMChatDataDao.getInstance().getDomainHistorys();
        if(ListUtils.isEmpty(domainHistorys)){
            return;
        }
        // For each recommended server, the first history entry whose name equals the server's
        // company name takes the server's recommend image as its icon.
        for(ChatServerInfo serverInfo :recommandList){
            for(DomainInfo domainInfo:domainHistorys){
                if(TextUtils.equals(domainInfo.name,serverInfo.getCompanyName())){
                    domainInfo.iconUrl = serverInfo.getRecommendImage();
                    break;
                }
            }
        }
        if (CommonUtils.isListEmpty(domainHistorys)) {
            return;
        }
        if(domainSelectDialog == null){
            // The dialog is reused when history is loaded again; setData replaces its contents.
            domainSelectDialog = new BottomSelectDomainDialog();
        }

        // The history list is cast to ArrayList because setData takes that type.
        domainSelectDialog.setData((ArrayList<DomainInfo>) domainHistorys, new NoDoubleOnItemClickListener() {
            @Override
            public void onItemClick(BaseRecViewHolder viewHolder, int position) {
                // Picking an entry fills the domain with the cursor at its end, fills the stored
                // phone number, clears the captcha and closes the dialog.
                DomainInfo domainInfo = domainHistorys.get(position);
                domainInput.setText(domainInfo.getName());
                domainInput.setSelection(domainInfo.getName().length());
                etMobile.setText(domainInfo.phoneNum);
                captchaInput.setText("");
                domainSelectDialog.dismiss();
            }
        },this::deleteDomainHistory);

    }

    private void deleteDomainHistory(InputDropsPopupWindow.DropBean dropBean) {
        // The database delete runs on the IO scheduler and its result is handled on the main
        // thread; errors are ignored, and the disposable goes into the shared compositeDisposable.
        compositeDisposable.add(Observable.<Boolean>unsafeCreate(observer -> deleteDomainHistoryAsync(dropBean, observer)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> onHistoryDeleted(dropBean, aBoolean),
                        AbstractAddAssociateActivity::ignoreDeleteError));
    }

    private static void deleteDomainHistoryAsync(InputDropsPopupWindow.DropBean bean, Observer observer) {

        // Emits the DAO's boolean result by domain name as a single item.
        observer.onNext(IMChatDataDao.getInstance().deleteDomainHistoryByDomain(bean.getName()));
    }

    private static void ignoreDeleteError(Throwable throwable) throws Exception {

    }

    private void onHistoryDeleted(InputDropsPopupWindow.DropBean bean, Boolean b) throws Exception {
        // The item is removed from the dialog only when the database reports the delete worked.
        if (b) {
           domainSelectDialog.removeItem(bean);
        }
    }

    @Override
    public void onBackPressed() {
        // Backing out still returns RESULT_OK, with LOGIN_RESULT set to false so the caller can
        // tell no login happened.
        Intent data = new Intent();
        data.putExtra(LOGIN_RESULT_EXTRA, false);
        setResult(RESULT_OK, data);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setAgreementLinks(CharSequence content, TextView textView) {
        // Builds a copy of the text so spans can be added for the two bracketed agreement phrases.
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        AgreementAndPrivacyUtils.setClickSpan(content, "《用户协议》", ssb);
        AgreementAndPrivacyUtils.setClickSpan(content, "《隐私声明》", ssb);

        // LinkMovementMethod lets the tappable spans in the text receive clicks.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ssb);
    }


    private static boolean isEnterKey(View v, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_ENTER;
    }

}
