/*
 * Lets the user type a new name for a chat room and submit it through GroupChatService.renameRoom,
 * with the room id, the current name and the domains taken from intent extras. onCreate sets the
 * layout, then shapes the screen according to isGroupChat, then wires the click handlers and the
 * text watcher. The watcher caps the input at 99 characters and enables the complete button only
 * while the field holds text. The avatar is loaded on the IO scheduler, and its subscription sits
 * in a CompositeDisposable that onDestroy disposes, along with removing the watcher.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.DensityUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_update_group_name.*
import zenmeto.cn.xhpermission.view.DialogAlertUtil
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.siv.ImageLoader
import zenmeto.cn.xiaohui.siv.SImageView
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener

/**
 * 该页面既用于群名称修改，也用于讨论组主题修改
 */
class UpdateGroupNameActivity : BaseNeedLoginBizActivity() {

    companion object {
        const val ORIGIN_GROUP_NAME_EXTRA = "origin_group_name"
        const val ROOM_ID_EXTRA = "room_id"
        const val ROOM_NAME_EXTRA = "room_name"
        const val IS_GROUP_CHAT_EXTRA = "is_group_chat"
        const val CHAT_DOMAIN_EXTRA = "chat_domain"
        const val USER_AT_DOMAIN_EXTRA = "user_at_domain"
    }

    /**
     * Extras are read lazily on first use; a missing string becomes "", a missing room id becomes
     * 0, and a missing flag is false, which selects the non-group layout.
     */
    private val originGroupName by lazy {
        intent.getStringExtra(ORIGIN_GROUP_NAME_EXTRA)?:""
    }
    private val roomId by lazy {
        intent.getLongExtra(ROOM_ID_EXTRA, 0L)
    }
    private val roomName by lazy {
        intent.getStringExtra(ROOM_NAME_EXTRA)?:""
    }
    private val isGroupChat by lazy {
        intent.getBooleanExtra(IS_GROUP_CHAT_EXTRA, false)
    }
    private val chatDomain by lazy {
        intent.getStringExtra(CHAT_DOMAIN_EXTRA)?:""
    }
    private val userAtDomain by lazy {
        intent.getStringExtra(USER_AT_DOMAIN_EXTRA)?:""
    }
    private val textWatcher by lazy {
        InputTextWatcher()
    }
    /**
     * Holds the avatar-loading subscription so onDestroy can cancel it if the activity closes
     * before loading finishes.
     */
    private var disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_group_name)
        initViews()
        initEvents()
        initData()
    }

    private fun initViews() {
        if (isGroupChat){
            tvTitle.text=Cxt.getStr(R.string.group_chat_name_title)
            tvModifyGroupName.text=Cxt.getStr(R.string.group_chat_name_modify_hint)
            btnComplete.text=Cxt.getStr(R.string.ok)
            // The divider sits 48dp below its anchor in group mode to leave room for the visible
            // avatar, and 21dp below in the other mode, where the avatar is hidden.
            val layoutParams=divider.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin=DensityUtils.dp2px(48f)
            sivGroupAvatar.visibility = View.VISIBLE
            loadUserAvatar(userAtDomain,chatDomain,sivGroupAvatar)
        }else{
            tvTitle.text=Cxt.getStr(R.string.combine_chat_name_modify_title)
            tvModifyGroupName.text=Cxt.getStr(R.string.combine_chat_name_modify_theme_title)
            btnComplete.text=Cxt.getStr(R.string.comebine_chat_name_modify_theme_complete)
            val layoutParams=divider.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin=DensityUtils.dp2px(21f)
            sivGroupAvatar.visibility = View.GONE
        }
        // The field starts empty and only shows the original name as a hint, so the button stays
        // disabled until the watcher sees typed text.
        btnComplete.isEnabled =false
        etGroupNameInput.hint = originGroupName
        showSoftInput()
    }

    private fun initEvents() {
        llBack.clickWithTrigger {
            finish()
        }
        btnComplete.clickWithTrigger { view ->
            val newName = etGroupNameInput.text.toString()
            // Trimming every char up to ' ' treats spaces and control characters as blank, so a
            // name made only of them shows the "name cannot be empty" alert and reopens the
            // keyboard when the alert is dismissed.
            if ("" == newName.trim {it<=' '}) {
                DialogAlertUtil.alert(this, R.string.app_tip, "新名称不能为空"
                ) { dialog, which ->
                    dialog.dismiss()
                    showSoftInput()
                }
                return@clickWithTrigger
            }
            // The rename request is sent only after the user confirms. Success shows a toast and
            // closes the page, and any failure code and message go to handleBizError.
            DialogAlertUtil.confirm(
                this, R.string.app_tip, "确认修改群名称？",
                DialogInterface.OnClickListener { dialog, which ->
                    GroupChatService.getInstance().renameRoom(roomId, roomName, newName, BizIgnoreResultListener {
                        displayToast(resources.getString(R.string.update_success, "群名称"))
                        finish()
                    }, BizFailListener { errorCode: Int, errorMsg: String? -> handleBizError(errorCode, errorMsg) })
                }
            )
        }
        // Clearing the field runs the watcher, which disables the complete button and, in group
        // mode, hides this icon.
        ivDelete.clickWithTrigger {
            etGroupNameInput.setText("")
        }
        etGroupNameInput.addTextChangedListener(textWatcher)
    }
    private fun loadUserAvatar(userAtDomain:String, chatDomain:String, target: zenmeto.cn.xiaohui.siv.SImageView) {
        target.setErrPicResID(R.drawable.default_normal_avator).setLoadingResID(R.drawable.default_avatar)
            .setDisplayShape(2)
        // The source emits exactly one event: an error when the DAO returns null or an empty
        // array, otherwise the avatar URLs. Errors are only printed.
        disposables.add(Observable.unsafeCreate<Array<String>> {
            val beginTimeMills=System.currentTimeMillis()
            val loadedAvatars=IMChatDataDao.getInstance().getFirst9MembersAvatars(userAtDomain,chatDomain)
            val endTimeMills=System.currentTimeMillis()
            if (loadedAvatars==null||loadedAvatars.isEmpty()){
                it.onError(NullPointerException("未有获取到图片地址异常"))
            }else{
                it.onNext(loadedAvatars)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                target.loadMergedImage(chatDomain, object : ImageLoader.AllUrlsLoader {
                    override fun getUrls(): Array<String> {
                        return it
                    }
                })
            }, Consumer {
                it.printStackTrace()
            }))
    }
    /**
     * Focus and the keyboard request run 100 ms later on the decor view, rather than at once.
     */
    private fun showSoftInput() {
        window.decorView.postDelayed(
            {
                val inputManager =getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                etGroupNameInput.requestFocus()
                inputManager.showSoftInput(etGroupNameInput, 0)
            }, 100)
    }

    /**
     * Detaches the watcher and cancels any pending avatar load.
     */
    override fun onDestroy() {
        super.onDestroy()
        etGroupNameInput.removeTextChangedListener(textWatcher)
        disposables.dispose()
    }

    private fun initData() {

    }

    private inner class InputTextWatcher : TextWatcher {
        /**
         * Start offset of the latest edit, recorded in onTextChanged.
         */
        var cursor = 0

        /**
         * Text length before the latest edit, used to compute how much the edit added.
         */
        var beforeLength = 0

        /**
         * Maximum number of characters kept in the field.
         */
        var limit = 99

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            beforeLength = s.length;
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // position where the current change begins, used to cut off the overflow
            cursor = start
        }

        override fun afterTextChanged(s: Editable) {
            // Example: the limit is 99, there are 98 chars, and 5 are pasted at offset 10. Then
            // count=5, beyondLength=4, start=10+5-4=11, and delete(11,15) keeps only the first
            // pasted char, giving 99 chars with the cursor at 11.
            if (s.length > limit) {
                val count = s.length - beforeLength;
                val mCurrentLength = s.length;
                val beyondLength = mCurrentLength - limit;
                val start = cursor + count - beyondLength;
                val newSpace=s.delete(start, cursor + count)
                // setText runs this watcher again; the text is now at the limit, so only the
                // button and icon updates repeat.
                etGroupNameInput.setText(newSpace.toString())
                etGroupNameInput.setSelection(start)
            }
            if (isGroupChat){
                // The delete icon's visibility is only managed in group mode; in the other mode it
                // is left as the layout sets it.
                ivDelete.visibility = if (etGroupNameInput.text.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            btnComplete.isEnabled = etGroupNameInput.text.length > 0
        }

    }
}
