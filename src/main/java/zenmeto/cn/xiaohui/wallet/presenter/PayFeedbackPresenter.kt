/*
 * Presents the charge feedback screen: commitFeedback hands the method, type, order number,
 * amount, description and multipart attachments to ChargeFeedbackRepository and reports the result
 * to the view. identifyOrderNumber runs OCRManager on an image path inside an Observable on the io
 * scheduler. Each subscription goes into compositeDisposable so it can be cleared along with the
 * presenter.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import zenmeto.cn.xiaohui.wallet.contract.NDBChargeFeedbackContract
import zenmeto.cn.xiaohui.wallet.repository.ChargeFeedbackRepository
import zenmeto.cn.xiaohui.wallet.tool.OCRManager

class  PayFeedbackPresenter( view: NDBChargeFeedbackContract.PayFeedbackView) : NDBChargeFeedbackContract.PayFeedbackPresenter(view) {

    private val repository = ChargeFeedbackRepository(view.getContext())
    private val ocrManager = OCRManager()

    fun identifyOrderNumber(imageFile:String){
        // Each OCR callback emits its result and then completes the stream.
        val disposable = Observable.create<String> { subscribe ->
            ocrManager.identifyImage(imageFile){
                subscribe.onNext(it)
                subscribe.onComplete()
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                }
        compositeDisposable.add(disposable)
    }

    override fun commitFeedback(method:Int,type:Int,orderNum:String,money:Long,description:String,parts:List<MultipartBody.Part>) {
        // The repository takes description before orderNum, which is not this method's parameter
        // order.
        val disposable = repository.commitNdbFeedback(method,type,description,orderNum,money,parts)
                .subscribe({
                  view.onCommitCallSuccess(it.status,it.id)
                },{
                  view.onCommitCallFailed(1,"")
                })
        compositeDisposable.add(disposable)
    }

    override fun feedBackOrder(imageFile: String) {
    }

}
