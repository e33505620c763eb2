/*
 * Shows ended video meetings in a list that supports pull-to-refresh and load-more, plus a manage
 * mode for selecting and deleting entries. initData wires the back button, the adapter and the
 * list listeners to the presenter, then starts the first load. The presenter answers through
 * setMeetingList and the loading callbacks. One selection listener, built once in
 * setVideoMeetingManager, is handed to the adapter on every toggle and keeps the delete button,
 * select-all bar and checkbox in step with the selection counts. The showManage flag is shared by
 * the manage toggle, the checkbox handlers and that listener.
 */
package zenmeto.cn.xiaohui.cloudaccount

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lanvalor.xhcommonlib.widget.RefreshLoadMoreView

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.cloudaccount.presenter.VideoMeetingStateEndListProtocol
import zenmeto.cn.xiaohui.cloudaccount.presenter.VideoMeetingStateEndPresenter
import zenmeto.cn.xiaohui.model.VideoMeetingBean

class VideoMeetingStateEndListActivity : BaseXiaoHuiMvpActivity<VideoMeetingStateEndListProtocol.Presenter>(), VideoMeetingStateEndListProtocol.View {
    override fun getLayoutId(): Int {
        return R.layout.activity_video_meeting_state_end;
    }

    override fun initPresenter(): VideoMeetingStateEndListProtocol.Presenter {
        return VideoMeetingStateEndPresenter(this);
    }

    lateinit var  videoMeetingStateEndAdapter : VideoMeetingStateEndAdapter;

    override fun initData() {
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener{
            finish();
        }
        // The adapter starts empty and is only filled through setMeetingList.
        videoMeetingStateEndAdapter = VideoMeetingStateEndAdapter(mContext, R.layout.item_videomeetinglist,  ArrayList<VideoMeetingBean>())
        findViewById<RefreshLoadMoreView>(R.id.rvMeetings).setAdapter(videoMeetingStateEndAdapter);
        findViewById<RefreshLoadMoreView>(R.id.rvMeetings).setOnLoadMoreListener {
            this.presenter.loadMeetings()
        }
        findViewById<RefreshLoadMoreView>(R.id.rvMeetings).setOnRefreshListener{
            this.presenter.refreshLoadMeeting()
        }
        setVideoMeetingManager()
        // The first load goes through the refresh path, so the first page replaces the empty list
        // instead of being appended.
        this.presenter.refreshLoadMeeting()
    }
    /**
     * When isLoadMore is true the page is appended after existing rows. When it is false, as after
     * a pull-to-refresh, the page replaces all rows.
     */
    override fun setMeetingList(list: MutableList<VideoMeetingBean>, isLoadMore: Boolean) {
        if (isLoadMore){
            videoMeetingStateEndAdapter.addAll(list);
        }else{
            videoMeetingStateEndAdapter.replace(list);
        }
    }

    private fun setVideoMeetingManager() {
        // Captured by the listener below and read when the delete dialog is built, so the dialog
        // receives the latest selection count.
        var selectCount = 0;
        val manageSelectListener = object : CloudManageSelectListener {
            // Set when the checkbox listener is detached for a programmatic update, so it is
            // attached again at the end.
            var needAddListener: Boolean = false;
            override fun selectCountChange(currentCount: Int, totalCount: Int) {
                val tvDelete = findViewById<TextView>(R.id.tv_delete);
                // Delete is enabled only while at least one item is selected.
                tvDelete.isEnabled = (currentCount != 0);
                selectCount = currentCount;
                needAddListener = false;

                // With no items the select-all bar stays hidden even in manage mode.
                if (totalCount == 0) {
                    findViewById<View>(R.id.cl_allSelect).visibility = View.GONE;
                } else {
                    findViewById<View>(R.id.cl_allSelect).visibility = if (showManage) View.VISIBLE else View.GONE;
                }

                // Partial selection, for example 3 of 5, shows the select-all text with the count
                // and forces the box unchecked. A full selection, 5 of 5, shows the cancel text
                // and forces it checked.
                if (currentCount < totalCount) {
                    val tvSelectMsg = findViewById<TextView>(R.id.tv_selectMsg);
                    if (currentCount > 0) {
                        tvSelectMsg.setText(String.format("全选 (已选中 %S 个)", currentCount));
                    } else {
                        tvSelectMsg.setText("全选");
                    }

                    val box = findViewById<CheckBox>(R.id.cb_allSelect);
                    if (box.isChecked) {
                        needAddListener = true;
                        // The listener is removed before setChecked so the programmatic change
                        // does not call toggleAllSelectManage and feed back into this method.
                        findViewById<CheckBox>(R.id.cb_allSelect).setOnCheckedChangeListener(null);
                        findViewById<CheckBox>(R.id.cb_allSelect).setChecked(false);
                    }
                } else {

                    val tvSelectMsg = findViewById<TextView>(R.id.tv_selectMsg);
                    tvSelectMsg.setText(String.format("取消全选 (已选中%s个)", currentCount));

                    val box = findViewById<CheckBox>(R.id.cb_allSelect);
                    if (!box.isChecked) {
                        needAddListener = true;
                        findViewById<CheckBox>(R.id.cb_allSelect).setOnCheckedChangeListener(null);
                        findViewById<CheckBox>(R.id.cb_allSelect).setChecked(true);
                    }
                }

                // The listener was detached while the box was updated programmatically; attach it again.
                if (needAddListener) {
                    // The reattached handler passes this same listener object, so later count
                    // changes come back here.
                    findViewById<CheckBox>(R.id.cb_allSelect).setOnCheckedChangeListener { buttonView, isChecked ->
                        this@VideoMeetingStateEndListActivity.videoMeetingStateEndAdapter.toggleAllSelectManage(showManage, isChecked, this);
                    };
                }
            }
        }

        findViewById<TextView>(R.id.tvManager).setOnClickListener {
            toggleManage(manageSelectListener)
        }
        // Initial handler, which later gets replaced by the one attached inside selectCountChange.
        findViewById<CheckBox>(R.id.cb_allSelect).setOnCheckedChangeListener { buttonView, isChecked ->
            videoMeetingStateEndAdapter.toggleAllSelectManage(showManage, isChecked, manageSelectListener);
        }


        findViewById<TextView>(R.id.tv_delete).setOnClickListener{
            var dialog = CloudDeleteConfirmDialog.newInstance();
            dialog.setDeleteCallback(object : CloudDeleteConfirmDialog.OnDeleteTagListener{
                override fun delete() {
                    // Sends the selected ids for deletion, unchecks the box and leaves manage
                    // mode. If the box was checked and its listener attached, unchecking may first
                    // deselect everything through the adapter.
                    this@VideoMeetingStateEndListActivity.presenter.deleteMeetingsByIds(videoMeetingStateEndAdapter.selectList as MutableList<String>);
                    findViewById<CheckBox>(R.id.cb_allSelect).isChecked = (false)
                    toggleManage(manageSelectListener);
                }
            },  selectCount)
            dialog.show(this@VideoMeetingStateEndListActivity.supportFragmentManager,"")
        };

        // No-op listener: makes the select-all bar clickable so taps are not passed on.
        findViewById<ConstraintLayout>(R.id.cl_allSelect).setOnClickListener{

        };

    }


    var showManage = false;

    private fun toggleManage(listener : CloudManageSelectListener) {
        // Each toggle also clears the selection, because false is passed as the select-all state.
        showManage = !showManage;
        videoMeetingStateEndAdapter.toggleAllSelectManage(showManage, false, listener);
    }

    override fun showLoading(loadingMsg: String) {
        // Loading is shown as the list's refresh indicator, and the message is ignored.
        findViewById<RefreshLoadMoreView>(R.id.rvMeetings).setRefreshing(true);
    }

    override fun dismissLoading() {
        findViewById<RefreshLoadMoreView>(R.id.rvMeetings).setRefreshing(false);
    }
}
