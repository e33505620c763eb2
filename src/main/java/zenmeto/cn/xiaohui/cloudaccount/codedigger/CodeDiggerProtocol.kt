/*
 * Declares the contract between the code digger screen and its presenter: the presenter loads the
 * list, and the view shows it or shows a text message.
 */
package zenmeto.cn.xiaohui.cloudaccount.codedigger

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.bean.codedigger.CodeDiggerBean

interface CodeDiggerProtocol{

    interface Presenter:BasePresenter{
        fun getCodeDiggerList()
    }

    interface View:BaseView{
        fun showCodeDiggerList(list:List<CodeDiggerBean>)

        fun showCodeDiggerTip(msg:String)
    }
}
