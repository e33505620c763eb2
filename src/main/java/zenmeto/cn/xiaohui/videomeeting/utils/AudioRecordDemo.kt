/*
 * Probes microphone loudness. A MSG_START message on localHandler opens an AudioRecord and starts
 * a pooled worker that reads a buffer, logs its decibel level and sleeps 400 ms on each pass,
 * while MSG_STOP releases the record and clears the flag. Reads and the release lock the same
 * instance, so a release never lands inside a read, and a read after a release finds a null field
 * and returns 0.
 */
package zenmeto.cn.xiaohui.videomeeting.utils

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.SystemClock
import com.lanvalor.xhcommonlib.utils.Log
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil

class AudioRecordDemo {

    companion object {
        const val SAMPLE_RATE = 8000 // 采样率
        const val MSG_STOP = 100
        const val MSG_START = 101
        private const val TAG = "AudioRecord"
        val BUFFER_SIZE = AudioRecord.getMinBufferSize(
            SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_DEFAULT,
            AudioFormat.ENCODING_PCM_16BIT
        )
    }

    /**
     * Handler for 开始/停止录音的消息
     */
    val localHandler: Handler
    var mAudioRecord: AudioRecord? = null
    @Volatile
    var isGetVoiceRun = false
    val mLock = Any()

    /**
     * 开始录音并检测音量
     */
    private fun startRecording() {
        if (isGetVoiceRun) {
            Log.e(TAG, "还在录着呢")
            return
        }
        if (mAudioRecord == null) {
            mAudioRecord = AudioRecord(MediaRecorder.AudioSource.DEFAULT, //默认录音源
                SAMPLE_RATE,  //采样率
                AudioFormat.CHANNEL_IN_DEFAULT,  //默认声道
                AudioFormat.ENCODING_PCM_16BIT,  //采样精度为16bit
                BUFFER_SIZE //最小的缓冲区
            )
            mAudioRecord!!.startRecording()
        }
        if (mAudioRecord == null) {
            //说明audioRecord初始化不成功
            Log.e("sound", "mAudioRecord初始化失败")
            return
        }
        isGetVoiceRun = true
        ThreadExecutorUtil.getInstance().singlePool.execute {
            val vals = ShortArray(BUFFER_SIZE) // 当前读取的一段录音数据
            var v = 0.0 // 平方和，用来计算平均值
            // The loop checks only the flag, and stopRecording clears it before releasing, so the
            // worker exits on its next pass.
            while (isGetVoiceRun) {
                // Inside this lambda, this is the enclosing AudioRecordDemo, so the block shares
                // its monitor with stopRecording.
                val read = synchronized(this) { mAudioRecord?.read(vals, 0, BUFFER_SIZE) ?: 0 }
                v = 0.0 // 重置v为0
                // read may be 0 or a negative error code; either way this loop does nothing and
                // the dB log is skipped.
                for (i in 0 until read) {
                    v += vals[i] * vals[i]
                }
                if (read > 0) {
                    val db = 10 * Math.log10(v / read) // 分贝值
                    Log.d(TAG, "分贝值:$db")
                }
                synchronized(mLock) { //休眠0.4一下后继续录音
                    try {
                        SystemClock.sleep(400)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * 停止录音并释放资源
     */
    private fun stopRecording() {
        synchronized(this) {
            if (mAudioRecord != null) {
                isGetVoiceRun = false
                mAudioRecord!!.release()
                mAudioRecord = null
            }
        }
    }

    init {
        // Handler() binds to the Looper of the creating thread, and returning false also lets the
        // Handler's own handleMessage run afterwards.
        localHandler = Handler(Handler.Callback { msg ->
            when (msg.what) {
                MSG_STOP -> stopRecording()
                MSG_START -> startRecording()
            }
            false
        })
    }
}
