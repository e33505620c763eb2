/*
 * Base screen for signing in against one enterprise domain; a subclass supplies the DomainAction
 * that decides what submitting does. onCreate binds the views, moves the toolbar below the status
 * bar and pre-fills the domain from a ChatServerInfo extra, then initDomainForm runs the setup
 * steps in a fixed order. loadDomainInfo fetches that domain's AccountDomain, and showDomainInfo
 * applies its custom link, button colour and background image. Recommended servers and local
 * history are merged into domainDialog, the picker shared by the iv_domains click and the
 * history-delete flow. Deletes run on an io thread and update the dialog on the main thread.
 */
package zenmeto.cn.xiaohui.main;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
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
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.DomainInfo;
import zenmeto.cn.xiaohui.cof.util.StatusBarUtil;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.main.widget.BottomSelectDomainDialog;
import zenmeto.cn.xiaohui.system.AccountDomain;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.DomainService;
import zenmeto.cn.xiaohui.utils.AgreementAndPrivacyUtils;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.com.xhbizlib.widget.InputDropsPopupWindow;

/**
 * 输入特定企业域名对应的界面
 */
public abstract class AbstractSpecificDomainActivity extends BaseAddAssociateDomainActivity {
    /**
     * Tag for the log written when the button colour cannot be parsed.
     */
    private String TAG = "AbstractSpecificDomainActivity";
    /**
     * Read from the intent in onCreate; while null, loadDomainInfo returns without a request.
     */
    protected ChatServerInfo chatServerInfo;
    /**
     * Intent extra key under which a serializable ChatServerInfo is passed to this screen.
     */
    public static final String CHAT_SERVER_INFO_KEY = "chatServerInfo";
    public static final String IS_CUSTOM_DOMAIN_NAME_KEY = "KEY_IS_CUSTOM_DOMAIN_NAME";

    /**
     * initDomainForm passes the returned action to applyAction before anything else is loaded.
     */
    @NonNull
    public abstract DomainAction getDomainAction();

    @BindView(com.lc.library.R.id.toolbar)
    Toolbar toolbar;


    @BindView(R.id.li_custom_link)
    LinearLayout liCustomLink;

    @BindView(R.id.tv_custom_link)
    TextView tvCustomLink;

    @BindView(R.id.groupAppIcon)
    Group groupAppIcon;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specific_domain_revision);
        ButterKnife.bind(this);
        toolbar.setVisibility(View.VISIBLE);
        // The cast needs the toolbar's parent to be a LinearLayout; a top margin equal to the
        // status bar height keeps the toolbar from sitting under it.
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        mLayoutParams.topMargin= StatusBarUtil.getStatusBarHeight(this);
        toolbar.setLayoutParams(mLayoutParams);
        ButterKnife.bind(this);
        domainInput.setHorizontallyScrolling(true);
        // The extra may be absent; the domain input then stays empty and the domain info request
        // is skipped.
        chatServerInfo = (ChatServerInfo) getIntent().getSerializableExtra(CHAT_SERVER_INFO_KEY);
        if (chatServerInfo != null) {
            domainInput.setText(chatServerInfo.getDomain());
        }
        // Runs after chatServerInfo is read, because loadDomainInfo depends on it.
        initDomainForm();
        setAgreementLinks(tvProtoContent.getText(), tvProtoContent);
    }

    /**
     * Applies the subclass action first, then loads domain styling, account preferences and the
     * data for the history picker.
     */
    protected void initDomainForm() {
        DomainAction domainAction = getDomainAction();
        applyAction(domainAction);
        loadDomainInfo();
        initAccountSharedPreferences();
        loadAllDomainForBottomDialogInit();
    }

    /**
     * Fetches recommended servers and hands the list to buildDomainHistoryDialog, so the picker is
     * built only once this request succeeds.
     */
    public void loadAllDomainForBottomDialogInit() {
        ChatServerService.getInstance().getRecommandDomain(
                -1,
                1,
                new ChatServerService.ServersListener() {
                    @Override
                    public void callback(List<ChatServerInfo> list) {
                        AbstractSpecificDomainActivity.this.buildDomainHistoryDialog(list);
                    }
                },
                new MyBizFailListener()
        );
    }

    private static class MyBizFailListener implements BizFailListener {
        @Override
        public void callback(int code, String errorMsg) {
            System.out.println("123123               ");
        }
    }

    private BottomSelectDomainDialog domainDialog;

    /**
     * Adds icons from the recommended servers to the local domain history and loads the result
     * into domainDialog. With no history it returns early; the dialog then stays null and the
     * picker button only hides the keyboard.
     */
    private void buildDomainHistoryDialog(List<ChatServerInfo> recommendList) {
        List<DomainInfo> histories = IMChatDataDao.getInstance().getDomainHistorys();
        if (ListUtils.isEmpty(histories)) {
            return;
        }
        for (ChatServerInfo chatServerInfo : recommendList) {
            for (DomainInfo domainInfo : histories) {
                // TextUtils.equals also matches two nulls; the break means only the first history
                // entry whose name equals a company name gets that server's icon.
                if (TextUtils.equals(domainInfo.name, chatServerInfo.getCompanyName())) {
                    domainInfo.iconUrl=chatServerInfo.getRecommendImage();
                    break;
                }
            }
        }
        if (CommonUtils.isListEmpty(histories)) {
            return;
        }
        // The dialog is created once and reused, so a later call only replaces its data.
        if (domainDialog == null) {
            domainDialog = new BottomSelectDomainDialog();
        }
        // The raw cast succeeds only if the DAO hands back an ArrayList. Picking an item fills the
        // domain and phone from that history entry, moves the caret to the end of the domain and
        // closes the dialog.
        domainDialog.setData((ArrayList) histories, new NoDoubleOnItemClickListener() {
            @Override
            public void onItemClick(BaseRecViewHolder holder, int pos) {
                DomainInfo domainInfo = histories.get(pos);
                domainInput.setText(domainInfo.getName());
                domainInput.setSelection(domainInfo.getName().length());
                etMobile.setText(domainInfo.phoneNum);
                // Clears the captcha so a code typed for the earlier domain is not sent with the
                // newly picked one.
                captchaInput.setText("");
                domainDialog.dismiss();
            }
        }, bean -> deleteDomainHistory(bean));
    }

    /**
     * Runs the DAO delete on an io thread and delivers the result on the main thread; the
     * subscription is kept in compositeDisposable.
     */
    private void deleteDomainHistory(InputDropsPopupWindow.DropBean bean) {
        compositeDisposable.add(Observable.<Boolean>unsafeCreate(observer -> deleteHistoryRecord(bean, observer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        o -> onHistoryDeleted(bean, o),
                        AbstractSpecificDomainActivity::finishOnError
                ));
    }

    /**
     * Error consumer for the delete stream; its body is empty, so a failed delete leaves the
     * dialog as it was.
     */
    private static void finishOnError(Throwable throwable) throws Exception {

    }

    /**
     * Emits the DAO result once, using the bean's name as the domain to remove.
     */
    private static void deleteHistoryRecord(InputDropsPopupWindow.DropBean bean, Observer observer) {
        String domain = bean.getName();
        boolean success = IMChatDataDao.getInstance().deleteDomainHistoryByDomain(domain);
        observer.onNext(success);
    }

    /**
     * Called on the main thread; only a true result removes the entry from the dialog, so a false
     * one leaves it listed.
     */
    private void onHistoryDeleted(InputDropsPopupWindow.DropBean bean, Boolean deleted) throws Exception {
        if (deleted) {
            domainDialog.removeItem(bean);
        }
    }

    @Override
    @OnClick({
            com.yunbiaoju.online.R.id.toolbar_back,
            R.id.iv_domains,
    })
    public void onClicks(View button) {
        // Back cancels the screen, the picker icon hides the keyboard and shows the dialog, and
        // any other id goes to the parent class.
        switch (button.getId()) {
            case com.yunbiaoju.online.R.id.toolbar_back:
                cancel();
                break;
            case R.id.iv_domains:
                SoftInputUtils.closeSoftInput(this, button);
                if (this.domainDialog != null) {
                    this.domainDialog.show(getSupportFragmentManager(), "");
                }
                break;
            default:
                super.onClicks(button);
        }
    }

    /**
     * Requests the domain's display settings from the chat server API in chatServerInfo; success
     * goes to onDomainLoaded, and failure shows the message as a toast.
     */
    protected void loadDomainInfo() {
        if (chatServerInfo == null) {
            return;
        }
        DomainService.getInstance().getDomainEffectively(chatServerInfo.getChatServerApi(), accountDomain -> {
            onDomainLoaded(accountDomain);

        }, (code, message) -> {
            showToast(code, message);
        });
    }

    private void onDomainLoaded(AccountDomain accountDomain) {
        // runOnUiThread runs the block at once when already on the main thread and posts it
        // otherwise.
        runOnUiThread(() -> {
            // The answer may arrive after the screen is gone; its views are not touched then.
            if (isDestroyed()) {
                return;
            }
            applyDomain(accountDomain);

        });
    }

    private void applyDomain(AccountDomain accountDomain) {
        showDomainInfo(accountDomain);
    }

    /**
     * A null domain or a blank pointOut hides the custom link row. A non-blank linkUrl makes the
     * row open it in the /h5/webview route.
     */
    private void showDomainInfo(final AccountDomain accountDomain) {
        if (accountDomain != null) {
            // 自定义链接
            if (StringUtils.isNotBlank(accountDomain.getPointOut())) {
                if (null != tvCustomLink && !TextUtils.isEmpty(accountDomain.getPointOut())) {
                    tvCustomLink.setText(accountDomain.getPointOut());
                }
                liCustomLink.setVisibility(View.VISIBLE);
                if (StringUtils.isNotBlank(accountDomain.getLinkUrl())) {
                    liCustomLink.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void noDoubleClick(View v) {
                            ARouter.getInstance().build("/h5/webview")
                                    .withString("url", accountDomain.getLinkUrl())
                                    .navigation();
                        }
                    });
                }
            } else {
                tvCustomLink.setText("");
                liCustomLink.setVisibility(View.GONE);
            }
            //企业登录按钮颜色
            String buttonColor = accountDomain.getButtonColor();
            if (StringUtils.isNotBlank(buttonColor)) {
                try {
                    // A value such as "0x336699" becomes "#336699" before parsing; an unparsable
                    // colour is logged and the button keeps its current look.
                    if (buttonColor.startsWith("0x")) {
                        buttonColor = "#" + buttonColor.substring(2);
                    }
                    int color = CommonUtils.parseColor(buttonColor);

                    GradientDrawable gradientBackground = new GradientDrawable();
                    // A 30dp corner radius, converted to pixels, gives the button rounded ends in
                    // the parsed colour.
                    gradientBackground.setCornerRadius(ConvertUtils.dp2px(30));
                    gradientBackground.setColor(color);
                    submitBtn.setBackground(gradientBackground);
                    submitBtn.setTextColor(getResources().getColor(R.color.white));
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "buttonColor:" + buttonColor + " " + e.getMessage(), e);
                }
            }
            //企业域名登录界面背景图
            String banner = accountDomain.getBanner();
            if (StringUtils.isNotBlank(banner)) {
                // The default login background shows while the banner loads.
                RequestOptions opts = RequestOptions.placeholderOf(R.drawable.login_bg);
                Glide.with(this).load(banner).apply(opts).into(ivBackground);
            } else {
                // With no banner, the default background is loaded instead.
                Glide.with(this).load(R.drawable.login_bg).into(ivBackground);
            }
        } else {
            tvCustomLink.setText("");
            liCustomLink.setVisibility(View.GONE);
        }

    }

    /**
     * Only the message is shown; the error code is not used.
     */
    private static void showToast(int errorCode, String errorMsg) {
        ToastUtils.showShort(errorMsg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Copies the text into a builder and lets the helper add coloured, clickable spans over the
     * two bracketed agreement titles. LinkMovementMethod is what lets those spans receive taps.
     */
    private void setAgreementLinks(CharSequence text, TextView tvAgreement) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        String argeementContent = "《用户协议》";
        String privacyStatementContent = "《隐私声明》";
        AgreementAndPrivacyUtils.setForegroundAndClickSpan(text,
                argeementContent, ssb, "#4178ff");
        AgreementAndPrivacyUtils.setForegroundAndClickSpan(text,
                privacyStatementContent, ssb, "#4178ff");
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setText(ssb);
    }

}
