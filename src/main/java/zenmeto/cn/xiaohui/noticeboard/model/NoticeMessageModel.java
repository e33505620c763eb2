/*
 * Builds the requests for the notice message list: fetching one page of messages, and marking a
 * group of them as read.
 */
package zenmeto.cn.xiaohui.noticeboard.model;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.cof.base.BaseModel;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;
import zenmeto.cn.xiaohui.cof.http.BasePageResponse;
import zenmeto.cn.xiaohui.cof.http.BaseResponse;
import zenmeto.cn.xiaohui.cof.http.NetworkManager;
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil;

public class NoticeMessageModel extends BaseModel {

    public Observable<BaseResponse<BasePageResponse<NoticeMessageBean>>> getCommentList(int pageNum,int pageSize){
        // Page values are sent as strings, so pageNum 2 and pageSize 20 become "2" and "20".
        return NetworkManager.getApiService().getCommentList(pageNum+"", pageSize+"", XiaohuiUtil.getMInstance().getXiaohui().getXiaohui());
    }

    public Observable<BaseResponse<Object>> allRead(String groupId, String awesomeIds){
        // The request keys are "id" and "awesomeIds"; both values go in unchanged, and HashMap
        // accepts null for either.
        Map<String, String> map = new HashMap<>();
        map.put("id", groupId);
        map.put("awesomeIds", awesomeIds);
        return NetworkManager.getApiService().allRead(map, XiaohuiUtil.getMInstance().getXiaohui().getXiaohui());

    }
}
