/*
 * A press-to-talk button that drives speech recognition from its own gestures: pressing starts
 * recognition, releasing stops it and the cancel gesture cancels it, while the label and
 * background switch between pressed and idle looks. The view registers itself as the listener of
 * its parent gesture view and forwards each gesture to an optional external listener. Recognizer
 * callbacks reach the handler created in initView, which relays volume and final results to that
 * external listener. initBaiduSdk has to run before the first press so the shared recognizer is
 * initialised, and destroy releases it.
 */
package zenmeto.cn.xiaohui.widget

import android.content.Context
import android.os.Handler
import android.os.Message
import android.preference.PreferenceManager
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.mini.AutoCheck
import zenmeto.cn.xiaohui.recog.CommonRecogParams
import zenmeto.cn.xiaohui.recog.MyRecognizer
import zenmeto.cn.xiaohui.recog.listener.IRecogListener
import zenmeto.cn.xiaohui.recog.listener.MessageStatusRecordListener
import zenmeto.cn.xiaohui.utils.LogUtils

open class SpeechButton : SpeechRecognizerGestureView
    , SpeechRecognizerGestureView.OnSpeechRecognizerGestureListener {

    private var textView: TextView? = null
    //百度语音
    private var recogParams:CommonRecogParams? = null
    // Output file path read from the parameters of the latest startRecognition call; each press
    // overwrites it.
    var currentPath = ""
    private var handler: Handler? = null
    private var gestureListener: OnSpeechRecognizerGestureListener? = null
    lateinit var mContext:Context
    companion object {
        const val TAG = "SpeechButton"
    }

    constructor(context: Context) : super(context) {
        mContext = context
        View.inflate(context, R.layout.speech_button, this)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        View.inflate(context, R.layout.speech_button, this)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs) {
        mContext = context
        View.inflate(context, R.layout.speech_button, this)
        initView()
    }

    private fun initView(){

        textView = findViewById(R.id.robot_speech_btn)
        //百度语音
        recogParams = CommonRecogParams()
        recogParams!!.initSamplePath(context)
        //设置手势监听
        setOnSpeechRecognizerGestureListener(this)
        //百度语音事件监听器
        handler = object : Handler() {
            // Handler() with no argument binds to the Looper of the thread that builds the view,
            // so messages are handled there. Code 100 carries an AutoCheck whose error text is
            // logged. Code 4004 carries the volume percent in arg1 and the volume in obj. Any
            // other code goes to handleResult.
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    100 -> {
                        val autoCheck = msg.obj as? AutoCheck
                        autoCheck?.obtainErrorMessage()?.let {
                            LogUtils.d(TAG, it)
                        }
                    }
                    4004 -> gestureListener?.onAsrVolume(msg.arg1, msg.obj as Int)
                    else -> handleResult(msg)
                }
                super.handleMessage(msg)
            }
        }
    }
    // Only status 6 in arg1 counts as the end of recognition; a null obj is ignored, and other
    // statuses are dropped.
    private fun handleResult(message:Message){
        //识别结束状态
        if (message.arg1 == 6) {
            if(message.obj!=null)
                gestureListener?.onRecognizedFinished(message.obj.toString())
        }

    }
    fun initBaiduSdk(){
        // The handler was created in initView during construction, so it is non-null here.
        val listener: IRecogListener = MessageStatusRecordListener(handler)//回调
        MyRecognizer.getInstance().init(context, listener)
        LogUtils.i(TAG,"初始化百度语音识别SDK")
    }
    // Parameters are fetched from the default shared preferences, keyed with the current time in
    // milliseconds as a string. AutoCheck reports through the same handler, whose code 100 branch
    // logs its message.
    protected fun startRecognition() {
        val msg = System.currentTimeMillis().toString()
        val sp = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        var params = recogParams?.fetch(sp, msg) ?: HashMap()
        currentPath = params["outfile"] as String

        LogUtils.d(TAG, "设置的start输入参数：$params")
        val autoCheck = AutoCheck(context.applicationContext, handler,
            false)
        autoCheck.checkAsr(params)

        MyRecognizer.getInstance().start(params)
    }

    // Passing null stops the forwarding of gestures, volume and results.
    fun setSpeechRecognizerGestureListener(listener: OnSpeechRecognizerGestureListener?){
        this.gestureListener = listener
    }

    // Switches the label between the release-to-cancel and release-to-send strings as the finger
    // moves in and out of the cancel range.
    override fun onTouchCancelRangeChanged(isInsideCancelRange: Boolean) {
        gestureListener?.onTouchCancelRangeChanged(isInsideCancelRange)
        //松手发送|松手取消 切换文案
        if(isInsideCancelRange) textView?.text = context.getString(R.string.release_to_cancel_send)
        else textView?.text = context.getString(R.string.release_to_send)
        LogUtils.i(TAG,"onTouchCancelRangeChanged:$isInsideCancelRange")
    }

    override fun onActionCancel() {
        gestureListener?.onActionCancel()
        //背景颜色变化
        textView?.setBackgroundResource(R.drawable.bg_rectangle_round_18_f1f2f4)
        //按住说话
        textView?.text = "按住说话"
        MyRecognizer.getInstance().cancel()
        LogUtils.i(TAG,"取消录音")
    }

    override fun onActionUp() {
        LogUtils.i(TAG,"松开停止录音")
        gestureListener?.onActionUp()
        //背景颜色变化
        textView?.setBackgroundResource(R.drawable.bg_rectangle_round_18_f1f2f4)
        //按住说话
        textView?.text = "按住说话"
        //百度客户端
        MyRecognizer.getInstance().stop()

    }

    // Every press calls startRecognition, which fetches fresh parameters and starts a new recognition.
    override fun onActionDown() {
        gestureListener?.onActionDown()
        textView?.setBackgroundResource(R.drawable.bg_rectangle_round_18_f1f2f4_pressed)
        textView?.text = "松开发送"
        //百度sdk录音
        startRecognition()
        LogUtils.i(TAG,"点击开始录音")
    }

    // Left empty because volume and final results arrive through the handler, which calls
    // gestureListener directly.
    override fun onAsrVolume(volumePercent: Int, volume: Int) {
    }

    override fun onRecognizedFinished(lastResult: String?) {
    }

    fun destroy(){
        MyRecognizer.getInstance().release()
    }
}
