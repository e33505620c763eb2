/*
 * Shows a pull-to-refresh list of meetings and lets the user delete them, either one at a time
 * from a row's delete action or several at once in a selection mode. A boolean fragment argument
 * picks the available or the unavailable list. The presenter loads and deletes meetings and
 * reports back through the onLoadingMeetings and onDeleteMeeting callbacks; each successful load
 * replaces the adapter contents and shows the list. Selection mode is exposed as Checkable:
 * setChecked makes items selectable or not and clears their selection, while updateSelectionState
 * recomputes the counter, the select-all box and the delete button from each item's isSelected
 * flag.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.select.SelectExtension
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.adapter.MeetingSummaryViewModel
import zenmeto.cn.xiaohui.cloudaccount.CreateVideoMeetingActivity
import zenmeto.cn.xiaohui.presenter.MeetingSummaryPresenter
import zenmeto.cn.xiaohui.presenter.MeetingSummaryProtocol
import zenmeto.cn.xiaohui.skin.SkinService
import zenmeto.cn.xiaohui.upcoming.widget.SlideRecyclerView
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.FastAdapterItemChildClickListener

/**
 *描述：会议列表界面
 */
class MeetingSummaryFragment: BaseXiaoHuiMvpFragment<
        MeetingSummaryProtocol.Presenter>(), Checkable, MeetingSummaryProtocol.View{

    /**
     * Read from the arguments in initView. It picks which presenter load runs on start, on
     * pull-to-refresh and after a delete, and whether the create-meeting button appears.
     */
    private var showAvailableMeetings = false
    /**
     * Holds every meeting shown. All selection counts and deletes read adapterItems from here, so
     * it is the only record of which meetings are selected.
     */
    private val meetingsAdapter by lazy {
        ItemAdapter<MeetingSummaryViewModel>()
    }

    /**
     * Stays null until setupRecyclerView runs. setChecked and setUserVisibleHint rely on that null
     * to tell whether the list has been set up yet.
     */
    private var fastAdapter: FastAdapter<MeetingSummaryViewModel>? = null
    private var selectExtension: SelectExtension<MeetingSummaryViewModel>? = null

    companion object {
        private const val TAG = "MeetingSummaryFragment"

        /**
         * The flag goes into the arguments Bundle so that it survives when the system recreates
         * the fragment. initView reads it back from there.
         */
        fun newInstance(isAvailableMeetings: Boolean): MeetingSummaryFragment {
            val fragment = MeetingSummaryFragment()
            val bundle = Bundle()
            bundle.putBoolean(ARG_IF_SHOW_AVAILABLE_MEETINGS, isAvailableMeetings)
            fragment.arguments = bundle
            return fragment
        }

        private const val ARG_IF_SHOW_AVAILABLE_MEETINGS = "IF_SHOW_AVAILABLE_MEETINGS"
        private const val CONFIRM_DIALOG_TAG = "CONFIRM_DIALOG"
        /**
         * Marks the create-meeting request so that onActivityResult can recognise its result.
         */
        private const val REQUEST_CREATE_MEETING = 996
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_meeting_summary
    }

    override fun initImmersionBar() {

    }

    override fun initPresenter(): MeetingSummaryProtocol.Presenter {
        return MeetingSummaryPresenter(this)
    }

    /**
     * setupRecyclerView runs first so that fastAdapter exists when setChecked refreshes it.
     * setChecked(checkedState) then applies the current selection mode, which is false on a new
     * instance.
     */
    override fun initView(rootView: View) {
        setupRecyclerView()

        // If there are no arguments or no key, the fragment falls back to the unavailable list.
        showAvailableMeetings = arguments?.getBoolean(ARG_IF_SHOW_AVAILABLE_MEETINGS)?:false
        setChecked(checkedState)
        // Only the available list offers creating a meeting from its empty state.
        if (showAvailableMeetings){
            requireView().findViewById<TextView>(R.id.tvEmptyTip).text = requireContext().resources.getString(R.string.meeting_summary_no_meeting_tip_available)
            requireView().findViewById<TextView>(R.id.tvCreateMeeting).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCreateMeeting).setOnClickListener {
                createVideoMeeting()
            }
        }else {
            requireView().findViewById<TextView>(R.id.tvEmptyTip).text = requireContext().resources.getString(R.string.meeting_summary_no_meeting_tip_unavailable)
            requireView().findViewById<TextView>(R.id.tvCreateMeeting).visibility = View.GONE
        }
        setupActionButtons()
    }

    private fun setupRecyclerView() {
        requireView().findViewById<SlideRecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(requireContext())
        // withSelectable(false) turns off FastAdapter's own click-to-select at the adapter level.
        // setChecked switches selectability on each item instead.
        fastAdapter = FastAdapter.with<MeetingSummaryViewModel, ItemAdapter<MeetingSummaryViewModel>>(meetingsAdapter).apply {
            withSelectable(false)
        }
        selectExtension = fastAdapter?.getExtension(SelectExtension::class.java)
        requireView().findViewById<SlideRecyclerView>(R.id.rvList).adapter = fastAdapter
        // Only pull-to-refresh is enabled, with no paging. Each refresh reloads the whole list for
        // the current mode.
        requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).setOnRefreshListener {
            if (showAvailableMeetings){
                presenter.loadAvailableMeetings()
            }else {
                presenter.loadUnAvailableMeetings()
            }
        }
    }

    override fun initData() {
        if (showAvailableMeetings){
            presenter.loadAvailableMeetings()
        }else {
            presenter.loadUnAvailableMeetings()
        }
    }

    /**
     * The adapter is cleared before the new items are added, so a reload replaces the rows instead
     * of appending to them. finishRefresh stops the refresh spinner whether or not a pull started
     * the load.
     */
    override fun onLoadingMeetingsSucceed(result: List<MeetingSummaryViewModel>) {
        meetingsAdapter.clear()
        meetingsAdapter.add(result)
        requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).finishRefresh()
        showListState()
    }

    /**
     * The old items stay in the adapter, but the empty layout hides them.
     */
    override fun onLoadingMeetingsFailed(msg: String) {
        requireView().findViewById<SmartRefreshLayout>(R.id.vRefreshLayout).finishRefresh()
        showEmptyState()
    }

    /**
     * Both view states call setChecked(false), so every load, successful or not, leaves selection
     * mode.
     */
    private fun showListState(){
        setChecked(false)

        requireView().findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.GONE
        requireView().findViewById<SlideRecyclerView>(R.id.rvList).visibility = View.VISIBLE
    }

    private fun showEmptyState(){
        setChecked(false)

        requireView().findViewById<ConstraintLayout>(R.id.clEmpty).visibility = View.VISIBLE
        requireView().findViewById<SlideRecyclerView>(R.id.rvList).visibility = View.GONE
    }

    /**
     * Started for a result so that onActivityResult can reload the list after a meeting is
     * created.
     */
    fun createVideoMeeting() {
        startActivityForResult(
            Intent(requireContext(), CreateVideoMeetingActivity::class.java),
            REQUEST_CREATE_MEETING)
    }

    /**
     * The create button only exists in available mode, so a RESULT_OK from that screen reloads the
     * available list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //更新会议列表
        if (requestCode == REQUEST_CREATE_MEETING && resultCode == Activity.RESULT_OK){
            presenter.loadAvailableMeetings()
        }
    }

    /**
     * The list is reloaded from the presenter rather than edited in place. The reload ends in
     * showListState, which also leaves selection mode.
     */
    override fun onDeleteMeetingSucceed() {
        if (showAvailableMeetings){
            presenter.loadAvailableMeetings()
        }else {
            presenter.loadUnAvailableMeetings()
        }
    }

    /**
     * The failure is only logged; the list and the current selection stay as they were.
     */
    override fun onDeleteMeetingFailed(msg: String) {
        LogUtils.v(TAG, "onDeleteMeetingFailed, msg: $msg")
    }

    override fun reloadDataFromResume() {

    }

    override fun getAdapterListener(): FastAdapterItemChildClickListener {
        return fastAdapterListener
    }

    /**
     * Deletes a single meeting. presenter.deleteMeeting is called only when the user confirms with
     * the positive button.
     */
    private fun showDeleteConfirmDialog(model: MeetingSummaryViewModel){
        val dialog = CommonConfirmDialog().apply {
            title = requireContext().resources.getString(R.string.app_tip)
            content = requireContext().resources.getString(R.string.meeting_summary_comfirm_delete_meeting)
            negativeStr = requireContext().resources.getString(R.string.falseShare)
            positiveStr = requireContext().resources.getString(R.string.trueshare)
            clickCallBack = { isTrue ->
                if (isTrue) {
                    presenter.deleteMeeting(listOf(model.meetingId))
                }
            }
        }
        dialog.show(childFragmentManager, CONFIRM_DIALOG_TAG)
    }


    private val fastAdapterListener = object : FastAdapterItemChildClickListener {
        override fun onItemChildClick(viewType: Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, payload: Bundle?) {
            (adapterItem as? MeetingSummaryViewModel)?.let { model ->
                when (triggerView.id) {
                    // flDel is the per-row delete action, and it always asks for confirmation
                    // first.
                    R.id.flDel -> {
                        showDeleteConfirmDialog(model)
                    }
                    R.id.clContent -> {
                        // The row reports through the payload whether the tap toggled its
                        // selection. A missing payload or key counts as false, and then nothing is
                        // recounted.
                        val selectableEnable = payload?.getBoolean("ACTION_MEETING_SELECT", false) ?: false
                        if (selectableEnable){
                            updateSelectionState()
                        }
                    }
                }
            }
        }

        // This Any? payload overload does nothing, so only Bundle payloads trigger any action.
        override fun onItemChildClick(viewType: Int, position: Int, adapterItem: IItem<*, *>, triggerView: View, itemView: View, payload: Any?) {

        }
    }

    /**
     * Checkable接口
     */
    private var checkedState = false
    /**
     * Reports whether selection mode is on; it does not describe any single view.
     */
    override fun isChecked(): Boolean {
        return checkedState
    }

    override fun toggle() {
        setChecked(!checkedState)
    }

    /**
     * Whether entering or leaving selection mode, every item's selection is cleared. For example,
     * with 3 items, setChecked(true) shows the bar with a count of 0 and a disabled delete button;
     * with 0 items the bar stays hidden even when checked.
     */
    override fun setChecked(checked: Boolean) {
        checkedState = checked
        if (meetingsAdapter.adapterItemCount > 0){
            requireView().findViewById<ConstraintLayout>(R.id.clSelectInfo).visibility =
                if (checkedState) View.VISIBLE else View.GONE
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.clSelectInfo).visibility = View.GONE
        }
        meetingsAdapter.adapterItems.forEach {
            it.withSelectable(checkedState)
            it.withSetSelected(false)
        }
        // A full refresh is needed because the selectable and selected flags changed on every row.
        fastAdapter?.notifyAdapterDataSetChanged()
        //更新已选
        updateSelectionState()
    }

    /**
     * 更新已选
     */
    @SuppressLint("SetTextI18n")
    private fun updateSelectionState(){
        // Example: with 3 items all selected, the select-all box is ticked and its label offers to
        // cancel. With 0 items, the selectedItemsCounts > 0 check keeps the box unticked even
        // though 0 equals 0.
        val selectedItems = meetingsAdapter.adapterItems.filter { meetingSummaryViewModel -> meetingSummaryViewModel.isSelected }
        val allItemsCounts = meetingsAdapter.adapterItems.size
        val selectedItemsCounts = selectedItems.size

        requireView().findViewById<TextView>(R.id.tvSelectedCount).text = "已选${selectedItemsCounts}个"
        if (selectedItemsCounts == allItemsCounts && selectedItemsCounts > 0){
            requireView().findViewById<CheckBox>(R.id.cbAllSelected).isChecked = true
            requireView().findViewById<TextView>(R.id.tvAllSelected).text = "取消全选"
        }else {
            requireView().findViewById<CheckBox>(R.id.cbAllSelected).isChecked = false
            requireView().findViewById<TextView>(R.id.tvAllSelected).text = "全选"
        }
        // The delete button is enabled only when at least one meeting is selected. Its background
        // follows this through the state list built in setupActionButtons.
        if (selectedItemsCounts == 0){
            requireView().findViewById<TextView>(R.id.tvDelete).isEnabled = false
        }else {
            requireView().findViewById<TextView>(R.id.tvDelete).isEnabled = true
        }
    }

    private fun setupActionButtons(){
        //删除按钮
        val deleteStateList = StateListDrawable()
        // mutate() gives this drawable its own state, so setColor with the skin's title bar colour
        // does not tint other users of the same resource.
        val enableBg = (resources.getDrawable(R.drawable.bg_white_radius_dp4_border_10c5b7, null).mutate() as GradientDrawable).apply {
            setColor(CommonUtils.parseColor(SkinService.getSkinEntity().titleBarColor))
        }
        deleteStateList.addState(intArrayOf(android.R.attr.state_enabled), enableBg)
        val disableBg = resources.getDrawable(R.drawable.bg_f1f2f4_radius_4dp, null) as GradientDrawable
        // The negated attribute matches the disabled state, so the grey background shows while
        // nothing is selected.
        deleteStateList.addState(intArrayOf(-android.R.attr.state_enabled), disableBg)
        requireView().findViewById<TextView>(R.id.tvDelete).background = deleteStateList

        // A CheckBox has already toggled itself by the time its click listener runs, so isChecked
        // here is the new value the user just chose.
        requireView().findViewById<CheckBox>(R.id.cbAllSelected).setOnClickListener {
            if (requireView().findViewById<CheckBox>(R.id.cbAllSelected).isChecked){
                //全选
                meetingsAdapter.adapterItems.forEach {
                    it.withSetSelected(true)
                }
                requireView().findViewById<TextView>(R.id.tvAllSelected).text =
                    requireContext().resources.getString(R.string.meeting_summary_cancel_all_select)
            } else {
                meetingsAdapter.adapterItems.forEach {
                    it.withSetSelected(false)
                }
                requireView().findViewById<TextView>(R.id.tvAllSelected).text =
                    requireContext().resources.getString(R.string.meeting_summary_all_select)
            }
            fastAdapter?.notifyAdapterDataSetChanged()
            updateSelectionState()
        }

        // Unlike the single-row delete, bulk delete sends all selected IDs in one call without a
        // confirmation dialog.
        requireView().findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            //删除
            val selectedItems = meetingsAdapter.adapterItems.filter { it.isSelected }
            val ids = selectedItems.map { meetingSummaryViewModel ->
                meetingSummaryViewModel.meetingId
            }
            if (ids.isEmpty()){
                ToastUtils.showShort("请选择会议删除")
            } else {
                presenter.deleteMeeting(ids)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Each time the page becomes visible, it leaves selection mode and clears any selected
        // items.
        if (isVisibleToUser){
            // setUserVisibleHint can arrive before initView. fastAdapter is set only in
            // setupRecyclerView, and the view can be gone after onDestroyView, so both are
            // checked before setChecked calls requireView().
            if (fastAdapter != null && view != null){
                setChecked(false)
            }
        }
    }
}
