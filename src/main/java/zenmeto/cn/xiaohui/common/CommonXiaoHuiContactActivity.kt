/*
 * Lets a logged-in user pick contacts from a list loaded from the network and returns the picks to
 * the caller as the activity result. onCreate reads exclusion and preselection lists from the
 * intent and adds the user blacklist. It hands these lists to the list adapter, wires the
 * select-all box and the letter index, and then starts the contact load. The network callback
 * turns each contact into a list item and refreshes the adapter. On finish, the adapter's local
 * selection is matched against those items and sent back as CommonUser entries.
 */
package zenmeto.cn.xiaohui.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.yunbiaoju.online.R

import java.io.Serializable

import zenmeto.cn.xiaohui.common.bean.CommonUser
import zenmeto.cn.xiaohui.im.accountassociation.UserBlackListService
import zenmeto.cn.xiaohui.im.contacts.IMContactsService
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView
import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.model.ContactImInfo
import zenmeto.cn.xiaohui.utils.OcPinYinUtil
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

class CommonXiaoHuiContactActivity : BaseNeedLoginBizActivity() {

    /**
     * Items built from the loaded contacts. populateMemberList appends to this list and
     * selectedUsers walks it in order, so the result follows the order in which contacts arrived.
     */
    private val memberList: MutableList<ComMemberListItem> = mutableListOf()

    private val imContactsService = IMContactsService.getInstance()

    /**
     * Given to the adapter as its filterList: the intent's entries first, then the IM names from
     * the user blacklist.
     */
    private val filterList: ArrayList<String> = arrayListOf()
    /**
     * This list and the next are filled only from the intent and are given to the adapter before
     * any contacts load.
     */
    private val selectList: ArrayList<String> = arrayListOf()
    private val mutableSelectedList: ArrayList<String> = arrayListOf()

    @BindView(R.id.rv_memberList)
    lateinit var rvMemberList: RecyclerView

    @BindView(R.id.letter_index_view)
    lateinit var letterIndexView: LetterIndexBubbleView

    @BindView(R.id.tv_selected)
    lateinit var tvSelected: TextView

    @BindView(R.id.tv_finish)
    lateinit var tvFinish: TextView

    @BindView(R.id.cb_allSelect)
    lateinit var cbAllSelect: CheckBox

    @BindView(R.id.toolbar_back)
    lateinit var toolbarBack: LinearLayout // 返回

    private lateinit var adapter: CommonXHContactListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_select_comchat_member)
        // Extras are read before setupRecyclerView so the adapter gets lists that are already
        // filled. The adapter also exists before loadContacts can call back into it.
        readIntentExtras()
        setupRecyclerView()
        setupListeners()
        loadContacts()
    }

    /**
     * 读取intent extra
     */
    private fun readIntentExtras() {
        // Each list is copied only when the extras hold the key tested in the if. A missing or
        // null list adds nothing, and with no extras every check is false.
        if (intent.extras?.containsKey("filterGroupList") == true) {
            val lists = intent?.getStringArrayListExtra("filterList")
            lists?.let {
                filterList.addAll(it)
            }
        }
        if (intent.extras?.containsKey("selectedGroupList") == true) {
            val lists = intent?.getStringArrayListExtra("selectedList")
            lists?.let {
                selectList.addAll(it)
            }
        }
        if (intent.extras?.containsKey("mutableSelectedGroupList") == true) {
            val lists = intent?.getStringArrayListExtra("mutableSelectedList")
            lists?.let {
                mutableSelectedList.addAll(it)
            }
        }
        // Runs whatever the extras held, so blacklisted IM names are always added; orEmpty makes a
        // null name list add nothing.
        val userBlackListService = UserBlackListService.getInstance()
        val userBlackList = userBlackListService.userBlackList
        val imUserNames = userBlackList.imUserNames
        filterList.addAll(imUserNames.orEmpty())
    }

    @OnClick(R.id.toolbar_back, R.id.tv_finish)
    fun onClicks(view: View) {
        when (view.id) {
            R.id.toolbar_back -> {
                finish()
            }

            // Returns the selected users under KEY_SELECT_USER_LIST with RESULT_OK. The back
            // button finishes without setResult, so the caller then sees the default canceled
            // result.
            R.id.tv_finish -> {
                val intent = Intent()
                val selectUsers = selectedUsers()
                // selectedUsers builds its list with mutableListOf, which on the JVM is a
                // java.util.ArrayList, so the Serializable cast succeeds.
                intent.putExtra("KEY_SELECT_USER_LIST", selectUsers as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun setupRecyclerView() {
        // 设置ItemDecoration
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.message_list_divider, null))
        rvMemberList.addItemDecoration(dividerItemDecoration)

        // 初始化adapter并设置列表数据
        adapter = CommonXHContactListAdapter()
        rvMemberList.adapter = adapter
        adapter.filterList = filterList
        adapter.selectList = selectList
        adapter.mutableSelectedList = mutableSelectedList

    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        cbAllSelect.setOnCheckedChangeListener { _, isChecked ->
            when (isChecked) {
                true -> onAllSelected()
                else -> onAllDeselected()
            }
        }

        letterIndexView.bindRecyclerView(rvMemberList)
    }

    /**
     * 全都未选择
     */
    private fun onAllDeselected() {
        adapter.notifyDataSetChanged()
    }

    /**
     * 全都选中
     */
    private fun onAllSelected() {
        adapter.notifyDataSetChanged()
    }


    private fun loadContacts() {
        // On success the items are appended and the adapter is redrawn. On failure the code and
        // message go to handleBizError and the list stays unchanged.
        imContactsService.loadContactsListFromNet({ contacts: List<ContactImInfo> ->
            populateMemberList(contacts)
            adapter.notifyDataSetChanged()
        }, { i: Int, s: String? -> this.handleBizError(i, s) })
    }

    private fun populateMemberList(list: List<ContactImInfo>) {
        list.forEach { friend ->
            val nickName = friend.nickName
            val comMemberListItem = ComMemberListItem().apply {
                head = friend.avatar
                imNameStr = friend.jgImUsername
                this.nickName = nickName
                this.friendId = friend.friendId
                // Only contacts flagged isAppNew are marked selectable.
                isCanSelected = friend.isAppNew

                userAtDomain = friend.imAtDomain
                // First letter of the nickname's pinyin, computed once per item.
                firstLetter = OcPinYinUtil.getOnePinyinFirstCase(nickName)
            }
            memberList.add(comMemberListItem)
        }
        // Hands the whole accumulated list to the adapter and jumps back to the top after each
        // load.
        adapter.setMemberList(memberList)
        rvMemberList.scrollToPosition(0)
    }

    private fun selectedUsers(): MutableList<CommonUser> {
        val mutableList: MutableList<CommonUser> = mutableListOf()

        // Read once so every returned id uses the same chat server id.
        val currentChatServerId = ChatServerService.getInstance().currentChatServerId
        memberList.forEach { member ->
            if (adapter.localSelectList.contains(member.userAtDomain)) {
                val targetAtDomain = member.userAtDomain
                // Each selected userAtDomain must contain "chat.example"; otherwise indexOf
                // returns -1 and substring throws.
                val domainIndex = targetAtDomain.indexOf("chat.example")
                val subIm = targetAtDomain.substring(0, domainIndex)
                val nickName = member.nickName
                // Example: "alice@chat.example" with server id 12 gives subIm "alice@" and the
                // id "alice@12".
                val of = CommonUser(nickName, "${subIm}$currentChatServerId")
                mutableList.add(of)
            }
        }
        return mutableList
    }


}
