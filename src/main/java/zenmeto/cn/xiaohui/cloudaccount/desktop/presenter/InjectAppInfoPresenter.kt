/*
 * Loads the detail record for one inject id and passes it to the view, with a loading indicator
 * shown while the request runs. On success the parsed object goes to setData2View; a missing
 * payload or a business failure instead shows the returned message as a short toast.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.presenter

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.InjectAppDetailInfo
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccountService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithCommonBean
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

class InjectAppInfoPresenter(view: InjectAppInfoProtocol.View,injectId:String) :BasePresenterImpl<InjectAppInfoProtocol.View>(view),InjectAppInfoProtocol.Presenter{
    var mInjectId: String = injectId

    override fun getInjectAppDetailInfo() {
        view.showLoading(view.getContext().getString(R.string.loading))
        AllCloudAccountService.getInstance().getDetailInjectAppinfo(mInjectId,object : AbstractReqCallBackWithCommonBean<InjectAppDetailInfo>(object : TypeToken<InjectAppDetailInfo>() {}){
            override fun callBack(code: Int, errMsg: String?, mData: InjectAppDetailInfo?) {
                view.dismissLoading()
                // A success callback with a null payload is still treated as a failure, so the
                // view is never given null.
                if (mData!=null){
                    view.setData2View(mData)
                }else{
                    ToastUtils.showShort(errMsg)
                }
            }
        }, BizFailListener { code, msg ->
            view.dismissLoading()
            ToastUtils.showShort(msg)
        })
    }

}
