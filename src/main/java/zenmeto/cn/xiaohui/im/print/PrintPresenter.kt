/*
 * Drives a cloud print screen. It loads the printers a user can use, checks whether printing needs
 * approval and, if so, loads the approvers. It also uploads a local file and creates a print job
 * for it. The calls chain together: printerList triggers checkApprovalStatus, which calls
 * getUserList only when approval is on, and uploadFile calls addPrintWork with the file path the
 * server returns. Every request is built with success code 200, does its work on the IO scheduler
 * and is observed on the main thread. Each subscription is added to the inherited
 * compositeDisposable. The loading indicator is shown by printerList and uploadFile and is
 * dismissed on error or when the final request completes.
 */
package zenmeto.cn.xiaohui.im.print

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.print.ApprovalBean
import zenmeto.cn.xiaohui.bean.print.ApprovalStatusBean
import zenmeto.cn.xiaohui.bean.print.PrintWorkBean
import zenmeto.cn.xiaohui.bean.print.PrinterBean
import zenmeto.cn.xiaohui.bean.print.PublicPrinterBean
import zenmeto.cn.xiaohui.bean.print.UpLoadFileBean
import zenmeto.cn.xiaohui.repository.api.CloudPrintDataSourceImpl
import zenmeto.cn.xiaohui.system.ChatServerInfo
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer
import zenmeto.com.xhbizlib.network.RxSubscriber

/**
 *描述：云平台打印机打印
 */
class PrintPresenter(view: PrintProtocol.View) : BasePresenterImpl<PrintProtocol.View>(view), PrintProtocol.Presenter {


    companion object {

        const val TAG = "PrintPresenter"

        /**
         * Request map key carrying the user identifier; printerList and getUserList both use it.
         */
        const val XH_NUMBER_KEY = "xhNumber"

    }

    var chatServerInfo: ChatServerInfo? = null

    /**
     * Supplies every request observable in this presenter; because it is a public var, it can be
     * replaced before calls are made.
     */
    var dataSource: CloudPrintDataSourceImpl = CloudPrintDataSourceImpl()


    /**
     * 获取打印机列表
     */
    override fun printerList(imUserName: String?) {
        // Dismissed in onError or onComplete. The early return in onNext for empty lists leaves
        // dismissal to onComplete.
        view.showLoading("")
        val map = HashMap<String, String?>()
        map[XH_NUMBER_KEY] = imUserName
        // The generic cast is unchecked, so a null imUserName goes into the request map unchanged;
        // no exception is thrown at the cast.
        RxRetrofitEnhancer.Builder(getContext()).errorToastShown(false).defineSuccessfulCode(200).build()
            .loadDataWithDefinedSuccessfulCode(dataSource.printerList(map as MutableMap<String, String>)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<PrinterBean>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Tracked in compositeDisposable, inherited from BasePresenterImpl, like every
                    // other request in this class.
                    compositeDisposable.add(d)
                }

                override fun onError(code: Int, msg: String) {
                    view.dismissLoading()
                    LogUtils.i(TAG, "onError:  code: $code -- msg $msg")
                    // A request failure and an empty result both end in printerError, so the view
                    // cannot tell them apart.
                    view.printerError()

                }

                override fun onNext(baseBean: PrinterBean) {
                    LogUtils.i(TAG, "onNext:  code:  -- msg $baseBean")
                    val publicPrinterBean = baseBean.publicPrinter
                    // Both lists must be non-null and empty for printerError to fire. If either is
                    // null, the null-safe size is null, the check fails and the code falls
                    // through. For example, a null public list and an empty shared list show an
                    // empty printer list.
                    if (publicPrinterBean?.size == 0 && baseBean.sharedPrinter?.size == 0) {
                        view.printerError()
                        return
                    }
                    //检查使用云打印是否开启审批功能
                    checkApprovalStatus(imUserName)
                    // Merged list keeps public printers first, then shared ones; e.g. 2 public and
                    // 1 shared give 3 entries in that order.
                    val list = mutableListOf<PublicPrinterBean>()
                    //数据合并
                    if (publicPrinterBean !== null && publicPrinterBean.isNotEmpty())
                        list.addAll(publicPrinterBean)
                    val sharedPrinterList = baseBean.sharedPrinter
                    if (sharedPrinterList !== null && sharedPrinterList.isNotEmpty())
                        list.addAll(sharedPrinterList)
                    view.showPrinterList(list)
                }

                override fun onComplete() {
                    super.onComplete()
                    view.dismissLoading()
                }
            })
    }

    /**
     * 检查使用云打印是否开启审批功能
     */
    override fun checkApprovalStatus(imUserName: String?) {
        // Shows no loading of its own; its onError still dismisses any loading started by
        // printerList.
        RxRetrofitEnhancer.Builder(getContext()).errorToastShown(false).defineSuccessfulCode(200)
            .build().loadDataWithDefinedSuccessfulCode(dataSource.checkApprovalStatus()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<ApprovalStatusBean>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable.add(d)
                }

                override fun onError(code: Int, msg: String) {
                    view.dismissLoading()
                    LogUtils.i(TAG, "onError:  code: $code -- msg $msg")
                }

                override fun onNext(baseBean: ApprovalStatusBean) {
                    LogUtils.i(TAG, "onNext:  ${baseBean.configValue}")
                    // Only the exact string "1" turns approval on. Any other value, including
                    // null, leaves the approval view untouched and skips loading the approver
                    // list.
                    if ("1" == baseBean.configValue) {
                        view.showApprovalStatus(true)
                        //获取审批人列表
                        getUserList(imUserName)

                    }
                }
            })
    }

    /**
     * 获取审批人列表
     */
    override fun getUserList(imUserName: String?) {
        // Builds the same user map and unchecked cast as printerList.
        val map = HashMap<String, String?>()
        map[XH_NUMBER_KEY] = imUserName
        RxRetrofitEnhancer.Builder(getContext()).errorToastShown(false).defineSuccessfulCode(200)
            .build().loadDataWithDefinedSuccessfulCode(dataSource.getUserList(map as MutableMap<String, String>)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<MutableList<ApprovalBean>>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable.add(d)
                }

                override fun onError(code: Int, msg: String) {
                    LogUtils.i(TAG, " getUserList onError:  code: $code -- msg $msg")
                    // Failures show a toast rather than a print tip and do not touch the loading
                    // indicator.
                    view.showToastMsg(msg)
                }

                override fun onNext(baseBean: MutableList<ApprovalBean>) {
                    LogUtils.i(TAG, "getUserList onNext:   $baseBean.key")
                    view.showApprovalView(baseBean)
                }
            })
    }

    /**
     *上传文件
     * @param file 文件
     * @param printerIdentity 打印机标识
     * @param imUserName 用户标识
     * @param approvalUserXhNumber 审批人标识
     * @param fileName 文件名称
     * @param copiesNumber 打印份数
     */
    override fun uploadFile(
        file: File?,
        printerIdentity: String?,
        imUserName: String?,
        approvalUserXhNumber: String?,
        fileName: String?,
        copiesNumber: Int
    ) {
        // A null file, a missing file and a blank name all show the same tip and return before
        // loading is shown, so no request is made.
        if (file === null) {
            view.showPrintTip(view.getContext().getString(R.string.print_file_exists_false))
            return
        }
        LogUtils.i(TAG, " uploadFile file :   --  ${file.exists()}")

        if (file.exists().not()) {
            view.showPrintTip(view.getContext().getString(R.string.print_file_exists_false))
            return
        }
        if (fileName == null || fileName.isBlank()) {
            view.showPrintTip(view.getContext().getString(R.string.print_file_exists_false))
            return
        }
        view.showLoading("")
        // a name without a dot has no extension to keep
        val dotIndex = fileName.lastIndexOf(".")
        // Takes the text from the last dot onward, e.g. "report.v2.pdf" gives ".pdf" and "README"
        // gives "".
        val filePathExtension = if (dotIndex >= 0) fileName.substring(dotIndex) else ""
        // The uploaded name is the current millisecond time plus the extension, e.g.
        // "<millis>.pdf". The user's original fileName is still the one passed to addPrintWork.
        val fileNameExtension = System.currentTimeMillis().toString() + filePathExtension
        // Sends the whole file as the body of the multipart form field "file".
        val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val part = MultipartBody.Part.createFormData("file", fileNameExtension, requestFile)
        RxRetrofitEnhancer.Builder(getContext()).errorToastShown(false).defineSuccessfulCode(200)
            .build().loadDataWithDefinedSuccessfulCode(dataSource.uploadFile(part)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<UpLoadFileBean>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable.add(d)
                }

                override fun onError(code: Int, msg: String) {
                    view.dismissLoading()
                    LogUtils.i(TAG, " uploadFile onError:  code: $code -- msg $msg")
                    view.showPrintTip(msg)

                }

                // A successful upload chains straight into addPrintWork with the server-side
                // filePath. Loading stays visible because this subscriber's onComplete does not
                // dismiss it.
                override fun onNext(baseBean: UpLoadFileBean) {
                    LogUtils.i(TAG, " uploadFile onNext:  ${baseBean.filePath}")
                    addPrintWork(
                        printerIdentity, imUserName, approvalUserXhNumber, baseBean.filePath,
                        fileName, copiesNumber
                    )

                }

                override fun onComplete() {
                    super.onComplete()

                }
            })
    }

    /**
     * 添加打印任务
     * @param printerIdentity 打印机标识
     * @param filePath 文件路径
     * @param fileName 文件名称
     */
    override fun addPrintWork(
        printerIdentity: String?,
        imUserName: String?,
        approvalUserXhNumber: String?,
        filePath: String?,
        fileName: String?,
        copiesNumber: Int
    ) {
        // Copies the parameters into the job body as given; none of them is null-checked here.
        val printWorkBean = PrintWorkBean()
        printWorkBean.printerIdentity = printerIdentity
        printWorkBean.xhNumber = imUserName
        printWorkBean.approvalUserXhNumber = approvalUserXhNumber
        printWorkBean.filePath = filePath
        printWorkBean.fileName = fileName
        printWorkBean.copiesNumber = copiesNumber
        RxRetrofitEnhancer.Builder(getContext()).errorToastShown(false).defineSuccessfulCode(200).build()
            .loadDataWithDefinedSuccessfulCode(dataSource.addPrintWork(printWorkBean)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxSubscriber<Any>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    compositeDisposable.add(d)
                }

                override fun onError(code: Int, msg: String) {
                    view.dismissLoading()
                    LogUtils.i(TAG, " addPrintWork onError:  code: $code -- msg $msg")
                    // When a context is available, the four known error codes each pick their own
                    // string resource, and any other code falls back to sys_request_error.
                    if (getContext() != null) {
                        var errorData = getContext().getString(R.string.sys_request_error)
                        when (code) {
                            1001 -> errorData =
                                getContext().getString(R.string.print_not_exist)
                            1002 -> errorData =
                                getContext().getString(R.string.print_not_share)
                            1010 -> errorData =
                                getContext().getString(R.string.print_not_quota)
                            1011 -> errorData =
                                getContext().getString(R.string.print_not_paper)
                        }
                        view.showPrintTip(errorData)
                    }
                }

                // The response body is only logged; success is reported to the view in onComplete.
                override fun onNext(baseBean: Any) {
                    LogUtils.i(TAG, "getUserList onNext:   $baseBean")
                }

                override fun onComplete() {
                    super.onComplete()
                    view.dismissLoading()
                    // Reached only when the job request completes without error, which is also
                    // where the loading from uploadFile is finally dismissed.
                    view.printSuccess()
                }
            })
    }


}
