/*
 * Defines the contract between the add-authorization screen and its presenter. Presenter methods
 * start requests, and View methods receive their results on the main thread. The temporary-account
 * fetch always ends in either setTempAccount or setLocalAccount.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import zenmeto.cn.xiaohui.cloudaccount.xzauth.PdParame
import zenmeto.com.xhbizlib.model.PowerDeviceTempAccountPojo

interface AddAuthXzProtocol{

    interface View : BaseView {

        fun setTempAccount(result: PowerDeviceTempAccountPojo)

        /**
         * Called when the temporary-account request fails or returns a non-zero code.
         */
        fun setLocalAccount()

        fun setH5Link(h5Link: String)

        fun showAddSuccess()

        /**
         * authTime comes from formatting the expiry timestamp as month, day and time.
         */
        fun sendMsg2AuthUser(uuid:String, pid:String, subject:String, authTime:String)
    }

    interface Presenter : BasePresenter {

        fun getTempAccount()

        fun getH5Link()

        fun addAccountPd(token:String, pdid:String, pd_name:String, need_check:Boolean, subject:String, remark:String?)

        /**
         * Nullable arguments become optional request keys. type decides whether account and
         * password, or loginLink, must be non-null.
         */
        fun addTempAccountPd(token:String, type:Int, subject:String, remark:String, expired:Long,
                             desktop_ids:String?, desktop_group_ids:String?, thirdparty_ids:String?,
                             desktop_file_ids:String?, desktop_play_ids:String?, ssh_ids:String?,
                             vnc_ids:String?, meeting_ids:String?, grant_chat:Boolean, grant_gift:Boolean,
                             grant_space:Boolean, im_user_names:String?, pdids:List<PdParame>?,
                             account:String?, password:String?, loginCount:String?, loginLink:String?)
    }
}
