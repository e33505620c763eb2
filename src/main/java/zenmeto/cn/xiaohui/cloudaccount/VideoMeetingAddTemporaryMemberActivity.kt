/*
 * Adds a temporary member to a video meeting from a name and a mobile number, and can optionally
 * send that person an SMS invitation. onCreate reads the meeting id and meeting bean from the
 * intent, builds a sample invite text, and then wires the listeners. Two text watchers keep the
 * confirm button enabled only while the name is non-empty and the mobile passes
 * StringUtils.isMobile. Confirming calls checkTemporaryAccount first and then addTemporaryAccount,
 * which may be followed by the SMS. Error code 1 from the check opens a yes/no dialog, and its yes
 * button repeats the add with the flag set to true.
 */
package zenmeto.cn.xiaohui.cloudaccount

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View

import com.lanvalor.xhcommonlib.utils.CommonUtils

import kotlinx.android.synthetic.main.activity_video_meeting_add_temporary_member.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.model.VideoMeetingBean
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.dialog.AlertsDialog
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

class VideoMeetingAddTemporaryMemberActivity: CreateVideoMeetingBaseActivity() {

    /**
     * Stays null when the "Bean" extra is missing or is not a VideoMeetingBean, because of the
     * safe cast. That null suppresses the SMS step.
     */
    var videoMeetingBean: VideoMeetingBean? = null
    var content: String? = null

    /**
     * The empty default is overwritten in initData with getStringExtra("id"), which can be null.
     * That value is passed unchanged to both addTemporaryAccount calls.
     */
    var meetingId: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_meeting_add_temporary_member)
        initData()
        initListener()
    }

    private fun initData() {
        meetingId = intent?.getStringExtra("id")
        videoMeetingBean = intent?.getSerializableExtra("Bean") as? VideoMeetingBean
        tvTitle?.text = "添加临时用户"
        // Built once from the bean's subject, its preStartAt formatted by
        // StringUtils.longToDateStr, and its meetingLink. The copy button copies this same string.
        content = "【示例】您好！“${videoMeetingBean?.subject}”在${videoMeetingBean?.let { StringUtils.longToDateStr(it.preStartAt) }}开始，请在电脑浏览器打开 ${videoMeetingBean?.meetingLink}，验证手机号即可参会。"
        tvInviteMessage?.text = content
    }

    private fun initListener() {
        llBack?.setOnClickListener {
            finish()
        }
        // The switch state is also read again after a successful add, where it decides whether the
        // SMS is sent.
        switchMessageEnable?.setOnCheckedChangeListener { _, isChecked ->
            groupSendMessage?.visibility = if (isChecked) View.VISIBLE else View.GONE
            tvConfirm.text = if (isChecked) "确认添加并发送短信" else "确认添加"
        }

        etTemporaryMobile?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Both watchers check both fields, so editing either field gives the button the
                // combined result. For example, a valid mobile with an empty name leaves the
                // button disabled.
                tvConfirm.isEnabled = StringUtils.isMobile(s?.toString())&&etTemporaryUserName.text.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        val spaceInputFilter = object: InputFilter{
            override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                // Returning "" drops the inserted text, and returning null keeps it unchanged.
                // Only a source equal to a single space is dropped.
                return if (source == " ") "" else null
            }
        }
        // This replaces the filter at index 0 instead of appending, so the array must already hold
        // at least one filter.
        etTemporaryUserName?.filters?.set(0, spaceInputFilter)
        etTemporaryUserName?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null or empty name disables the button without checking the mobile. Otherwise
                // the result follows the mobile's validity.
                tvConfirm.isEnabled = if (s != null && s.isNotEmpty()) StringUtils.isMobile(etTemporaryMobile?.text?.toString()) else false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        ivContentCopy?.setOnClickListener {
            CommonUtils.copy(this,content)
            ToastUtil.getInstance().showToast("复制成功")
        }
        tvConfirm.setOnClickListener {
            // The method returns on any blank name. The toast appears only when
            // StringUtils.isBlank also reports the name as blank.
            if (etTemporaryUserName?.text.isNullOrBlank()) {
                if (StringUtils.isBlank(etTemporaryUserName?.text))
                    showToast("请输入姓名")
                return@setOnClickListener
            }
            // Only emptiness is checked here. The mobile's format is enforced through the button's
            // enabled state.
            if (etTemporaryMobile?.text.isNullOrEmpty()){
                showToast("手机号有误")
                return@setOnClickListener
            }
            // The account is checked before it is added. Only a success continues to
            // addTemporaryAccount with the flag set to false.
            VideoMeetingService.getInstance().checkTemporaryAccount(etTemporaryMobile.text.toString(),etTemporaryUserName.text.toString(), object : VideoMeetingService.SuccessResult {
                override fun callback(data: String?) {
                    VideoMeetingService.getInstance().addTemporaryAccount(
                        meetingId,
                        etTemporaryMobile.text.toString(),
                        etTemporaryUserName.text.toString(),
                        false,
                        object : VideoMeetingService.SuccessResult {
                            override fun callback(data: String?) {
                                // The toast shows when the switch is off, or when it is on but no
                                // bean exists and so no SMS goes out. With the switch on and a
                                // bean present, the toast comes later from the SMS callback.
                                if (!switchMessageEnable.isChecked || videoMeetingBean == null) showToast("添加成功")
                                if (switchMessageEnable.isChecked) {
                                    // The SMS callbacks only report the send result by toast, so
                                    // the screen finishes without waiting.
                                    // Nothing is sent when videoMeetingBean is null.
                                    videoMeetingBean?.let {
                                        MeetingService.getInstance().sendMessageToTemporaryUser(
                                            it.meetingCode,
                                            it.subject, it.preStartAt,
                                            etTemporaryMobile.text.toString(), object : ICallback<String> {
                                                override fun onSuccess(code: Int, message: String?, data: String?) {
                                                    showToast("添加成功并已通知")
                                                }

                                                override fun onError(errCode: Int, errMessage: String?) {
                                                    showToast("添加成功，短信发送失败")
                                                }

                                            })
                                    }
                                }
                                // RESULT_OK is set and the screen finishes right after the add,
                                // even while an SMS request may still be running.
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        },
                        object : BizFailListener {
                            override fun callback(code: Int, errorMsg: String?) {
                                // The add failure only shows the server message. The screen stays
                                // open, so the user can edit and confirm again.
                                showToast(errorMsg)
                            }
                        }
                    )
                }
            }, object : BizFailListener {
                override fun callback(code: Int, errorMsg: String?) {
                    // Only code 1 gets a confirmation dialog. Code 2 and every other code just
                    // show the message.
                    when (code) {
                        1 -> {
                            // The dialog shows the server's errorMsg as its body, and the right
                            // button dismisses the dialog automatically when tapped.
                            AlertsDialog.newInstance(this@VideoMeetingAddTemporaryMemberActivity, "提示", errorMsg).setLeftButtonText("否").setRightButtonText("是").setRightButtonClickAutoDismiss(true).setRightListener(object : AlertsDialog.CallbackListener{
                                override fun callback(it: AlertsDialog) {
                                    // This retry passes true instead of false. Its success path
                                    // never sends an SMS, whatever the switch shows.
                                    VideoMeetingService.getInstance().addTemporaryAccount(
                                        meetingId,
                                        etTemporaryMobile.text.toString(),
                                        etTemporaryUserName.text.toString(),
                                        true,
                                        object : VideoMeetingService.SuccessResult {
                                            override fun callback(data: String?) {
                                                showToast("添加成功")
                                                setResult(Activity.RESULT_OK)
                                                finish()
                                            }
                                        },
                                        object : BizFailListener {
                                            override fun callback(code: Int, errorMsg: String?) {
                                                // A failed retry shows the message and leaves the
                                                // screen open.
                                                showToast(errorMsg)
                                            }
                                        }
                                    )
                                }
                            }).show()
                        }
                        2 -> {
                            showToast(errorMsg)
                        }
                        else -> {
                            showToast(errorMsg)
                        }
                    }
                }

            })
        }
    }

}
