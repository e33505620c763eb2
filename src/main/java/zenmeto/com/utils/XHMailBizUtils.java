/*
 * Static entry points that set up the mail module and open its screens: server URL and user setup,
 * an availability check, opening the mailbox or a mail list, and sharing text as a new mail.
 * shareEmail asks MailPresenter for the user's default mailbox asynchronously. The callback then
 * either routes to mailbox setup or opens the compose screen with the content prefilled.
 */
package zenmeto.com.utils;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.utils.Cxt;

import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.activity.MailListActivity;
import zenmeto.cn.powerbabe.mail.ui.activity.WriteMailActivity;

public class XHMailBizUtils {
    /**
     * 参数传入url 如果url  为“” 则清空
     */
    public static void setUrl(String url)
    {
        // Null is turned into an empty string before it reaches MailApp.
        MailApp.setServerUrl(TextUtils.isEmpty(url)? "" : url);
    }
    public  static  void initParam(String Url, long  userId, String token)
    {
        // A null or empty URL clears the stored user, and the URL is left untouched. Otherwise the
        // URL is set first, then the user info with userId as a decimal string.
        if(TextUtils.isEmpty(Url)){
            MailApp.cleanUserInfo();
        }else {
            XHMailBizUtils.setUrl(Url);
            MailApp.updateUserInfo(userId+"",token);
        }
    }
    //判断是否是配置了发送邮件的账号
    public static boolean realInit() {
       return MailApp.RealInit();
    }
    public  static  void startMainMail(Context context)
    {
        MailApp.startMyMail(context);
    }

    public static void startEmailListActivity(Context context,String emailId,String account){
        // The Intent adds no FLAG_ACTIVITY_NEW_TASK, so context should be an Activity.
        Intent intent=new Intent(context, MailListActivity.class);
        intent.putExtra("mailId",emailId);
        intent.putExtra("mailAccount",account);
        context.startActivity(intent);
    }

    public static void shareEmail(Context context,Long companyId,String  accountId,String content) {
        // When the check fails, a toast says no mail service is deployed for this domain and to
        // contact the administrator.
        if(realInit()){
            MailPresenter mailPresenter = new MailPresenter(ArtUtils.obtainAppComponentFromContext(context));
            // The lookup returns its result through the callback, and startWriteMail receives that
            // result, which may be null.
            mailPresenter.checkUserDefaultEmail(companyId,accountId, result -> {
                startWriteMail(context, content, result);
            });
        }else {
            ArtUtils.makeText(Cxt.getApplication(), "该域名下没有部署邮箱服务，请联系管理员");
        }

    }

    private static void startWriteMail(Context context, String content, Mail result) {
        // A null result means no default mailbox is set, so the user is routed to the setup screen
        // with showType 1 instead of composing.
        if(result == null){
            //设置默认邮箱
            ARouter.getInstance()
                    .build("/mail/prepare/send")
                    .withInt("showType",1)
                    .navigation();
        }else{
            Intent intent = new Intent(context, WriteMailActivity.class);
            MailBox  mail = new MailBox();
            // The new mail's config id and sender come from the default mailbox that was found.
            mail.confId=(result.id);
            mail.sendFrom=(result.mailAccount);
            // Html.fromHtml turns the shared content into plain text, dropping its markup.
            mail.contentText = Html.fromHtml(content).toString();
            intent.putExtra("data",mail);
            context.startActivity(intent);
        }
    }
}
