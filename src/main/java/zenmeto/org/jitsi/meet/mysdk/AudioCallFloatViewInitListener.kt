/*
 * Populates a floating audio-call window and makes tapping it return the user to the meeting. The
 * icon and label are chosen from isInCalling: the in-call pair when true, the waiting pair when
 * false. A tap first brings the activity's task to the front. It then restores JitsiMeetActivity
 * with the stored conference options, dismisses the float tagged FLOAT_WINDOW_TAG, and runs the
 * optional callback last.
 */
package zenmeto.org.jitsi.meet.mysdk

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.lanvalor.xhcommonlib.utils.Cxt

import org.jitsi.meet.mysdk.R
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions

class AudioCallFloatViewInitListener(
    var activity: Activity,
    private var jitsiMeetConferenceOptions: JitsiMeetConferenceOptions,
    private var enterCallBack: (() -> Unit)?
) : OnInvokeView {
    /**
     * This is read only inside invoke, so changing it afterwards does not update a view that has
     * already been populated.
     */
    var isInCalling = false

    companion object {
        const val FLOAT_WINDOW_TAG = "AUDIO_CALL_PIP_FLOAT_WINDOW"
    }

    override fun invoke(view: View?) {
        view?.apply {
            //加载各个组件
            val imageView = findViewById<ImageView>(R.id.ivAudioPip)
            val textView = findViewById<TextView>(R.id.tvAudioPip)

            if (isInCalling) {
                imageView.setImageResource(R.drawable.icon_pip_audio_call);
                textView.text = Cxt.getStr(R.string.in_calling)
            } else {
                imageView.setImageResource(R.drawable.icon_pip_audio_wait_call);
                textView.text = Cxt.getStr(R.string.calling)
            }
            setOnClickListener {
                //弹窗活动重新回到JitsiMeetActivity
                moveMeetTaskToFront(activity)
                JitsiMeetActivity.restoreMainActivity(Cxt.get(), jitsiMeetConferenceOptions)
                EasyFloat.dismissAppFloat(FLOAT_WINDOW_TAG)
                enterCallBack?.invoke();
            }
        }
    }

    //将当前应用的当前的activity任务栈置顶
    private fun moveMeetTaskToFront(context: Context) {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The method first looks for the activity's own task by id, also comparing taskInfo.taskId
        // on API 29 and above. If none matches, it falls back to the first task whose top
        // activity's name contains JitsiMeetActivity, a check made only on API 23 and above. Below
        // API 21, or when nothing matches, no task is moved.
        if (Build.VERSION.SDK_INT >= 21) {
            val tasks: List<ActivityManager.AppTask> = am.getAppTasks()
            for (task in tasks) {
                if (activity.taskId == task.taskInfo.id) {
                    task.moveToFront()
                    return
                } else if (Build.VERSION.SDK_INT >= 29 && activity.taskId == task.taskInfo.taskId) {
                    task.moveToFront()
                    return
                }
            }
            for (task in tasks) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (task.taskInfo.topActivity.toString()
                            .contains(JitsiMeetActivity::class.java.getSimpleName())
                    ) {
                        task.moveToFront()
                        return
                    }
                }
            }
        }
    }
}
