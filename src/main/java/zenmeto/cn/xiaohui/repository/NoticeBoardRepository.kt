/*
 * Wraps notice-board network calls (banner background, paged notice list, notice detail, comments,
 * favourites, deletion and an at-mention push to an assistant channel) and returns each as an
 * RxJava Observable. Most methods get the API service from NetworkManager and read the xiaohui
 * field of the bean held by the XiaohuiUtil singleton at call time, passing it as the last
 * argument. No method subscribes: each Observable goes back to the caller as built. The repository
 * holds nothing but the Context, so calls can come in any order.
 */
package zenmeto.cn.xiaohui.repository

import android.content.Context

import io.reactivex.Observable

import java.io.Serializable

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.cof.ben.CommentId
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean
import zenmeto.cn.xiaohui.cof.ben.XiaoHuiBean
import zenmeto.cn.xiaohui.cof.http.APIService
import zenmeto.cn.xiaohui.cof.http.BaseResponse
import zenmeto.cn.xiaohui.cof.http.NetworkManager
import zenmeto.cn.xiaohui.cof.http.NoticePageResponse
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse

import org.json.JSONObject

class NoticeBoardRepository(val context: Context) {

    fun getTopBanner(companyId: String): Observable<BaseResponse<MutableMap<String, String>>> {
        val apiService: APIService = NetworkManager.getApiService()
        val xiaoHuiBean: XiaoHuiBean = XiaohuiUtil.getMInstance().xiaohui
        return apiService.getNoticeBoardTopBackgroundUrl(companyId, xiaoHuiBean.xiaohui)
    }

    /**
     * Unlike its neighbours, this call takes the bean and query parameters from the caller instead
     * of reading the singleton, and passes params on unchanged.
     */
    fun getNoticeList(
        bean: XiaoHuiBean,
        params: Map<String, Any>
    ): Observable<BaseResponse<NoticePageResponse>> {
        val observable = NetworkManager.getApiService().getMessageListNew(bean, params)
        return observable
    }

    fun deleteComment(commentId: String): Observable<BaseResponse<String>> {
        val apiService = NetworkManager.getApiService()
        val xiaoHuiBean = XiaohuiUtil.getMInstance().xiaohui
        return apiService.deleteComment(commentId, xiaoHuiBean.xiaohui)
    }

    fun collectMessage(noticeId: String): Observable<BaseResponse<Int>> {
        val apiService = NetworkManager.getApiService()
        val xiaoHuiBean = XiaohuiUtil.getMInstance().xiaohui
        return apiService.collectMessage(noticeId, xiaoHuiBean.xiaohui)
    }

    fun unCollectMessage(noticeId: String): Observable<BaseResponse<Int>> {
        val apiService = NetworkManager.getApiService()
        val xiaoHuiBean = XiaohuiUtil.getMInstance().xiaohui
        return apiService.unCollectMessage(noticeId, xiaoHuiBean.xiaohui)
    }

    fun delMessage(noticeId: String): Observable<BaseResponse<String>> {
        val apiService = NetworkManager.getApiService()
        val xiaoHuiBean = XiaohuiUtil.getMInstance().xiaohui
        return apiService.delMessage(noticeId, xiaoHuiBean.xiaohui)
    }

    /**
     * Builds a nested JSON payload. An inner object holds the notice id, title and comment id. An
     * outer object holds the creation time in milliseconds, the type tag chat_cof_at and the inner
     * object under data.
     */
    fun publishToXhAssistant(
        imUserName: String?,
        cofId: String?,
        cofTitle: String?,
        commentId: String,
        shortContent: String = "有公告@你"
    ): Observable<JsonRestResponse> {
        val msg: JSONObject =
            JSONConstructor.builder().put("cof_id", cofId).put("cof_title", cofTitle)
                .put("comment_id", commentId)
                .build()
        val data: JSONObject = JSONConstructor.builder()
            .put("create_time", System.currentTimeMillis() as Serializable)
            .put("data-type", "chat_cof_at").put("data", msg)
            .build()
        // The positional arguments false, 3 and 7 are the same on every call. Only the recipient,
        // the payload string and the preview text vary.
        return NetworkManager.getApiService(false)
            .publishToXhAssistant(
                false,
                imUserName,
                3,
                data.toString(),
                shortContent,
                7
            )
    }

    fun getNoticeDetail(commentId: String): Observable<BaseResponse<MainMessageBean>> {
        val apiService = NetworkManager.getApiService()
        // The detail endpoint takes the comment id through a CommentId bean rather than as a plain
        // string. The request gets whatever the chained setter returns.
        val bean = CommentId().setCommentId(commentId)
        val xiaoHuiBean = XiaohuiUtil.getMInstance().xiaohui
        return apiService.getNoticeDetail(bean, xiaoHuiBean.xiaohui)
    }

    /**
     * parentId, parentName and replyCommentId are nullable and are forwarded to the API unchanged,
     * with no checks here.
     */
    fun addComment(
        content: String,
        noticeId: String,
        parentId: String?,
        parentName: String?,
        replyCommentId: String?
    ): Observable<BaseResponse<String>> {
        val apiService = NetworkManager.getApiService()
        val xiaoHuiBean = XiaohuiUtil.getMInstance().xiaohui
        return apiService.addComment(
            content,
            noticeId,
            parentId,
            parentName,
            replyCommentId,
            xiaoHuiBean.xiaohui
        )
    }

    companion object {
        private const val TAG = "NoticeBoardRepository"

        /**
         * Creates a fresh repository on every call rather than caching one. JvmStatic lets Java
         * code call NoticeBoardRepository.get(context) directly.
         */
        @JvmStatic
        fun get(context: Context): NoticeBoardRepository {
            return NoticeBoardRepository(context)
        }
    }
}
