/*
 * Shows the PdPojo list passed in the intent's "info" extra in a vertical RecyclerView through
 * LookXzAdapter, with a back button that finishes the screen. The presenter is a SelectXzPresenter
 * bound to this activity.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth

import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.cloudaccount.xzauth.adapter.LookXzAdapter
import zenmeto.cn.xiaohui.cloudaccount.xzauth.bean.PdPojo
import zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter.SelectXzPresenter
import zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter.SelectXzProtocol

class LookXzsActivity : BaseXiaoHuiMvpActivity<SelectXzProtocol.Presenter>(), SelectXzProtocol.View {
    override fun getLayoutId(): Int {
        return R.layout.activity_select_xz
    }

    override fun initPresenter(): SelectXzProtocol.Presenter {
        return SelectXzPresenter(this)
    }

    override fun initData() {
        // A null intent gives a toast and closes the screen before any view is wired up.
        if (intent == null ){
            showToast("没有指定小智可查看")
            finish()
            return
        }
        // "info" must hold an ArrayList of PdPojo; if it is absent, infos is null and goes to
        // the adapter unchanged.
        val infos = intent.getParcelableArrayListExtra<PdPojo>("info")
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        lookXzAdapter = LookXzAdapter(mContext, infos)
        findViewById<RecyclerView>(R.id.recycler).adapter = lookXzAdapter
    }

    /**
     * It is assigned only in initData, so reading it before initData runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var lookXzAdapter: LookXzAdapter
}
