/*
 * Retrofit declarations for the announcement, comment, like, upload and assistant endpoints; each
 * method returns an RxJava Observable that performs the request when subscribed. Most calls pass a
 * "xiaohui" value as a request header and send their parameters as query strings, while a few send
 * a Gson-serialized body. Results are wrapped in BaseResponse, which
 * ResponseTransformer.handleResult unwraps; publishToXhAssistant returns JsonRestResponse instead,
 * so it cannot go through that transformer. Relative paths resolve under the base URL's path,
 * while paths beginning with "/" replace that path and keep only the host.
 */
package zenmeto.cn.xiaohui.cof.http;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import zenmeto.cn.xiaohui.cof.ben.CommentId;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;
import zenmeto.cn.xiaohui.cof.ben.ReportMessageRequestBean;
import zenmeto.cn.xiaohui.cof.ben.ReportMessageResponseBean;
import zenmeto.cn.xiaohui.cof.ben.XiaoHuiBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.com.xhbizlib.model.NoticeBoardItemPojo;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface APIService {

    /**
     * Every map entry becomes a query parameter. The values here are strings, unlike
     * getUserPersonalNoticeList, whose Object values are converted with toString.
     */
    @GET("api/announcement/search")
    Observable<BaseResponse<BasePageResponse<MainMessageBean>>> postNoticeSearch(@Header("xiaohui") String xiaohui,
                                                                                 @QueryMap Map<String,String> paramMap

    );

    /**
     * Paired with unCollectMessage on api/awesome/del; both send only the id and the header.
     */
    @GET("api/awesome/add")
    Observable<BaseResponse<Integer>> collectMessage(@Query("id") String id,
                                                     @Header("xiaohui") String xiaohui
    );

    @GET("api/announcement/getByAnnouncementId")
    Observable<BaseResponse<MainMessageBean>> getNoticeSearchDetail(@Query("announcementId") String id,
                                                                    @Header("xiaohui") String xiaohui
    );

    @POST("api/comment/list")
    Observable<BaseResponse<BasePageResponse<NoticeMessageBean>>> getCommentList(@Query("pageSize") String pageSize,
                                                                                 @Query("pageNum") String pageNum,
                                                                                 @Header("xiaohui") String xiaohui
    );

    /**
     * The map is written as a JSON object body; the parameter's name has no effect on the request.
     */
    @POST("api/comment/updateRead")
    Observable<BaseResponse<Object>> allRead(@Body Map<String,String> xpageNum,
                                             @Header("xiaohui") String xiaohui
    );

    /**
     * All comment data goes in the URL. A null argument is left out of the query string rather
     * than sent as an empty value.
     */
    @GET("api/comment/add")
    Observable<BaseResponse<String>> addComment(@Query("content") String content,
                                              @Query("id") String id,
                                              @Query("parentId") String parentId,
                                              @Query("parentName") String parentName,
                                                @Query("replyCommentId") String replyCommentId,
                                                @Header("xiaohui") String xiaohui
    );

    @GET("api/comment/del")
    Observable<BaseResponse<String>> deleteComment(@Query("id") String id,
                                                @Header("xiaohui") String xiaohui
    );

    @GET("api/announcement/del")
    Observable<BaseResponse<String>> delMessage(@Query("id") String id,
                                                @Header("xiaohui") String xiaohui
    );

    @GET("api/awesome/del")
    Observable<BaseResponse<Integer>> unCollectMessage(@Query("id") String id,
                                                       @Header("xiaohui") String xiaohui
    );

    @GET("api/announcement/getByPersonalDetails")
    Observable<BaseResponse<BasePageResponse<MainMessageBean>>> getUserPersonalNoticeList(
            @Header("xiaohui") String xiaohui,
            @QueryMap Map<String, Object> paramMap);

    @GET ("api/announcement/getByAwesomeId")
    Observable<BaseResponse<MainMessageBean>> getRaiseDetail(@Query("awesome") String id,
                                                             @Header("xiaohui") String xiaohui
    );

    /**
     * Unlike the GET detail lookups, this call sends the id in a CommentId JSON body.
     */
    @POST ("api/announcement/get")
    Observable<BaseResponse<MainMessageBean>> getNoticeDetail(@Body CommentId commentId,
                                                              @Header("xiaohui") String xiaohui
    );

    /**
     * Sends one multipart part and no xiaohui header.
     */
    @Multipart
    @POST("api/file/upload")
    Observable<BaseResponse<String>> uploadImage(@Part MultipartBody.Part file);


    /**
     * The company id and name go in the query string, while the whole ReportMessageRequestBean is
     * sent as the JSON body.
     */
    @POST("api/announcement/add")
    Observable<BaseResponse<ReportMessageResponseBean>> reportMessage(
          @Header("xiaohui") String xiaohui,
          @Query("companyId") String companyId,
          @Query("companyName") String companyName,
            @Body ReportMessageRequestBean requestBean);

    /**
     * The leading slash resolves this path against the host root instead of the base URL's path.
     * XiaoHuiBean is the body, and there is no xiaohui header.
     */
    @POST("/enterprisecircle/notice/list")
    Observable<BaseResponse<List<NoticeBoardItemPojo>>> getAssociateNotice(@Body XiaoHuiBean xiaoHuiBean, @Query("company_ids")String companyIds);

    @POST("api/announcement/listAll")
    Observable<BaseResponse<NoticePageResponse>> getMessageListNew(@Body XiaoHuiBean xiaoHuiBean,@QueryMap Map<String, Object> paramMap);

    /**
     * The data is a string-to-string map read directly from the response.
     */
    @GET ("api/announcement/getBackgroundUrl")
    Observable<BaseResponse<Map<String, String>>> getNoticeBoardTopBackgroundUrl(@Query("companyId") String companyId,
                                                                                 @Header("xiaohui") String xiaohui);
    @POST("api/announcement/customBackgroundUrl")
    Observable<BaseResponse<String>> uploadImageUrl(@Header("xiaohui") String xiaohui,
                                            @Body Map<String, Object> paramMap);

    /**
     * The Domain-Name header is a fixed request header on this call only. The boolean goes into
     * the URL as "true" or "false".
     */
    @Headers({"Domain-Name:CHAT_SERVER"})
    @GET("/outer/business/user/chat/sendassist")
    Observable<JsonRestResponse> publishToXhAssistant(@Query("group") boolean group,
                                                      @Query("im_user_names") String imAccountsStr,
                                                      @Query("type") int i,
                                                      @Query("content") String stringBuilder,
                                                      @Query("short_content") String subStr,
                                                      @Query("setting_type") int settingType);
}
