/*
 * Provider contract that handles a request for a product code and event code.
 */
package zenmeto.com.xhbizlib.route

import com.alibaba.android.arouter.facade.template.IProvider

interface IntegralToolRouteService : IProvider {
    fun doRequest(productCode: String, eventCode: String)
}
