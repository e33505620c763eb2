/*
 * Exposes the mail backend's HTTP endpoints to presenters as RxJava Observables. Each public
 * method gets MailService from the repository manager and joins the configured server address to a
 * fixed endpoint path with buildUrl. It then passes its own arguments on, unchanged and in the
 * same order, after that URL. No method adds scheduling, retries, caching or error handling, so
 * threading and failures are left to whoever subscribes. Paths fall under mailConf/ for account
 * settings, mail/ for messages, plus contact/ and upload/.
 */
package zenmeto.cn.powerbabe.mail.model;

import io.reactivex.Observable;

import java.util.List;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

import okhttp3.MultipartBody;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.model.api.service.MailService;
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponse;
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponseNew;
import zenmeto.cn.powerbabe.mail.model.entity.Contacts;
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.entity.MailData;
import zenmeto.cn.powerbabe.mail.model.entity.MailType;

public class MailRepository implements IModel {
    /**
     * Set once in the constructor and read by every endpoint method to obtain the MailService.
     */
    private IRepositoryManager repositoryManager;

    public MailRepository(IRepositoryManager repositoryManager) {
        this.repositoryManager = repositoryManager;
    }

    /**
     * 拼接服务器地址与接口路径
     */
    private String buildUrl(String path) {
        // The base address is read from MailApp on every call rather than stored here, so each
        // request uses whatever getServerUrl returns at that moment.
        String url = MailApp.getServerUrl();
        // Puts exactly one slash between base and path. For example, "srv/api/" with "mail/check"
        // gives "srv/api/mail/check", and "srv/api" reaches the same string through the else
        // branch. No path passed in this class starts with a slash.
        if(url.endsWith("/")){
           return url+path;
        }else{
            return url+"/"+path;
        }
    }

    /**
     * 修改邮箱备注
     */
    public Observable<BaseResponse<Object>> updateName(String mailname ,String id) {
        // mailname and id are both Strings and are passed by position. Swapping them still
        // compiles, so keep the order that MailService.updateName declares.
        return repositoryManager.createRetrofitService(MailService.class)
                .updateName(buildUrl("mailConf/updateName"),mailname,id);
    }

    /**
     * 修改邮箱头像
     */
    public Observable<BaseResponse<Mail>> updateIcon(String path, String id) {
        // Unlike updateName, the response is typed BaseResponse<Mail>, so the caller can read an
        // account record from it instead of an untyped body.
        return repositoryManager.createRetrofitService(MailService.class)
                .updateIcon(buildUrl("mailConf/updateIcon"),path,id);
    }
    /**
     * 修改邮箱接收配置
     */
    public Observable<BaseResponse<Object>> updateMailConfReceive(String ip, String id) {
        // Only the ip and the account id are sent; the port and security settings are not part of
        // this call.
        return repositoryManager.createRetrofitService(MailService.class)
                .updateMailConfReceive(buildUrl("mailConf/updateMailConfReceive"),ip,id);
    }

    /**
     * 修改邮箱发送配置
     */
    public Observable<BaseResponse<Object>> updateMailConfSend(String mailsenddk, String id) {
        return repositoryManager.createRetrofitService(MailService.class)
                .updateMailConfSend(buildUrl("mailConf/updateMailConfSend"),mailsenddk,id);
    }

    /**
     * closeMailDisturb and openMailDisturb take only the account id. Which way the setting goes is
     * chosen by the path, not by a flag.
     */
    public Observable<BaseResponse<Object>> closeMailDisturb(String id) {
        return repositoryManager.createRetrofitService(MailService.class)
                .closeMailDisturb(buildUrl("mailConf/closeMailDisturb"),id);
    }

    /**
     * Works like the disturb pair: closeMailOnlyInbox and openMailOnlyInbox below differ only in
     * their path.
     */
    public Observable<BaseResponse<Object>> closeMailOnlyInbox(String id) {
        return repositoryManager.createRetrofitService(MailService.class)
                .closeMailOnlyInbox(buildUrl("mailConf/closeMailOnlyInbox"),id);
    }

    public Observable<BaseResponse<Object>> openMailDisturb(String id) {
        return repositoryManager.createRetrofitService(MailService.class)
                .openMailDisturb(buildUrl("mailConf/openMailDisturb"),id);
    }

    public Observable<BaseResponse<Object>> openMailOnlyInbox(String id) {
        return repositoryManager.createRetrofitService(MailService.class)
                .openMailOnlyInbox(buildUrl("mailConf/openMailOnlyInbox"),id);
    }


    /**
     * 关闭邮箱发送
     */
    public Observable<BaseResponse<Object>> closeMailSend(String id) {
        // Pairs with openMailSend below. Both send just the account id, and the path decides
        // whether sending is switched off or on.
        return repositoryManager.createRetrofitService(MailService.class)
                .closeMailSend(buildUrl("mailConf/closeMailSend"),id);
    }

    /**
     * 开启邮箱发送
     */
    public Observable<BaseResponse<Object>> openMailSend(String id) {
        return repositoryManager.createRetrofitService(MailService.class)
                .openMailSend(buildUrl("mailConf/openMailSend"),id);
    }

    /**
     * Sends a user id to contact/findById and expects a list of Contacts back, so one lookup can
     * return several contacts or none.
     */
    public Observable<BaseResponse<List<Contacts>>> findcontactById(String userid) {
        return repositoryManager.createRetrofitService(MailService.class)
                .findcontactById(buildUrl("contact/findById"),userid);
    }


    /**
     * 发邮件
     */
    public Observable<BaseResponse<Object>> sendMail(String mailsenddk, String attchment,
                                                     String mailcode, String id, String toADDr, String message, String ccADDr, String bccADDr,
                                                     String sub) {
        // The nine Strings are passed by position after the URL. A mix-up among toADDr, ccADDr and
        // bccADDr, or between message and sub, still compiles, so the order must match
        // MailService.sendMail exactly.
        return repositoryManager.createRetrofitService(MailService.class)
                .sendMail(buildUrl("mail/sendMail"),mailsenddk,attchment,mailcode,id,toADDr,message,ccADDr,bccADDr,sub);
    }
    public Observable<BaseResponse<String>> uploadFile(MultipartBody.Part file) {
        // Sends a single multipart part to upload/uploadFile; the reply's data is typed as a
        // String.
        return repositoryManager.createRetrofitService(MailService.class)
                .uploadFile(buildUrl("upload/uploadFile"),file);
    }
    public Observable<BaseResponse<Object>> deleteMailByIds(String ids) {
        // ids travels as one String, so joining several message ids is up to the caller. This
        // targets mail/, while deleteByIds below targets mailConf/.
        return repositoryManager.createRetrofitService(MailService.class)
                .deleteMailByIds(buildUrl("mail/deleteMailByIds"),ids);
    }

    /**
     * Keyed by a session code rather than an account id, and the counts come back typed as
     * MailType.
     */
    public Observable<BaseResponse<MailType>> getMailsCount(String sessionCode){
        return repositoryManager.createRetrofitService(MailService.class)
                .getMailsCount(buildUrl("mail/getMailsCount"),sessionCode);
    }
    public Observable<BaseResponse<Object>> setMailRead(String ids) {
        return repositoryManager.createRetrofitService(MailService.class)
                .setMailRead(buildUrl("mail/setMailRead"),ids);
    }
    /**
     * Sends both ids and confCode to mailConf/updateReadByConfId. setMailAllReadNew below covers a
     * similar case with only confCode and the path mail/setMailConfRead.
     */
    public Observable<BaseResponse<Object>> setMailAllRead(String ids,String confCode) {
        return repositoryManager.createRetrofitService(MailService.class)
                .setMailAllRead(buildUrl("mailConf/updateReadByConfId"),ids,confCode);
    }
    /**
     * Takes no id list; only the account code is sent.
     */
    public Observable<BaseResponse<Object>> setMailAllReadNew(String confCode) {
        return repositoryManager.createRetrofitService(MailService.class)
                .setMailAllReadNew(buildUrl("mail/setMailConfRead"),confCode);
    }
    /**
     * Flags one message by id; cancelMailSign below removes the flag through its own path and
     * takes an ids String.
     */
    public Observable<BaseResponse<Object>> setMailSign(String id) {
        return repositoryManager.createRetrofitService(MailService.class)
                .setMailSign(buildUrl("mail/setMailSign"),id);
    }

    /**
     * Sends ids as one String to mail/resumeMailByIds, the same way deleteMailByIds sends them.
     */
    public Observable<BaseResponse<Object>> resumeMailByIds(String ids) {
        return repositoryManager.createRetrofitService(MailService.class)
                .resumeMailByIds(buildUrl("mail/resumeMailByIds"),ids);
    }

    public Observable<BaseResponse<Object>> cancelMailSign(String ids) {
        return repositoryManager.createRetrofitService(MailService.class)
                .cancelMailSign(buildUrl("mail/cancelMailSign"),ids);
    }

    /**
     * closeMailById and openMailById below act on an account under mailConf/ and take only its id.
     */
    public Observable<BaseResponse<Object>> closeMailById(String id) {
        return repositoryManager.createRetrofitService(MailService.class)
                .closeMailById(buildUrl("mailConf/closeMailById"),id);
    }
    /**
     * Despite the similar name, this hits mailConf/deleteByIds, not the mail/deleteMailByIds path.
     */
    public Observable<BaseResponse<Object>> deleteByIds(String id) {
        return repositoryManager.createRetrofitService(MailService.class)
                .deleteByIds(buildUrl("mailConf/deleteByIds"),id);
    }
    public Observable<BaseResponse<Object>> openMailById(String id) {
        return repositoryManager.createRetrofitService(MailService.class)
                .openMailById(buildUrl("mailConf/openMailById"),id);
    }
    /**
     * Reads one account from mailConf/findById. findcontactById above uses contact/findById, which
     * is a different endpoint.
     */
    public Observable<BaseResponse<Mail>> findById(String id) {
        return repositoryManager.createRetrofitService(MailService.class)
                .findById(buildUrl("mailConf/findById"),id);
    }

    /**
     * The userid argument is sent to mailConf/getMailConfByImUserName, so the value given must be
     * what that endpoint expects.
     */
    public Observable<BaseResponse<List<Mail>>> getMailConfByUserId(String userid) {
        return repositoryManager.createRetrofitService(MailService.class)
                .getMailConfByUserId(buildUrl("mailConf/getMailConfByImUserName"),userid);
    }

    /**
     * setMailReceice, setMailArchive and setMailJunk each send only a message id, and the path
     * picks the target. setMailType below passes the type as an int instead.
     */
    public Observable<BaseResponse<Object>> setMailReceice(String id) {
        return repositoryManager.createRetrofitService(MailService.class)
                .setMailReceice(buildUrl("mail/setMailReceice"),id);
    }

    public Observable<BaseResponse<Object>> setMailArchive(String id) {
        return repositoryManager.createRetrofitService(MailService.class)
                .setMailArchive(buildUrl("mail/setMailArchive"),id);
    }
    public Observable<BaseResponse<Object>> setMailJunk(String id) {
        return repositoryManager.createRetrofitService(MailService.class)
                .setMailJunk(buildUrl("mail/setMailJunk"),id);
    }
    /**
     * mailtype is an int, unlike the String arguments nearly everywhere else in this class.
     */
    public Observable<BaseResponse<Object>> setMailType(String mailid,int mailtype) {
        return repositoryManager.createRetrofitService(MailService.class)
                .setMailType(buildUrl("mail/setMailType"),mailid,mailtype);
    }
    /**
     * Like updateIcon, the response is typed as a Mail rather than Object.
     */
    public Observable<BaseResponse<Mail>> updateSignature(String signature, String id) {
        return repositoryManager.createRetrofitService(MailService.class)
                .updateSignature(buildUrl("mailConf/updateSignature"),signature,id);
    }

    /**
     * Counterpart of setMailRead, though it takes a single id argument.
     */
    public Observable<BaseResponse<Object>> setMailUnread(String id) {
        return repositoryManager.createRetrofitService(MailService.class)
                .setMailUnread(buildUrl("mail/setMailUnread"),id);
    }


    /**
     * This 24-argument overload posts to mailConf/save and returns BaseResponse. The overload
     * below has 25 arguments, posts to mail/v2/add and returns BaseResponseNew. Java picks between
     * them by argument list.
     */
    public Observable<BaseResponse<Object>> save(String dk, String port,
                                                 String email, String servertype, String username, String pk, String secutype,
                                                 String receivetype, boolean enableFlag, String senddk, String sendport, String sendemail,
                                                 String sendservertype, String sendusername, String sendpk, String mailType, boolean isSimpleEdition ,
                                                 String protocol_type, String identification_path,
                                                 String container_id, String contact_id, String im_user_name, boolean mail_is_loginName, String mail_login_name) {
        return repositoryManager.createRetrofitService(MailService.class)
                .save(buildUrl("mailConf/save"),dk,port,email,servertype,username,pk,secutype,receivetype,enableFlag,senddk,sendport,sendemail,sendservertype,sendusername,sendpk,mailType,isSimpleEdition,protocol_type,identification_path,container_id,contact_id,im_user_name,mail_is_loginName,mail_login_name);
    }
    /**
     * Sends id and confid together with the name, address, sendinfo text and the sendsign boolean
     * to mailConf/updateDefaultMailAccount.
     */
    public Observable<BaseResponse<Object>> setDefaultMail(String id, String confid, String mailname, String mail, String sendinfo,boolean sendsign) {
        return repositoryManager.createRetrofitService(MailService.class)
                .setDefaultMail(buildUrl("mailConf/updateDefaultMailAccount"),id,confid,mailname,mail,sendinfo,sendsign);
    }

    /**
     * Arguments go to the service in the order declared, starting with sessionCode. Most are
     * Strings, so a misplaced value compiles and reaches the wrong field.
     */
    public Observable<BaseResponseNew<Object>> save(String sessionCode,
                                                    String id, String serverType, String email, String userName, String password, String card,
                                                    String isMainAccount, boolean enableFlag, String sendServerType, String sendServerUrl,
                                                    String sendServerPort, String isServerVerify, String sendServerName, String sendServerPassword,
                                                    String mailType, boolean isSimpleEdition,
                                                    String protocol_type, String identification_path,
                                                    String container_id, String contact_id, String im_user_name, boolean mail_is_loginName, String mail_login_name,
                                                    boolean is_default) {
        return repositoryManager.createRetrofitService(MailService.class)
                .save(buildUrl("mail/v2/add"),sessionCode , id,  serverType,  email,  userName,  password,  card,
                        isMainAccount,  enableFlag,  sendServerType,  sendServerUrl,
                        sendServerPort,  isServerVerify,  sendServerName,  sendServerPassword,
                        mailType,  isSimpleEdition, protocol_type,  identification_path,
                        container_id,  contact_id,  im_user_name, mail_is_loginName,  mail_login_name,
                        is_default);
    }


    /**
     * Takes the same 24 arguments as the first save, in the same order, but posts to
     * mailConf/update.
     */
    public Observable<BaseResponse<Object>> update(String dk, String port,
                                                 String email, String servertype, String username, String pk, String secutype,
                                                 String receivetype, boolean enableFlag, String senddk, String sendport, String sendemail,
                                                 String sendservertype, String sendusername, String sendpk, String mailType, boolean isSimpleEdition ,
                                                 String protocol_type, String identification_path,
                                                 String container_id, String contact_id, String im_user_name, boolean mail_is_loginName, String mail_login_name) {
        return repositoryManager.createRetrofitService(MailService.class)
                .update(buildUrl("mailConf/update"),dk,port,email,servertype,username,pk,secutype,receivetype,enableFlag,senddk,sendport,sendemail,sendservertype,sendusername,sendpk,mailType,isSimpleEdition,protocol_type,identification_path,container_id,contact_id,im_user_name,mail_is_loginName,mail_login_name);
    }
    /**
     * Shares the mail/getMailByConfId path with getMailByConfId. This variant takes the page
     * number (coccid) and page size (mailId) as strings.
     */
    public Observable<BaseResponse<List<MailBox>>> pullMailByConfId(String mailconfid, String moduleType, String mailbox, String userid,String coccid, String mailId) {
        // coccid and mailId are passed on as Strings without any parsing or checks here.
        return repositoryManager.createRetrofitService(MailService.class)
                .pullMailByConfId(buildUrl("mail/getMailByConfId"),mailconfid,moduleType,mailbox,userid,coccid,mailId);
    }


    /**
     * recordsize and offset are ints and fill the last two positions, where pullMailByConfId
     * passes coccid and mailId.
     */
    public Observable<BaseResponse<List<MailBox>>> getMailByConfId(String mailconfid, String moduleType, String mailbox, String userid, int recordsize,int offset) {
        return repositoryManager.createRetrofitService(MailService.class)
                .getMailByConfId(buildUrl("mail/getMailByConfId"),mailconfid,moduleType,mailbox,userid,recordsize,offset);
    }
    public Observable<BaseResponse<Object>> saveMail(String ip, String port, String adrr,
                                                     String sendId, String userid, boolean sync,String messageid,String mail_jsondata,
                                                     String protocolType, String isServerVerify, String mail, String mailCode, String security) {
        // Forwards thirteen arguments. Only sync is a boolean; the rest, including the
        // mail_jsondata payload, are Strings.
        return repositoryManager.createRetrofitService(MailService.class)
                .saveMail(buildUrl("mail/saveMail"),ip,port,adrr,sendId,userid,sync,messageid,mail_jsondata,protocolType,isServerVerify,mail,mailCode,security);
    }


    /**
     * createTime is a long, and state is sent as a String.
     */
    public Observable<BaseResponse<Object>> delayMailSend(String state,long createTime) {
        return repositoryManager.createRetrofitService(MailService.class)
                .delayMailSend(buildUrl("mail/delayMailSend"),state,createTime);
    }


    public Observable<BaseResponseNew<List<MailData>>> checkMail(long time, String id) {
        // The URL is built once for the console print and again for the request.
        System.out.println(buildUrl("mail/check"));
        return repositoryManager.createRetrofitService(MailService.class)
                .checkMail(buildUrl("mail/check"),time,id);
    }

    /**
     * Nothing to release; the repositoryManager reference stays until the object itself is
     * dropped.
     */
    @Override
    public void onDestroy() {

    }
}
