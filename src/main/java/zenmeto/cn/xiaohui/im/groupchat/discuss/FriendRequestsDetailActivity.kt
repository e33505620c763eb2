/*
 * Shows one invitation request and lets the user approve or reject it through the presenter.
 * goActivityForResult puts the request id and the caller's list position into the intent. initData
 * reads the id, wires the back, approve and reject buttons, and then asks the presenter to load
 * the details. The presenter answers through the View callbacks. A successful load fills the
 * header, the applicant list and the answered state, and a successful approve or reject closes the
 * screen with a result. A failure only shows its message as a toast and leaves the screen open, so
 * the user can try again.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.adapter.FriendRequestApplicantItemViewModel
import zenmeto.cn.xiaohui.presenter.FriendRequestDetailPresenter
import zenmeto.cn.xiaohui.presenter.FriendRequestDetailViewModel
import zenmeto.cn.xiaohui.presenter.FriendRequestsDetailProtocol

/**
 * One request to bring people into a group: who invited whom and why, approved or rejected here by
 * the group's manager. Hands back "adapterPosition" and "isAgree" to the apply list.
 */
class FriendRequestsDetailActivity : BaseXiaoHuiMvpActivity<FriendRequestsDetailProtocol.Presenter>(),
        FriendRequestsDetailProtocol.View {

    companion object {
        /**
         * startActivityForResult is called with this code, so the launching activity receives the
         * outcome in its onActivityResult under 100.
         */
        const val REQUEST_CODE = 100
        private const val EXTRA_APPLY_ID = "applyId"
        private const val EXTRA_POSITION = "adapterPosition"
        /** Status of a request still waiting for an answer. */
        private const val STATUS_PENDING = 0

        @JvmStatic
        fun goActivityForResult(applyId: Long, activity: Activity, adapterPosition: Int) {
            val intent = Intent(activity, FriendRequestsDetailActivity::class.java)
            intent.putExtra(EXTRA_APPLY_ID, applyId)
            intent.putExtra(EXTRA_POSITION, adapterPosition)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    private val itemAdapter = ItemAdapter<FriendRequestApplicantItemViewModel>()
    /**
     * Stays -1 until initData reads the extra. A launch without the extra therefore sends -1 to
     * the presenter for load, approve and reject.
     */
    private var applyId = -1L

    override fun getLayoutId(): Int = R.layout.activity_friend_requests_detail

    override fun initPresenter(): FriendRequestsDetailProtocol.Presenter = FriendRequestDetailPresenter(this)

    override fun initData() {
        applyId = intent.getLongExtra(EXTRA_APPLY_ID, -1L)
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.friend_requests_detail_title)
        findViewById<View>(R.id.llBack).setOnClickListener { finish() }
        val list = findViewById<RecyclerView>(R.id.rvApplicants)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = FastAdapter.with<FriendRequestApplicantItemViewModel, ItemAdapter<FriendRequestApplicantItemViewModel>>(itemAdapter)
        // The lambdas read applyId when tapped, not when created, so they use the value that
        // initData has already set.
        findViewById<Button>(R.id.btnApprove).setOnClickListener { presenter.approveRequest(applyId) }
        findViewById<Button>(R.id.btnReject).setOnClickListener { presenter.rejectRequest(applyId) }
        // Loading starts last, after the list adapter and buttons are set up, so the success
        // callback has an adapter and views to fill.
        presenter.loadFriendRequestsDetails(applyId)
    }

    override fun onLoadingFriendRequestDetailSuccess(result: FriendRequestDetailViewModel) {
        Glide.with(this).load(result.inviterAvatar).placeholder(R.drawable.default_normal_avator)
                .error(R.drawable.default_normal_avator).into(findViewById<ImageView>(R.id.ivInviterAvatar))
        findViewById<TextView>(R.id.tvInviterName).text = result.inviterName
        findViewById<TextView>(R.id.tvApplicantCount).text = getString(R.string.friend_requests_detail_count, result.numberOfApplicant)
        findViewById<TextView>(R.id.tvApplyReason).text = result.applyReason
        // set replaces the whole list, so a second load shows the new applicants instead of adding
        // to the old ones.
        itemAdapter.set(result.applicants)
        // Any status other than 0, for example 1 or 2, counts as answered. The approve/reject bar
        // is hidden and the handled label is shown, so an answered request cannot be answered
        // again from here.
        showAnswered(result.status != STATUS_PENDING)
    }

    private fun showAnswered(answered: Boolean) {
        findViewById<View>(R.id.llActions).visibility = if (answered) View.GONE else View.VISIBLE
        findViewById<View>(R.id.tvHandled).visibility = if (answered) View.VISIBLE else View.GONE
    }

    override fun onLoadingFriendRequestDetailsFailed(errorMsg: String) {
        showToastMsg(errorMsg)
    }

    override fun onApproveRequestSuccess() {
        finishWithResult(true)
    }

    override fun onApproveRequestFailed(errorMsg: String) {
        showToastMsg(errorMsg)
    }

    override fun onDisapproveRequestSuccess() {
        finishWithResult(false)
    }

    override fun onDisapproveRequestFailed(errorMsg: String) {
        showToastMsg(errorMsg)
    }

    /**
     * Copies the list position from the launching intent (-1 if it was absent) so the caller knows
     * which row to change. RESULT_OK is set for approve and for reject alike; only isAgree tells
     * them apart.
     */
    private fun finishWithResult(agreed: Boolean) {
        val data = Intent()
        data.putExtra(EXTRA_POSITION, intent.getIntExtra(EXTRA_POSITION, -1))
        data.putExtra("isAgree", agreed)
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
