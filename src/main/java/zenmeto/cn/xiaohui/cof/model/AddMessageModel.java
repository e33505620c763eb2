package zenmeto.cn.xiaohui.cof.model;

import java.io.File;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import zenmeto.cn.xiaohui.cof.base.BaseModel;
import zenmeto.cn.xiaohui.cof.ben.ReportMessageRequestBean;
import zenmeto.cn.xiaohui.cof.ben.ReportMessageResponseBean;
import zenmeto.cn.xiaohui.cof.ben.XiaoHuiBean;
import zenmeto.cn.xiaohui.cof.http.BaseResponse;
import zenmeto.cn.xiaohui.cof.http.NetworkManager;
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil;

/**
 * Uploads for a new notice and the notice itself.
 */
public class AddMessageModel extends BaseModel {

    /**
     * Uploads one file as the multipart part "file"; the reply's value is its URL.
     */
    public Observable<BaseResponse<String>> uploadFile(File file) {
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        return NetworkManager.getApiService(false).uploadImage(part);
    }

    /**
     * Publishes the notice for the signed-in user's company.
     */
    public Observable<BaseResponse<ReportMessageResponseBean>> reportMessage(ReportMessageRequestBean bean) {
        XiaoHuiBean user = XiaohuiUtil.getMInstance().getXiaohui();
        return NetworkManager.getApiService().reportMessage(user.getXiaohui(), user.getCompany_id(),
                user.getCompany_name(), bean);
    }
}
