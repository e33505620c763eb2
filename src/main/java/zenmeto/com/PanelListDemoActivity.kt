/*
 * Demo screen reachable by the route /demo/result_slot, with name and gender marked for ARouter
 * injection; it only sets its layout and builds a fixed list of test panels.
 */
package zenmeto.com

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.example.xh_resource_slot.R

import io.reactivex.Observable

import zenmeto.com.pojo.PanelPojo

@Route(path = "/demo/result_slot")
class PanelListDemoActivity : AppCompatActivity() {

    @Autowired
    lateinit var name: String

    @Autowired
    lateinit var gender: String

    companion object {
        const val TAG = "PanelListDemoActivity"

        /**
         * Starts the activity with no extras, so name and gender are never filled on this path;
         * starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
         */
        fun goActivity(context: Context) {
            val intent = Intent(context, PanelListDemoActivity::class.java)
            context.startActivity(intent)
        }
    }

    @SuppressLint("DefaultLocale")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_panel_demo)
    }

    /**
     * 构造测试用的面板列表
     */
    private fun loadPanels(): Observable<List<PanelPojo>> {
        val panelTests = ArrayList<PanelPojo>()

        panelTests.add(PanelPojo("A2"))
        panelTests.add(PanelPojo("A2"))
        panelTests.add(PanelPojo("A2"))

        panelTests.add(PanelPojo("A1"))
        panelTests.add(PanelPojo("A1"))
        panelTests.add(PanelPojo("A1"))

        panelTests.add(PanelPojo("A3"))
        panelTests.add(PanelPojo("A3"))

        // Emits the eight-panel list once and then completes: three A2, then three A1, then two
        // A3, in insertion order.
        return Observable.just(panelTests)
    }
}
