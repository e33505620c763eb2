/*
 * Shows the details of one cast-screen desktop and lets the user edit it or scan a QR code for it.
 * onCreate reads the desktop from the intent extra and calls updateViews to fill the bound views.
 * For editable desktops, the toolbar's more button opens a popup whose edit item starts the editor
 * for a result. A returned desktop replaces the stored one, and updateViews runs again. The login
 * button asks for camera access through the base class, then opens the scanner with the desktop's
 * id.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.PopupMenu

import butterknife.BindView
import butterknife.OnClick

import kotlin.jvm.JvmField

import zenmeto.cn.xhpermission.base.OnRequestListener
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.scan.ScanExplicitQrCodeActivity
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.JavaReflectionUtils
import zenmeto.cn.xiaohui.utils.ListUtils

class ShowCastScreenDesktopActivity : BaseNeedLoginBizActivity() {
    /**
     * The desktop currently shown. onCreate sets it from the intent, and onActivityResult replaces
     * it after an edit, so every view reads from this one field.
     */
    private var desktop: CastScreenDesktop? = null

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
    @BindView(R.id.castScreenType)
    var castScreenType: TextView? = null

    @JvmField
    @BindView(R.id.castScreenCloud)
    var castScreenCloud: TextView? = null

    @JvmField
    @BindView(R.id.castScreenCamear)
    var castScreenCamear: TextView? = null

    @JvmField
    @BindView(com.yunbiaoju.online.R.id.toolbar_more)
    var toolbarMore: View? = null

    @JvmField
    @BindView(R.id.llCastScreenStart)
    var llCastScreenStart: LinearLayout? = null

    @JvmField
    @BindView(R.id.llCastScreenEnd)
    var llCastScreenEnd: LinearLayout? = null
    /**
     * The layout must be set before updateViews runs, because updateViews looks up the time views
     * by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_cast_screen_desktop)
        desktop = intent.getSerializableExtra(EXTRA_SCREEN_CAST) as CastScreenDesktop
        updateViews()
    }

    private fun updateViews() {
        // Only desktops marked editable show the more button, so the edit menu cannot be reached
        // for the others.
        toolbarMore?.visibility = if (desktop?.isEditable == true) View.VISIBLE else View.GONE
        // Both time rows are hidden first because updateViews runs again after an edit. If the
        // status changes away from 1, the rows would otherwise stay visible.
        llCastScreenStart?.visibility = View.GONE
        llCastScreenEnd?.visibility = View.GONE
        castScreenNumbering?.text = desktop?.seq
        castScreenTheme?.text = desktop?.theme
        castScreenStatus?.apply {
            // Status 1 is the only case that shows the start and end rows and fills their times,
            // using empty text when a time is null. Any status other than 0, 1 or 2 gives an empty
            // label.
            text = when (desktop?.status) {
                0 -> "永久有效"
                1 -> {
                    llCastScreenStart?.visibility = View.VISIBLE
                    llCastScreenEnd?.visibility = View.VISIBLE
                    val startTime = this@ShowCastScreenDesktopActivity.findViewById<TextView>(R.id.castScreenStartTime)
                    startTime.text = desktop?.availableStart ?: ""
                    val endTime = this@ShowCastScreenDesktopActivity.findViewById<TextView>(R.id.castScreenEndTime)
                    endTime.text = desktop?.availableEnd ?: ""
                    "时间范围生效"
                }
                2 -> "失效"
                else -> ""
            }
        }
        // Grid side length for square layouts
        val screeen_cast_mod = Math.sqrt(desktop!!.pattern.toDouble()).toInt().toString()
        // Pattern 6 cannot be a square grid, since sqrt(6) truncates to 2 and would give "2*2", so
        // it is labelled "2*3". Pattern 9 gives sqrt 3.0, which is 3, so the label is "3*3".
        castScreenMode?.text = if (desktop?.pattern == 6) "2*3" else "$screeen_cast_mod*$screeen_cast_mod"
        castScreenType?.text = if (desktop?.interactMode == 0) "仅展示使用" else "展示同时可互动"
        // The count of desktop entries in this cast screen, followed by a unit suffix.
        castScreenCloud?.text = "${desktop?.desktops?.size}个"
        castScreenCamear?.visibility = View.GONE
    }

    private fun showPopupMenu(view: View) {
        // The popup is anchored to the tapped more button and uses the toolbar menu offset style.
        val popup = PopupMenu(mContext!!, view, Gravity.CENTER, 0, R.style.ToolbarMenuOffset)
        val menu = popup.menu
        forceOptionalIconsVisible(menu)
        popup.inflate(R.menu.cast_screen_manage_menu)
        popup.show()
        // Every item click returns true, so the click is consumed. Only the edit item takes any
        // action.
        popup.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.item_edit) {
                val intent = Intent(this@ShowCastScreenDesktopActivity, EditCastScreenDesktopActivity::class.java)
                intent.putExtra(EXTRA_SCREEN_CAST, desktop)
                // The request code lets onActivityResult tell the editor's result apart from other
                // results.
                startActivityForResult(intent, REQUEST_EDIT_CODE)
                popup.dismiss()
            }
            true
        }
    }

    // Makes menu item icons visible in the popup
    @SuppressLint("RestrictedApi")
    private fun forceOptionalIconsVisible(menu: Menu) {
        // Only a MenuBuilder supports this call. The same setter is called again by name through
        // reflection, and any exception from that call is ignored, so the popup still shows.
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
            val cs = arrayOf<Class<*>?>(Boolean::class.java)
            val bs = arrayOf<Boolean?>(true)
            try {
                JavaReflectionUtils.invoke(menu, "setOptionalIconsVisible", cs, bs)
            } catch (e: Exception) {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the editor is handled. The updated desktop is read from
        // the result's "desktop" extra and rendered again.
        if (resultCode == RESULT_OK && requestCode == REQUEST_EDIT_CODE) {
            desktop = data!!.getSerializableExtra("desktop") as CastScreenDesktop
            updateViews()
        }
    }

    @OnClick(R.id.login_btn, com.yunbiaoju.online.R.id.toolbar_back, com.yunbiaoju.online.R.id.toolbar_more)
    fun onViewClicked(view: View) {
        // Butter Knife routes the three annotated ids here. Any other id does nothing.
        when (view.id) {
            R.id.login_btn -> requestCameraAndScan()
            com.yunbiaoju.online.R.id.toolbar_back -> onBackPressed()
            com.yunbiaoju.online.R.id.toolbar_more -> showPopupMenu(view)
            else -> {
            }
        }
    }

    private fun requestCameraAndScan() {
        // The scanner starts only from the base class's onRequest callback, after the camera
        // check.
        checkMeetingAndVideoCallCameraStatusBridge(object : OnRequestListener {
            override fun onRequest() {
                val intent = Intent(this@ShowCastScreenDesktopActivity, ScanExplicitQrCodeActivity::class.java)
                intent.putExtra("types", ListUtils.asArrayList("10", "41"))
                val map: HashMap<String, String> = HashMap()
                map["business_type"] = "21"
                // The desktop id becomes the reference id, with an empty string if the id is null.
                map["business_ref_id"] = desktop?.id ?: ""
                intent.putExtra("info", map)
                startActivity(intent)
            }
        })
    }

    companion object {
        /**
         * The same key is used to receive the desktop in onCreate and to pass it to the editor.
         */
        const val EXTRA_SCREEN_CAST = "screen_cast"
        private const val REQUEST_EDIT_CODE = 1
    }
}
