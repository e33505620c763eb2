/*
 * Presents a chat dialog whose page runs in a WebView and can call a JavaScript bridge object
 * named "powerbabe"; each bridge method shows a toast, and only the chat text and picture methods
 * toast what the page passes. initData wires the close button and closes the dialog with a toast
 * when MeetingService has no meeting operation service. Otherwise it configures the WebView, loads
 * the chat page and pads the root view by the soft keyboard height. onDestroyView undoes that
 * setup, and ChatPresenter is created with this dialog as its view.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.annotation.Keep

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils

import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.presenter.members.ChatPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.members.ChatProtocol
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.videomeeting.utils.MeetingUtils

class TempChatJavaDialog : BaseMeetingDialog<ChatProtocol.Presenter>(), ChatProtocol.View {
    /**
     * Nullable because it is looked up in initData and cleared in onDestroyView; setupWebView
     * dereferences it with !! and so needs the layout to contain wvTempChat.
     */
    var wvChat: WebView? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_meeting_chat
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun initPresenter(): ChatProtocol.Presenter {
        return ChatPresenter(this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData(view: View) {
        wvChat = rootView?.findViewById(R.id.wvTempChat)
        val ivClose = rootView!!.findViewById<View>(R.id.ivClose)
        // Enlarges the close icon's touch area by 20dp converted to pixels, so taps slightly
        // outside the icon still dismiss.
        MeetingUtils.expandViewTouchDelegate(ivClose, SizeUtils.dp2px(20f))
        ivClose.setOnClickListener { dismiss() }
        // Returning here skips setupWebView, the page load and the keyboard listener, so none of
        // them run for a dialog that cannot work yet.
        if(MeetingService.getInstance().meetingOperationService == null){
            showToastMsg("尚未初始化，请稍后再试")
            dismiss()
            return
        }
        setupWebView()
        wvChat?.loadUrl("https://meeting.example/meeting-discuss/")
        // The callback receives the keyboard height in pixels, so the bottom padding is 0 while
        // the keyboard is hidden and keeps the page above it while shown.
        KeyboardUtils.registerSoftInputChangedListener(activity!!.window) {
            rootView!!.setPadding(0, 0, 0, it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Takes the WebView out of the root view, destroys it and drops the keyboard listener
        // that was registered in initData.
        val vg = rootView as? ViewGroup
        vg?.removeView(wvChat)
        wvChat?.destroy()
        wvChat = null
        KeyboardUtils.unregisterSoftInputChangedListener(activity!!.window)
    }
    override fun isActivityAttachDialog():Boolean{
        // True only when attached to an activity that is not finishing; a detached dialog yields
        // false through the elvis fallback.
        return activity?.let {
            activity->!activity.isFinishing
        }?:false
    }
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun setupWebView(){
        val webView = wvChat!!
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true //支持js
        // Mixed content mode is set only on SDK levels above 21; compatibility mode lets a secure
        // page load some insecure subresources.
        if (Build.VERSION.SDK_INT > 21) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.setSupportZoom(true) // 支持缩放
        webSettings.builtInZoomControls = true //可缩放
        webSettings.displayZoomControls = false
        webSettings.useWideViewPort = true // 自适应宽度
        webSettings.javaScriptCanOpenWindowsAutomatically = true // 允许弹窗
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings.loadWithOverviewMode = true
        webSettings.domStorageEnabled = true

        webSettings.allowFileAccess = false
        webSettings.pluginState = WebSettings.PluginState.ON

        try {
            val settingsExtension = Bundle()
            settingsExtension.putBoolean("standardFullStrean", true)
            settingsExtension.putBoolean("supportLiteWnd", false)
            settingsExtension.putInt("DefaultVideoScreen", 1)
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
        }
        // Page scripts reach the inner class below as window.powerbabe; WebView calls these
        // methods on a background thread, not the main thread.
        webView.addJavascriptInterface(VideoMeetingTempChat(), "powerbabe")
    }
    /**
     * Kept from shrinking because JavaScript finds these methods by name at runtime.
     */
    @Keep
    inner class VideoMeetingTempChat {
        // 另一种方式供 h5 调用 java 方法
        @JavascriptInterface
        @Keep
        fun ready() {
            showToastMsg(" ready")
        }

        /**
         * 发送文本消息
         * @param content
         */
        // 另一种方式供 h5 调用 java 方法
        @JavascriptInterface
        @Keep
        fun sendMessage(content: String?) {
            // A null argument from the page throws here through !!, as in sendPicture and
            // checkPicture.
            showToastMsg(content!!)
        }

        /**
         * 发送图片
         * @param content
         */
        // 另一种方式供 h5 调用 java 方法
        @JavascriptInterface
        @Keep
        fun sendPicture(content: String?) {
            showToastMsg(content!!)
        }

        // 另一种方式供 h5 调用 java 方法
        @JavascriptInterface
        @Keep
        fun checkPicture(content: String?) {
            showToastMsg(content!!)
        }

    }

    companion object {
        private val TAG = "ChatDialog"

        /**
         * Arguments are an empty bundle; the dialog is cancelable, so back or outside touches can
         * close it.
         */
        fun newInstance(): TempChatJavaDialog {
            val args = Bundle()
            val dialog = TempChatJavaDialog()
            dialog.setCancelable(true)
            dialog.arguments = args
            return dialog
        }
    }
}
