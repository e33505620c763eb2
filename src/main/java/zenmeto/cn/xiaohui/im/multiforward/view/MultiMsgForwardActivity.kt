/*
 * Shows the history of multi-message forwards as a list and lets the user start a new forward.
 * Each onResume asks the presenter for the history. Results come back through showForwardHistory,
 * which refills the list the adapter holds, or through showEmptyView, which swaps the list for an
 * empty-data label. The commit button opens the contact picker, flagged for multi-forwarding.
 * gotoMultiForwardInputActivity passes the chosen friend ids, group ids, nicknames and count on to
 * the input screen.
 */
package zenmeto.cn.xiaohui.im.multiforward.view

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import kotlinx.android.synthetic.main.activity_multi_msg_forward.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingInviteContactActivity
import zenmeto.cn.xiaohui.im.multiforward.bean.MultiMsgForwardHistory
import zenmeto.cn.xiaohui.im.multiforward.contract.MultiMsgForwardContract
import zenmeto.cn.xiaohui.im.multiforward.presenter.MultiMsgForwardPresenterImpl
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.com.xhbizlib.DensityUtils

class MultiMsgForwardActivity : BaseXhMvpActivity<MultiMsgForwardContract.IMultiMsgForwardPresenter>(), MultiMsgForwardContract.IMultiMsgForwardView {
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place and never
     * reassigned; a new list would leave the adapter showing stale rows.
     */
    private val historyList=ArrayList<MultiMsgForwardHistory>()
    /**
     * Built on first use in initView, after historyList has been set, so the adapter always wraps
     * the activity's list.
     */
    private val adapter: MultiMsgForwardAdapter by lazy {
        MultiMsgForwardAdapter(historyList)
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_multi_msg_forward
    }

    override fun initData() {
    }
    override fun initPresenter(): MultiMsgForwardContract.IMultiMsgForwardPresenter {
        return MultiMsgForwardPresenterImpl(this)
    }

    override fun initView() {
        super.initView()
        // The skin's title bar colour is parsed once and applied to the primary colour, the
        // toolbar and the commit button, so they all match.
        val skinEntity = SkinService.getSkinEntity()
        val bgColor = CommonUtils.parseColor(skinEntity.titleBarColor)
        reloadPrimaryColor(bgColor)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.background= ColorDrawable(bgColor)
        tvCommit.setBackgroundColor(bgColor)
        // The 4 dp radius is converted to pixels for the current screen density before the
        // button's corners are clipped.
        ClipViewCornerUtil.clipViewCornerByDp(tvCommit,DensityUtils.dp2px(this,4f))
        tvTitle.text=Cxt.getStr(R.string.multi_forward_title)
        rvMultiForward.layoutManager=LinearLayoutManager(this)
        rvMultiForward.adapter=adapter
    }
    override fun initListener() {
        super.initListener()
        llBack.clickWithTrigger(method = {
            finishActivity()
        })
        tvCommit.clickWithTrigger {
            startActivity(Intent(this@MultiMsgForwardActivity,VideoMeetingInviteContactActivity::class.java)
                .putExtra("isFromForwarding",true)
                .putExtra("key_boolean_multi_forward_msg",true))
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume, not only in initData, refreshes the list when the user comes
        // back from the forward flow.
        presenter.getMultiForwardHistory()
    }

    override fun sendSuccess() {

    }

    override fun sendFail(msg: String) {
    }

    override fun gotoMultiForwardInputActivity(
        friendIds: String,
        groupsId: String,
        nickNames: String,
        count: Int
    ) {
        startActivity(Intent(this,MultiMsgForwardInputActivity::class.java)
            .putExtra("contact",friendIds)
            .putExtra("group",groupsId)
            .putExtra("nick_name",nickNames)
            .putExtra("count",count))
    }

    /**
     * Both visibilities are set because an earlier showEmptyView may have hidden the list, and a
     * later non-empty result has to undo that.
     */
    override fun showForwardHistory(historyList: ArrayList<MultiMsgForwardHistory>) {
        tvEmptyData.visibility=View.GONE
        rvMultiForward.visibility=View.VISIBLE
        this.historyList.clear()
        this.historyList.addAll(historyList)
        // A full refresh is used because the whole contents were replaced, not single items.
        adapter.notifyDataSetChanged()
    }

    override fun showEmptyView() {
        tvEmptyData.visibility=View.VISIBLE
        rvMultiForward.visibility=View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode!=-1){
            return
        }
    }
}
