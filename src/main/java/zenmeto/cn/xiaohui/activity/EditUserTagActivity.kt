/*
 * Screen for creating or editing a user tag: a name field plus a five-column grid of tagged
 * members, which normally ends with two special items for adding and for deleting members. The
 * caller opens it in one of two ways. It can pass a tag name and id, and the members are then
 * loaded by the presenter. Or it can pass a serialized member list with id 0, for a new tag. Grid
 * clicks, the member picker result and presenter callbacks all edit `userListAdapter`, and the
 * `hasChanges` flag decides whether leaving the screen asks to save. Saving sends the comma-joined
 * member names to the presenter, and only its success callbacks finish the screen with
 * `RESULT_OK`.
 */
package zenmeto.cn.xiaohui.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook

import java.io.Serializable

import zenmeto.cn.xhpermission.view.DialogAlertUtil
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.adapter.UserItemViewModel
import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem
import zenmeto.cn.xiaohui.im.groupchat.discuss.SelectComChatMemberActivity
import zenmeto.cn.xiaohui.presenter.EditUserTagPresenter
import zenmeto.cn.xiaohui.presenter.EditUserTagProtocol

/**
 * 标签详情页
 */
class EditUserTagActivity : BaseXiaoHuiMvpActivity<EditUserTagProtocol.Presenter>(),
    EditUserTagProtocol.View {
    /**
     * `REQUEST_EDIT_TAG` is the code the caller gets back. `REQUEST_SELECT_MEMBERS` is checked in
     * `onActivityResult` for the member picker.
     */
    companion object {
        const val EXTRA_TAG_NAME = "KEY_OF_TAG_NAME"
        const val EXTRA_TAG_ID = "KEY_OF_TAG_ID"
        const val REQUEST_SELECT_MEMBERS = 10077
        const val REQUEST_EDIT_TAG = 10011

        /**
         * Opens an existing tag. A positive `tagId` is what makes the delete action visible in
         * `initListener`.
         */
        fun goActivityForResult(activity: Activity, tagName: String, tagId: Int) {
            activity.startActivityForResult(
                Intent(activity, EditUserTagActivity::class.java).apply {
                    putExtra(EXTRA_TAG_NAME, tagName)
                    putExtra(EXTRA_TAG_ID, tagId)
                }, REQUEST_EDIT_TAG
            )
        }

        /**
         * Opens a new tag with a preselected member list. `initData` casts this value to
         * `List<ComMemberListItem>`. Any other type becomes null there, and the members are then
         * loaded through the presenter for id 0 instead.
         */
        fun goActivityWithUsers(activity: Activity, usersFromIntent: Serializable) {
            activity.startActivityForResult(
                Intent(activity, EditUserTagActivity::class.java).apply {
                    putExtra(EXTRA_TAG_NAME, "")
                    putExtra(EXTRA_TAG_ID, 0) // 新标签
                    putExtra("KEY_OF_USER_VIEW_MODEL", usersFromIntent)
                }, REQUEST_EDIT_TAG
            )
        }
    }

    /**
     * Assigned once in `initRecyclerView`, so it is null before `initData` runs.
     */
    private var fastAdapter: FastAdapter<UserItemViewModel>? = null
    private val userListAdapter: ItemAdapter<UserItemViewModel> by lazy { ItemAdapter<UserItemViewModel>() }
    /**
     * Read from the intent on first use, with "" when the extra is missing. Saving reads the
     * EditText instead, so later edits are not reflected here.
     */
    private val tagName by lazy { intent.getStringExtra(EXTRA_TAG_NAME) ?: "" }
    private val tagId by lazy { intent.getIntExtra(EXTRA_TAG_ID, 0) }

    /**
     * Set by any text change and by every add or delete item click. It is never reset, so once it
     * is true, every exit asks about saving.
     */
    private var hasChanges = false

    /**
     * Shared instances that are appended each time the picker result rebuilds the grid. The fourth
     * and fifth constructor flags tell the add item and the delete item apart.
     */
    private val addButtonModel = UserItemViewModel("", "", "", true)
    private val deleteButtonModel =
        UserItemViewModel("", "", "", false, true)

    override fun getLayoutId(): Int = R.layout.activity_edit_user_tag

    override fun initPresenter(): EditUserTagProtocol.Presenter {
        return EditUserTagPresenter(this)
    }

    /**
     * `setText` runs before `initListener` attaches the TextWatcher, so prefilling the name does
     * not set `hasChanges`.
     */
    override fun initData() {
        if (tagName.isNotBlank()) {
            findViewById<EditText>(R.id.etUserTagName).setText(tagName) // Set tag name
            findViewById<ImageView>(R.id.ivCross).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivCross).visibility = View.GONE
        }
        initListener()
        initRecyclerView()
        // Users for the tag
        val usersFromIntent =
            intent.getSerializableExtra("KEY_OF_USER_VIEW_MODEL") as? List<ComMemberListItem>
        val userList = usersFromIntent?.map { model ->
            UserItemViewModel(
                model.imNameStr,
                model.nickName,
                model.head
            )
        }?.toMutableList() ?: mutableListOf()
        // Both a missing extra and an empty list end up here. The presenter then loads the detail
        // for `tagId`, which is 0 for a tag opened through `goActivityWithUsers`.
        if (userList.isEmpty()) {
            presenter.loadUserTagDetail(tagId)
        } else {
            // Each member from the intent is followed by fresh add and delete items, so the grid
            // starts as [members..., add, delete].
            userList.add(UserItemViewModel("", "", "", true))
            userList.add(UserItemViewModel("", "", "", false, true))
            userListAdapter.add(userList)
        }
    }

    /**
     * Sends only real members. For example, [a, b, add, delete] becomes "a,b", and a grid with
     * only the special items sends "". The name comes from the current EditText text, not from the
     * lazy `tagName`.
     */
    private fun saveData() {
        val imUserNames = userListAdapter.adapterItems
            .filterNot { it.isSpecialDeleteButton || it.isSpecialAddButton }
            .joinToString(separator = ",") {
                it.imUserName
            }
        val tagName = findViewById<EditText>(R.id.etUserTagName).text.toString()
        presenter.setUserTagToGroupOfPeople(tagId, tagName, imUserNames)
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            val editText = findViewById<EditText>(R.id.etUserTagName)
            val tagName = editText.text
            // `isBlank` also rejects a name made only of whitespace. Saving does not require any
            // members.
            if (tagName.isBlank()) {
                ToastUtils.showShort("标签名字不能为空")
                return@setOnClickListener
            }
            saveData()
        }
        // Deleting is offered only for an existing tag, whose id is greater than 0. New tags never
        // see the button.
        if (tagId > 0) {
            findViewById<TextView>(R.id.tvDeleteUserTag).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvDeleteUserTag).setOnClickListener {
                // The presenter is called only on confirm. Cancelling does nothing and leaves the
                // screen open.
                DialogAlertUtil.confirm(
                    mContext,
                    R.string.app_tip,
                    "标签中的联系人不会被删除，是否删除标签？",
                    R.string.delete,
                    R.string.cancel,
                    true,
                    { _, _ ->
                        presenter.deleteUserTag(tagId)
                    },
                    {

                    })
            }
        } else {
            findViewById<TextView>(R.id.tvDeleteUserTag).visibility = View.GONE
        }
        // Mirrors `onBackPressed`. Choosing save does not finish here, because the screen closes
        // only when the presenter reports success. Choosing not to save discards the edits.
        findViewById<LinearLayout>(R.id.toolbarBack).setOnClickListener {
            if (hasChanges) {
                DialogAlertUtil.confirm(
                    mContext,
                    R.string.app_tip,
                    "是否保存本次编辑",
                    R.string.save,
                    R.string.do_not_save,
                    true,
                    { _, _ ->
                        val editText: EditText =
                            findViewById<EditText>(R.id.etUserTagName)
                        val tagName = editText.text
                        if (tagName.isBlank()) {
                            ToastUtils.showShort("标签名字不能为空")
                            return@confirm
                        }
                        saveData()
                    },
                    {
                        finish()
                    })
            } else {
                finish()
            }
        }
        // Clearing the text goes through `onTextChanged`, which sets `hasChanges` and hides this
        // cross.
        findViewById<ImageView>(R.id.ivCross).setOnClickListener {
            findViewById<EditText>(R.id.etUserTagName).setText("")
        }
        findViewById<EditText>(R.id.etUserTagName).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Keeps the clear cross visible only while there is text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                hasChanges = true
                if (s.isNullOrEmpty()) {
                    findViewById<ImageView>(R.id.ivCross).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.ivCross).visibility = View.VISIBLE
                }
            }
        })
    }

    private fun initRecyclerView() {
        // Five members per row.
        findViewById<RecyclerView>(R.id.rvList).layoutManager = GridLayoutManager(getContext(), 5)
        fastAdapter = FastAdapter.with<UserItemViewModel, ItemAdapter<UserItemViewModel>>(
            userListAdapter
        )

        // The click is attached to the whole item view, but only for
        // `UserItemViewModel.ViewHolder`. Other holders return null and get no click handling.
        fastAdapter?.withEventHook(object : ClickEventHook<UserItemViewModel>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is UserItemViewModel.ViewHolder) {
                    viewHolder.itemView
                } else null
            }

            override fun onClick(
                v: View,
                position: Int,
                fastAdapter: FastAdapter<UserItemViewModel>,
                item: UserItemViewModel
            ) {
                // The picker receives the current members, carrying only nickname and IM name, as
                // "filterList", along with "fromType" 5. Its answer arrives in `onActivityResult`.
                if (item.isSpecialAddButton) { // 点击了加号按钮
                    hasChanges = true
                    val intent = Intent(getContext(), SelectComChatMemberActivity::class.java)
                    val filterUserList =
                        userListAdapter.adapterItems.filterNot { it.isSpecialDeleteButton || it.isSpecialAddButton }
                            .map { model ->
                                ComMemberListItem().apply {
                                    nickName = model.userName
                                    imNameStr = model.imUserName
                                }
                            }
                    intent.putExtra("filterList", ArrayList(filterUserList))
                    intent.putExtra("fromType", 5)
                    startActivityForResult(intent, REQUEST_SELECT_MEMBERS)
                } else if (item.isSpecialDeleteButton) { // 点击了减号按钮
                    hasChanges = true
                    // Every current row gets the "TOGGLE_MODE" payload. After that, both special
                    // items are taken out, leaving only members in the grid.
                    fastAdapter.notifyItemRangeChanged(
                        0,
                        userListAdapter.adapterItems.size,
                        "TOGGLE_MODE"
                    )
                    val deleteIndex = userListAdapter.adapterItems.indexOfLast { it.isSpecialDeleteButton }
                        .takeIf { it >= 0 }
                    val addIndex = userListAdapter.adapterItems.indexOfLast { it.isSpecialAddButton }
                        .takeIf { it >= 0 }
                    // The delete item is removed first because it sits after the add item. For
                    // example, in [a, b, add, delete] the delete item is at 3 and the add item at
                    // 2. Removing index 3 and then index 2 leaves [a, b]. Doing it the other way
                    // round would shift the delete item to index 2 before it is removed.
                    if (deleteIndex != null) {
                        userListAdapter.remove(deleteIndex)
                    }
                    if (addIndex != null) {
                        userListAdapter.remove(addIndex)
                    }
                } else { // 点击了其余按钮
                    // Only a member row in edit mode is removed on click. When the last member
                    // goes, the count drops to 0 and only the add item is put back, without the
                    // delete item.
                    if (item.isEditMode) {
                        userListAdapter.remove(position)
                        // 如果当前没有任何用户了，自动add回加号按钮
                        if (userListAdapter.adapterItemCount == 0) {
                            userListAdapter.add(addButtonModel)
                        }
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.rvList).adapter = fastAdapter
    }

    /**
     * Replaces the grid with the presenter's list exactly as given. No add or delete items are
     * appended here.
     */
    override fun onLoadingUserTagDetailSucceed(result: MutableList<UserItemViewModel>) {
        userListAdapter.clear()
        userListAdapter.add(result)
    }

    override fun onLoadingUserTagDetailFailed(errorMsg: String) {
        ToastUtils.showShort(errorMsg)
    }

    /**
     * `RESULT_OK` tells the caller that the tag changed.
     */
    override fun onSettingUserTagToGroupOfPeopleSucceed() {
        ToastUtils.showShort("标签保存成功")
        setResult(RESULT_OK)
        finish()
    }

    override fun onSettingUserTagToGroupOfPeopleFailed(errorMsg: String) {
        ToastUtils.showShort(errorMsg)
    }

    override fun onDeleteUserTagSucceed() {
        ToastUtils.showShort("标签删除成功");
        setResult(RESULT_OK)
        finish()
    }

    override fun onDeleteUserTagFailed(errorMsg: String) {
        ToastUtils.showShort("标签删除失败: $errorMsg");
    }


    /**
     * Only successful results from the member picker are handled. Any other request code, or a
     * result that is not `RESULT_OK`, leaves the grid untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == REQUEST_SELECT_MEMBERS) {
            val usersFromIntent =
                data?.getSerializableExtra("KEY_OF_USER_VIEW_MODEL") as? List<ComMemberListItem>
            // A missing or differently typed extra gives an empty list. The special items are
            // still rebuilt below in that case.
            val viewModelList = usersFromIntent?.map { model ->
                UserItemViewModel(
                    model.imNameStr,
                    model.nickName,
                    model.head
                )
            } ?: emptyList()
            val deleteIndex = userListAdapter.adapterItems.indexOfLast { it.isSpecialDeleteButton }
                .takeIf { it >= 0 }
            val addIndex = userListAdapter.adapterItems.indexOfLast { it.isSpecialAddButton }
                .takeIf { it >= 0 }
            // The same removal order as the delete click, so both indices stay valid. The new
            // members are appended after the existing ones, followed by the shared add and delete
            // items.
            if (deleteIndex != null) {
                userListAdapter.remove(deleteIndex)
            }
            if (addIndex != null) {
                userListAdapter.remove(addIndex)
            }
            userListAdapter.add(viewModelList)
            userListAdapter.add(addButtonModel)
            userListAdapter.add(deleteButtonModel)
        }
    }

    /**
     * Shows the same save prompt as the toolbar back button. Choosing save stays on the screen
     * until the presenter callback finishes it. Choosing not to save falls through to the default
     * back handling.
     */
    override fun onBackPressed() {
        if (hasChanges) {
            DialogAlertUtil.confirm(
                mContext,
                R.string.app_tip,
                "是否保存本次编辑",
                R.string.save,
                R.string.do_not_save,
                true,
                { _, _ ->
                    val editText: EditText =
                        findViewById<EditText>(R.id.etUserTagName)
                    val tagName = editText.text
                    if (tagName.isBlank()) {
                        ToastUtils.showShort("标签名字不能为空")
                        return@confirm
                    }
                    saveData()
                },
                {
                    super.onBackPressed()
                })
        } else {
            super.onBackPressed()
        }
    }
}
