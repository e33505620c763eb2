/*
 * Contract for the space-file switcher: the view shows the loaded list, toasts and the dialog, and
 * the presenter loads files, records a selection, sends it, and tells whether an item is being
 * shown.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.switcher

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.videomeeting.bean.SpaceFileSwitcherInfo

interface SwitchSpaceFileProtocol {
	interface View : BaseView {
		fun showAlertDialog()
		/**
		 * 加载空间文件成功
		 */
		fun showData(list: List<SpaceFileSwitcherInfo>)
		fun dismissDialog()
	}

	interface Presenter : BasePresenter {
		fun loadData()
		fun sendShareFile()
		fun selectShareFile(fileSwitcherInfo: SpaceFileSwitcherInfo?)

		fun isDisplaying(fileSwitcherInfo: SpaceFileSwitcherInfo?): Boolean
	}
}
