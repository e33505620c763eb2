/*
 * Shows one image full-screen in a zoomable PhotoView. Glide loads the image from a URL passed in
 * the arguments. A tap on the image or on the root view closes the dialog. Window setup is spread
 * over the lifecycle: onCreate sets a no-title style, onActivityCreated clears the background and
 * sizes the window to the screen, and onStart then sets both dimensions to match parent.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.base.util.EnvironmentUtils
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.QrCodeSharePresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial.QrCodeShareProtocol

import uk.co.senab.photoview.PhotoView
import uk.co.senab.photoview.PhotoViewAttacher

/**
 * @see BaseMeetingDialog
 */
class ImageViewShowDialog : BaseMeetingDialog<QrCodeShareProtocol.Presenter>(),QrCodeShareProtocol.View {
    /**
     * Read from the "key" argument in initData. It is null if the dialog was not built by
     * newInstance.
     */
    var imgUrl :String? = null
    override fun initPresenter(): QrCodeShareProtocol.Presenter {
        return QrCodeSharePresenter(this)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ColorDrawable(0) is a fully transparent color, which removes the default dialog
        // background.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog?.window?.setLayout(EnvironmentUtils.getWidth(context), EnvironmentUtils.getHeight(context))
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.MeetingDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent, the layout width and height of the root in the layout file are not
        // applied.
        var view = inflater.inflate(getLayoutId(),null)
        view.isClickable = true
        return view
    }



    override fun initData(view: View) {
      imgUrl = arguments?.getString("key")
      val photoView = view.findViewById<PhotoView>(R.id.ivImage)
      view.setOnClickListener {
          dismiss()
      }
        // A tap on the photo itself also dismisses the dialog.
        photoView.setOnPhotoTapListener(object :PhotoViewAttacher.OnPhotoTapListener{
            override fun onPhotoTap(view: View, x: Float, y: Float) {
                dismiss()
            }

            fun onOutsidePhotoTap() {
                dismiss()
            }
        })
        Glide.with(photoView).load(imgUrl).into(photoView)
    }

    override fun getLayoutId(): Int {
        return R.layout.activty_image_preview
    }
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // -1 is MATCH_PARENT. onStart runs after onActivityCreated, so this size replaces the
        // screen size set there.
        window?.setLayout(-1, -1)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }




    companion object {

        @JvmStatic
        fun newInstance(imgUrl:String): ImageViewShowDialog {
            var bundle = Bundle()
            // The URL is stored under the same "key" name that initData reads.
            bundle.putString("key",imgUrl)
            var dialog = ImageViewShowDialog()
            dialog.arguments = bundle
            return dialog
        }
    }



}
