/*
 * Base screen for choosing a chat server when no domain is set yet, with each subclass supplying
 * the DomainAction. A search box filters the cached server list by domain text. Matches and the
 * recommendation results both feed one grid, which shows at most three entries through a lazily
 * created RecommendLoginAdapter. Login and register results from child screens are passed back to
 * this activity's caller. An optional product-buy banner is requested from ChatServerService, and
 * the request is retried once if it fails.
 */
package zenmeto.cn.xiaohui.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.utils.AgreementAndPrivacyUtils;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

public abstract class AbstractNoDomainActivity extends BaseDomainActivity{

    /**
     * Boolean extra in the result intent. Back press returns false, and results from request codes
     * 12 and 13 finish this screen only when it is true.
     */
    public static final String LOGIN_RESULT_KEY = "LOGIN_RESULT";
    public static String LAST_DOMAIN_NAME_KEY="lastDomainNameKey";
    public static String LAST_ACCOUNT_KEY="lastAccountKey";
    public static String LAST_PWD_KEY="lastPwdKey";
    private static String TAG = "AbstractNoDomainActivity";

    @BindView(R.id.gv_recommend)
    public GridView gvRecommend;
    @BindView(R.id.li_pop_recommend)
    public LinearLayout liPopRecommend;
    @BindView(R.id.li_search_domain)
    public LinearLayout liSearchDomain;
    @BindView(R.id.search_content)
    public EditText etSearchContent;
    @BindView(R.id.tv_search_hit)
    public TextView tvSearchHit;
    @BindView(R.id.list_background)
    public LinearLayout liNoResult;
    @BindView(R.id.tv_search_or_recommend_domain)
    public TextView tvSearchRecommendDomain;
    /**
     * This id comes from a different R class than the other bindings in this file.
     */
    @BindView(com.yunbiaoju.online.R.id.v_line)
    View v_line;
    @BindView(R.id.tv_buy_product)
    TextView tv_buy_product;
    @BindView(R.id.ivLoginToBuy)
    ImageView ivLoginToBuy;
    @BindView(R.id.tv_register)
    TextView tv_register;
    @BindView(R.id.iv_arrow)
    ImageView iv_arrow;
    @BindView(R.id.cb_isSelected)
    CheckBox mCheckBox;
    @BindView(R.id.tv_protocal_content)
    TextView tvProtoContent;
    @BindView(R.id.groupAppIcon)
    Group groupAppIcon;

    /**
     * Set on the first product-buy error and never reset, so the request is retried at most once
     * per activity.
     */
    private boolean productBuyFailed;//是否获取冲值地址失败
    /**
     * Caps both the entries passed to the adapter and the grid's column count.
     */
    private static final int MAX_RECOMMEND_COUNT = 3;
    /**
     * Created on the first updateRecommendGrid call. Later calls only replace its list.
     */
    RecommendLoginAdapter recommendAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, and every later step here touches
        // bound views.
        setContentView(R.layout.activity_no_domain_revision);
        ButterKnife.bind(this);
        initView(getDomainAction());
        setupSearchInput();
        applyNavigationBarColor();
        loadRecommendGrid();
        requestRecommendDomains();
        // Decorates whatever text the layout already put in tvProtoContent.
        setProtocolText(tvProtoContent.getText(),tvProtoContent);
    }

    /**
     * Must not be null. It is passed to initView and is sent as an extra when opening the search
     * screen.
     */
    @NonNull
    public abstract DomainAction getDomainAction();


    protected void toggleLoginMode(){
        // On success the banner is shown with the URL and icon. On failure the request is routed
        // to onChatServerError, which may repeat this call.
        ChatServerService.getInstance().getProductBuyService((url,iconUrl)-> showLoginProductBuy(url,iconUrl), (errcode, errmsg)-> onChatServerError(errcode, errmsg));
    }

    private void showLoginProductBuy(String url,String iconUrl){
        // The callback can arrive after the activity is gone, so views and Glide are not touched
        // then.
        if(isDestroyed()){
            return;
        }
        if(StringUtils.isNotBlank(url)&&StringUtils.isNotBlank(iconUrl)) {
            ivLoginToBuy.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams  param= ivLoginToBuy.getLayoutParams();
            // Scales a 320-wide design to the screen at a 320:70 ratio. Example: a display width
            // of 1080 gives 320*1080/375 = 921.6, so 921, and the height is 70*921/320 = 201.4, so
            // 201.
            param.width=(int)(320d*DensityUtils.getDisplayWidth(this)/375d);
            param.height=(int)(70d*param.width/320d);
            GlideApp.with(this)
                    .load(iconUrl)
                    .into(ivLoginToBuy);
            ivLoginToBuy.setOnClickListener((v)-> openProductBuyPage(url,v));
        }
    }
    private void openProductBuyPage(String url,View v){
        ARouter.getInstance().build("/h5/webview")
                .withString("url",url)
                .withString("titleName", getString(R.string.login_product_buy))
                .navigation();
    }

    /**
     * Only the first error triggers another request. If the retry also fails, nothing further
     * happens.
     */
    private void onChatServerError(int errcode, String errmsg){
        if(!productBuyFailed){
            productBuyFailed=true;
            toggleLoginMode();
        }
    }

    private void setupSearchInput(){
        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Refilters on every edit, so the hit count and grid follow each keystroke.
                filterServers(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etSearchContent.setOnKeyListener((v, keyCode, event) -> isEnterKey(v, keyCode, event));
    }

    private void filterServers(CharSequence charSequence){
        List<ChatServerInfo> chatServerInfos = ChatServerService.getInstance().getCacheChatServerInfos(false,true);
        // An empty or whitespace-only query shows the whole cached list.
        if(charSequence!=null&&charSequence.toString().trim().length()>0) {
            LinkedList<ChatServerInfo> filteredServerInfos=new LinkedList<>();
            for(ChatServerInfo chatServerInfo:chatServerInfos){
                String domain=chatServerInfo.getDomain();
                // Case-insensitive substring match on the trimmed query. For example, " Ab "
                // matches the domain "lab.net". Servers with a null domain never match.
                if(domain!=null&&domain.toLowerCase().contains(charSequence.toString().trim().toLowerCase())){
                    filteredServerInfos.add(chatServerInfo);
                }
            }
            showSearchHit(filteredServerInfos);
        }else {
            showSearchHit(chatServerInfos);
        }
    }

    private void showSearchHit(List<ChatServerInfo> chatServerInfos){
        tvSearchHit.setVisibility(View.VISIBLE);
        int searchCount=chatServerInfos.size();
        String tvHit=this.getString(R.string.login_search_hit,chatServerInfos.size());
        // Colours the first occurrence of the count's digits in the formatted text. For example, a
        // count of 12 reddens the characters "12".
        int startIndex=tvHit.indexOf(String.valueOf(searchCount));
        Spannable spanText=new SpannableString(tvHit);
        spanText.setSpan(new ForegroundColorSpan(Color.RED),startIndex,startIndex+String.valueOf(searchCount).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSearchHit.setText(spanText);

        // Zero matches shows the empty panel and hides the grid. Otherwise the grid shows the
        // matches, trimmed to three by updateRecommendGrid.
        if(searchCount==0){
            liNoResult.setVisibility(View.VISIBLE);
            gvRecommend.setVisibility(View.GONE);
        }else{
            liNoResult.setVisibility(View.GONE);
            gvRecommend.setVisibility(View.VISIBLE);
            updateRecommendGrid(chatServerInfos);
        }
    }

    private static boolean isEnterKey(View v, int keyCode, KeyEvent event) {
        // Returning true consumes the event, so the enter key never reaches the EditText's own
        // handling. Other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_ENTER)
            return true;
        return false;
    }


    private void requestRecommendDomains(){
        ChatServerService.getInstance().getRecommandDomain(-1,1, new ChatServerService.ServersListener() {
            @Override
            public void callback(List<ChatServerInfo> chatServerInfos) {

            }
        }, new BizFailListener() {
            @Override
            public void callback(int errcode, String errmsg) {

            }
        });
    }
    private void applyNavigationBarColor(){
    }

    private static void showShortToast(String msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    protected void displayErrorMsg(String msg) {
        // Posting through runOnUIThread shows the toast on the UI thread, whatever thread reports
        // the error.
        HandlerThreadUtils.runOnUIThread(() -> showShortToast(msg));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 12 is the one used by the search-more navigation in onClicks. For 12 and 13, this
        // screen finishes only if the result is OK, data is present and LOGIN_RESULT is true. For
        // 14, any OK result finishes it and forwards data unchanged.
        switch (requestCode){
            case 12:
            case 13:
                if(resultCode == Activity.RESULT_OK){//登录成功
                    if(data!=null) {
                        boolean loginRst = data.getBooleanExtra(LOGIN_RESULT_KEY, false);
                        if (loginRst) {
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        }
                    }
                }
                break;
            case 14:
                if (resultCode == RESULT_OK) {//注册成功
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadRecommendGrid(){
        // Both success callbacks drive the same grid update, so whichever one fires, the grid
        // shows its list. Failures are only logged.
        ChatServerService.getInstance().getRecommandDomain(1,1, new ChatServerService.ServersListener() {
            @Override
            public void callback(List<ChatServerInfo> chatServerInfos) {
                updateRecommendGrid(chatServerInfos);
            }
        }, new ChatServerService.ServersListener() {
            @Override
            public void callback(List<ChatServerInfo> chatServerInfos) {
                updateRecommendGrid(chatServerInfos);
            }
        }, (errcode, errmsg)->{
            logRecommendError(errcode, errmsg);
        });
    }

    private static void logRecommendError(int errcode, String errmsg) {
        Log.e(TAG, "code:" + errcode + " msg:" + errmsg);
    }

    private void updateRecommendGrid(List<ChatServerInfo> recommendServers) {
        // An empty list swaps the grid for the no-result panel.
        if (CommonUtils.isListEmpty(recommendServers)) {
            liNoResult.setVisibility(View.VISIBLE);
            gvRecommend.setVisibility(View.GONE);
        } else {
            liNoResult.setVisibility(View.GONE);
            gvRecommend.setVisibility(View.VISIBLE);
        }
        int recommendCount=recommendServers.size();
        // Keeps the first three entries. For example, five servers become subList(0,3), which
        // holds entries 0 to 2 as a view of the caller's list.
        if(recommendCount>MAX_RECOMMEND_COUNT){
            recommendServers=recommendServers.subList(0,MAX_RECOMMEND_COUNT);
        }
        // The column count is set only here, from the first trimmed list. If the first list has 2
        // servers, the grid keeps 2 columns even when later lists have 3.
        if (recommendAdapter == null) {
            // domainAction is the inherited field, and it lets the adapter act on a tapped server.
            recommendAdapter = new RecommendLoginAdapter(this, domainAction);
            gvRecommend.setNumColumns(recommendServers.size()>MAX_RECOMMEND_COUNT?MAX_RECOMMEND_COUNT:recommendServers.size());
            gvRecommend.setAdapter(recommendAdapter);
        }
        recommendAdapter.setList(recommendServers);
    }

    @Override
    @OnClick({R.id.tv_account_login,R.id.tv_search_more_domain})
    public void onClicks(View v) {
        // Only search-more is handled here, and every other id, account login included, goes to
        // the parent. Request code 12 makes a successful login there finish this screen through
        // onActivityResult.
        switch (v.getId()) {
            case R.id.tv_search_more_domain:
                ARouter.getInstance()
                        .build("/main/searchRecommendActivity")
                        .withSerializable(BaseDomainActivity.domainActionExtra, getDomainAction())
                        .navigation(this, 12);
                break;
            default:
                super.onClicks(v);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK with LOGIN_RESULT false, so callers tell a cancel apart by
        // the extra and not by the result code.
        Intent resultIntent=new Intent();
        resultIntent.putExtra(LOGIN_RESULT_KEY, false);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setProtocolText(CharSequence text, TextView tvText) {
        // Builds the spans on a copy of the layout text, so the two titles are located in the
        // original text and marked in the copy.
        SpannableStringBuilder style = new SpannableStringBuilder(text);

        // 为协议和隐私声明标题设置颜色与点击事件
        AgreementAndPrivacyUtils.setForegroundAndClickSpan(text, "\u300a\u7528\u6237\u534f\u8bae\u300b", style,"#C3FFFE");
        AgreementAndPrivacyUtils.setForegroundAndClickSpan(text, "\u300a\u9690\u79c1\u58f0\u660e\u300b", style,"#C3FFFE");
        // LinkMovementMethod is needed for clickable spans in a TextView to respond to taps.
        tvText.setMovementMethod(LinkMovementMethod.getInstance());
        tvText.setText(style);
    }


}
