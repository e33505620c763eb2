/*
 * Creates one AuthPdDataSource proxy at construction and exposes it as instance, because the class
 * itself does not implement the interface.
 */
package zenmeto.cn.xiaohui.repository.api

import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class AuthPdDataSourceImpl {
    var instance: AuthPdDataSource =
        RetrofitServiceGenerator.createChatServerApi(AuthPdDataSource::class.java)
}
