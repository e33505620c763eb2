/*
 * Declares the Retrofit POST calls for mailbox settings, mails, contacts and uploads. Each takes
 * its full address as the @Url argument, and an absolute address replaces the base URL. Each
 * returns an RxJava Observable carrying the parsed reply in BaseResponse or BaseResponseNew, and
 * nothing is sent until it is subscribed. Every call but uploadFile sends a form-urlencoded body.
 * Retrofit leaves out any field whose value is null and writes booleans and numbers as text, so
 * true goes as "true" and pageNo 2 as "2".
 */
package zenmeto.cn.powerbabe.mail.model.api.service;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import zenmeto.cn.powerbabe.mail.model.entity.BaseResponse;
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponseNew;
import zenmeto.cn.powerbabe.mail.model.entity.Contacts;
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.entity.MailData;
import zenmeto.cn.powerbabe.mail.model.entity.MailType;

/**
 * Retrofit calls of the mail proxy. MailRepository hands each its full address (server address
 * plus path) and its values in the order its callers give them; they go as form fields named after
 * what they carry (mailbox fields under the names of Mail's, mail fields under MailBox's), the
 * upload as a multipart part.
 */
public interface MailService {
    /**
     * Sends mailbox id with the new mailname. The reply's data is typed Object, so nothing in it
     * is read into a model.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> updateName(@Url String url,
            @Field("id") String id,
            @Field("mailname") String mailname);

    /**
     * Sends mailbox id with path; unlike updateName, the reply carries a Mail.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Mail>> updateIcon(@Url String url,
            @Field("id") String id,
            @Field("path") String path);

    /**
     * Sends mailbox id with ip as its only other value.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> updateMailConfReceive(@Url String url,
            @Field("id") String id,
            @Field("ip") String ip);

    /**
     * Like updateMailConfReceive, but with mailsenddk as the single value besides the id.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> updateMailConfSend(@Url String url,
            @Field("id") String id,
            @Field("mailsenddk") String mailsenddk);

    /**
     * Every open and close call here sends only the mailbox id. The address comes from the caller,
     * so the url argument, not the method name, decides which endpoint the request reaches.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> closeMailDisturb(@Url String url,
            @Field("id") String id);

    /**
     * Counterpart of openMailOnlyInbox, with the same single id field.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> closeMailOnlyInbox(@Url String url,
            @Field("id") String id);

    /**
     * Counterpart of closeMailDisturb, with the same single id field.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> openMailDisturb(@Url String url,
            @Field("id") String id);

    /**
     * Counterpart of closeMailOnlyInbox, with the same single id field.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> openMailOnlyInbox(@Url String url,
            @Field("id") String id);

    /**
     * Counterpart of openMailSend, with the same single id field.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> closeMailSend(@Url String url,
            @Field("id") String id);

    /**
     * Counterpart of closeMailSend, with the same single id field.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> openMailSend(@Url String url,
            @Field("id") String id);

    /**
     * Sends userid and parses the reply data as a list of Contacts.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<List<Contacts>>> findcontactById(@Url String url,
            @Field("userid") String userid);

    /** Sends a mail from mailbox confId; id is the draft it was written as, attachment the uploaded files' addresses. */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> sendMail(@Url String url,
            @Field("confId") String confId,
            @Field("id") String id,
            @Field("receiveAddress") String receiveAddress,
            @Field("copy") String copy,
            @Field("darkCopy") String darkCopy,
            @Field("subject") String subject,
            @Field("content") String content,
            @Field("contentText") String contentText,
            @Field("attachment") String attachment);

    @Multipart
    @POST
    Observable<BaseResponse<String>> uploadFile(@Url String url, @Part MultipartBody.Part file);

    /**
     * ids is one String field, so any set of mails reaches the server only as that single value.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> deleteMailByIds(@Url String url,
            @Field("ids") String ids);

    /**
     * Sends sessionCode and parses the reply data as a MailType.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<MailType>> getMailsCount(@Url String url,
            @Field("sessionCode") String sessionCode);

    /**
     * Uses the same ids field as deleteMailByIds; setMailAllRead covers a whole mailbox instead.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> setMailRead(@Url String url,
            @Field("ids") String ids);

    /** Marks every mail of mailbox id read. */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> setMailAllRead(@Url String url,
            @Field("id") String id,
            @Field("read") String read);

    /**
     * Takes only a confCode, not the id and read values that setMailAllRead sends.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> setMailAllReadNew(@Url String url,
            @Field("confCode") String confCode);

    /**
     * Takes a single id, while cancelMailSign takes ids.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> setMailSign(@Url String url,
            @Field("id") String id);

    /**
     * Uses a single ids field, as deleteMailByIds does.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> resumeMailByIds(@Url String url,
            @Field("ids") String ids);

    /**
     * Counterpart of setMailSign, with the plural ids field.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> cancelMailSign(@Url String url,
            @Field("ids") String ids);

    /**
     * closeMailById and openMailById send the same single id; only the url tells them apart.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> closeMailById(@Url String url,
            @Field("id") String id);

    /**
     * Unlike deleteMailByIds, the field here is named id, not ids.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> deleteByIds(@Url String url,
            @Field("id") String id);

    /**
     * Counterpart of closeMailById, with the same single id field.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> openMailById(@Url String url,
            @Field("id") String id);

    /**
     * Parses the reply data as one Mail for the given id.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Mail>> findById(@Url String url,
            @Field("id") String id);

    /**
     * Sends userid and parses the reply as a list of Mail, the type that updateIcon and findById
     * return one of.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<List<Mail>>> getMailConfByUserId(@Url String url,
            @Field("userid") String userid);

    /**
     * Sends only the id; the Object reply is not read into a model.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> setMailReceice(@Url String url,
            @Field("id") String id);

    /**
     * Sends only the id, like setMailReceice.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> setMailArchive(@Url String url,
            @Field("id") String id);

    /**
     * Sends only the id, like setMailReceice.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> setMailJunk(@Url String url,
            @Field("id") String id);

    /**
     * mailtype is an int sent as its decimal text, so 3 goes as "3"; the id field here is named
     * mailid.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> setMailType(@Url String url,
            @Field("mailid") String mailid,
            @Field("mailtype") int mailtype);

    /**
     * Sends signature text for mailbox id and parses the reply data as a Mail.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Mail>> updateSignature(@Url String url,
            @Field("id") String id,
            @Field("signature") String signature);

    /**
     * Sends a single id, unlike setMailRead, which takes ids.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> setMailUnread(@Url String url,
            @Field("id") String id);

    /** Saves mailbox id (empty for a new one) with the Mail fields of the same names. */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> save(@Url String url,
            @Field("id") String id,
            @Field("chatserverId") String chatserverId,
            @Field("imUserName") String imUserName,
            @Field("mailAccount") String mailAccount,
            @Field("mailPassword") String mailPassword,
            @Field("name") String name,
            @Field("icon") String icon,
            @Field("signature") String signature,
            @Field("receive") boolean receive,
            @Field("mailType") String mailType,
            @Field("mailTypeName") String mailTypeName,
            @Field("receiveProtocol") String receiveProtocol,
            @Field("receiveHost") String receiveHost,
            @Field("receiveAccount") String receiveAccount,
            @Field("receivePassword") String receivePassword,
            @Field("receivePort") String receivePort,
            @Field("receiveSsl") boolean receiveSsl,
            @Field("sendProtocol") String sendProtocol,
            @Field("sendHost") String sendHost,
            @Field("sendAccount") String sendAccount,
            @Field("sendPassword") String sendPassword,
            @Field("sendPort") String sendPort,
            @Field("sendSsl") boolean sendSsl,
            @Field("mailLoginName") String mailLoginName);

    /** Makes mailbox id the owner's default (defaultMailAccount true) or not. */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> setDefaultMail(@Url String url,
            @Field("id") String id,
            @Field("chatserverId") String chatserverId,
            @Field("imUserName") String imUserName,
            @Field("mailAccount") String mailAccount,
            @Field("mailPassword") String mailPassword,
            @Field("defaultMailAccount") boolean defaultMailAccount);

    /** Adds a mailbox (mail/v2/add) with the Mail fields of the same names. */
    @FormUrlEncoded
    @POST
    Observable<BaseResponseNew<Object>> save(@Url String url,
            @Field("sessionCode") String sessionCode,
            @Field("chatserverId") String chatserverId,
            @Field("imUserName") String imUserName,
            @Field("mailAccount") String mailAccount,
            @Field("mailPassword") String mailPassword,
            @Field("name") String name,
            @Field("icon") String icon,
            @Field("signature") String signature,
            @Field("receive") boolean receive,
            @Field("mailType") String mailType,
            @Field("mailTypeName") String mailTypeName,
            @Field("receiveProtocol") String receiveProtocol,
            @Field("receiveHost") String receiveHost,
            @Field("receiveAccount") String receiveAccount,
            @Field("receivePassword") String receivePassword,
            @Field("receivePort") String receivePort,
            @Field("receiveSsl") boolean receiveSsl,
            @Field("sendProtocol") String sendProtocol,
            @Field("sendHost") String sendHost,
            @Field("sendAccount") String sendAccount,
            @Field("sendPassword") String sendPassword,
            @Field("sendPort") String sendPort,
            @Field("sendSsl") boolean sendSsl,
            @Field("mailLoginName") String mailLoginName,
            @Field("defaultMailAccount") boolean defaultMailAccount);

    /**
     * Same fields in the same order as the first save, id included, and like it has no
     * defaultMailAccount. The booleans receive, receiveSsl and sendSsl go as "true" or "false".
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> update(@Url String url,
            @Field("id") String id,
            @Field("chatserverId") String chatserverId,
            @Field("imUserName") String imUserName,
            @Field("mailAccount") String mailAccount,
            @Field("mailPassword") String mailPassword,
            @Field("name") String name,
            @Field("icon") String icon,
            @Field("signature") String signature,
            @Field("receive") boolean receive,
            @Field("mailType") String mailType,
            @Field("mailTypeName") String mailTypeName,
            @Field("receiveProtocol") String receiveProtocol,
            @Field("receiveHost") String receiveHost,
            @Field("receiveAccount") String receiveAccount,
            @Field("receivePassword") String receivePassword,
            @Field("receivePort") String receivePort,
            @Field("receiveSsl") boolean receiveSsl,
            @Field("sendProtocol") String sendProtocol,
            @Field("sendHost") String sendHost,
            @Field("sendAccount") String sendAccount,
            @Field("sendPassword") String sendPassword,
            @Field("sendPort") String sendPort,
            @Field("sendSsl") boolean sendSsl,
            @Field("mailLoginName") String mailLoginName);

    /** Page pageNo of pageSize mails of mailbox mailconfid in folder type (a MailType box code) under tab mailType, matching keyword. */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<List<MailBox>>> pullMailByConfId(@Url String url,
            @Field("mailconfid") String mailconfid,
            @Field("type") String type,
            @Field("mailType") String mailType,
            @Field("keyword") String keyword,
            @Field("pageNo") String pageNo,
            @Field("pageSize") String pageSize);

    /** Page pageNo of pageSize mails of mailbox mailconfid in folder type (a MailType box code) under tab mailType, matching keyword. */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<List<MailBox>>> getMailByConfId(@Url String url,
            @Field("mailconfid") String mailconfid,
            @Field("type") String type,
            @Field("mailType") String mailType,
            @Field("keyword") String keyword,
            @Field("pageNo") int pageNo,
            @Field("pageSize") int pageSize);

    /** Saves mail id (empty for a new one) of mailbox confId as a draft (type 2). */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> saveMail(@Url String url,
            @Field("confId") String confId,
            @Field("id") String id,
            @Field("type") String type,
            @Field("confFrom") String confFrom,
            @Field("confDesc") String confDesc,
            @Field("containAttach") boolean containAttach,
            @Field("sendFrom") String sendFrom,
            @Field("receiveAddress") String receiveAddress,
            @Field("copy") String copy,
            @Field("darkCopy") String darkCopy,
            @Field("subject") String subject,
            @Field("content") String content,
            @Field("attachment") String attachment);

    /** Sends mail id at createTime (ms). */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<Object>> delayMailSend(@Url String url,
            @Field("id") String id,
            @Field("createTime") long createTime);

    /** The default mailbox of the IM user. */
    @FormUrlEncoded
    @POST
    Observable<BaseResponseNew<List<MailData>>> checkMail(@Url String url,
            @Field("chatServerId") long chatServerId,
            @Field("imUserName") String imUserName);
}
