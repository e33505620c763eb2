package zenmeto.cn.xiaohui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * The debug screen that AboutActivity opens after the taps on its version label: it shows which
 * build of the app is running.
 */
class XiaoHuiTestActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun goActivity(context: Context) {
            context.startActivity(Intent(context, XiaoHuiTestActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "调试模式"
        val info = packageManager.getPackageInfo(packageName, 0)
        val text = TextView(this)
        text.text = "$packageName\nversion ${info.versionName} (${info.versionCode})"
        setContentView(text)
    }
}
