/*
 * Hosts a web chat page for the meeting and keeps it in step with native meeting events. Chat
 * messages and join, leave and notice events become MeetingTemporaryChatBean records. They are
 * stored in the shared companion messageList and pushed to the page as JSON through JavaScript
 * calls posted to the WebView. The page calls back through the "powerbabe" bridge. Its ready call
 * hides the loading indicator and replays the whole messageList, and its send calls go through the
 * meeting service, whose replies come back through addMessageFromJson. initData must configure the
 * WebView before loading the page, and onDestroyView tears down both the WebView and the keyboard
 * listener.
 */
package zenmeto.cn.xiaohui.videomeeting.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.Keep

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.Log

import java.io.File

import kotlinx.android.synthetic.main.dialog_meeting_temp_chat.*

import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.videomeeting.BuildConfig
import zenmeto.cn.xiaohui.videomeeting.R
import zenmeto.cn.xiaohui.videomeeting.activity.XhMeetingActivity
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingTemporaryChatBean
import zenmeto.cn.xiaohui.videomeeting.bean.event.ShowImageViewEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneJoinEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneLeaveEvent
import zenmeto.cn.xiaohui.videomeeting.presenter.chat.TempChatPresenter
import zenmeto.cn.xiaohui.videomeeting.presenter.chat.TempChatProtocol
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.videomeeting.utils.ImageChooseUtils
import zenmeto.cn.xiaohui.videomeeting.utils.MeetingTempChatKeyUtil
import zenmeto.cn.xiaohui.videomeeting.utils.MeetingUtils

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class TempChatDialog : BaseMeetingDialog<TempChatProtocol.Presenter>(), TempChatProtocol.View {

    /**
     * Holds at most one bean, the latest message. It is pushed to the page as a one-element array
     * and is also the candidate a new join or leave notice may merge into.
     */
    var contentMessage: ArrayList<MeetingTemporaryChatBean> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.dialog_meeting_temp_chat
    }

    override fun initPresenter(): TempChatProtocol.Presenter {
        return TempChatPresenter(this)
    }

    override fun initData(view: View) {
        initCloseAndKeyboard()
        initWebView()
        // Loads only after initWebView, so the bridge and settings already exist when the page's
        // script runs and calls ready.
        wvTempChat.loadUrl(chatPageUrl())

    }

    private fun chatPageUrl(): String {
        // Release builds use a fixed address; other builds join the meeting host with
        // "/meeting-discuss", without a trailing slash.
        return if (BuildConfig.BUILD_TYPE == "release") {
            "https://meeting.example/meeting-discuss/"
        } else {
            "${MeetingService.getInstance().meetingOperationService?.getMeetingHost()}/meeting-discuss"
        }
    }

    // Only pages from the origin of the chat page stay inside the chat view
    private fun isChatPageOrigin(url: String): Boolean {
        val target = Uri.parse(url)
        val base = Uri.parse(chatPageUrl())
        return target.scheme != null && target.host != null &&
                target.scheme.equals(base.scheme, ignoreCase = true) &&
                target.host.equals(base.host, ignoreCase = true) &&
                target.port == base.port
    }

    private fun initCloseAndKeyboard() {
        // Enlarges the close icon's touch area by 20dp on each side.
        MeetingUtils.expandViewTouchDelegate(ivClose, SizeUtils.dp2px(20f))
        ivClose.setOnClickListener { dismiss() }
        // Pads the dialog's root bottom by the soft keyboard height, so the chat input stays above
        // the keyboard; a height of 0 removes the padding again. The listener is unregistered on
        // the same window in onDestroyView.
        KeyboardUtils.registerSoftInputChangedListener(this.activity!!.window) {
            height -> view?.setPadding(0, 0, 0, height)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (view as? ViewGroup)?.removeView(wvTempChat)
        wvTempChat.stopLoading()
        wvTempChat.destroy()
        KeyboardUtils.unregisterSoftInputChangedListener(this.activity!!.window)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        val settings = wvTempChat.settings
                //开启javascript
                .apply { setJavaScriptEnabled(true) }

        // Mixed-content compatibility lets the page load some http resources while served over
        // https; it applies only above API 21.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        settings.apply {
                    setSupportZoom(true)
                    builtInZoomControls = true
                    //隐藏缩放控件
                    displayZoomControls = false
                    useWideViewPort = true
                    setSupportMultipleWindows(false)
                    setAppCacheEnabled(true)
                    //启用地理定位
                    setGeolocationEnabled(true)
                    setAppCacheMaxSize(Long.MAX_VALUE)
                    //不使用缓存
                    cacheMode = WebSettings.LOAD_NO_CACHE
                    javaScriptCanOpenWindowsAutomatically = true
                    layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                    loadWithOverviewMode = true
                    domStorageEnabled = true
                    allowFileAccess = false
                    pluginState = WebSettings.PluginState.ON_DEMAND
                }

        // The page reaches the bridge as window.powerbabe, and only methods marked
        // @JavascriptInterface are callable from it.
        wvTempChat.addJavascriptInterface(VideoMeetingTempChat(),"powerbabe")
        wvTempChat.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            // Same-origin links load in this WebView; any other URL is handed to an external app.
            // runCatching swallows the failure when no app can handle it. Returning true tells the
            // WebView the load was handled here in both cases.
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                if (isChatPageOrigin(url)) {
                    webView.loadUrl(url)
                } else {
                    runCatching {
                        activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                }
                return true
            }

            override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
                return super.shouldInterceptRequest(view, url)
            }
        }

        (activity as? XhMeetingActivity)?.showSwitchLoading(getString(R.string.loading))
    }

    /**
     * Reads the image picker result without checking requestCode or resultCode; a cancelled pick
     * with null data does nothing. The list is expected to hold at least one item, since only the
     * first is used and first() throws on an empty list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val intentData = data?.getSerializableExtra("extra_result_items") as? List<ImageItem>
        if (intentData != null) {
            val imageItem = intentData.first()
            val newFile = File(imageItem.path)
            Log.d(logTag, "is file exist::${newFile.exists()}")
            if (!newFile.exists()) {
                return
            }
            // A successful upload returns the created message JSON, which is shown like a sent
            // text message; errors are shown as a toast.
            MeetingService.getInstance().meetingOperationService?.uploadImage(newFile, object : ICallback<String> {
                override fun onSuccess(code: Int, message: String?, data: String?) {
                    addMessageFromJson(data)
                }

                override fun onError(errCode: Int, errMessage: String?) {
                    showToastMsg(errMessage ?: "")
                }

            })
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Escapes the text so that it stays a plain value inside a JavaScript template literal
    private fun escapeJsTemplate(text: String?): String? {
        // The backslash is replaced first, so the backslashes added later are not doubled. For
        // example a`b$c becomes a\`b\$c, which keeps the backtick from ending the template literal
        // and the $ from starting an interpolation.
        return text?.replace("\\", "\\\\")?.replace("`", "\\`")?.replace("\$", "\\\$")
    }

    // Escapes the text so that it shows as plain text inside HTML content
    private fun escapeHtml(text: String?): String {
        // A null text becomes the string "null" through toString before encoding.
        return TextUtils.htmlEncode(text.toString())
    }

    /**
     * Bridge calls arrive on a WebView background thread, so posting moves the script call onto
     * the view's thread. Below API 18 it runs through a javascript: URL, and otherwise through
     * evaluateJavascript with the result ignored.
     */
    fun pushMessage(messageJson: String?) {
        wvTempChat.post {
            if (Build.VERSION.SDK_INT < 18) {
                wvTempChat.loadUrl("javascript:pushMessage(`${escapeJsTemplate(messageJson)}`)")
            } else {
                wvTempChat.evaluateJavascript("javascript:pushMessage(`${escapeJsTemplate(messageJson)}`)") { }
            }
        }
    }

    /**
     * Same dispatch as pushMessage; the argument is JSON naming the key of the message to remove.
     */
    fun deleteMessage(keyJson: String?) {
        wvTempChat.post {
            if (Build.VERSION.SDK_INT < 18) {
                wvTempChat.loadUrl("javascript:deleteMessage(`${escapeJsTemplate(keyJson)}`)")
            } else {
                wvTempChat.evaluateJavascript("javascript:deleteMessage(`${escapeJsTemplate(keyJson)}`)") { }
            }
        }
    }

    fun clearMessage() {
        wvTempChat.post {
            if (Build.VERSION.SDK_INT < 18) {
                wvTempChat.loadUrl("javascript:clearMessage()")
            } else {
                wvTempChat.evaluateJavascript("javascript:clearMessage()") { }
            }
        }
    }

    /**
     * Same dispatch as pushMessage; the JSON carries the new status for a message the page already
     * shows.
     */
    fun changeMessageStatus(json: String?) {
        wvTempChat.post {
            if (Build.VERSION.SDK_INT < 18) {
                wvTempChat.loadUrl("javascript:changeMessageStatus(`${escapeJsTemplate(json)}`)")
            } else {
                wvTempChat.evaluateJavascript("javascript:changeMessageStatus(`${escapeJsTemplate(json)}`)") { }
            }
        }
    }

    /**
     * Called with a key and content map, as the join and leave merges build it, to rewrite one
     * shown message in place.
     */
    fun changeMessageContent(json: String?) {
        wvTempChat.post {
            if (Build.VERSION.SDK_INT < 18) {
                wvTempChat.loadUrl("javascript:changeMessageContent(`${escapeJsTemplate(json)}`)")
            } else {
                wvTempChat.evaluateJavascript("javascript:changeMessageContent(`${escapeJsTemplate(json)}`)") { }
            }
        }
    }

    /**
     * Mutates the passed bean: it gets a fresh key, status 0 and subType 0, and for type 2 its
     * content is prefixed with the meeting host. It is always stored in messageList, so even when
     * not pushed now it appears when the page next calls ready.
     */
    fun someoneChat(temporaryChatBean: MeetingTemporaryChatBean, isNeedPush: Boolean) {
        temporaryChatBean.apply {
            key = MeetingTempChatKeyUtil.getChatKey()
            status = 0
            subType = 0
            if (type == 2L) {
                content = "${MeetingService.getInstance().meetingOperationService?.getMeetingHost()}${temporaryChatBean.content}"
            }
        }
        synchronized(messageList) { messageList.add(temporaryChatBean) }
        contentMessage.clear()
        contentMessage.add(temporaryChatBean)
        if (isNeedPush) {
            pushMessage(GsonUtil.gsonString(contentMessage))
        }
    }
    fun someoneRealJoin(event: SomeoneJoinEvent, isNeedPush: Boolean) {
        // A join notice has type 3 and subType 2. The nickname is HTML-escaped because the page
        // renders this content as HTML.
        val messageBean = MeetingTemporaryChatBean(
                event.avatar,
                "${escapeHtml(event.nickName)}加入了会议",
                System.currentTimeMillis(), false,
                event.nickName,
                MeetingTempChatKeyUtil.getChatKey(),
                3, 2, 0)
        if (contentMessage.size == 0) {
            addMessage(messageBean, isNeedPush)
            return
        }
        val oldMessage = contentMessage[0]
        // Merges only into the latest message. For example, A joins and becomes contentMessage; if
        // B joins within 60 s of A, the old bean's count is incremented (1 becomes 2) and the
        // shown text is rewritten to "A等<span>2</span>人加入了会议". No new bean is added, and
        // contentMessage keeps A's bean, so later joins still compare against A's time and name.
        if (messageBean.type == oldMessage.type && messageBean.subType == oldMessage.subType && isMergeable(messageBean, oldMessage)) {
            val jsonParams = HashMap<String, String>()
            jsonParams["key"] = oldMessage.key ?: ""
            jsonParams["content"] = "${escapeHtml(oldMessage.nickName)}等<span>${++oldMessage.count}</span>人加入了会议"
            val json = GsonUtil.gsonString(jsonParams)
            changeMessageContent(json)
        } else {
            addMessage(messageBean, isNeedPush)
        }
    }

    /**
     * A notice has type 3 with the caller's subType and is never merged.
     */
    fun someoneRealNotice(content: String, type: Long, isNeedPush: Boolean) {
        addMessage(MeetingTemporaryChatBean(
                "",
                content,
                System.currentTimeMillis(), false,
                "",
                MeetingTempChatKeyUtil.getChatKey(),
                3, type, 0), isNeedPush)
    }

    fun someoneRealLeave(event: SomeoneLeaveEvent, isNeedPush: Boolean) {
        // A leave notice has type 3 and subType 3 and uses trueName; it merges the same way a join
        // does.
        val messageBean = MeetingTemporaryChatBean(
                "",
                "${escapeHtml(event.trueName)}离开了会议",
                System.currentTimeMillis(), false,
                event.trueName,
                MeetingTempChatKeyUtil.getChatKey(),
                3, 3, 0)
        if (contentMessage.size == 0) {
            addMessage(messageBean, isNeedPush)
            return
        }
        val oldMessage = contentMessage[0]
        if (messageBean.type == oldMessage.type && messageBean.subType == oldMessage.subType && isMergeable(messageBean, oldMessage)) {
            val jsonParams = HashMap<String, String>()
            jsonParams["key"] = oldMessage.key ?: ""
            jsonParams["content"] = "${escapeHtml(oldMessage.nickName)}等<span>${++oldMessage.count}</span>人离开了会议"
            val json = GsonUtil.gsonString(jsonParams)
            if (isNeedPush) {
                changeMessageContent(json)
            }
        } else {
            addMessage(messageBean, isNeedPush)
        }
    }

    // A notice merges into the last one when it comes within a minute and from another person
    private fun isMergeable(messageBean: MeetingTemporaryChatBean, oldMessage: MeetingTemporaryChatBean): Boolean {
        // Both timestamps and both nicknames must be non-null. The difference has no lower bound,
        // so a notice stamped earlier than the old one also passes the time test.
        return messageBean.createdAt?.run { oldMessage.createdAt?.let { this - it < 60000 } } == true &&
                messageBean.nickName?.run { oldMessage.nickName?.let { this != it } } == true
    }

    private fun addMessage(messageBean: MeetingTemporaryChatBean, isNeedPush: Boolean) {
        // Replacing contentMessage means any newly added message, chat included, ends a running
        // join or leave merge, since its type or subType differs.
        contentMessage.clear()
        contentMessage.add(messageBean)
        synchronized(messageList) { messageList.add(messageBean) }
        if (isNeedPush) {
            pushMessage(GsonUtil.gsonString(contentMessage))
        }
    }

    private fun addMessageFromJson(data: String?) {
        // A null reply becomes an empty string, which JSONObject rejects with JSONException. The
        // message is read from "data" either as an object or as the first array element.
        val dataObj = JSONObject(data ?: "")
        val jsonObject = dataObj.optJSONObject("data") ?: dataObj.optJSONArray("data")?.get(0) as? JSONObject
        addMessage(MeetingTemporaryChatBean(
                jsonObject?.optString("avatar"),
                if (jsonObject?.optLong("type", 1)?.run { this == 2L } == true) {
                    "${MeetingService.getInstance().meetingOperationService?.getMeetingHost()}${jsonObject?.optString("content")}"
                } else {
                    jsonObject?.optString("content")
                },
                jsonObject?.optLong("createdAt"), jsonObject?.optBoolean("myself"), jsonObject?.optString("nickName"),
                MeetingTempChatKeyUtil.getChatKey(),
                jsonObject?.optLong("type", 1),  0, 0, jsonObject?.optLong("id")),
                true)
    }

    companion object {

        private const val logTag = "TempChatDialog"
        const val IMAGE_REQUEST_CODE = 257
        /**
         * Lives in the companion, so the history outlives each dialog instance and is replayed
         * into a new page on ready. Access is synchronized because bridge threads and the view's
         * thread both touch it.
         */
        val messageList: ArrayList<MeetingTemporaryChatBean> = ArrayList()

        fun newInstance(): TempChatDialog {
            val args = Bundle()
            val fragment = TempChatDialog()
            fragment.isCancelable = true
            fragment.arguments = args
            return fragment
        }
    }

    @Keep
    inner class VideoMeetingTempChat {

        @Keep
        @JavascriptInterface
        fun ready() {
            (activity as? XhMeetingActivity)?.hideSwitchLoading()
            // The history is serialized under the lock, then pushed as one array on the view's
            // thread.
            pushMessage(synchronized(messageList) { GsonUtil.gsonString(messageList) })
        }

        @Keep
        @JavascriptInterface
        @Throws(JSONException::class)
        fun sendMessage(content: String?) {
            // Expects JSON such as {"content":"hi"} and sends only its content field. A null
            // argument makes JSONObject throw, as the @Throws declares.
            MeetingService.getInstance().meetingOperationService?.sendTextMessage(JSONObject(content ?: "").optString("content", "") ?: "",
                    object : ICallback<String> {
                        override fun onSuccess(code: Int, message: String?, data: String?) {
                            addMessageFromJson(data)
                        }

                        override fun onError(errCode: Int, errMessage: String?) {
                            showToastMsg(errMessage ?: "")
                        }
                    })
        }

        @Keep
        @JavascriptInterface
        fun sendPicture() {
            // Skips the pick when the fragment is detached or its activity is finishing or
            // destroyed.
            if (null == activity || activity!!.isFinishing || activity!!.isDestroyed) {
                return
            }
            // A BaseActivity first asks for storage permission and opens the picker only once it
            // is granted; any other activity opens the picker directly.
            if (activity is BaseActivity) {
                (activity as BaseActivity).requestStoragePermission(object : OnRequestListener {
                    override fun onRequest() {
                        val imageGridActivity = Intent(activity, ImageGridActivity::class.java)
                        ImageChooseUtils.start(activity as Activity, imageGridActivity, IMAGE_REQUEST_CODE)
                    }
                })
            } else {
                val imageGridActivity = Intent(activity, ImageGridActivity::class.java)
                ImageChooseUtils.start(activity as Activity, imageGridActivity, IMAGE_REQUEST_CODE)
            }
        }

        @Keep
        @JavascriptInterface
        fun checkPicture(content: String) {
            // Forwards the page's raw string over EventBus to whatever subscriber shows
            // ShowImageViewEvent.
            EventBus.getDefault().post(ShowImageViewEvent(content))
        }


    }


}
