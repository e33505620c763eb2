/*
 * Shows a QR code image, loaded with Glide from a URL passed in the fragment arguments, with a
 * close icon and an optional refresh button whose clicks go to listeners the caller supplies.
 * onCreateView registers with EventBus, reads the arguments through resolveLayoutId, picks a
 * portrait or horizontal layout and sizes the image square. initData stores the root view and does
 * the first load; refreshCode needs that stored view. A QrCodeEvent later replaces the image, and
 * onDestroyView unregisters from EventBus.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.Keep

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.bean.event.QrCodeEvent
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.QrCodeSharePresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.QrCodeShareProtocol

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QrCodeShareDialog : BaseMeetingDialog<QrCodeShareProtocol.Presenter>(), QrCodeShareProtocol.View {
    /**
     * Current image URL: set from the arguments in resolveLayoutId and replaced on each
     * refreshCode call.
     */
    var imgUrl: String? = null
    /**
     * Root view given to initData. refreshView returns early while it is null, but refreshCode
     * dereferences it with !!, so it must be set before any image load.
     */
    var dialogView: View? = null

    var isShowRefreshButton: Boolean = false
    /**
     * Both listeners are lateinit, so the caller must assign them before the matching button is
     * tapped, or the click throws UninitializedPropertyAccessException.
     */
    lateinit var onRefreshClickListener: View.OnClickListener
    lateinit var onCloseDialogClickListener: View.OnClickListener
    /**
     * True from a refresh tap until the next QrCodeEvent or dismiss.
     */
    var isClickRefresh: Boolean = false

    companion object {
        @JvmStatic
        fun newInstance(imgUrl: String, isShowRefresh: Boolean) =
                QrCodeShareDialog().apply {
                    isCancelable = false
                    // The URL goes under "key" and the refresh flag under "action";
                    // resolveLayoutId reads them back with the same keys.
                    arguments = Bundle().apply {
                        putString("key", imgUrl)
                        putBoolean("action", isShowRefresh)
                    }
                }
    }

    override fun dismiss() {
        super.dismiss()
        // Cleared after dismissing so a shown-again instance does not carry a pending refresh
        // flag.
        isClickRefresh = false
    }

    override fun initPresenter(): QrCodeShareProtocol.Presenter {
        return QrCodeSharePresenter(this)
    }

    override fun resolveLayoutId(): Int {
        // Throws if the dialog was built without an arguments bundle, as newInstance always
        // supplies one.
        imgUrl = arguments!!.getString("key")
        isShowRefreshButton = arguments!!.getBoolean("action")
        // Portrait applies only when the activity explicitly requested
        // SCREEN_ORIENTATION_PORTRAIT; a null activity or any other value, including unspecified,
        // picks the horizontal layout.
        if (activity != null && activity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return R.layout.dialog_share_qrcode
        }
        return R.layout.dialog_share_qrcode_horizontal
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Keep
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onShowQrCodeEvent(event: QrCodeEvent) {
        isClickRefresh = false
        // A null or empty image keeps the current QR code, though the refresh flag has already
        // been cleared.
        if (TextUtils.isEmpty(event.img)) {
            return
        }
        refreshCode(event.img)
    }

    override fun initData(view: View) {
        dialogView = view
        refreshCode(imgUrl)

        refreshView()
    }

    fun refreshView() {
        if (dialogView == null) {
            return
        }
        val ivClose = dialogView!!.findViewById<ImageView>(R.id.ivClose)
        ivClose.visibility = View.VISIBLE
        if (isShowRefreshButton) {
            val tvRefresh = dialogView!!.findViewById<TextView>(R.id.tvRefresh)
            tvRefresh.visibility = View.VISIBLE

            // Wraps the caller's listener so isClickRefresh is set before it runs.
            tvRefresh.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    isClickRefresh = true
                    onRefreshClickListener.onClick(v)
                }
            })
        } else {
            val tvRefresh = dialogView!!.findViewById<TextView>(R.id.tvRefresh)
            tvRefresh.visibility = View.GONE
        }

        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onCloseDialogClickListener.onClick(v)
            }
        })
    }


    fun refreshCode(newImgUrl: String?) {
        imgUrl = newImgUrl
        Glide.with(context)
                .load(imgUrl)
                .into(dialogView!!.findViewById<ImageView>(R.id.ivQrCode))
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        EventBus.getDefault().register(this)
        val layoutId = resolveLayoutId()
        val view = inflater.inflate(layoutId, null)
        val ivQrCode = view.findViewById<ImageView>(R.id.ivQrCode)
        val dialog = dialog!!
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layoutId)
        dialog.setCanceledOnTouchOutside(true)

        if (activity != null && activity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // The image side is 40% of the screen width in portrait, e.g. 1080 px wide gives 432
            // px; otherwise 32% of the height, e.g. 1080 px high gives 345 (345.6 truncated).
            val width = (ScreenUtils.getAppScreenWidth() * 0.4).toInt()
            ivQrCode.layoutParams.width = width
            ivQrCode.layoutParams.height = width
        } else {
            val width = (ScreenUtils.getAppScreenHeight() * 0.32).toInt()
            ivQrCode.layoutParams.width = width
            ivQrCode.layoutParams.height = width
        }
        return view
    }

}
