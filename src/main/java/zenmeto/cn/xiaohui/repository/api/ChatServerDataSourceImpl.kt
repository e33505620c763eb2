/*
 * Holds one ChatServerDataSource built by RetrofitServiceGenerator when this object is
 * constructed.
 */
package zenmeto.cn.xiaohui.repository.api

import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class ChatServerDataSourceImpl{
    var instance : ChatServerDataSource = RetrofitServiceGenerator.createChatServerApi(ChatServerDataSource::class.java)
}
