/*
 * Loads an existing cast-screen record from the intent extra "screen_cast" and lets the user
 * change its status, availability window, grid layout and interaction mode before saving it
 * through CastScreenManageDesktopService. Every dialog writes its choice straight into the shared
 * ssh object, and the save branch of onViewClicked reads it back to build the request map. One
 * DatePopWindowUtil listener serves both time fields, and clickWhichTime decides which field a
 * picked time fills. When the save callback fires, the edited record goes back to the caller under
 * DESKTOP_EXTRA with RESULT_OK.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.callback.OnItemClickCommonListener
import com.lanvalor.xhcommonlib.widget.BottomItemDialog

import java.io.Serializable

import kotlin.jvm.JvmField
import kotlin.math.pow

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cloudaccount.desktop.CastScreenManageDesktopService
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.DatePopWindowUtil
import zenmeto.cn.xiaohui.widget.DateFormatUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

class EditCastScreenDesktopActivity : BaseNeedLoginBizActivity() {
    @JvmField
    @BindView(R.id.castScreenNumbering)
    var castScreenNumbering: TextView? = null
    @JvmField
    @BindView(R.id.castScreenTheme)
    var castScreenTheme: TextView? = null
    @JvmField
    @BindView(R.id.castScreenStatus)
    var castScreenStatus: TextView? = null
    @JvmField
    @BindView(R.id.castScreenMode)
    var castScreenMode: TextView? = null
    @JvmField
    @BindView(R.id.castScreenCloud)
    var castScreenCloud: TextView? = null
    @JvmField
    @BindView(R.id.castScreenCamear)
    var castScreenCamear: TextView? = null
    @JvmField
    @BindView(R.id.castScreenType)
    var castScreenType: TextView? = null
    @JvmField
    @BindView(R.id.saveCastScreen)
    var saveCastScreen: Button? = null
    @JvmField
    @BindView(R.id.llCastScreenStart)
    var llCastScreenStart: LinearLayout? = null
    @JvmField
    @BindView(R.id.llCastScreenEnd)
    var llCastScreenEnd: LinearLayout? = null
    @JvmField
    @BindView(R.id.title_txt)
    var title: TextView? = null
    /**
     * Record being edited, changed in place by every dialog, so the save map and the returned
     * result reflect all choices made on this screen.
     */
    var ssh: CastScreenDesktop? = null
    /**
     * Last picked start time, passed back into the picker so it reopens at that value; null until
     * the user picks one.
     */
    private var startSelectTimeBean: DatePopWindowUtil.DateTimeBean? = null
    /**
     * Last picked end time, used the same way as startSelectTimeBean for the end field.
     */
    private var endSelectTimeBean: DatePopWindowUtil.DateTimeBean? = null
    private lateinit var datePopWindowUtil: DatePopWindowUtil
    /**
     * 0 sends the next picked time to the start field and 1 to the end field; the time-field
     * clicks set it before the picker opens.
     */
    private var clickWhichTime = 0
    /**
     * The same pattern formats picked times for display and sending, and parses them back when
     * save compares start and end.
     */
    private val dateFormatPattern = "yyyy-MM-dd HH:mm:ss"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_or_edit_cast_screen_desktop)
        findViewById<View>(R.id.toolbar_back).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View) {
                onBackPressed()
            }

        })
        // Callers must put a CastScreenDesktop under "screen_cast"; if the extra is missing, the
        // cast to a non-null type throws.
        ssh = intent.getSerializableExtra("screen_cast") as CastScreenDesktop
        showCastScreenInfo()
        initDatePopWindow()
    }

    private fun initDatePopWindow() {
        datePopWindowUtil = DatePopWindowUtil(this, this.supportFragmentManager, this.window.decorView, true)
        datePopWindowUtil.setDateSelectListener(object : DatePopWindowUtil.DateSelectListener {
            override fun dateSelect(bean: DatePopWindowUtil.DateTimeBean) {
                // clickWhichTime was set by the field click that opened the picker, which lets
                // this single listener fill either field.
                if (clickWhichTime == 0) {// start
                    startSelectTimeBean = bean
                    // The formatted string is what save sends and compares, not the bean; the bean
                    // only reseeds the picker.
                    ssh?.availableStart = DateFormatUtils.long2Str(bean.getTime(), dateFormatPattern)
                    (findViewById<View>(R.id.castScreenStartTime) as TextView).text = ssh?.availableStart
                } else { // end
                    endSelectTimeBean = bean
                    ssh?.availableEnd = DateFormatUtils.long2Str(bean.getTime(), dateFormatPattern)
                    (findViewById<View>(R.id.castScreenEndTime) as TextView).text = ssh?.availableEnd
                }
            }
        })
    }

    private fun showCastScreenInfo() {
        castScreenNumbering?.text = ssh?.seq
        castScreenTheme?.text = ssh?.theme
        // Status codes 0, 1 and 2 map to the same three labels, in the same order, as the status
        // dialog in onViewClicked, so that dialog can store its index directly as the status.
        castScreenStatus?.text = when {
            ssh?.status == 0 -> {
                "永久有效"
            }
            ssh?.status == 1 -> {
                // Only the time-range status shows the start and end rows; their text falls back
                // to empty when the record has no times yet.
                llCastScreenStart?.visibility = View.VISIBLE
                llCastScreenEnd?.visibility = View.VISIBLE
                (findViewById<View>(R.id.castScreenStartTime) as TextView).text = ssh?.availableStart ?: ""
                (findViewById<View>(R.id.castScreenEndTime) as TextView).text = ssh?.availableEnd ?: ""
                "时间范围生效"
            }
            ssh?.status == 2 -> {
                "失效"
            }
            else -> {
                ""
            }
        }
        // pattern holds the cell count, so its square root gives the grid side, e.g. 9 -> 3 ->
        // "3*3"; for 6 the root truncates to 2, so the next line shows it as "2*3". pattern must
        // be non-null here or !! throws.
        val number = Math.sqrt(ssh?.pattern!!.toDouble()).toInt().toString()
        castScreenMode?.text = if (ssh?.pattern == 6) "2*3" else "$number*$number"
        // interactMode 0 shows the display-only label; any other value shows the interactive
        // label.
        castScreenType?.text = if (ssh?.interactMode == 0) "仅展示使用" else "展示同时可互动"
        // Shows how many desktops are linked to this record, followed by a unit suffix.
        castScreenCloud?.text = ssh?.desktops?.size.toString() + "个"
        castScreenCamear?.visibility = View.GONE
    }

    /**
     * ButterKnife routes clicks on these view ids to onViewClicked, where each id has its own
     * branch.
     */
    @OnClick(R.id.castScreenStatus, R.id.castScreenCloud, R.id.castScreenCamear, R.id.castScreenMode, R.id.saveCastScreen,
            R.id.castScreenStartTime, R.id.castScreenEndTime, R.id.castScreenType)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.castScreenStatus -> run {
                val items = ArrayList<String>()
                items.add("永久有效")
                items.add("时间范围生效")
                items.add("失效")
                val bottomItemDialog = BottomItemDialog.newInstance(items)
                bottomItemDialog.onItemClickCommonListener = (object : OnItemClickCommonListener<String> {
                    override fun onClick(s: String?, index: Int) {
                        // The dialog index is stored as the status code, so the item order above
                        // must stay aligned with the codes read in showCastScreenInfo.
                        ssh?.status = index
                        when (index) {
                            // Hiding the rows does not clear availableStart or availableEnd; any
                            // earlier times are still sent on save.
                            1 -> {
                                llCastScreenStart?.visibility = View.VISIBLE
                                llCastScreenEnd?.visibility = View.VISIBLE
                            }
                            else -> {
                                llCastScreenStart?.visibility = View.GONE
                                llCastScreenEnd?.visibility = View.GONE
                            }
                        }
                        castScreenStatus!!.text = s
                    }
                })
                bottomItemDialog.show(this.supportFragmentManager, "")
            }
            R.id.castScreenMode -> run {
                val modes = ArrayList<String>()
                modes.add("1*1")
                modes.add("2*2")
                modes.add("2*3")
                modes.add("3*3")
                modes.add("4*4")
                val bottomItemDialog = BottomItemDialog.newInstance(modes)
                bottomItemDialog.onItemClickCommonListener = (object : OnItemClickCommonListener<String> {
                    override fun onClick(s: String?, index: Int) {
                        // pattern holds the number of cells of the chosen grid
                        when {
                            // Indices 0 and 1 give (index + 1) squared, i.e. 1 cell for 1*1 and 4
                            // cells for 2*2.
                            index < 2 -> {
                                ssh?.pattern = ((index + 1.0).pow(2.0)).toInt()

                            }
                            // 2*3 is not a square grid, so its 6 cells are set directly.
                            index == 2 -> {
                                ssh?.pattern = 6
                            }
                            else -> {
                                // Indices 3 and 4 square the index itself, giving 9 cells for 3*3
                                // and 16 for 4*4.
                                ssh?.pattern = (index.toDouble().pow(2.0)).toInt()
                            }
                        }
                        castScreenMode!!.text = s
                    }
                })
                bottomItemDialog.show(this.supportFragmentManager, "")
            }
            R.id.castScreenCloud -> run {
            }
            R.id.castScreenCamear -> run {
            }
            R.id.castScreenType -> run {
                val items = ArrayList<String>()
                items.add("仅展示使用")
                items.add("展示同时可互动")
                val bottomItemDialog = BottomItemDialog.newInstance(items)
                bottomItemDialog.onItemClickCommonListener = (object : OnItemClickCommonListener<String> {
                    override fun onClick(s: String?, index: Int) {
                        // Index 0 or 1 becomes interactMode, matching the 0 check used when the
                        // screen is first filled.
                        ssh?.interactMode = index
                        castScreenType!!.text = s
                    }
                })
                bottomItemDialog.show(this.supportFragmentManager, "")

            }
            R.id.saveCastScreen -> run {
                // Request body for the save call: id, seq, theme, pattern, interactMode and status
                // must be non-null or the !! throws, while missing times are sent as empty
                // strings.
                val map = HashMap<String, Any>()
                map["id"] = ssh?.id!!
                map["seq"] = ssh?.seq!!
                map["theme"] = ssh?.theme!!
                map["pattern"] = ssh?.pattern!!
                map["InteractMode"] = ssh?.interactMode!!
                map["status"] = ssh?.status!!
                map["availableStart"] = ssh?.availableStart ?: ""
                map["availableEnd"] = ssh?.availableEnd ?: ""
                val desktopts = ssh?.desktops
                // Only the desktopId of each linked desktop is sent; a null desktops list yields
                // an empty array.
                val desktoptsCastr = ArrayList<Any?>()
                if (desktopts != null) {
                    val iterator = desktopts.iterator()

                    while (iterator.hasNext()) {
                        val cast = iterator.next()
                        desktoptsCastr.add(cast.desktopId)
                    }
                }

                map["desktopIds"] = desktoptsCastr
                // Time checks apply only to the time-range status and run after the map is built;
                // any failure shows a toast and returns before the service is called.
                if (ssh?.status == 1) {
                    if (ssh?.availableStart == null) {
                        showToast("请选择开始时间")
                        return
                    }
                    if (ssh?.availableEnd == null) {
                        showToast("请选择结束时间")
                        return
                    }
                    val startTime = DateFormatUtils.str2Long(ssh?.availableStart, dateFormatPattern)
                    val endTime = DateFormatUtils.str2Long(ssh?.availableEnd, dateFormatPattern)
                    // Equal start and end times pass; only a start strictly after the end is
                    // rejected.
                    if (startTime > endTime) {
                        showToast("开始时间不能大于结束时间")
                        return
                    }
                }
                val castScreenManageDesktopService = CastScreenManageDesktopService.instance
                // If the service instance is null, the safe call skips the request and the screen
                // stays open.
                castScreenManageDesktopService?.saveCastScreen(map,
                        object : CastScreenManageDesktopService.SaveListener {
                            // When the service calls back, the edited ssh is returned to the
                            // caller and the screen closes; the BizFailListener path only shows
                            // the description text.
                            override fun callback(success: Boolean) {
                                val intent = Intent()
                                intent.putExtra(DESKTOP_EXTRA, ssh as Serializable?)
                                setResult(Activity.RESULT_OK, intent)
                                onBackPressed()
                            }
                        }, BizFailListener { statusCode, desc -> showToast(desc) })
            }
            R.id.castScreenStartTime -> run {
                // Picks which field the shared picker listener writes to, then opens the picker
                // preloaded with the last choice for that field.
                clickWhichTime = 0
                datePopWindowUtil.showDateTimePopup(startSelectTimeBean)
            }
            R.id.castScreenEndTime -> run {
                // Same as the start branch, but for the end field and its last picked value.
                clickWhichTime = 1
                datePopWindowUtil.showDateTimePopup(endSelectTimeBean)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Result-intent key under which the edited record is handed back to the caller.
         */
        const val DESKTOP_EXTRA = "desktop"
        const val REQUEST_CODE = 0x110
    }
}
