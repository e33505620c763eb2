/*
 * Retrofit endpoints for the complaint feature. One fetches the category list by token, and two
 * overloads post a complaint to the same path: the RxJava one as multipart with image parts, and
 * the other returning a plain Call.
 */
package zenmeto.cn.xiaohui.user.report;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import zenmeto.com.xhbizlib.model.BasePojo;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ReportApi {

    /**
     * 获取目录
     *
     * @return Observable<BasePojo>
     */
    @POST("/business/complain/list")
    Observable<BasePojo> getComplainList(@Query("token") String token);

    /**
     * 提交内容
     *
     * @param bodyParams   请求参数
     * @param imageParts   图片
     * @return Observable<BasePojo>
     */
    @Multipart
    @POST("/business/complain/user/add")
    Observable<BasePojo> submit(@QueryMap Map<String, String> bodyParams, @Part List<MultipartBody.Part> imageParts);


    /**
     * 提交内容
     *
     * @param bodyParams 请求参数
     * @return Call<String>
     */
    @POST("/business/complain/user/add")
    Call<String> submit(@QueryMap Map<String, String> bodyParams);
}
