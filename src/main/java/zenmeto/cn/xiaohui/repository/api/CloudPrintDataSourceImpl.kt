/*
 * Implements CloudPrintDataSource by forwarding every call unchanged to a service object from
 * RetrofitServiceGenerator.createCloudPrintApi.
 */
package zenmeto.cn.xiaohui.repository.api

import io.reactivex.Observable
import okhttp3.MultipartBody
import zenmeto.cn.xiaohui.bean.print.ApprovalBean
import zenmeto.cn.xiaohui.bean.print.ApprovalStatusBean
import zenmeto.cn.xiaohui.bean.print.PrintWorkBean
import zenmeto.cn.xiaohui.bean.print.PrinterBean
import zenmeto.cn.xiaohui.bean.print.UpLoadFileBean
import zenmeto.com.xhbizlib.model.BaseDataPojo
import zenmeto.com.xhbizlib.network.RetrofitServiceGenerator

class CloudPrintDataSourceImpl : CloudPrintDataSource {

    /**
     * Runs on every request because no service is kept in a field. Each call goes through
     * RetrofitServiceGenerator again, and whether that builds a new object depends on the
     * generator.
     */
    private fun getApi() : CloudPrintDataSource = RetrofitServiceGenerator.createCloudPrintApi(CloudPrintDataSource::class.java)

    override fun printerList(map: MutableMap<String, String>): Observable<BaseDataPojo<PrinterBean>> = getApi().printerList(map)

    override fun getUserList(map: MutableMap<String, String>): Observable<BaseDataPojo<MutableList<ApprovalBean>>> = getApi().getUserList(map)

    override fun addPrintWork(bean: PrintWorkBean): Observable<BaseDataPojo<Any>> = getApi().addPrintWork(bean)

    override fun checkApprovalStatus(): Observable<BaseDataPojo<ApprovalStatusBean>> = getApi().checkApprovalStatus()


    override fun uploadFile(map: MultipartBody.Part): Observable<BaseDataPojo<UpLoadFileBean>> = getApi().uploadFile(map)


}
