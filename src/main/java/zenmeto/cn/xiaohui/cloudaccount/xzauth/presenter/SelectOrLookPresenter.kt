/*
 * Loads the user's cloud accounts, groups them into adapter rows, drops rows for two help URLs,
 * and hands the result to the view. getCloudList drives the flow: it shows a loading indicator,
 * asks AllCloudAccountService for the list, and in either callback dismisses loading before
 * showing rows or an empty state. When a PowerDeviceDetailPojo is supplied, sortList narrows each
 * row's accounts to the comma-separated ids stored in that detail, matching rows by their head
 * description URL.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.CommonUtils
import zenmeto.cn.xiaohui.bean.CloudItemsInfo
import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccount925Adapter
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccountHandlerDataConvertUtil
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccountService
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PowerDeviceDetailPojo
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

class SelectOrLookPresenter(view: SelectOrLookProtocol.View, var mPdDetail: PowerDeviceDetailPojo?) :
    BasePresenterImpl<SelectOrLookProtocol.View>(view), SelectOrLookProtocol.Presenter {

    /**
     * Converter reused across calls to turn grouped account data into CloudAccount925Info rows.
     */
    val dataConvertUtil = AllCloudAccountHandlerDataConvertUtil()

    override fun getCloudList() {
        view.showLoading("正在加载")
        AllCloudAccountService.getInstance().getCloudAccountList(object : AllCloudAccountService.GetCloudAccountListener {
            override fun callback(itemInfo: CloudItemsInfo) {
                view.dismissLoading()
                val datasByType = itemInfo.getDatasByType(false)
                // An empty grouped result goes straight to the empty state, skipping conversion.
                if (datasByType.isEmpty()) {
                    view.showEmptyList("没有数据")
                    return
                }
                val list: MutableList<AllCloudAccount925Adapter.CloudAccount925Info> = dataConvertUtil.convert925BeanList(false, datasByType)
                // An explicit iterator lets rows be removed while walking the mutable list; the
                // removal happens in place before either setList call.
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val info = iterator.next()
                    if (info.headBean.desUrl == "https://help.example/html/help/sphy.html" || info.headBean.desUrl == "https://help.example/html/help/zhiru.html")
                        iterator.remove()
                }
                // The list is filtered only when a detail is present; without one every remaining
                // row keeps all its accounts.
                if(mPdDetail!=null){
                    view.setList(sortList(list))
                }else{
                    view.setList(list)

                }

            }
        }, object : BizFailListener {
            // Every failure code and message is treated the same as having no data.
            override fun callback(i: Int, s: String?) {
                view.dismissLoading()
                view.showEmptyList("没有数据")
            }
        })
    }

    /**
     * Keeps, per row, only the accounts whose id appears in the detail's id string for that row's
     * head URL. Each row's datas is replaced in place and the same list comes back with its row
     * order unchanged, so despite the name nothing is reordered.
     */
    fun sortList(list:List<AllCloudAccount925Adapter.CloudAccount925Info>):List<AllCloudAccount925Adapter.CloudAccount925Info> {
        if (mPdDetail == null||CommonUtils.isListEmpty(list))
            return list
        // A null field yields null and is skipped below. A string such as "3,7" becomes ["3","7"],
        // and an empty string becomes a list holding one empty entry.
        val desktop_ids = mPdDetail?.desktop_ids?.split(",")
        val desktop_group_ids = mPdDetail?.desktop_group_ids?.split(",")
        val thirdparty_ids = mPdDetail?.thirdparty_ids?.split(",")
        val desktop_file_ids = mPdDetail?.desktop_file_ids?.split(",")
        val desktop_play_ids = mPdDetail?.desktop_play_ids?.split(",")
        val ssh_ids = mPdDetail?.ssh_ids?.split(",")
        val vnc_ids = mPdDetail?.vnc_ids?.split(",")
        val meeting_ids = mPdDetail?.meeting_ids?.split(",")


        // Maps a row's head description URL to the account ids allowed for that row.
        val map = HashMap<String, List<String>?>()
        desktop_ids?.let {
            map.put("https://help.example/html/help/yunzhuom.html", it)
        }

        desktop_group_ids?.let {
            map.put("https://help.example/html/help/yunzhuomz.html", it)
        }

        thirdparty_ids?.let {
            map.put("https://help.example/html/help/wzzh.html", it)
        }

        desktop_file_ids?.let {
            map.put("https://help.example/html/help/yzmwj.html", it)
        }

        desktop_play_ids?.let {
            map.put("https://help.example/html/help/tpzm.html", it)
        }
        ssh_ids?.let {
            map.put("https://help.example/html/help/ssh.html", it)
        }
        vnc_ids?.let {
            map.put("https://help.example/html/help/vnc.html", it)
        }

        meeting_ids?.let {
            map.put("https://help.example/html/help/sphy.html", it)
        }
        for(info in list){
            // Rows that already have no accounts are left untouched.
            if(CommonUtils.isListEmpty(info.datas)){
                continue
            }
            val accounts = mutableListOf<AbstractCloudAccount>()
            // When no id string was registered for this URL, setKeys is null and the row ends up
            // with an empty account list.
            val setKeys = map[info.headBean.desUrl]
            for (account in info.datas) {
                if (setKeys != null) {
                    // Ids are matched by equality. For example, with ids "3,7" and accounts 3, 5
                    // and 7, only 3 and 7 are kept.
                    if (setKeys.contains(account.id)) {
                        accounts.add(account)
                    }
                }

            }
            info.datas = accounts
        }
        return list
    }

}
