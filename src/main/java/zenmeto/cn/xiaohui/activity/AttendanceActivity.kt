/*
 * Hosts two tabs, clock-in and attendance history, as fragments in one container and switches
 * between them by showing one and hiding the other. Fragments are looked up by tag first, so
 * instances the fragment manager already holds are reused instead of duplicated. A completed
 * clock-in arrives either through the clock-in fragment's success callback or through an OK
 * activity result with request code 10099. Either path shows a non-cancelable success dialog for
 * 3000 ms and asks each attached fragment to reload. onDestroy cancels pending dismissals and
 * closes any dialog still open.
 */
package zenmeto.cn.xiaohui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.fragment.AttendanceHistoryFragment
import zenmeto.cn.xiaohui.fragment.ClockInFragment
import zenmeto.cn.xiaohui.fragment.OnClockInSuccessCallback
import zenmeto.cn.xiaohui.utils.CommonTransparentDialog
import zenmeto.cn.xiaohui.utils.LogUtils

@Route(path = "/me/attendance")
class AttendanceActivity : CheckPermissionsActivity() {

    companion object {
        const val LOG_TAG = "AttendanceActivity"
        const val CLOCK_IN_TAG = "TAG_CLOCK_IN"
        const val HISTORY_TAG = "TAG_ATTENDANCE_HISTORY"

        @JvmStatic
        fun goActivity(context: Context) {
            val intent = Intent(context, AttendanceActivity::class.java)
            context.startActivity(intent)
        }
    }

    private var selectedTab = 0
    /**
     * The list order fixes the tab indices, 0 for clock-in and 1 for history, and
     * updateTabIndicators relies on its views being listed in the same order.
     */
    private val tabTags = mutableListOf(CLOCK_IN_TAG, HISTORY_TAG)

    /**
     * Created during field initialization, so it posts to the looper of the thread that builds the
     * activity; onDestroy clears all of its callbacks at once.
     */
    private var handler = Handler()

    /**
     * Holds only the success dialogs still showing, so onDestroy can close those whose timers have
     * not fired yet.
     */
    private val clockInDialogs = mutableListOf<CommonTransparentDialog>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance_container)
        setupViews(savedInstanceState)

        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.color_4178ff)
            .init()
    }

    private fun setupViews(savedInstanceState: Bundle?) {
        // selectedTab starts at 0 here, so the clock-in tab is shown first.
        activeFragment(selectedTab)

        findViewById<ConstraintLayout>(R.id.clTabClockIn).setOnClickListener {
            activeFragment(0)
        }

        findViewById<ConstraintLayout>(R.id.clTabHistory).setOnClickListener {
            activeFragment(1)
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }

    private fun activeFragment(tab: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Example: the first call with 0 creates, adds and shows clock-in and hides a fresh
        // history fragment; a later call with 1 finds clock-in by tag and hides it, and history,
        // never added, is created again and added.
        tabTags.forEachIndexed { i, tag ->
            var fragment = supportFragmentManager.findFragmentByTag(tag)
            if (fragment == null) {
                fragment = when (tag) {
                    // The click listener opens the location detail screen, and the success
                    // callback runs the same refresh as an OK result with code 10099.
                    CLOCK_IN_TAG -> ClockInFragment.newInstance(View.OnClickListener {
                        gotoLocationDetailActivity(this@AttendanceActivity)
                    }, OnClockInSuccessCallback {
                        refreshFragments()
                    })
                    else -> AttendanceHistoryFragment.newInstance()
                }
            }
            if (tab == i) {
                // Adding only when not yet added keeps repeated tab switches from putting a second
                // copy into the container.
                if (!fragment!!.isAdded) {
                    transaction.add(R.id.llContainer, fragment, tag)
                }
                transaction.show(fragment)
            } else {
                transaction.hide(fragment!!)
            }
        }
        // Allows the switch to commit even after state has been saved, at the cost of this change
        // being lost if the activity is restored.
        transaction.commitAllowingStateLoss()
        // Set after the transaction is built because updateTabIndicators reads it to mark the
        // chosen tab.
        selectedTab = tab
        updateTabIndicators()
    }

    private fun updateTabIndicators() {
        val imageViews = listOf<ImageView>(
            findViewById(R.id.ivTabClockIn),
            findViewById(R.id.ivTabHistory)
        )
        val checkedTextViews = listOf<CheckedTextView>(
            findViewById(R.id.tvTabClockIn),
            findViewById(R.id.tvTabHistory)
        )
        // Exactly one icon and one label, those whose index equals selectedTab, end up activated
        // or checked.
        imageViews.forEachIndexed { i, iv -> iv.isActivated = selectedTab == i }
        checkedTextViews.forEachIndexed { i, ctv -> ctv.isChecked = selectedTab == i }
    }

    private fun gotoLocationDetailActivity(activity: Activity) {
        LocationDetailActivity.goActivity(activity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than OK is only logged, so no refresh or dialog follows.
        if (resultCode != Activity.RESULT_OK) {
            LogUtils.v(LOG_TAG, "request code != RESULT_OK")
            return
        }
        when (requestCode) {
            10099 -> {
                refreshFragments()
            }
        }
    }

    internal fun refreshFragments() {
        // Each call opens a new dialog even if an earlier one is still visible; every dialog is
        // tracked until its own timer fires.
        showClockInSuccessDialog()
        for (tag in tabTags) {
            val fragment = supportFragmentManager.findFragmentByTag(tag)
            fragment?.let {
                // Only fragments already in the manager are refreshed; one never added is skipped
                // and loads its data when it is first created.
                if (fragment is ClockInFragment) {
                    fragment.callPresenterToLoadToadyClockInHistory()
                } else if (fragment is AttendanceHistoryFragment) {
                    fragment.refreshDataAfterClockIn()
                }
            }
        }
    }

    private fun showClockInSuccessDialog() {
        val dialog = CommonTransparentDialog(this)
        dialog.setMessage("打卡成功")
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setIconResource(R.drawable.icon_correct)
        dialog.show()
        clockInDialogs.add(dialog)
        // The dialog cannot be cancelled by the user, so this delayed dismiss after 3000 ms, or the
        // activity being destroyed, is the only way it closes.
        handler.postDelayed({
            // Removing before dismissing keeps the list limited to dialogs that are still open.
            clockInDialogs.remove(dialog)
            dialog.dismiss()
        }, 3000)
    }

    override fun reloadPrimaryColor() {
    }

    override fun onDestroy() {
        // Pending dismissals are dropped first so none runs after destruction, and the open
        // dialogs are then closed directly.
        handler.removeCallbacksAndMessages(null)
        clockInDialogs.forEach { it.dismiss() }
        clockInDialogs.clear()
        super.onDestroy()
    }

    override fun onMissingPermission() {
        // Does nothing once the activity is destroyed, so fragments are not touched after
        // teardown.
        if (this.isDestroyed) return
        super.onMissingPermission()
        // Only the clock-in fragment reacts, by updating its geofence status.
        for (tag in tabTags) {
            val fragment = supportFragmentManager.findFragmentByTag(tag)
            fragment?.let {
                if (fragment is ClockInFragment) {
                    fragment.updateGeoFenceStatusForLocClose()
                }
            }
        }
    }
}
