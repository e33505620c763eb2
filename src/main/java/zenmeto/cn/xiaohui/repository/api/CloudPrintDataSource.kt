/*
 * Declares the cloud-print endpoints for printer and approver lists, submitting a print job,
 * checking whether an approver is set, and uploading a file. CloudPrintDataSourceImpl supplies the
 * object that runs them and forwards each call unchanged.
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
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The three POSTs force a Content-type header of application/json with UTF-8. checkApprovalStatus
 * takes no arguments and reads a fixed path. uploadFile sends exactly one multipart part.
 */
interface CloudPrintDataSource {
    /**
     * 打印机列表
     */
    @POST("/cloudprint/xiaohui/api/printer/user/list")
    @Headers("Content-type:application/json;charset=UTF-8")
    fun printerList(@Body map: MutableMap<String, String>): Observable<BaseDataPojo<PrinterBean>>

    /**
     * 获取审批人
     */
    @POST("/cloudprint/xiaohui/api/user/list")
    @Headers("Content-type:application/json;charset=UTF-8")
    fun getUserList(@Body map: MutableMap<String, String>): Observable<BaseDataPojo<MutableList<ApprovalBean>>>


    /**
     * 打印员工设备
     */
    @POST("/cloudprint/xiaohui/api/activity/add")
    @Headers("Content-type:application/json;charset=UTF-8")
    fun addPrintWork(@Body bean: PrintWorkBean): Observable<BaseDataPojo<Any>>



    /**
     * 查询是否设置审批人
     */
    @GET("/cloudprint/config/1")
    fun checkApprovalStatus(): Observable<BaseDataPojo<ApprovalStatusBean>>

    /**
     * 上传文件
     */
    @Multipart
    @POST("/cloudprint/activity/printedfile/upload")
    fun uploadFile(@Part map: MultipartBody.Part): Observable<BaseDataPojo<UpLoadFileBean>>


}
