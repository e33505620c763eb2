/*
 * goActivity packs the members, the IM names to pre-tick, the title and the choice mode into the
 * intent, then starts this screen for a result. onCreate reads them back and builds row labels in
 * the same order as members, so a row index is a member index. confirm walks those indexes to turn
 * ticked members into GroupMemberCell results. Leaving through the back view finishes without
 * setting a result.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import java.io.Serializable
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.model.ChatRoom
import zenmeto.cn.xiaohui.model.GroupMemberCell
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

/**
 * Picks people among the members of a room, those already chosen ticked; hands back the picked
 * ones as GroupMemberCell under KEY_OF_MEMBERS_RESULT (request code 991).
 */
class CommonPeopleSelectionActivity : BaseNeedLoginBizActivity() {

    companion object {
        const val REQUEST_CODE = 991
        const val KEY_OF_MEMBERS_RESULT = "KEY_OF_MEMBERS_RESULT"
        private const val KEY_MEMBERS = "members"
        private const val KEY_SELECTED = "selected"
        private const val KEY_TITLE = "title"
        private const val KEY_MULTIPLE = "multiple"

        @JvmStatic
        fun goActivity(activity: Activity, members: List<ChatRoom.MembersBean>, selectedImUserNames: List<String>,
                       title: String, multiple: Boolean) {
            val intent = Intent(activity, CommonPeopleSelectionActivity::class.java)
            // Lists are copied into an ArrayList because putExtra needs a Serializable, which a
            // plain List type does not guarantee.
            intent.putExtra(KEY_MEMBERS, ArrayList(members) as Serializable)
            intent.putExtra(KEY_SELECTED, ArrayList(selectedImUserNames) as Serializable)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_MULTIPLE, multiple)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }

    private var members: List<ChatRoom.MembersBean> = emptyList()

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_people_selection)
        // A missing extra, or one of another type, gives an empty list instead of a crash. The
        // element types are not checked by this cast.
        members = intent.getSerializableExtra(KEY_MEMBERS) as? List<ChatRoom.MembersBean> ?: emptyList()
        val selected = intent.getSerializableExtra(KEY_SELECTED) as? List<String> ?: emptyList()
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra(KEY_TITLE)
        findViewById<android.view.View>(R.id.llBack).setOnClickListener { finish() }
        val listView = findViewById<ListView>(R.id.lvPeople)
        // When the caller gives no mode, the screen defaults to multiple choice.
        val multiple = intent.getBooleanExtra(KEY_MULTIPLE, true)
        listView.choiceMode = if (multiple) AbsListView.CHOICE_MODE_MULTIPLE else AbsListView.CHOICE_MODE_SINGLE
        // The label is trueName when it is non-empty, else name, else im_user_name. For example,
        // trueName "" with name null and im_user_name "u1" shows "u1".
        val names = members.map { if (it.trueName.isNullOrEmpty()) it.name ?: it.im_user_name else it.trueName }
        listView.adapter = ArrayAdapter(this,
                if (multiple) android.R.layout.simple_list_item_multiple_choice else android.R.layout.simple_list_item_single_choice, names)
        // Rows are ticked by matching im_user_name. In single-choice mode the ListView keeps only
        // one tick, so the last matching member stays ticked.
        members.forEachIndexed { index, member -> listView.setItemChecked(index, selected.contains(member.im_user_name)) }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener { confirm(listView) }
    }

    private fun confirm(listView: ListView) {
        val result = ArrayList<GroupMemberCell>()
        members.forEachIndexed { index, member ->
            if (listView.isItemChecked(index)) {
                val cell = GroupMemberCell()
                cell.imName = member.im_user_name
                // This uses the same trueName-or-name choice as the label, but without the IM-name
                // fallback, so nickName can be null.
                cell.nickName = if (member.trueName.isNullOrEmpty()) member.name else member.trueName
                cell.avater = member.avatar
                result.add(cell)
            }
        }
        // The result is RESULT_OK even when nothing is ticked, and the list is then empty.
        setResult(Activity.RESULT_OK, Intent().putExtra(KEY_OF_MEMBERS_RESULT, result))
        finish()
    }
}
