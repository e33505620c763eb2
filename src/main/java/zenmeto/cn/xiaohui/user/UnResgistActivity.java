/*
 * Runs the account deletion application screen: a title with a masked account identifier, a
 * highlighted agreement link, and one action button. The first press opens a confirmation dialog,
 * and confirming calls IMContactsService.applyDelAccount. On success the layout switches to the
 * after-apply views, the button text changes and applied becomes true, so the next press calls
 * logout() instead. A failure shows the server message as a toast, and tapping the agreement text
 * opens it in the H5 web view.
 */
package zenmeto.cn.xiaohui.user;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import kotlin.Unit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

/**
 * 账号注销申请页面
 */

@Route(path = "/setting/unresgist_reject")
public class UnResgistActivity extends BaseNeedLoginBizActivity {

    @BindView(R.id.unregister_tx_title)
    TextView unRegisterTitle;
    @BindView(R.id.unregister_tx_xy)
    TextView unRegisterXy;
    @BindView(R.id.btn)
    TextView unRegisterBtn;
    @BindView(R.id.ll_unregister_xy)
    LinearLayout llUnReginterXy;
    @BindView(R.id.llContainer)
    LinearLayout llContainer;
    @BindView(R.id.ll_before_apply)
    LinearLayout llBeforeApply;
    @BindView(R.id.ll_after_apply)
    LinearLayout llAfterApply;

    /**
     * This is the agreement page that xyClick passes to the /h5/webview route.
     */
    private final static String UNREGISTER_URL = "https://agreement.example/h5/agreement/unsubscribe.html";

    private CommonConfirmDialog confirmDialog;
    /**
     * False until applyDelAccount succeeds, and it decides whether the button asks to delete or
     * logs out.
     */
    private boolean applied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_resgist);
        refreshView();
    }

    /**
     * A non-empty mobile keeps its first three characters and everything from index 7 on, so
     * "13812345678" becomes "138****5678". The mobile must have at least 7 characters, or
     * substring throws.
     */
    private void refreshView() {
        User currentUser = UserService.getInstance().getCurrentUser();
        String m = currentUser.getMobile();
        if (!TextUtils.isEmpty(m)) {
            String maskPhone = m.substring(0, 3) + "****" + m.substring(7);//使用星号替换中间4位数
            unRegisterTitle.setText(String.format(getResources().getString(R.string.setting_account_del_title_text), maskPhone));
        } else {
            String xiaohuiHao = currentUser.getXiaohuiHao();
            // The fallback uses xiaohuiHao. At 11 characters it is masked like a phone number.
            // Above 2 characters it keeps only the first and last, so "abcde" becomes "a****e". At
            // 2 or fewer it is shown unmasked, and when it is null the title is left as the layout
            // sets it.
            if (xiaohuiHao != null && xiaohuiHao.length() == 11) {
                String maskPhone = xiaohuiHao.substring(0, 3) + "****" + xiaohuiHao.substring(7);//使用星号替换中间4位数
                unRegisterTitle.setText(String.format(getResources().getString(R.string.setting_account_del_title_text), maskPhone));
            } else if (xiaohuiHao != null && xiaohuiHao.length() > 2) {
                String maskPhone = xiaohuiHao.substring(0, 1) + "****" + xiaohuiHao.substring(xiaohuiHao.length() - 1);//保留首尾字符，中间使用星号替换
                unRegisterTitle.setText(String.format(getResources().getString(R.string.setting_account_del_title_text), maskPhone));
            } else if (xiaohuiHao != null && xiaohuiHao.length() <= 2) {
                String maskPhone = xiaohuiHao;
                unRegisterTitle.setText(String.format(getResources().getString(R.string.setting_account_del_title_text), maskPhone));
            }
        }
        // Rounds the container's corners by 12dp, converted to pixels.
        ClipViewCornerUtil.clipViewCornerByDp(llContainer, DensityUtil.dp2px(12));
        String xiaohuiUxyTip = getResources().getString(R.string.setting_account_del_text_xytip);
        String xateLineStr = getResources().getString(R.string.setting_account_del_text_xy);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(xiaohuiUxyTip);
        // The colour covers the last xateLineStr.length() characters of the tip, so the tip string
        // must end with the agreement name. For example, a 20-character tip and a 6-character name
        // colour indexes 14 to 20.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_5c7aff)), xiaohuiUxyTip.length() - xateLineStr.length(), xiaohuiUxyTip.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        unRegisterXy.setText(spannableStringBuilder);
    }

    @OnClick(R.id.iv_back)
    public void back(View view) {
        finish();
    }

    /**
     * The dialog is built once and reused on later presses. Its click callback routes the user's
     * choice to onDialogConfirmed.
     */
    private void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new CommonConfirmDialog();
            confirmDialog.setTitle(Cxt.getStr(R.string.app_tip));
            confirmDialog.setContent(Cxt.getStr(R.string.setting_account_del_dialog_text_content));
            confirmDialog.setNegativeStr(Cxt.getStr(R.string.cancel));
            confirmDialog.setPositiveStr(Cxt.getStr(R.string.sure));
            confirmDialog.setClickCallBack(this::onDialogConfirmed);
        }
        confirmDialog.show(getSupportFragmentManager(), "tipDialog");
    }

    /**
     * Only a true result starts the deletion request; a false one does nothing. Returning null
     * satisfies the Kotlin Unit return type of the callback.
     */
    private Unit onDialogConfirmed(Boolean aBoolean) {
        if (aBoolean) {
            requestDelAccount();
        }
        return null;
    }

    @OnClick(R.id.btn)
    public void applyClick(View view) {
        if (applied) {
            logout();
        } else {
            showConfirmDialog();
        }
    }

    /**
     * On success the before-apply block and agreement row are hidden, the after-apply block is
     * shown, and the button is relabelled. Setting applied makes the next press log out.
     */
    private void requestDelAccount() {
        IMContactsService.getInstance().applyDelAccount(new BizIgnoreResultListener() {
            @Override
            public void callback() {
                llBeforeApply.setVisibility(View.GONE);
                llAfterApply.setVisibility(View.VISIBLE);
                llUnReginterXy.setVisibility(View.GONE);
                unRegisterBtn.setText(getResources().getString(R.string.setting_account_del_text_unlogin));
                applied = true;
            }
        }, new BizFailListener() {
            @Override
            public void callback(int code, String msg) {
                ToastUtil.getInstance().showToast(msg);
            }
        });
    }

    @OnClick(R.id.unregister_tx_xy)
    public void xyClick(View view) {
        // Opens the agreement URL in the web view route, titled with the same agreement-name
        // string that is highlighted in the tip.
        ARouter.getInstance().build("/h5/webview").withString("url", UNREGISTER_URL).withString("titleName", getString(R.string.setting_account_del_text_xy)).navigation();
    }
}
