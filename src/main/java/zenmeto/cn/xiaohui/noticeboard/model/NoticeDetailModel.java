/*
 * Builds the network requests behind a notice's detail screen: loading a notice, raise or search
 * result, adding and deleting comments, deleting and collecting messages, and publishing to the
 * assistant. All methods except publishToXhAssistant call NetworkManager's API service directly
 * and pass XiaohuiUtil.getMInstance().getXiaohui().getXiaohui() as the last argument.
 * publishToXhAssistant goes through NoticeBoardRepository instead. Each method only returns the
 * Observable, so subscribing and threading are up to the caller.
 */
package zenmeto.cn.xiaohui.noticeboard.model;

import io.reactivex.Observable;

import zenmeto.cn.xiaohui.cof.base.BaseModel;
import zenmeto.cn.xiaohui.cof.ben.CommentId;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.http.BaseResponse;
import zenmeto.cn.xiaohui.cof.http.NetworkManager;
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil;
import zenmeto.cn.xiaohui.repository.NoticeBoardRepository;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

public class NoticeDetailModel extends BaseModel {

    public Observable<BaseResponse<MainMessageBean>> getNoticeDetail(String commentId){
        // The id is wrapped in a CommentId object rather than passed as a bare string like the
        // other calls.
        return NetworkManager.getApiService().getNoticeDetail(new CommentId().setCommentId(commentId), XiaohuiUtil.getMInstance().getXiaohui().getXiaohui());
    }

    public Observable<BaseResponse<MainMessageBean>> getRaiseDetail(String id){
        return NetworkManager.getApiService().getRaiseDetail(id, XiaohuiUtil.getMInstance().getXiaohui().getXiaohui());
    }

    public Observable<BaseResponse<MainMessageBean>> getNoticeSearch(String searchWord){
        return NetworkManager.getApiService().getNoticeSearchDetail(searchWord,XiaohuiUtil.getMInstance().getXiaohui().getXiaohui());
    }

    /**
     * All five values are passed through unchanged, in this order, ahead of the same trailing
     * value the other requests use.
     */
    public Observable<BaseResponse<String>> addComment(String parentid, String textContent, String awesomes, String recordReviews,String visibleRange){
        return NetworkManager.getApiService().addComment(parentid,textContent,awesomes,recordReviews,visibleRange, XiaohuiUtil.getMInstance().getXiaohui().getXiaohui());
    }

    public Observable<JsonRestResponse> publishToXhAssistant(String userIds,
                                                             String textContent,
                                                             String context,
                                                             String recorderReviews) {
        // Uses the repository bound to the application instance with the fixed message text
        // "有公告@你", and returns JsonRestResponse rather than BaseResponse.
        return NoticeBoardRepository.get(XiaohuiApp.getApp()).publishToXhAssistant(userIds,
                 textContent,
               context,
                recorderReviews, "有公告@你");
    }

    public Observable<BaseResponse<String>> delMessage(String id){
        return NetworkManager.getApiService().delMessage(id, XiaohuiUtil.getMInstance().getXiaohui().getXiaohui());
    }

    public Observable<BaseResponse<Integer>> collectMessage(String raiseId) {
       return NetworkManager.getApiService().collectMessage(raiseId, XiaohuiUtil.getMInstance().getXiaohui().getXiaohui());
    }

    /**
     * Takes the same id as collectMessage and differs from it only in the endpoint called.
     */
    public Observable<BaseResponse<Integer>> unCollectMessage(String raiseId) {
        return NetworkManager.getApiService().unCollectMessage(raiseId, XiaohuiUtil.getMInstance().getXiaohui().getXiaohui());
    }

    public Observable<BaseResponse<String>> deleteComment(String id){
        return NetworkManager.getApiService().deleteComment(id, XiaohuiUtil.getMInstance().getXiaohui().getXiaohui());
    }
}
