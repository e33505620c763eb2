/*
 * Shows cloud-account items in a vertical list, in one of two modes chosen by whether an "info"
 * extra holds a PowerDeviceDetailPojo. Without it, the user can check items, use select-all and
 * confirm, and the checked list is returned to the caller. The presenter's getCloudList supplies
 * the items through setList or showEmptyList. With a detail, the screen is read-only: the confirm
 * and select-all controls are hidden, and the list is built locally from the detail's data.
 * mPdDetail, read in initPresenter, decides the mode in both initData and setList.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.DensityUtils
import java.io.Serializable
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccount925Adapter
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccountHandlerDataConvertUtil
import zenmeto.cn.xiaohui.cloudaccount.xzauth.adapter.SelectOrLookCloudAdapter
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PowerDeviceDetailPojo
import zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter.SelectOrLookPresenter
import zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter.SelectOrLookProtocol
import zenmeto.cn.xiaohui.widget.SpacesItemDecoration
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack

class SelectOrLookCloudActivity : BaseXiaoHuiMvpActivity<SelectOrLookProtocol.Presenter>(), SelectOrLookProtocol.View {
    lateinit var selectOrLookCloudAdapter: SelectOrLookCloudAdapter
    /**
     * Null means selection mode; non-null means look-only mode driven by this device detail.
     */
    var mPdDetail: PowerDeviceDetailPojo? = null
    val dataConvertUtil = AllCloudAccountHandlerDataConvertUtil()

    override fun initPresenter() : SelectOrLookProtocol.Presenter {
        if (intent != null) {
            // A missing extra casts to null and gives selection mode; an extra of any other type
            // throws ClassCastException here.
            mPdDetail = intent.getSerializableExtra("info") as PowerDeviceDetailPojo?
        }
        return SelectOrLookPresenter(this, mPdDetail)
    }

    override fun initData() {
        findViewById<TextView>(R.id.title_txt).text = getString(R.string.desktop_bingding_xiaozhi_select_content)
        findViewById<LinearLayout>(R.id.toolbar_back).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View) {
                finish()
            }
        })

        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler).addItemDecoration(
            SpacesItemDecoration(DensityUtils.dp2px(20f))
        )
        // The third argument is true only when no detail was passed, that is, in selection mode.
        selectOrLookCloudAdapter = SelectOrLookCloudAdapter(mContext, null,mPdDetail == null)
        findViewById<RecyclerView>(R.id.recycler).adapter = selectOrLookCloudAdapter
        //关联小哲
        if (mPdDetail == null){
            findViewById<CheckBox>(R.id.cbtnAll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_toolbar_finish).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_toolbar_finish).text = getString(R.string.confirm)
            //全选
            findViewById<CheckBox>(R.id.cbtnAll).setOnCheckedChangeListener { _, isChecked ->
                selectOrLookCloudAdapter.makeAllCheckOrNot(isChecked)
            }
            //确定
            findViewById<TextView>(R.id.tv_toolbar_finish).setOnClickListener(object : NoDoubleClickListener(){
                override fun noDoubleClick(view: View) {
                    val data = Intent()
                    val list : List<AllCloudAccount925Adapter.CloudAccount925Info>? = selectOrLookCloudAdapter.allCheckedList
                    // With a null or empty checked list, a toast is shown and the screen stays
                    // open.
                    if (CommonUtils.isListEmpty(list)){
                        showToast("请选择授权内容")
                    }else{
                        // The result goes back under the same "info" key that carries the input.
                        data.putExtra("info", list as Serializable)
                        setResult(Activity.RESULT_OK, data)
                        finish()
                    }
                }
            })

        }else{
            // INVISIBLE hides these controls but keeps their layout space, so the toolbar does not
            // shift.
            findViewById<TextView>(R.id.tv_toolbar_finish).visibility = View.INVISIBLE
            findViewById<CheckBox>(R.id.cbtnAll).visibility = View.INVISIBLE
        }
        // Check-change notifications are routed to a callback that ignores them.
        selectOrLookCloudAdapter.setOnCheckChangeNotify(NoOpCallBack)
        // The let block ends with setList, which returns Unit, so the elvis branch calls the
        // presenter only when mPdDetail is null.
        mPdDetail?.let {pdDetail ->
            val list = dataConvertUtil.convert925BeanList(false,pdDetail.getDatasByType(false))
            setList(list)
        }?:presenter.getCloudList()
    }

    override fun setList(list: List<AllCloudAccount925Adapter.CloudAccount925Info>) {
        if (mPdDetail == null){
            selectOrLookCloudAdapter.replace(list)
        }else{
            mPdDetail?.let {
                // In look mode, both grant flags are forced non-null, so a null grant_space or
                // grant_chat throws NullPointerException.
                selectOrLookCloudAdapter.replace(list, it.grant_space!!, it.grant_chat!!)
            }
        }
    }

    /**
     * The message is ignored; the list is simply cleared.
     */
    override fun showEmptyList(msg: String) {
        selectOrLookCloudAdapter.replace(ArrayList())
    }

    override fun getLayoutId() : Int{
        return R.layout.activity_select_or_look
    }
    /**
     * Empty-bodied callback passed to the adapter in initData.
     */
    private object NoOpCallBack : CallBack<Boolean?> {
        override fun onCallBack(isCheckedOnly: Boolean?) {
        }
    }
}
