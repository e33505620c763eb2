/*
 * Reads an order number from an image file through OCRManager while the view shows an OCR loading
 * dialog. The callback-based recognition is wrapped in an Observable started on the IO scheduler,
 * and results are delivered on the main thread.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.tool.OCRManager

/**
 * Usage： 充值反馈的 presenter
 */
class ChargeFeedbackPresenter(view: NDBChargeFeedbackContract.ChargeFeedbackView) : NDBChargeFeedbackContract.ChargeFeedbackPresenter(view) {

    private val ocrManager = OCRManager()

    override fun identifyOrderNumber(imageFile: String) {
        view.showOCRLoadingDialog()
        val disposable = Observable.create<String> { em ->
            ocrManager.identifyImage(imageFile) {
                em.onNext(it)
                em.onComplete()
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view.onOrderNumIdentifyCallback(it)
                    view.hideOCRLoadingDialog()
                }, {
                    // On error the dialog is hidden without calling onOrderNumIdentifyCallback, so
                    // the view gets no result for that attempt.
                    view.hideOCRLoadingDialog()
                })
        compositeDisposable.add(disposable)
    }
}
