/*
 * Retrofit endpoint that fetches a file by key and streams the body instead of buffering it before
 * the call returns.
 */
package zenmeto.cn.xiaohui.im.officefile.download;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface DownloadService {
    @Streaming
    @GET("/office/agent/file/download")
    Call<ResponseBody> downloadWithDynamicUrl(@Query("key") String key);
}
