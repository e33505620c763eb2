/*
 * Single-fragment screen reached at route /chameleon/layout: onCreate sets the layout, then
 * initFragment puts one ChameleonFragment, built from the intent's type string, into llContainer
 * under the tag TAG_ACCOUNT.
 */
package zenmeto.cn.xiaohui.activity

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.fragment.ChameleonFragment
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity

@Route(
        path = "/chameleon/layout"
)
open class ChameleonStandAloneActivity: BaseNeedLoginBizActivity() {
    companion object {
        const val TAG = "ChameleonStandAloneActivity"

    }
    private lateinit var chameleonFragment: ChameleonFragment

    @Autowired
    lateinit var type: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chameleon_stand_alone)
        initViews()
        initFragment(savedInstanceState)
    }

    private fun initViews() {
    }

    protected open fun initFragment(savedInstanceState: Bundle?){
        var chameleonFragment: ChameleonFragment? = null
        // After recreation the fragment manager has restored the old fragment, so it is looked up
        // by tag instead of a second copy being added.
        if (savedInstanceState!=null){
            chameleonFragment = supportFragmentManager?.findFragmentByTag("TAG_ACCOUNT") as? ChameleonFragment
        }
        // An absent extra becomes an empty string, so the lateinit field is always set here.
        type = intent.getStringExtra("type") ?: ""
        if (chameleonFragment == null){
            chameleonFragment = ChameleonFragment.newInstance(type,true)
        }
        this.chameleonFragment = chameleonFragment

        supportFragmentManager?.let {
            it.beginTransaction()?.let { transaction ->
                if(!this.chameleonFragment.isAdded){
                    transaction.add(R.id.llContainer, this.chameleonFragment, "TAG_ACCOUNT")
                }
                transaction.show(this.chameleonFragment)
                transaction.commit()
            }
        }
    }
}
