/*
 * Shows one feedback item's details, fetched by its serial number. onCreate injects the serial
 * from the intent and then, when a user token exists, asks the presenter to load the detail with
 * the token and serial; the presenter reports back through loadFeedbackDetailSuccess or
 * loadFeedbackDetailFailed. The success callback fills the header texts and binds three lists:
 * attached images, a progress timeline and name/value rows. goActivity starts the screen with the
 * serial under the "sn" extra that the injection reads.
 */
package zenmeto.cn.xiaohui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity
import com.lanvalor.xhcommonlib.utils.DensityUtils
import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.adapter.UserFeedbackDetailViewModel
import zenmeto.cn.xiaohui.bean.feedback.FeedbackDetailInfoPojo
import zenmeto.cn.xiaohui.bean.feedback.FeedbackTimeLinePojo
import zenmeto.cn.xiaohui.mvvm.view.RecyclerViewItemDecoration
import zenmeto.cn.xiaohui.presenter.FeedBackDetailProtocol
import zenmeto.cn.xiaohui.presenter.FeedbackDetailPresenter
import zenmeto.cn.xiaohui.user.UserService

@Route(path = "/feedback/detail")
class UserFeedbackDetailActivity : BaseXhMvpActivity<FeedBackDetailProtocol.Presenter>(), FeedBackDetailProtocol.View {
    /**
     * Serial of the feedback to show; it stays empty if the intent has no "sn" extra, and it is
     * sent as the query's "sn" value.
     */
    @Autowired(name = "sn")
    @JvmField
    var feedbackSn: String = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_feedback_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the query below is built, since it sets feedbackSn from the intent;
        // calling it later would send the empty default.
        ARouter.getInstance().inject(this)
        (findViewById<View>(R.id.tvTitle) as TextView).text = "问题反馈详情"
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        val userService = UserService.getInstance()
        // Without a saved token no request is sent and the layout stays unfilled; the token is
        // read again from UserService when the query is built.
        if (!TextUtils.isEmpty(userService.currentUserToken)){
            presenter.run {
                val queryParam = hashMapOf<String,String>()
                queryParam["token"] = UserService.getInstance().currentUserToken
                queryParam["sn"] = feedbackSn
                // The result arrives at loadFeedbackDetailSuccess or loadFeedbackDetailFailed on
                // this view.
                loadFeedbackDetail(queryParam)
            }
        }
    }

    override fun initData() {

    }

    override fun initPresenter(): FeedBackDetailProtocol.Presenter {
        return FeedbackDetailPresenter(this)
    }

    /**
     * Called by the presenter with a model already mapped for display; feedbackColor is a color
     * resource id, resolved through resources here.
     */
    override fun loadFeedbackDetailSuccess(result: UserFeedbackDetailViewModel) {
        (findViewById<View>(R.id.tvFeedbackStatus) as TextView).text = result.feedbackStatus
        (findViewById<View>(R.id.tvFeedbackStatus) as TextView).setTextColor(resources.getColor(result.feedbackColor))
        (findViewById<View>(R.id.tvFeedbackContent) as TextView).text = result.feedbackContent
        (findViewById<View>(R.id.tvFeedbackTime) as TextView).text = result.feedbackTime
        (findViewById<View>(R.id.tvFeedbackType) as TextView).text = result.feedbackTypeContent
        // The image list is hidden when there are no images, but it still gets an adapter below.
        if (result.feedbackImageList.isEmpty()){
            (findViewById<View>(R.id.rvData) as RecyclerView).visibility = View.GONE
        }
        (findViewById<View>(R.id.rvData) as RecyclerView).adapter = object :BaseRecyclerAdapter<String>(mContext, R.layout.item_user_feedback_image,result.feedbackImageList){
            override fun onBindViewHolderSafe(baseViewHolder: BaseRecViewHolder, position: Int) {
                val item = getItem(position)
                val userHeadView = baseViewHolder.itemView.findViewById<ImageView>(R.id.iv_cover)
                // Each item is a string that Glide loads into the cover view, such as a URL or
                // file path.
                Glide.with(userHeadView).load(item).into(userHeadView)
            }
        }
        (findViewById<View>(R.id.rvFeedbackProgress) as RecyclerView).adapter = object :BaseRecyclerAdapter<FeedbackTimeLinePojo>(mContext, R.layout.item_user_feedback_progress,result.feedbackProgress){
            override fun onBindViewHolderSafe(baseViewHolder: BaseRecViewHolder, position: Int) {
                val item = getItem(position)
                val tvProgressContent = baseViewHolder.itemView.findViewById<TextView>(R.id.tvProgressContent)
                val tvProgressTime = baseViewHolder.itemView.findViewById<TextView>(R.id.tvProgressTime)
                tvProgressContent.text = item.description
                // time is taken as epoch milliseconds and formatted with TimeUtils' default
                // pattern.
                tvProgressTime.text = TimeUtils.millis2String(item.time)

                // The top and bottom connector images draw the timeline line between entries: a
                // single entry hides both, the last hides only the bottom, and the first hides
                // only the top. With three entries, position 0 shows the bottom, 1 shows both and
                // 2 shows the top. Every branch sets both views because recycled holders keep the
                // previous item's visibility.
                if (itemCount == 1){
                    baseViewHolder.itemView.findViewById<View>(R.id.ivProgressTop).visibility = View.INVISIBLE
                    baseViewHolder.itemView.findViewById<View>(R.id.ivProgressBottom).visibility = View.INVISIBLE
                }else if (position == itemCount-1){
                    baseViewHolder.itemView.findViewById<View>(R.id.ivProgressTop).visibility = View.VISIBLE
                    baseViewHolder.itemView.findViewById<View>(R.id.ivProgressBottom).visibility = View.INVISIBLE
                }else if(position == 0){
                    baseViewHolder.itemView.findViewById<View>(R.id.ivProgressTop).visibility = View.INVISIBLE
                    baseViewHolder.itemView.findViewById<View>(R.id.ivProgressBottom).visibility = View.VISIBLE
                }else{
                    baseViewHolder.itemView.findViewById<View>(R.id.ivProgressTop).visibility = View.VISIBLE
                    baseViewHolder.itemView.findViewById<View>(R.id.ivProgressBottom).visibility = View.VISIBLE
                }
            }
        }

        // Divider for the basic-info rows: inset 16dp from the left, 1dp tall, drawn with the
        // list_divider_f5f5f5 drawable.
        val mItemDecoration = RecyclerViewItemDecoration()
        mItemDecoration.setLeft(DensityUtils.dp2px(16f))
        mItemDecoration.setHeightDivider(DensityUtils.dp2px(1f))
        mItemDecoration.setDivider(resources.getDrawable(R.drawable.list_divider_f5f5f5, null))
        (findViewById<View>(R.id.rvBasicData) as RecyclerView).addItemDecoration(mItemDecoration)
        (findViewById<View>(R.id.rvBasicData) as RecyclerView).adapter = object :BaseRecyclerAdapter<FeedbackDetailInfoPojo>(mContext, R.layout.item_user_feedback_baisc,result.feedbackDetailInfo){
            override fun onBindViewHolderSafe(baseViewHolder: BaseRecViewHolder, position: Int) {
                val item = getItem(position)
                val tvTitle = baseViewHolder.itemView.findViewById<TextView>(R.id.tvTitle)
                val tvValue = baseViewHolder.itemView.findViewById<TextView>(R.id.tvValue)
                // Each row shows one name/value pair from feedbackDetailInfo.
                tvTitle.text = item.name
                tvValue.text = item.value

            }
        }
    }

    override fun loadFeedbackDetailFailed(error: String) {

    }

    companion object {
        @JvmStatic
        fun goActivity(context: Context, sn: String) {
            val intent = Intent(context, UserFeedbackDetailActivity::class.java)
            // The extra key must stay "sn" to match the @Autowired name read by injection.
            intent.putExtra("sn", sn)
            context.startActivity(intent)
        }
    }

}
