/*
 * Lets the user pick a feedback category and hands the choice back to the Activity that started
 * this screen. On creation it builds a request from the current user's token and a type, then asks
 * the presenter to load the categories. The presenter answers with either a list or an error
 * message. Each list row shows the category value, and tapping a row returns that item as a
 * Serializable extra with RESULT_OK, then finishes the screen.
 */
package zenmeto.cn.xiaohui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_feedback_category.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.feedback.FeedbackCategoryPojo
import zenmeto.cn.xiaohui.presenter.FeedBackCategoryProtocol
import zenmeto.cn.xiaohui.presenter.FeedbackCategoryPresenter
import zenmeto.cn.xiaohui.user.UserService

class UserFeedbackCategoryActivity : BaseXhMvpActivity<FeedBackCategoryProtocol.Presenter>(), FeedBackCategoryProtocol.View {

    override fun initViews() {

    }

    override fun initData() {
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        llBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        tvTitle.text = "所属分类"
        // The request carries the current user's token and a type of 1; both are passed to
        // loadCategoryData unchanged.
        val params = HashMap<String, Any>()
        val token = UserService.getInstance().getCurrentUserToken()
        params["token"] = token
        params["type"] = 1
        presenter.loadCategoryData(params)
    }


    override fun initPresenter(): FeedBackCategoryProtocol.Presenter {
        return FeedbackCategoryPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback_category
    }


    override fun loadCategoryDataSuccess(result: List<FeedbackCategoryPojo>) {
        // A new adapter is created on every successful load, so the list always shows only the
        // latest result.
        rvData.adapter = object : BaseRecyclerAdapter<FeedbackCategoryPojo>(mContext, R.layout.item_user_feedback_category, result) {
            override fun onBindViewHolderSafe(holder: BaseRecViewHolder, position: Int) {
                val item = getItem(position)
                val tvCategoryContent = holder.itemView.findViewById<TextView>(R.id.tvCategoryContent)
                tvCategoryContent.text = item.value
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent()
                        // The caller reads the chosen category from the "extra" key and casts it
                        // back to FeedbackCategoryPojo.
                        intent.putExtra("extra", item as Serializable)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                })
            }
        }
    }

    override fun loadCategoryDataFailed(errorMsg: String) {
        // On failure the list is left as it was and the presenter's message is shown in a toast.
        showToast(errorMsg)
    }


    companion object {

        const val MEETING_SUMMARY_TAG = "MeetingSummaryActivity"

        const val FEEDBACK_LIST_TYPE = "FEEDBACK_LIST"
        const val FEEDBACK_ADD_TYPE = "FEEDBACK_ADD"
        const val FEEDBACK_CATEGORY_TYPE = "FEEDBACK_CATEGORY"
        const val FEEDBACK_CATEGORY_KEY = "FEEDBACK_CATEGORY"


        @JvmStatic
        fun goActivity(activity: Activity) {
            // This is started for a result under request code 999, the code UserFeedbackAddActivity
            // reads the chosen category from.
            activity.startActivityForResult(Intent(activity, UserFeedbackCategoryActivity::class.java), 999)
        }
    }

}
