/*
 * Screen for picking up to three chat messages to quote, from three tabs: essence messages, group
 * chat history search and chat-let messages. onCreate builds the search intent first, then the
 * three fragments, which all share the one selection list through the QuoteSelectedCallBack this
 * activity implements. Each pick or unpick comes back through onQuoteChange, which enforces the
 * limit and refreshes the confirm button. Confirm returns the list as the activity result. Back
 * asks before discarding a non-empty selection.
 */
package zenmeto.cn.xiaohui.im.quote.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog

import java.util.ArrayList

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.quote.QuoteSelectedCallBack
import zenmeto.cn.xiaohui.im.quote.fragment.QuoteChatLetListFragment
import zenmeto.cn.xiaohui.im.quote.fragment.QuoteEssenceListFragment
import zenmeto.cn.xiaohui.im.quote.fragment.QuoteSearchMsgRecordFragment
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper
import zenmeto.cn.xiaohui.model.ChatRoom
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.clickWithTrigger

/**
 * Des: 引用精华消息
 */
class ReferenceEssenceActivity : BaseNeedLoginBizActivity(), QuoteSelectedCallBack {

    private var currentFragment: Fragment? = null
    /**
     * -1 when the extra is absent; read lazily, so only after the intent is available.
     */
    private val subjectId: Long by lazy { intent.getLongExtra("subjectId", -1) }
    private val subjectName: String by lazy { intent.getStringExtra("subjectName") ?: "" }
    private val managerImName: String by lazy { intent.getStringExtra("managerImName") ?: "" }
    private val roomAtDomain: String by lazy { intent.getStringExtra("roomAtDomain") ?: "" }
    private val groupNickName: String by lazy { intent.getStringExtra("groupNickName") ?: "" }
    private val fragmentList = arrayListOf<Fragment>()
    /**
     * Shared selection; fragments get this same instance through getQuoteList, so it must only
     * change via onQuoteChange.
     */
    private val quoteMessageList = arrayListOf<AbstractIMMessage>()
    /**
     * Created on first use and reused for later quit attempts.
     */
    private var quitConfirmDialog: CommonConfirmDialog? = null

    private lateinit var chatRoom: ChatRoom
    private lateinit var groupMsgSearchIntent: Intent


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentView())
        // Must run before initView: setupFragments reads groupMsgSearchIntent, which is lateinit
        // and would throw if not yet assigned.
        prepareSearchIntent()
        initView()
        initListener()
        initData()
    }

    private fun prepareSearchIntent() {
        chatRoom =
            IMChatDataDao.getInstance().getChatRoomWithAllMembers(roomAtDomain)
        // Search target is "room@muc", e.g. im_room_name "abc" and muc_name "conference" give
        // "abc@conference".
        val target = chatRoom.im_room_name + "@" + chatRoom.muc_name
        groupMsgSearchIntent = Intent().apply {
            putExtra("isFromGroup", true)
            putExtra("target", target)

            putExtra("subjectId", chatRoom.subject_id)
            putExtra("imRoomId", chatRoom.imRoomId)
            putExtra("conversationName", chatRoom.subject_name)
        }
    }

    fun getContentView(): Int {
        return R.layout.activity_reference_quote_essence
    }


    fun initView() {
        val skinEntity = SkinService.getSkinEntity()
        val themeColor = CommonUtils.parseColor(skinEntity.titleBarColor)
        findViewById<FrameLayout>(R.id.toolbarContainer).setBackgroundColor(themeColor)
        findViewById<TextView>(R.id.tvTitle).text = Cxt.getStr(R.string.msg_pop_quote)
        setupFragments()
        setupTabs()
        // Starts at a count of 0 and disabled until a message is selected.
        findViewById<TextView>(R.id.tvConfirm).text =
            Cxt.getStr(R.string.quote_list_confirm, quoteMessageList.size)
        findViewById<TextView>(R.id.tvConfirm).isEnabled = false
    }

    fun initListener() {
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger(method = {
            confirmQuit()
        })
        findViewById<TextView>(R.id.tvConfirm).clickWithTrigger(method = {
            returnQuoteResult()
        })
    }

    private fun setupTabs() {
        val skinEntity = SkinService.getSkinEntity()
        val themeColor = skinEntity.titleBarColor
        findViewById<TabLayout>(R.id.tabQuoteLayout).setTabTextColors(
            Cxt.getColor(R.color.color_333333),
            CommonUtils.parseColor(themeColor)
        )
        findViewById<TabLayout>(R.id.tabQuoteLayout).setSelectedTabIndicatorColor(
            CommonUtils.parseColor(themeColor)
        )
        findViewById<TabLayout>(R.id.tabQuoteLayout).apply {
            // Tab order must match fragmentList order, since a tab's position is used as the list
            // index.
            addTab(newTab().setText(R.string.quote_list_type_essence))
            addTab(newTab().setText(R.string.quote_list_type_chat_history))
            addTab(newTab().setText(R.string.quote_list_type_chat_let))
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // currentFragment is set before showFragment, because showFragment decides
                    // what to hide from currentFragment rather than from its argument. A null tab
                    // falls back to the first page.
                    currentFragment = fragmentList[tab?.position ?: 0]
                    showFragment(currentFragment)
                }

                override fun onTabReselected(p0: TabLayout.Tab?) {
                }

                override fun onTabUnselected(p0: TabLayout.Tab?) {
                }
            })
        }
    }

    private fun setupFragments() {
        // Index 0 essence, 1 chat history search, 2 chat-let; each gets this activity as its
        // selection callback.
        fragmentList.add(
            QuoteEssenceListFragment.getInstance(
                subjectId, subjectName, roomAtDomain, this
            )
        )
        fragmentList.add(QuoteSearchMsgRecordFragment.getInstance(groupMsgSearchIntent, this))

        fragmentList.add(
            QuoteChatLetListFragment.getInstance(
                roomAtDomain, subjectId, subjectName, this
            )
        )
        currentFragment = fragmentList[0]
        // All three pages are added once, tagged by class name, and afterwards only shown or
        // hidden, so each keeps its state across tab switches.
        supportFragmentManager.beginTransaction().run {
            fragmentList.forEach { quoteFragment ->
                add(
                    com.yunbiaoju.online.R.id.flContainer,
                    quoteFragment,
                    quoteFragment.javaClass.name
                )
            }
            commit()
        }
        showFragment(currentFragment)
    }

    private fun showFragment(fragment: Fragment?) {
        fragment?.let {
            supportFragmentManager.beginTransaction().run {
                // Pages are matched by class name, so every page whose class differs from
                // currentFragment's is hidden before the given one is shown.
                val currentFragmentTag = this@ReferenceEssenceActivity.currentFragment?.javaClass?.name
                fragmentList.filter {
                    currentFragmentTag != it.javaClass.name
                }.forEach { other ->
                    hide(other)
                }
                show(fragment).commit()
            }
        }
    }

    override fun onBackPressed() {
        confirmQuit()
    }

    /**
     * An empty selection closes immediately. Otherwise the dialog closes the screen only when its
     * callback reports true; the callback is reassigned on every show.
     */
    private fun confirmQuit() {
        if (quoteMessageList.isNotEmpty()) {
            if (quitConfirmDialog == null) {
                quitConfirmDialog = CommonConfirmDialog().apply {
                    title = Cxt.getStr(R.string.hint_title)
                    negativeStr = Cxt.getStr(R.string.cancel)
                    positiveStr = Cxt.getStr(R.string.confirm)
                    content = Cxt.getStr(R.string.quote_list_quit_confirm_hint)
                }
            }
            quitConfirmDialog?.apply {
                clickCallBack = {
                    if (it) {
                        finish()
                    }
                }
                show(supportFragmentManager, "Quote Quite Confirm Dialog")
            }
        } else {
            finish()
        }
    }

    /**
     * The list is stored under "ESSENCE_QUOTE_DATA" through the Serializable putExtra overload,
     * for the caller to read from the result intent.
     */
    private fun returnQuoteResult() {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("ESSENCE_QUOTE_DATA", quoteMessageList)
        })
        finish()
    }


    fun initData() {
    }


    /**
     * Checking adds the message only if the list holds fewer than 3 and it is not already present.
     * At 3, a toast is shown and the list is left unchanged, so a fourth pick is refused.
     * Unchecking removes it if present. The button is enabled only for a non-empty list, and its
     * text always shows the current count.
     */
    override fun onQuoteChange(imMessage: AbstractIMMessage, isCheck: Boolean) {
        if (isCheck) {
            if (quoteMessageList.size >= 3) {
                ToastUtils.showShort(Cxt.getStr(R.string.user_im_quote_msg_limit))
                return
            }
            if (!IMMsgQuoteHelper.isQuoteMessageExist(quoteMessageList, imMessage)) {
                if (quoteMessageList.size >= 3) {
                    return
                }
                quoteMessageList.add(imMessage)
            }

        } else {
            if (IMMsgQuoteHelper.isQuoteMessageExist(quoteMessageList, imMessage)) {
                removeQuoteMessage(imMessage)
            }
        }
        findViewById<TextView>(R.id.tvConfirm).isEnabled = quoteMessageList.isNotEmpty()
        findViewById<TextView>(R.id.tvConfirm).text =
            Cxt.getStr(R.string.quote_list_confirm, quoteMessageList.size)
    }

    override fun getQuoteList(): ArrayList<AbstractIMMessage> {
        return quoteMessageList
    }

    /**
     * Matches on messageId and uses the iterator so that removing during the loop is allowed.
     * Every entry with that id is removed, not only the first.
     */
    private fun removeQuoteMessage(msgIm: AbstractIMMessage) {
        val iterator = quoteMessageList.iterator()
        while (iterator.hasNext()) {
            val quoteMsgIm = iterator.next()
            if (quoteMsgIm.messageId == msgIm.messageId) {
                iterator.remove()
            }
        }
    }

}
