/*
 * Lists the user's tag groups in a RecyclerView and routes to creating or editing them. initData
 * sets up the list and views first, so that the presenter's load result lands in an adapter
 * already attached to rvList. Tapping a row opens EditUserTagActivity for that tag. The add
 * buttons start member selection under request code 10077, and its result is forwarded to
 * EditUserTagActivity with the chosen users. A RESULT_OK under code 10011 reloads the whole list.
 */
package zenmeto.cn.xiaohui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.lanvalor.xhcommonlib.utils.CommonUtils
import kotlinx.android.synthetic.main.activity_user_tag_summary_list.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.adapter.UserTagSummaryItemViewModel
import zenmeto.cn.xiaohui.im.groupchat.discuss.SelectComChatMemberActivity
import zenmeto.cn.xiaohui.presenter.UserTagSummaryListPresenter
import zenmeto.cn.xiaohui.presenter.UserTagSummaryListProtocol
import zenmeto.cn.xiaohui.skin.SkinService

@Route(path = "/tag/summary_list")
class UserTagSummaryListActivity : BaseXiaoHuiMvpActivity<UserTagSummaryListProtocol.Presenter>(),
    UserTagSummaryListProtocol.View {

    /**
     * Holds the rows for the list. It is shared by the FastAdapter wrapper and by the load
     * callbacks, which replace its contents.
     */
    private val userTagSummaryAdapter: ItemAdapter<UserTagSummaryItemViewModel> by lazy{
        ItemAdapter<UserTagSummaryItemViewModel>()
    }

    /**
     * Null until setupRecyclerView runs, hence the safe calls on it.
     */
    private var fastAdapter: FastAdapter<UserTagSummaryItemViewModel>? = null

    override fun initPresenter(): UserTagSummaryListProtocol.Presenter {
        return UserTagSummaryListPresenter(this)
    }

    override fun initData() {
        setupRecyclerView()
        setupViews()
        presenter.loadUserTagSummaryList()
    }

    private fun setupViews()
    {
        val skinEntity = SkinService.getSkinEntity()
        // The add button takes the skin's title bar colour, parsed from its string form.
        btnAddNewUserTag.setBackgroundColor(CommonUtils.parseColor(skinEntity.titleBarColor))
        btnAddNewUserTag.setOnClickListener {
            goSelectMembers()
        }
        tvCreateUserTags.setOnClickListener {
            goSelectMembers()
        }
        toolbarBack.setOnClickListener {
            finish()
        }
    }

    private fun goSelectMembers() {
        val intent = Intent(getContext(), SelectComChatMemberActivity::class.java)
        // The fromType value 5 is passed to the member picker as is. The request code must match
        // the 10077 branch in onActivityResult.
        intent.putExtra("fromType", 5)
        startActivityForResult(intent, 10077)
    }

    private fun setupRecyclerView()
    {
        rvList.layoutManager = LinearLayoutManager(getContext())
        fastAdapter = FastAdapter.with<UserTagSummaryItemViewModel, ItemAdapter<UserTagSummaryItemViewModel>>(userTagSummaryAdapter)
        fastAdapter?.withEventHook(object : ClickEventHook<UserTagSummaryItemViewModel>() {
            // Returning the row's itemView makes the whole row clickable. For any other holder
            // type null is returned, so no click hook is bound to it.
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is UserTagSummaryItemViewModel.ViewHolder) {
                    return viewHolder.itemView
                } else null
            }

            override fun onClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<UserTagSummaryItemViewModel>,
                item: UserTagSummaryItemViewModel)
            {
                EditUserTagActivity.goActivityForResult(this@UserTagSummaryListActivity, item.tag, item.tagId)
            }
        })
        rvList.adapter = fastAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when(requestCode){
            10011 -> {
                presenter.loadUserTagSummaryList()
            }
            10077 -> {
                // The picked users arrive as a Serializable under this key. If the result carries
                // no data or no such extra, nothing is opened.
                data?.getSerializableExtra("KEY_OF_USER_VIEW_MODEL")?.let {
                    EditUserTagActivity.goActivityWithUsers(this,it)
                }
            }
            else -> return
        }
    }

    companion object {
        @JvmStatic
        fun goActivity(context: Context) {
            context.startActivity(Intent(context, UserTagSummaryListActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_tag_summary_list
    }

    override fun onLoadingUserTagSummaryListSuccess(userTags: List<UserTagSummaryItemViewModel>) {
        // An empty result only swaps in the empty view. Items already in the adapter stay there,
        // hidden, and are not cleared.
        if (userTags.isEmpty()) {
            showEmptyView()
        } else {
            // Clearing before adding replaces the rows rather than appending to them, so a reload
            // such as the one after code 10011 does not duplicate tags.
            userTagSummaryAdapter.clear()
            userTagSummaryAdapter.add(userTags)
            hideEmptyView()
        }
    }

    override fun onLoadingUserTagSummaryListFailure(errorMsg: String) {
        ToastUtils.showShort(errorMsg)
        // On failure the list is shown again, with whatever rows the adapter already held,
        // possibly none.
        hideEmptyView()
    }

    override fun showEmptyView() {
        rvList.visibility = View.GONE
        clEmpty.visibility = View.VISIBLE
    }

    override fun hideEmptyView() {
        rvList.visibility = View.VISIBLE
        clEmpty.visibility = View.GONE
    }
}
