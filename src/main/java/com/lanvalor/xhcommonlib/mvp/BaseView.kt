/*
 * Calls a presenter makes on its screen: context, loading indicator, toast messages and closing.
 */
package com.lanvalor.xhcommonlib.mvp

import android.content.Context

interface BaseView {
    fun getContext(): Context
    fun showLoading(loadingMsg: String)
    fun dismissLoading()
    fun showToastMsg(msg: String)
    fun finishActivity()
}
