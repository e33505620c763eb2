/*
 * Marks the user agreement and privacy statement titles inside a consent text so that tapping them
 * opens the matching page in an in-app web view, and can also recolor any other text. Each public
 * method compiles the target as a regular expression, finds every match in content and sets spans
 * over the same index range on spaStr, so spaStr must hold the same text as content. The two
 * private factories build a fresh ClickableSpan for each match, and that span navigates through
 * ARouter.
 */
package zenmeto.cn.xiaohui.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.R;

public class AgreementAndPrivacyUtils {
    public static final String USER_AGREEMENT_TITLE = "《用户协议》";
    public static final String PRIVACY_POLICY_TITLE = "《隐私声明》";
    private static final String USER_AGREEMENT_URL =
            "https://agreement.example/file/html/agreement/userAgreement.html";
    private static final String PRIVACY_POLICY_URL =
            "https://agreement.example/file/html/agreement/privacyPolicy.html";


    /**
     * 使指定文本可点击响应Clickspan
     */
    public static void setClickSpan(CharSequence content, String tmpTarget,
                                    SpannableStringBuilder spaStr) {
        // A null or empty content or target, or a null builder, leaves spaStr unchanged.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(tmpTarget) || spaStr == null)
            return;
        // The target is used as a regex, and the 《》 title characters have no regex meaning, so the
        // titles match literally. For example, in 同意《用户协议》 the title matches from index 2 to 8.
        Matcher matcher = Pattern.compile(tmpTarget).matcher(content);
        int start;
        int end;
        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
            ClickableSpan clickableSpan = null;
            // Only a target equal to one of the two title constants gets spans; any other target
            // is matched but left without spans.
            switch (tmpTarget) {
                case USER_AGREEMENT_TITLE:
                    clickableSpan = createUserAgreementSpan();
                    break;
                case PRIVACY_POLICY_TITLE:
                    clickableSpan = createPrivacyPolicySpan();
                    break;

            }
            if (clickableSpan != null) {
                // EXCLUSIVE_EXCLUSIVE keeps text inserted right at either edge of the match
                // outside the spans.
                spaStr.setSpan(clickableSpan, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spaStr.setSpan(new ForegroundColorSpan(CommonUtils.parseColor("#4178ff")), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

    }

    /**
     * 指定文本的响应
     */
    public static void setForegroundAndClickSpan(CharSequence content, String tmpTarget,
                                                 SpannableStringBuilder spaStr, String foregroundColor) {
        // Works like setClickSpan, except that the foreground color comes from the caller and an
        // empty color also makes the call a no-op.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(tmpTarget) || spaStr == null || TextUtils.isEmpty(foregroundColor))
            return;
        Matcher matcher = Pattern.compile(tmpTarget).matcher(content);
        int start;
        int end;
        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
            ClickableSpan clickableSpan = null;
            switch (tmpTarget) {
                case USER_AGREEMENT_TITLE:
                    clickableSpan = createUserAgreementSpan();
                    break;
                case PRIVACY_POLICY_TITLE:
                    clickableSpan = createPrivacyPolicySpan();
                    break;
            }
            if (clickableSpan != null) {
                spaStr.setSpan(clickableSpan, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spaStr.setSpan(new ForegroundColorSpan(CommonUtils.parseColor(foregroundColor)), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * 设置指定文本颜色
     */
    public static void setForegroundSpan(CharSequence content, String tmpTarget,
                                         SpannableStringBuilder spaStr, String foregroundColor) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(tmpTarget) || spaStr == null || TextUtils.isEmpty(foregroundColor))
            return;
        Matcher matcher = Pattern.compile(tmpTarget).matcher(content);
        int start;
        int end;
        while (matcher.find()) {
            start = matcher.start();
            end = matcher.end();
            // Unlike the other two methods, every match is colored whatever the target is, and no
            // click handling is added.
            spaStr.setSpan(new ForegroundColorSpan(CommonUtils.parseColor(foregroundColor)), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 创建用户协议的spanclick
     */
    private static ClickableSpan createUserAgreementSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens the /h5/webview route with the user agreement page address and the
                // disableMore flag set to true.
                ARouter.getInstance()
                        .build("/h5/webview")
                        .withString("url", USER_AGREEMENT_URL)
                        .withBoolean("disableMore", true)
                        .navigation();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overriding without calling super sets only the text color to colorPrimary, so
                // the default link underline of ClickableSpan is not drawn.
                ds.setColor(Cxt.getColor(R.color.colorPrimary));
            }
        };
    }

    /**
     * 创建隐私声明的spanclick
     */
    private static ClickableSpan createPrivacyPolicySpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Uses the same route as the user agreement span and differs only in the page
                // address passed.
                ARouter.getInstance()
                        .build("/h5/webview")
                        .withString("url", PRIVACY_POLICY_URL)
                        .withBoolean("disableMore", true)
                        .navigation();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Cxt.getColor(R.color.colorPrimary));
            }
        };
    }
}
