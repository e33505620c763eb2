/*
 * Shows a ChameleonWithSpecificDataFragment as a full screen, built from a title and a PanelPojo
 * that come in through the launching Intent. goActivity packs both values as extras, and the
 * activity reads them lazily the first time they are used. In initFragment it either reuses the
 * fragment restored under fragmentTag or builds a new one from those values, then adds it to
 * R.id.llContainer and shows it.
 */
package zenmeto.cn.xiaohui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.fragment.ChameleonWithSpecificDataFragment
import zenmeto.com.pojo.PanelPojo

@Route(path = "/chameleon/layout_data")
class ChameleonWithDataStandAloneActivity : ChameleonStandAloneActivity() {


    companion object {
        // 指定title标题
        const val titleKey = "KEY_SPECIFIC_TITLE"

        // 指定初始化的数据
        const val dataKey = "KEY_SPECIFIC_DATA"

        const val fragmentTag = "ChameleonWithDataStandAloneActivity"
        /**
         * Starts the activity from any Context, storing the pojo under dataKey so the activity can
         * read it back with getSerializableExtra.
         */
        @JvmStatic
        fun goActivity(context: Context, title: String, pojo: PanelPojo){
            context.startActivity(Intent(context, ChameleonWithDataStandAloneActivity::class.java).apply {
                putExtra(titleKey, title)
                putExtra(dataKey, pojo)
            })
        }
    }

    /**
     * Read once, on first use; a missing intent or missing extra gives an empty title.
     */
    private val titleLazy = lazy {
        intent?.getStringExtra(titleKey) ?: ""
    }

    /**
     * Java callers see this getter as getTitle_2().
     */
    @get:JvmName("getTitle_2")
    val specificTitle: String
        get() = titleLazy.value

    private val dataLazy = lazy {
        // Falls back to PanelPojo("") when the extra is absent or is not a PanelPojo, so data is
        // never null.
        intent?.getSerializableExtra(dataKey) as? PanelPojo ?: PanelPojo("")
    }

    val data: PanelPojo
        get() = dataLazy.value


    private lateinit var chameleonFragment: ChameleonWithSpecificDataFragment
    override fun initFragment(savedInstanceState: Bundle?) {
        // The tagged fragment is looked up only after a restore, so a fresh start always builds a
        // new one and a recreated activity does not end up holding a second copy.
        val fragment  = if(savedInstanceState != null) supportFragmentManager.findFragmentByTag(
            fragmentTag) as? ChameleonWithSpecificDataFragment else null
        type = intent.getStringExtra("type") ?: ""
        chameleonFragment = fragment ?: ChameleonWithSpecificDataFragment.newInstance(
            specificTitle,
            data
        )
        val transaction = supportFragmentManager.beginTransaction()
        // A restored fragment is already attached, and adding it again would throw, so only a
        // newly built instance is added.
        if (!chameleonFragment.isAdded) {
            transaction.add(
                R.id.llContainer,
                chameleonFragment,
                fragmentTag
            )
        }
        transaction.show(chameleonFragment)
        transaction.commit()
    }
}
