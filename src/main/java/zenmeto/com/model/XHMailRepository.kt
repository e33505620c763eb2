/*
 * Resolves mail endpoints against the server address from MailApp and sends them through a
 * Retrofit service that repositoryManager creates on each call. Each method returns the service's
 * Observable without subscribing, so the caller picks the threads and starts the request.
 */
package zenmeto.com.model

import io.reactivex.Observable
import me.jessyan.art.mvp.IModel
import me.jessyan.art.mvp.IRepositoryManager
import zenmeto.cn.powerbabe.mail.MailApp
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponse

class XHMailRepository(mManager: IRepositoryManager): IModel {
    private val repositoryManager:IRepositoryManager = mManager

    private fun buildServerUrl(url: String): String {
        var serverUrl = MailApp.getServerUrl()
        if(serverUrl.endsWith("/")){
            serverUrl += url
        }else{
            serverUrl += "/$url"
        }
        return serverUrl
    }


    fun getRencentMailByImUserName(chatServerId:Long, imUserId: String?): Observable<BaseResponse<MutableList<NewMailInfo>>>? {
        return repositoryManager.createRetrofitService(XHMailService::class.java)
            .getRencentMailByImUserName(buildServerUrl("mail/getRencentMailByImUserName"),"$chatServerId",imUserId)
    }

    fun list(imUserId: String?, chatServerId: Long): Observable<BaseResponse<MutableList<RecentMailInfo>>>? {
        return repositoryManager.createRetrofitService(XHMailService::class.java)
            .list(buildServerUrl("mail/list"),chatServerId, imUserId)
    }


    override fun onDestroy() {

    }
}
