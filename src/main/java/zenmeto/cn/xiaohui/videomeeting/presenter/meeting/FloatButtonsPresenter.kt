/*
 * Floating-button presenter that only inherits the leave and end meeting actions.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import zenmeto.cn.xiaohui.videomeeting.wdget.FloatButtonsViewInitListener

class FloatButtonsPresenter(private val floatButtonsView: FloatButtonsViewInitListener) : BaseFloatViewPresenter()
