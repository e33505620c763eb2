/*
 * Shows the screen after a call ends, with the other party's avatar, name, domain and call length,
 * and buttons to call again, open contacts or close. A static start method packs the call details
 * into intent extras, and lazy properties read them back. onCreate fills the views, reports points
 * and a call-end event, then attaches one shared click listener to all three buttons. A broadcast
 * receiver is registered in onStart and unregistered in onDestroy, and it finishes the screen when
 * a new call is announced.
 */
package zenmeto.org.jitsi.meet.mysdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.StatusBarUtils
import com.lanvalor.xhcommonlib.utils.TimeFormatUtil
import de.hdodenhof.circleimageview.CircleImageView
import zenmeto.cn.xiaohui.utils.GlideBlurTransformation
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.xhbizlib.model.AcrossDomainCallBo
import zenmeto.com.xhbizlib.route.ActionJumpService
import zenmeto.com.xhbizlib.route.IntegralInfo
import zenmeto.com.xhbizlib.route.XHEventTrackerRouter
import org.jitsi.meet.mysdk.R

/**
 * 挂断后跳转的界面
 *
 */
class AfterCallActivity : BaseActivity() {
    /**
     * Lazy extras are read on first use, after the activity has its intent; missing string extras
     * become an empty string.
     */
    private val senderImUserName by lazy {
        intent?.getStringExtra("senderImUserName") ?: ""
    }
    private val currentImUserName by lazy {
        intent?.getStringExtra("currentImUserName") ?: ""
    }

    /**
     * Only the start method that takes an AcrossDomainCallBo writes this extra.
     */
    private val currentUserNickName by lazy {
        intent?.getStringExtra("currentUserNickName") ?: ""
    }

    /**
     * Filled in initViews from the "senderNickName" extra, cut at the first "#". Recall passes
     * this cleaned value, not the raw extra.
     */
    private var targetTrueName: String = ""
    /**
     * The same URL feeds both the round avatar and the blurred full-screen background.
     */
    private val targetAvaUrl by lazy { intent?.getStringExtra("senderAvatar") ?: "" }
    private val senderDomainName by lazy {
        intent?.getStringExtra("senderDomainName") ?: ""
    }
    private val senderDomainLogo by lazy {
        intent?.getStringExtra("senderDomainLogo") ?: ""
    }
    /**
     * Defaults to true, so a missing extra is treated as an audio call.
     */
    private val isAudio by lazy {
        intent.getBooleanExtra("isAudio", true)
    }

    /**
     * Both server ids default to -1. The recall handler compares them, so when both are missing
     * they compare equal and the same-server path is taken.
     */
    private val currentChatServerId by lazy {
        intent.getLongExtra("currentChatServerId", -1)
    }

    private val senderOriginChatServerId by lazy {
        intent.getLongExtra("senderOriginChatServerId", -1)
    }
    /**
     * True only when launched through the AcrossDomainCallBo start method; the other start method
     * writes false explicitly.
     */
    private val isAcrossDomainCall by lazy {
        intent.getBooleanExtra("isAcrossDomainCall", false)
    }

    /**
     * Kept as one instance so the same object that was registered can later be unregistered.
     */
    private val newCallReceiver = NewCallReceivedBroadCastReceiver()

    /**
     * Set by reportCallEnd from the serialized extra and read by the cross-domain recall branch.
     */
    private var acrossDomainCallBo:AcrossDomainCallBo?=null

    companion object {
        const val TAG: String = "AfterCallActivity"

        /**
         * 当前用户呼叫广播消息
         */
        const val ACTION_NEW_CALL_RECEIVED: String = "NEW_CALL_RECEIVED_ACTION"

        /**
         * @param lastTime       通话总时长，单位毫秒
         * @param senderAvatar   会议发起者头像
         * @param targetTrueName 会议发起者的姓名
         * @param isAudio        是否为语音
         */
        @JvmStatic
        fun start(
            context: Context, lastTime: Long, senderAvatar: String?, targetTrueName: String?,
            isAudio: Boolean, senderImUserName: String?, senderDomainName: String?,
            senderDomainLogo: String, currentChatServerId: Long, senderOriginChatServerId: Long, currentImUserName: String
        ) {
            // FLAG_ACTIVITY_NEW_TASK lets this be started from a non-activity context. The
            // caller's targetTrueName is stored under "senderNickName". No "acrossDomainCallBo"
            // extra is written, so that field stays null on this path.
            val it = Intent(context, AfterCallActivity::class.java)
            it.putExtra("last_time", lastTime)
            it.putExtra("senderNickName", targetTrueName)
            it.putExtra("senderAvatar", senderAvatar)
            it.putExtra("senderImUserName", senderImUserName)
            it.putExtra("isAudio", isAudio)
            it.putExtra("isAcrossDomainCall", false)
            it.putExtra("senderDomainName", senderDomainName)
            it.putExtra("senderDomainLogo", senderDomainLogo)
            it.putExtra("currentChatServerId", currentChatServerId)
            it.putExtra("senderOriginChatServerId", senderOriginChatServerId)
            it.putExtra("currentImUserName", currentImUserName)
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(it)
        }


        @JvmStatic
        fun start(
            context: Context, lastTime: Long,acrossDomainCallBo: AcrossDomainCallBo) {
            // Copies the object's fields into separate extras for the views and also stores the
            // whole object, which reportCallEnd reads back. The server id extras are not written,
            // so they read as -1, but the cross-domain recall branch does not use them.
            val it = Intent(context, AfterCallActivity::class.java)
            it.putExtra("last_time", lastTime)
            it.putExtra("senderNickName", acrossDomainCallBo.senderNickName)
            it.putExtra("senderAvatar", acrossDomainCallBo.senderAvatar)
            it.putExtra("currentImUserName", acrossDomainCallBo.currentImUserName)
            it.putExtra("senderImUserName", acrossDomainCallBo.senderImUserName)
            it.putExtra("isAudio", acrossDomainCallBo.isAudio())
            it.putExtra("isAcrossDomainCall", true)
            it.putExtra("currentUserNickName", acrossDomainCallBo.currentUserNickName)
            it.putExtra("senderDomainName", acrossDomainCallBo.senderDomainName)
            it.putExtra("senderDomainLogo", acrossDomainCallBo.senderDomainLogo)
            it.putExtra("acrossDomainCallBo", acrossDomainCallBo)
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(it)
        }
    }

    /**
     * reportCallEnd runs before bindClickListeners, so acrossDomainCallBo is already set before
     * any click can read it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_after_call)
        StatusBarUtils.setColor(this, CommonUtils.parseColor("#2a3a4b"), 0)
        initViews()
        reportCallEnd()
        bindClickListeners()

    }

    override fun onStart() {
        super.onStart()
        registerCallReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterCallReceiver()
    }

    private fun initViews() {
        Glide.with(this)
            .load(targetAvaUrl)
            .into(findViewById<CircleImageView>(R.id.ivUser))
        Glide.with(this)
            .load(senderDomainLogo)
            .into(findViewById<CircleImageView>(R.id.ivDomainLogo))
        // Example: "Alice # 123" becomes "Alice " before the "#", then trimming (which drops
        // characters up to and including space) gives "Alice".
        targetTrueName = intent?.getStringExtra("senderNickName") ?: ""
        if (targetTrueName.contains("#")) {
            val phone = targetTrueName
            val simNumber = phone.substring(0, phone.indexOf("#"))
            targetTrueName = simNumber.trim { it <= ' ' }
        }

        findViewById<TextView>(R.id.tvUserName).text = targetTrueName
        // last_time is in milliseconds and defaults to 0 when absent.
        findViewById<TextView>(R.id.tvLastTime).text =
            "本次通话已结束，通话时长：" + TimeFormatUtil.getTimeStr(intent.getLongExtra("last_time", 0L))
        findViewById<TextView>(R.id.tvDomainInfo).text = senderDomainName

        // The theme service is looked up through ARouter with a safe cast, so a missing service
        // passes null into parseColor.
        val userRouteService = ARouter.getInstance().build("/service/user").navigation() as? UserRouteService
        val appThemeColor = CommonUtils.parseColor(userRouteService?.getAppThemeColor())
        // One drawable instance is shared as the background of both themed buttons.
        val themeDrawable = createRoundedDrawable(appThemeColor)
        findViewById<Button>(R.id.btnRecall).background = themeDrawable
        findViewById<Button>(R.id.btnContacts).background = themeDrawable
        val whiteDrawable = createRoundedDrawable(Color.WHITE)
        findViewById<Button>(R.id.btnClose).background = whiteDrawable

        val transparent = ColorDrawable(CommonUtils.parseColor("#2a3a4b"))
        val options = RequestOptions().centerCrop()
            .transform(GlideBlurTransformation(this, CommonUtils.parseColor("#05000000")))
            .error(transparent)
            .placeholder(transparent)
            .fallback(transparent)
        // A CustomViewTarget is used so the blurred avatar becomes the container layout's
        // background rather than the content of an image view.
        Glide.with(this)
            .asDrawable()
            .load(targetAvaUrl)
            .apply(options)
            .into(object: CustomViewTarget<ConstraintLayout, Drawable>(findViewById(R.id.clAfterCallContainer)){
                // Failure and clearing leave the container's current background in place.
                override fun onLoadFailed(errorDrawable: Drawable?) {

                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    view.background = resource
                }

                override fun onResourceCleared(placeholder: Drawable?) {

                }

            })
    }

    /**
     * Restores the cross-domain call object only when the extra exists and really is an
     * AcrossDomainCallBo; otherwise the field stays null.
     */
    private fun reportCallEnd() {
        val acrossDomainCallBoObj = intent.getSerializableExtra("acrossDomainCallBo")
        if (acrossDomainCallBoObj != null&&acrossDomainCallBoObj is AcrossDomainCallBo){
            acrossDomainCallBo = acrossDomainCallBoObj
        }
        //上报积分相关
        if (intent.getLongExtra("last_time",0)/1000>60){
            if (isAudio){
                //语音
                IntegralInfo.go("P1500","T1515")
            }else{
                //视频
                IntegralInfo.go("P1500","T1516")
            }
        }
        // The end event carries the shared call start time from CallingRequest and the current
        // time as the end time.
        XHEventTrackerRouter.reportCallEnd(isAudio, CallingRequest.callStartTime.get(), System.currentTimeMillis())
    }

    private fun bindClickListeners() {
        findViewById<Button>(R.id.btnRecall)
            .setOnClickListener(noDoubleClickListener)
        findViewById<Button>(R.id.btnContacts)
            .setOnClickListener(noDoubleClickListener)
        findViewById<Button>(R.id.btnClose)
            .setOnClickListener(noDoubleClickListener)
    }

    /**
     * Builds a filled rounded rectangle in the given colour. The eight radius values are x/y pairs
     * for the four corners, 20 pixels each.
     */
    private fun createRoundedDrawable(color:Int): ShapeDrawable {
        val outerRadii = floatArrayOf(
            20f, 20f, 20f, 20f,
            20f, 20f, 20f, 20f
        )
        val innerRect = RectF(0f, 0f, 0f, 0f)
        val radii = floatArrayOf(
            20f, 20f, 20f, 20f,
            20f, 20f, 20f, 20f
        )
        val rectShape = RoundRectShape(outerRadii, innerRect, radii)
        val drawable = ShapeDrawable(rectShape)
        drawable.paint.color = color
        drawable.paint.style = Paint.Style.FILL
        return drawable
    }

    /**
     * One listener serves the recall, contacts and close buttons and dispatches on the clicked
     * view's id.
     */
    val noDoubleClickListener: NoDoubleClickListener = object : NoDoubleClickListener() {
        override fun noDoubleClick(v: View?) {

            when(v?.id) {
                R.id.btnRecall -> {
                    LogUtils.i("TimeAnalyze", "Recall click.")
                    // Three recall paths. If the call was not cross-domain and both server ids
                    // match, a plain call is made. If it was not cross-domain but the ids differ
                    // (for example 3 and 5), a cross-domain re-call goes to the sender's origin
                    // server. A cross-domain call is redialled from the stored object.
                    if (!isAcrossDomainCall) {
                        if (currentChatServerId == senderOriginChatServerId) {
                            val appJumpService = ARouter.getInstance().build("/service/appjump").navigation() as ActionJumpService
                            appJumpService.doCall(
                                this@AfterCallActivity,
                                isAudio,
                                senderImUserName,
                                targetAvaUrl,
                                targetTrueName
                            )
                        } else {
                            // The invitation text combines the current user's nickname with the
                            // call type.
                            val callTip = "${currentUserNickName}邀请你${if (isAudio) "语音" else "视频"}通话"
                            val appJumpService = ARouter.getInstance().build("/service/appjump").navigation() as ActionJumpService
                            appJumpService.doReAcrossDomainCall(
                                this@AfterCallActivity,
                                isAudio,
                                senderImUserName,
                                targetAvaUrl,
                                targetTrueName,
                                senderOriginChatServerId,
                                currentImUserName,
                                callTip,
                                senderDomainName,
                                senderDomainLogo
                            )
                        }
                        // The screen closes once the call has been handed to the jump service.
                        finish()
                    } else {
                        val callTip = "${currentUserNickName}邀请你${if (isAudio) "语音" else "视频"}通话"
                        // This branch requires the "acrossDomainCallBo" extra to have been
                        // restored in reportCallEnd. The invitation text is written into the
                        // object before it is handed to doCall.
                        acrossDomainCallBo?.notificationBody = callTip
                        val appJumpService = ARouter.getInstance().build("/service/appjump").navigation() as ActionJumpService
                        appJumpService.doCall(this@AfterCallActivity,acrossDomainCallBo!!)
                        finish()
                    }
                }
                R.id.btnContacts -> {
                    // Opens contacts and closes this screen, so going back does not return here.
                    val appJumpService = ARouter.getInstance().build("/service/appjump").navigation() as ActionJumpService
                    appJumpService.toContacts(this@AfterCallActivity)
                    finish()
                }
                R.id.btnClose -> {
                    finish()
                }
            }
        }
    }

    /**
     * Finishes on any broadcast matching the filter and ignores the intent's contents.
     */
    inner class NewCallReceivedBroadCastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    /**
     * The filter matches only ACTION_NEW_CALL_RECEIVED, so other broadcasts never reach the
     * receiver.
     */
    private fun registerCallReceiver() {
        val filter = IntentFilter(ACTION_NEW_CALL_RECEIVED)
        registerReceiver(newCallReceiver, filter)
    }

    /**
     * Removes the same receiver instance that registerCallReceiver added.
     */
    private fun unregisterCallReceiver() {
        unregisterReceiver(newCallReceiver)
    }
}
