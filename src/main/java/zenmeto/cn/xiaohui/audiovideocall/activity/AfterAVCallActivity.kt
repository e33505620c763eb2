/*
 * Shows the screen after an audio or video call ends, with the other party's avatar, trimmed name,
 * domain name and call duration. It also reports the call end and offers buttons to call back,
 * open contacts or close. Callers launch it through one of the two start overloads, which write
 * the intent extras that the lazy fields and initViews read back. onCreate runs initViews, then
 * reportCallEnd, then bindButtonClickListeners; call-back handling depends on the name and the
 * cross-domain object that the first two steps fill in. A broadcast registered in onStart closes
 * the screen when a new call arrives.
 */
package zenmeto.cn.xiaohui.audiovideocall.activity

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
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.BaseActivity
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.route.UserRouteService
import com.lanvalor.xhcommonlib.utils.CommonUtils

import de.hdodenhof.circleimageview.CircleImageView

import java.io.Serializable

import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallService
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.utils.GlideBlurTransformation
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.com.xhbizlib.model.AcrossDomainCallBo
import zenmeto.com.xhbizlib.route.ActionJumpService
import zenmeto.com.xhbizlib.route.IntegralInfo
import zenmeto.com.xhbizlib.route.XHEventTrackerRouter
import zenmeto.org.jitsi.meet.mysdk.CallingRequest

import org.jitsi.meet.mysdk.R

class AfterAVCallActivity : BaseActivity() {
	companion object {
		const val TAG: String = "AfterCallActivity"

		/**
		 * Reset to 0 in onDestroy; no other code in this class reads or writes it.
		 */
		var currentSeconds: Int = 0

		//新来电广播
		const val ACTION_NEW_CALL_RECEIVED: String = "NEW_CALL_RECEIVED_ACTION"

		/**
		 * Launch for a call within one domain: isAcrossDomainCall is false and both server IDs
		 * come from the caller. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the
		 * screen.
		 */
		@JvmStatic
		fun start(context: Context, lastTime: Long, senderAvatar: String?, targetTrueName: String?,
				  isAudio: Boolean, senderImUserName: String?, senderDomainName: String?, senderDomainLogo: String,
				  currentChatServerId: Long,senderOriginChatServerId:Long,
				  currentImUserName: String) {
			val intent = Intent(context, AfterAVCallActivity::class.java)
			intent.putExtra("last_time", lastTime)
			intent.putExtra("senderNickName", targetTrueName)
			intent.putExtra("senderAvatar", senderAvatar)
			intent.putExtra("senderImUserName", senderImUserName)
			intent.putExtra("isAudio", isAudio)
			intent.putExtra("isAcrossDomainCall",false)
			intent.putExtra("senderDomainName", senderDomainName)
			intent.putExtra("senderDomainLogo", senderDomainLogo)
			intent.putExtra("currentChatServerId", currentChatServerId)
			intent.putExtra("senderOriginChatServerId",senderOriginChatServerId)
			intent.putExtra("currentImUserName", currentImUserName)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			context.startActivity(intent)
		}

		/**
		 * Launch for a cross-domain call: the whole object is passed as a Serializable extra so
		 * the call-back button can reuse it. The current server ID is read from ChatServerService
		 * at launch time.
		 */
		@JvmStatic
		fun start(context: Context, lastTime: Long,acrossDomainCallBo: AcrossDomainCallBo) {
			val intent = Intent(context, AfterAVCallActivity::class.java)
			intent.putExtra("last_time", lastTime)
			intent.putExtra("senderNickName", acrossDomainCallBo.senderNickName)
			intent.putExtra("senderAvatar", acrossDomainCallBo.senderAvatar)
			intent.putExtra("currentImUserName", acrossDomainCallBo.currentImUserName)
			intent.putExtra("senderImUserName", acrossDomainCallBo.senderImUserName)
			intent.putExtra("isAudio", acrossDomainCallBo.isAudio)
			intent.putExtra("isAcrossDomainCall",true)
			intent.putExtra("currentUserNickName", acrossDomainCallBo.currentUserNickName)
			intent.putExtra("senderDomainName", acrossDomainCallBo.senderDomainName)
			intent.putExtra("senderDomainLogo", acrossDomainCallBo.senderDomainLogo)
			intent.putExtra("acrossDomainCallBo",acrossDomainCallBo as Serializable)
			intent.putExtra("senderOriginChatServerId",acrossDomainCallBo.senderChatServerId)
			val currentChatServerId = ChatServerService.getInstance().currentChatServerId
			intent.putExtra("currentChatServerId",currentChatServerId)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			context.startActivity(intent)
		}
	}

	private var acrossDomainCallBo:AcrossDomainCallBo? = null

	/**
	 * Each lazy string below yields an empty string when its extra is missing.
	 */
	private val senderImUserName:String by lazy {
		intent?.getStringExtra("senderImUserName")?:""
	}
	private val currentImUserName:String by lazy {
		intent?.getStringExtra("currentImUserName")?:""
	}
	private val currentUserNickName:String by lazy {
		intent?.getStringExtra("currentUserNickName")?:""
	}
	private var targetTrueName:String = ""
	private val targetAvaUrl:String by lazy {
		intent?.getStringExtra("senderAvatar")?:""
	}
	private val senderDomainName:String by lazy {
		intent?.getStringExtra("senderDomainName")?:""
	}
	private val senderDomainLogo:String by lazy {
		intent?.getStringExtra("senderDomainLogo")?:""
	}
	/**
	 * Read from the "calling" key-value store under is_audio, not from the isAudio extra the start
	 * methods write.
	 */
	private val isAudio:Boolean by lazy {
		KeyValueDao.getDao("calling").getBoolean("is_audio")
	}
	/**
	 * Both server IDs default to -1 when absent, so two missing IDs compare equal and the
	 * call-back button takes the same-server doCall branch.
	 */
	private val currentChatServerId by lazy {
		intent.getLongExtra("currentChatServerId",-1L)
	}
	private val senderOriginChatServerId by lazy {
		intent.getLongExtra("senderOriginChatServerId",-1L)
	}

	private val isAcrossDomainCall by lazy {
		intent.getBooleanExtra("isAcrossDomainCall",false)
	}
	private val newCallReceiver: NewCallReceivedBroadCastReceiver = NewCallReceivedBroadCastReceiver()

	override fun onCreate(savedInstanceState: Bundle?) {
		// Called before super.onCreate so the fade applies to this screen's entrance.
		overridePendingTransition(R.anim.fade_out, R.anim.no_anim);
		super.onCreate(savedInstanceState)
		// requestWindowFeature has to come before setContentView or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE)
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

		setContentView(R.layout.activity_after_call_newest)

		ImmersionBar.with(this).navigationBarColor(SkinService.getSkinEntity().bgColor, 0.5f).init()

		initViews()
		reportCallEnd()
		bindButtonClickListeners()
	}

	override fun onStart() {
		super.onStart()
		registerNewCallReceiver()
	}

	override fun onResume() {
		super.onResume()
		// When the call service reports a positive talk time, it replaces the last_time duration
		// that initViews displayed; at 0 the intent's value stays.
		val talkSeconds = AudioVideoCallService.getInstance().talkTime

		if (talkSeconds > 0) {
			val time = formatDuration(talkSeconds.toLong())
			val tvLastTime : TextView = findViewById(R.id.tvLastTime)
			tvLastTime.text = "本次通话已结束，通话时长：$time"
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		currentSeconds = 0
		unregisterReceiver(newCallReceiver)
	}

	private fun registerNewCallReceiver() {
		val intentFilter = IntentFilter(ACTION_NEW_CALL_RECEIVED)
		registerReceiver(newCallReceiver, intentFilter)
	}

	/**
	 * Any broadcast matching ACTION_NEW_CALL_RECEIVED closes this screen, so it does not stay on
	 * top of the incoming call.
	 */
	inner class NewCallReceivedBroadCastReceiver : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			finish()
		}

	}

	private fun bindButtonClickListeners() {
		findViewById<Button>(R.id.btnRecall).setOnClickListener(noDoubleClickListener)
		findViewById<Button>(R.id.btnContacts).setOnClickListener(noDoubleClickListener)
		findViewById<Button>(R.id.btnClose).setOnClickListener(noDoubleClickListener)
	}

	val noDoubleClickListener: NoDoubleClickListener = object : NoDoubleClickListener() {
		override fun noDoubleClick(v: View?) {
			// Every branch except close leaves via finish() right after handing off to
			// ActionJumpService, so the summary is not left behind the new screen.
			when (v?.id) {
				R.id.btnRecall -> {
					LogUtils.i("TimeAnalyze","Recall click .")
					// For a call within a domain, the route depends on the server IDs. If the
					// sender's origin server equals the current one, a normal doCall is used.
					// Otherwise a cross-domain re-call is made with an invitation text built from
					// the current user's nickname and the call type.
					if (!isAcrossDomainCall){
						if (currentChatServerId == senderOriginChatServerId){
							(ARouter.getInstance().build("/service/appjump").navigation() as ActionJumpService).doCall(this@AfterAVCallActivity, isAudio, senderImUserName, targetAvaUrl, targetTrueName)
						}else {
							val contentStr = "${currentUserNickName}邀请你${if (isAudio) "语音" else "视频"}通话"
							(ARouter.getInstance().build("/service/appjump").navigation() as ActionJumpService).doReAcrossDomainCall(this@AfterAVCallActivity, isAudio, senderImUserName, targetAvaUrl, targetTrueName,senderOriginChatServerId,currentImUserName,contentStr,senderDomainName,senderDomainLogo)
						}
						finish()
					}else {
						// The cross-domain branch reuses the object stored by reportCallEnd and
						// sets its notification body first; the !! throws if the
						// acrossDomainCallBo extra was not a valid AcrossDomainCallBo.
						val contentStr = "${currentUserNickName}邀请你${if (isAudio) "语音" else "视频"}通话"
						acrossDomainCallBo?.notificationBody = contentStr
						(ARouter.getInstance().build("/service/appjump").navigation() as ActionJumpService).doCall(this@AfterAVCallActivity,acrossDomainCallBo!!)
						finish()
					}

				}
				R.id.btnContacts -> {
					(ARouter.getInstance().build("/service/appjump").navigation() as ActionJumpService).toContacts(this@AfterAVCallActivity)
					finish()
				}
				R.id.btnClose -> {
					finishSelfDelay()
				}
			}
		}
	}


	/**
	 * 上报通话结束
	 */
	private fun reportCallEnd() {
		// Runs in onCreate before the click listeners exist, so acrossDomainCallBo is set before
		// any call-back click; a missing or wrongly typed extra leaves it null.
		intent.getSerializableExtra("acrossDomainCallBo")?.let {
			if (it is AcrossDomainCallBo){
				acrossDomainCallBo = it
			}
		}
		// last_time is in seconds (the call screen's counter): 61 is counted, 60 is not.
		if (intent.getLongExtra("last_time", 0) > 60) {//大于一分钟，上报电话分数统计
			// The audio flag picks the task code, T1515 for audio and T1516 for video, both under
			// P1500.
			if (isAudio) {//语音
				IntegralInfo.go("P1500", "T1515")
			} else {//视频
				IntegralInfo.go("P1500", "T1516")
			}
		}
		// The end-tracking report covers every call, whatever its length, from the shared call
		// start time to now.
		XHEventTrackerRouter.reportCallEnd(isAudio, CallingRequest.callStartTime.get(), System.currentTimeMillis())
	}

	/**
	 * 初始化控件
	 */
	private fun initViews() {
		// Loads the sharp avatar into the round image; the same URL is loaded again below for the
		// blurred request.
		Glide.with(this).load(targetAvaUrl).into(findViewById<CircleImageView>(R.id.ivUser))

		// Stored in a field because the call-back button passes it on. For example, "abc #1"
		// contains '#', so everything from the first '#' on is dropped and trim removes spaces and
		// control characters, leaving "abc".
		targetTrueName = intent?.getStringExtra("senderNickName")?:""
		if (targetTrueName.contains("#")) {
			targetTrueName = targetTrueName.substring(0, targetTrueName.indexOf("#")).trim { it <= ' ' }
		}

		val tvUserName: TextView = findViewById(R.id.tvUserName)
		// Cut to 10 characters by StringUtils before display.
		tvUserName.text = StringUtils.getEllipsisUserName(targetTrueName, 10)

		val time = formatDuration(intent.getLongExtra("last_time", 0))
		val tvLastTime : TextView = findViewById(R.id.tvLastTime)
		tvLastTime.text = "本次通话已结束，通话时长：$time"

		val tvDomainInfo: TextView = findViewById(R.id.tvDomainInfo)
		tvDomainInfo.text = senderDomainName

		val userRouteService = ARouter.getInstance().build("/service/user").navigation() as? UserRouteService
		// One drawable in the app theme colour is shared by both buttons; a null theme colour from
		// a missing route service is passed to parseColor unchanged.
		val shapeDrawable = createButtonBackground(CommonUtils.parseColor(userRouteService?.getAppThemeColor()))
		findViewById<Button>(R.id.btnRecall).background = shapeDrawable
		val btnContacts = findViewById<Button>(R.id.btnContacts)
		btnContacts.background = shapeDrawable
		val drawable = createButtonBackground(Color.WHITE)

		val clAfterCallContainer : ConstraintLayout = findViewById(R.id.clAfterCallContainer)
		val placeHolder = ColorDrawable(CommonUtils.parseColor("#2a3a4b"))
		// Center-crops and blurs the avatar, passing a tint colour to the blur. The same dark
		// colour drawable serves as placeholder, fallback for a null model and error image.
		val options = RequestOptions.centerCropTransform()
				.transform(GlideBlurTransformation(this, CommonUtils.parseColor("#05000000")))
		Glide.with(this).asDrawable().load(targetAvaUrl).apply(options.placeholder(placeHolder).fallback(placeHolder).error(placeHolder)).into(object : CustomViewTarget<ConstraintLayout, Drawable>(clAfterCallContainer) {
			override fun onLoadFailed(errorDrawable: Drawable?) {
			}

			override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
			}

			override fun onResourceCleared(placeholder: Drawable?) {
			}
		})
	}

	/**
	 * Minutes and seconds are always two digits, and hours appear only when at least one full hour
	 * has passed. For example, 75 gives m=1 and s=15, so "01:15"; 3725 gives m=62, s=5 and h=1, so
	 * minutes become 62 % 60 = 2 and the result is "1:02:05"; 0 gives "00:00".
	 */
	private fun formatDuration(seconds: Long): String {
		val m = seconds / 60
		val s = seconds % 60
		val h = seconds / 3600

		var secondStr = s.toString()
		var minute = m.toString()
		var hour = h.toString()

		if (s < 10) {
			secondStr = "0$s"
		}
		if (m < 10) {
			minute = "0$m"
		} else if (m >= 60) {
			val minuteOfHour = m % 60
			minute = if (minuteOfHour < 10) "0$minuteOfHour" else minuteOfHour.toString()
		}
		if (h <= 0) {
			hour = ""
		}

		return if (hour.isEmpty()) {
			"$minute:$secondStr"
		} else {
			"$hour:$minute:$secondStr"
		}
	}

	/**
	 * Builds a solid fill of the given colour with a 20-pixel radius on all four corners, used for
	 * the call-back and contacts buttons.
	 */
	private fun createButtonBackground(@ColorInt color: Int): ShapeDrawable {
		val shapeDrawable =
				ShapeDrawable(RoundRectShape(floatArrayOf(20f, 20f, 20f, 20f, 20f, 20f, 20f, 20f), RectF(0f, 0f, 0f, 0f), floatArrayOf(20f, 20f, 20f, 20f, 20f, 20f, 20f, 20f)))
		shapeDrawable.paint.color = color
		shapeDrawable.paint.style = Paint.Style.FILL
		return shapeDrawable
	}
}
