/*
 * Lets the user edit the tags attached to one person, whose IM user name arrives in the launching
 * intent. The screen holds two non-draggable flow layouts: the selected tags, where each item has
 * a delete icon and one special item opens a dialog for a new tag, and all tags, where tapping an
 * item copies it into the selected list. initData sets up both adapters and the title bar before
 * asking the presenter to load, and the presenter's callback then fills both lists. Saving sends
 * the selected names as JSON through the presenter; only a successful save returns RESULT_OK and
 * closes the screen. Leaving with changes, as judged by the presenter, first asks whether to save.
 */
package zenmeto.cn.xiaohui.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.widget.dragflowlayout.AbstractDragAdapter
import com.lanvalor.xhcommonlib.widget.dragflowlayout.DragFlowLayout

import kotlinx.android.synthetic.main.activity_add_user_tag.*
import zenmeto.cn.xhpermission.view.DialogAlertUtil
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.adapter.UserTagSimpleItemViewModel
import zenmeto.cn.xiaohui.presenter.AddUserTagToUserPresenter
import zenmeto.cn.xiaohui.presenter.AddUserTagToUserProtocol
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.AppendNewTagDialog
import zenmeto.cn.xiaohui.utils.XiaohuiViewUtils

class AddUserTagToSomeoneActivity : BaseXiaoHuiMvpActivity<AddUserTagToUserProtocol.Presenter>(), AddUserTagToUserProtocol.View{


    companion object {
        const val REQUEST_CODE_ADD_USER_TAG = 10088
        private const val KEY_OF_IM_USER_NAME = "KEY_OF_IM_USER_NAME"
        @JvmStatic
        fun goActivity(activity: Activity, imUserName:String){
            val intent = Intent(activity, AddUserTagToSomeoneActivity::class.java)
            intent.putExtra(KEY_OF_IM_USER_NAME, imUserName)
            activity.startActivityForResult(intent, REQUEST_CODE_ADD_USER_TAG)
        }
    }

    // its private getter would clash with getImUserName() below
    @get:JvmName("imUserNameValue")
    private val imUserName by lazy {
        // A missing extra becomes an empty string, so the presenter always receives a non-null
        // name.
        intent.getStringExtra(KEY_OF_IM_USER_NAME)?:""
    }

    //region override
    override fun initPresenter(): AddUserTagToUserProtocol.Presenter = AddUserTagToUserPresenter(this)

    /**
     * Both adapters must be set before loadTags, because the load callback writes into these
     * layouts.
     */
    override fun initData() {
        initSelectedTagsList()
        initAllTagsList()
        initTitleBar()
        presenter.loadTags(getImUserName())
    }
    //endregion override

    //region title bar
    private fun initTitleBar(){
        findViewById<TextView>(R.id.tvTitle).text = "添加标签"
        findViewById<TextView>(R.id.tvSubAction).text = "保存"
        findViewById<TextView>(R.id.tvSubAction).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvSubAction).setOnClickListener(object : NoDoubleClickListener(){
            override fun noDoubleClick(view: View) {
                saveSelectedTags()
            }
        })
        // The on-screen back button uses the same change check as onBackPressed.
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener(object : NoDoubleClickListener(){
            override fun noDoubleClick(view: View) {
                val list = getSelectedTags()
                if (presenter.hasTagsChanged(list)){
                    confirmDiscardChanges()
                }else{
                    finish()
                }
            }
        })
    }
    //endregion title bar

    //region list of all tags
    private fun initAllTagsList(){
        layoutAllUserTags.isDraggable = false
        layoutAllUserTags.setDragAdapter(object : AbstractDragAdapter<UserTagSimpleItemViewModel>(){
            override fun onBindData(itemView: View, dragState: Int, data: UserTagSimpleItemViewModel) {
                // The bound model is kept in the view's tag so getData can return it later.
                itemView.tag =  data
                val tvTag = itemView.findViewById<TextView>(R.id.tvTag)
                val ivDelete = itemView.findViewById<ImageView>(R.id.ivDelete)
                tvTag.text = data.tagName
                ivDelete.visibility = View.GONE
                itemView.setOnClickListener{
                    // contains relies on the model's equality, so tapping a tag that is already
                    // selected adds nothing, and the tag stays in the all-tags list either way.
                    if (!getSelectedTags().contains(data))
                        addToSelectedTags(data)
                }
            }

            override fun getData(itemView: View): UserTagSimpleItemViewModel {
                return itemView.tag as UserTagSimpleItemViewModel
            }

            override fun getItemLayoutId(): Int {
                return R.layout.item_simple_user_tag
            }
        })
    }
    //endregion list of all tags

    //region list of selected tags
    private fun initSelectedTagsList(){
        layoutUserTags.isDraggable = false
        layoutUserTags.setDragAdapter(object : AbstractDragAdapter<UserTagSimpleItemViewModel>(){
            override fun onBindData(itemView: View, dragState: Int, data: UserTagSimpleItemViewModel) {
                itemView.tag =  data

                val tvTag = itemView.findViewById<TextView>(R.id.tvTag)
                val ivDelete = itemView.findViewById<ImageView>(R.id.ivDelete)
                // Gives the delete icon a touch delegate sized by 20 dp converted to pixels, which
                // makes the small icon easier to hit.
                XiaohuiViewUtils.expandViewTouchDelegate(ivDelete, XiaohuiApp.getApp().dp2pixel(20))

                // The special append item shows a fixed label and no delete icon, so it cannot be
                // removed from this list.
                if (data.isSpecialAppendButton){
                    tvTag.text = "+ 添加标签"
                    ivDelete.visibility = View.GONE
                    itemView.setOnClickListener {
                        showAddTagDialog()
                    }
                }else {
                    tvTag.text = data.tagName
                    ivDelete.visibility = View.VISIBLE
                    ivDelete.setOnClickListener{
                        // Removes the tag from the selected list only, and the all-tags list is
                        // left unchanged.
                        layoutUserTags.dragItemManager.removeItem(data)
                    }
                }
            }

            override fun getData(itemView: View): UserTagSimpleItemViewModel {
                return itemView.tag as UserTagSimpleItemViewModel
            }

            override fun getItemLayoutId(): Int {
                return R.layout.item_simple_user_tag
            }
        })
    }

    private fun showAddTagDialog(){
        val dialog = AppendNewTagDialog(this)
        dialog.setSaveListener( object :AppendNewTagDialog.AppendNewTagDialogListener{
            override fun onAppendNewUserTag(tagStr: String) {
                // A tag typed in the dialog goes only into the selected list, not into the
                // all-tags list.
                val model = UserTagSimpleItemViewModel(tagStr)
                addToSelectedTags(model)
                dialog.dismiss()
            }
        })
        dialog.show()
    }
    //endregion list of selected tags

    private fun addToAllTagsIfAbsent(model: UserTagSimpleItemViewModel){
        // Adds the model only when no equal item is already in the all-tags list.
        if (!getAllTags().contains(model))
            layoutAllUserTags.dragItemManager.addItem(model)
    }

    private fun addToSelectedTags(model: UserTagSimpleItemViewModel){
        val list = getSelectedTags()
        // The new tag goes in at the position of the append item, which pushes that item one place
        // later; for example, [A, B, +] gives index 2 and becomes [A, B, new, +]. When no item is
        // the append item, indexOfFirst yields -1, and that value reaches addItem unchanged.
        var index = list.indexOfFirst { it.isSpecialAppendButton }
        if (index == 0)
            index = 0
        layoutUserTags.dragItemManager.addItem(index, model)
    }

    private fun saveSelectedTags(){
        // The toast appears before the request is sent, whether or not the save later succeeds.
        ToastUtils.showShort("保存数据！")
        val list = getSelectedTags()
        // The append item is dropped and only names are kept; for example, tags A and B are
        // serialized as ["A","B"], and an empty selection is sent as [].
        val tagNames = list.filter { !it.isSpecialAppendButton }.map { it.tagName  }
        presenter.setUserTagToSomeone(getImUserName(), Gson().toJson(tagNames))
    }

    private fun getAllTags(): List<UserTagSimpleItemViewModel> {
        return layoutAllUserTags.dragItemManager.getItems()
    }

    private fun getSelectedTags(): List<UserTagSimpleItemViewModel>{
        return layoutUserTags.dragItemManager.getItems()
    }

    //region listeners of Presenter/View
    private fun confirmDiscardChanges(){
        // Choosing save only starts the request, and the screen closes later in
        // onSettingUserTagSomeoneSucceed; choosing cancel closes at once without saving.
        DialogAlertUtil.confirm(mContext, R.string.app_tip, "是否保存本次编辑？", R.string.save, R.string.cancel, true,
                DialogInterface.OnClickListener { _, _ ->  saveSelectedTags()},
                DialogAlertUtil.CancelListener { finish() }
        )
    }
    override fun onLoadingUserTagsSucceed(result: Pair<List<UserTagSimpleItemViewModel>, List<UserTagSimpleItemViewModel>>) {
        // The pair's first list fills the selected layout and the second fills the all-tags
        // layout, each replacing its whole content.
        val (tags, allTags) = result
        layoutUserTags.dragItemManager.replaceAll(tags)
        layoutAllUserTags.dragItemManager.replaceAll(allTags)
    }

    override fun onLoadingUserTagsFailed(errMsg: String) {
        ToastUtils.showShort(errMsg)
    }

    override fun onSettingUserTagSomeoneSucceed() {
        // Leaving the screen only on success means a failed save keeps the user's edits on screen.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onSettingUserTagSomeoneFailed(errMsg: String) {
        ToastUtils.showShort(errMsg)
    }

    override fun onBackPressed() {
        val list = getSelectedTags()
        // Hardware back closes the screen directly only when the presenter reports no change
        // against the loaded tags.
        if (presenter.hasTagsChanged(list)){
            confirmDiscardChanges()
        }else{
            super.onBackPressed()
        }
    }
    //endregion listeners of Presenter/View

    private fun getImUserName() = imUserName

    override fun getLayoutId(): Int {
        return R.layout.activity_add_user_tag
    }
}
