/*
 * Drives a meeting listing screen. It fetches a scan list for one subject and parent code, and
 * opens or closes desks or files, reporting each outcome to the view. Every request first shows a
 * loading indicator, and every completion path dismisses it. The list callback switches to the UI
 * thread before it touches the view; the open and close listeners call the view directly. The
 * subject, IM user name and character id are fixed at construction and reused for every list
 * request.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.presenter

import com.google.gson.reflect.TypeToken
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.GsonUtil
import core.support.runOnUiThread
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.VideoMeetingScanInfo
import zenmeto.cn.xiaohui.cloudaccount.DataSouceImpl
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback

class MeetingPresenter(view: Meeting1025Protocol.View,subjectId:Long,imUsername:String,charactId:Long) :BasePresenterImpl<Meeting1025Protocol.View>(view),Meeting1025Protocol.Presenter{
    var mSubjectId: Long = subjectId
    var mImUserNmae: String = imUsername
    var mCharactId: Long = charactId
    /**
     * Shared data source instance used by all three requests.
     */
    var dataSouceImpl = DataSouceImpl.getInstance()

    override fun getFiles(parCode: String?, all: Int) {
            view.showLoading(view.getContext().getString(R.string.loading))
            // mCharactId is narrowed with toInt, so a Long outside Int range keeps only its low 32
            // bits. The current user's imUser and the fixed "all" argument go with every request.
            dataSouceImpl.getMeetingScanList(mCharactId.toInt(),mSubjectId,mImUserNmae,UserService.getInstance().getCurrentUser().imUser,"all",parCode,all,object : ICallback<String> {
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    view.getContext().runOnUiThread {
                        view.dismissLoading()
                        // The raw string is parsed here. A null result shows the empty view plus a
                        // toast instead of rendering.
                        val info = GsonUtil.gsonToBean<VideoMeetingScanInfo>(data, object : TypeToken<VideoMeetingScanInfo>() {}.type)
                        if (info != null) {
                            view.showTip(info.quick_share)
                            // parCode and all are passed back unchanged with the result, as in
                            // every other branch.
                            view.setData2View(info,parCode,all)
                        }else{
                            view.showEmpthView(parCode,all)
                            view.showToastMsg("获取数据异常")
                        }
                    }
                }

                override fun onError(errCode: Int, errMessage: String?) {
                    view.getContext().runOnUiThread {
                        view.dismissLoading()
                        view.showEmpthView(parCode,all)
                        // A null error message still dismisses loading and shows the empty view,
                        // just without a toast.
                        errMessage?.let { view.showToastMsg(it) }
                    }
                }
            })
    }


    override fun openDeskOrFile(pos:Int,type: Long, imUserName: String, id: String) {
        view.showLoading(view.getContext().getString(R.string.loading))
        // The success listener ignores any server result. pos is echoed to showOpenSuccess so the
        // view updates the same item.
        dataSouceImpl.openDeskOrFile(type,imUserName,id,object : BizIgnoreResultListener{
            override fun callback() {
                view.dismissLoading()
                view.showToastMsg("打开成功")
                view.showOpenSuccess(pos)
            }
        }, object : ReqCallBackFail{
            override fun callback(code: Int, msg: String?) {
                view.dismissLoading()
                msg?.let { view.showToastMsg(it) }
            }

        })
    }
    /**
     * This follows the same flow as opening but sends no user name. On failure only the message is
     * toasted, and no position is reported.
     */
    override fun closeDeskOrFile(pos:Int,type: Long, id: String) {
        view.showLoading(view.getContext().getString(R.string.loading))
        dataSouceImpl.closeDeskOrFile(type,id,object : BizIgnoreResultListener{
            override fun callback() {
                view.dismissLoading()
                view.showToastMsg("关闭成功")
                view.showCloseSuccess(pos)
            }
        }, object : ReqCallBackFail{
            override fun callback(code: Int, msg: String?) {
                view.dismissLoading()
                msg?.let { view.showToastMsg(it) }
            }

        })
    }
}
