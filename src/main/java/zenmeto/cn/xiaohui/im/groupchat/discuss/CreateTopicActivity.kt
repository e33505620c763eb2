/*
 * Lets the user name a new discussion topic and then moves on to a member picker. The name field
 * has a watcher that shows the clear icon only while text is present. "Next step" checks that the
 * name is not empty and seeds the member lists with the current user's robot IM name if they are
 * empty. It then opens either SelectComChatMemberActivity or SelectOriginContactPeopleActivity,
 * depending on whether the current user is public, and passes the topic name along. An OK result
 * carrying CREATE_GROUP_REQUEST_CODE closes this screen.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.xhcommonlib.utils.Cxt
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity
import zenmeto.cn.xiaohui.im.groupchat.widget.GroupCreateHelpDialog
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.clickWithTrigger

/**
 * 创建讨论组
 */
@Route(path = "/im/create_group")
class CreateTopicActivity:BaseNeedLoginBizActivity() {
    /**
     * Created lazily on the first help tap; later taps show the same instance.
     */
    private val helpDialog: GroupCreateHelpDialog by lazy { GroupCreateHelpDialog() }
    /**
     * Kept in step with selectedImNames; the public picker gets these items as its filter list.
     */
    private val selectedMembers = arrayListOf<ComMemberListItem>()
    /**
     * The IM names that the non-public picker gets as its filter list.
     */
    private val selectedImNames = arrayListOf<String>()
    /**
     * A single instance, so the watcher added in initEvents is the same one removed in onDestroy.
     */
    private val inputTextWatch by lazy {
        InputTextWatch()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initTitleViews and initEvents, because both look up views from this
        // layout.
        setContentView(R.layout.activity_createtopic)
        initTitleViews()
        initEvents()
        initExtra()
    }

    private fun initTitleViews() {
        findViewById<TextView>(R.id.tvTitle).text = Cxt.getStr(R.string.create_topic)
        findViewById<TextView>(R.id.tvSubAction).text = Cxt.getStr(R.string.next_step)
        findViewById<TextView>(R.id.tvSubAction).visibility = View.VISIBLE
    }

    private fun initEvents() {
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger { finish() }
        findViewById<TextView>(R.id.tvSubAction).clickWithTrigger { goToSelectMembers() }
        findViewById<ImageView>(R.id.ivCreateGroupHelp).clickWithTrigger { showHelpDialog() }
        // Clearing the text fires the watcher, which hides this icon again.
        findViewById<ImageView>(R.id.ivDelete).clickWithTrigger { findViewById<AppCompatEditText>(R.id.etGroupNameInput).setText("") }
        findViewById<AppCompatEditText>(R.id.etGroupNameInput).addTextChangedListener(inputTextWatch)
    }

    private fun initExtra() {
    }

    private fun showHelpDialog() {
        helpDialog.show(supportFragmentManager,"GroupCreateHelpDialog")
    }

    private fun goToSelectMembers() {
        var topicName=findViewById<AppCompatEditText>(R.id.etGroupNameInput).text.toString()
        // An empty name shows a toast, and no picker is launched.
        if (topicName.isNullOrEmpty()){
            displayToast(getString(R.string.createtopic_notnull))
            return
        }
        // Both lists are appended together, so after the first seeding neither is empty, and
        // repeated taps do not add the robot entry again.
        if (selectedImNames.isEmpty() || selectedMembers.isEmpty()) {
            val selectedData = ComMemberListItem()
            val userService = UserService.getInstance()
            val currentUser = userService.currentUser
            selectedData.imNameStr = currentUser.imRobotName
            selectedMembers.add(selectedData)
            selectedImNames.add(selectedData.imNameStr)
        }
        val userService = UserService.getInstance()
        val currentUser = userService.currentUser
        var isPublic = currentUser.isPublic
        // Assigned in both branches below, so it is always set before putExtra and startActivity
        // use it.
        lateinit var intent:Intent
        if (isPublic){
            intent= Intent(this, SelectComChatMemberActivity::class.java)
            intent.putExtra("isFromCreateGroup", true)
            intent.putExtra("filterList", selectedMembers)
        }else{
            intent = Intent(this, SelectOriginContactPeopleActivity::class.java)
            intent.putExtra("isEnterpriseMode", true)
            intent.putExtra("isFromCreateGroup", true)
            intent.putExtra("filterList", selectedImNames)
        }
        // Added after the branch, so both pickers receive the topic name.
        intent.putExtra("topicName", topicName)
        startActivity(intent)
    }
    inner class InputTextWatch : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val ivDelete = findViewById<ImageView>(R.id.ivDelete)
            val etInputGroupName = findViewById<AppCompatEditText>(R.id.etGroupNameInput)
            // Reads the field's current text rather than s; the icon is VISIBLE only for a
            // non-empty name.
            ivDelete.visibility = if (etInputGroupName.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Non-OK results return here before super.onActivityResult is reached.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == CREATE_GROUP_REQUEST_CODE) {
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy; the safe call skips removal if the view lookup returns
        // null.
        findViewById<AppCompatEditText>(R.id.etGroupNameInput)?.removeTextChangedListener (inputTextWatch)
    }

    companion object {
        private const val CREATE_GROUP_REQUEST_CODE = 4147
    }
}
