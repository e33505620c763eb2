package com.lanvalor.xhcommonlib.mvp

import android.os.Bundle

/**
 * Presenter基类，表示一个逻辑处理。
 */
interface BasePresenter {
    /**
     * 初始化数据初始化
     */
    fun initData(bundle: Bundle?)

    /**
     * 当作一个新的Presenter继续使用
     */
    fun reset()

    /**
     * 清空当前Presenter。被清除后需要重新reset()才可以继续使用
     */
    fun clear()

    /**
     * 当前处理是否已经完成
     */
    val isFinished: Boolean
}
