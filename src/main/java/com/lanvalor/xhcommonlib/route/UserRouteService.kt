/*
 * Defines a user and session service as an ARouter IProvider, so an implementation can be
 * registered and fetched by path. It exposes the token, the IM user and server endpoints as
 * strings, plus actions such as logout and refreshToken. Only getCompanyName may return null.
 */
package com.lanvalor.xhcommonlib.route

import com.alibaba.android.arouter.facade.template.IProvider

interface UserRouteService : IProvider {

    fun checkMeetingAndVideoCallCameraStatus(): Boolean
    fun getAppThemeColor(): String
    fun getBaiduAdsApi(): String
    fun getChameleonApi(): String
    fun getCloudPrintApi(): String
    fun getCompanyName(): String?
    fun getDomainUrl(): String
    fun getHomeDiligenceDefaultIcon(): String
    fun getHomeNoticeBoardDefaultIcon(): String
    fun getHomeTodoDefaultIcon(): String
    fun getHotNewsApi(): String
    fun getOfficeAgentApi(): String
    fun getRemoteControlApi(): String
    fun getSpaceServerApi(): String
    fun gotoPromote()
    fun isSalableVersionEnable(): Boolean
    fun logout()
    fun refreshToken()
    fun showHostGuide()
    fun getImUserId(): String
    fun getCurrentUserToken(): String
    fun getChatServerApi(): String
    fun getChatServerId(): Long

}
