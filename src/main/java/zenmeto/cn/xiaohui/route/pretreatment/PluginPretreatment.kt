/*
 * Turns a plugin route into a RePlugin activity or service call described by JSON carried
 * URL-encoded in the route's android query parameter. Routes without the plugin prefix or without
 * that parameter return true and are routed normally. The JSON needs non-empty type, packageName
 * and className, and optional uri, action, category and an extras array of key/value strings are
 * copied onto the intent. Every route that reaches the parsing step returns false, whether the
 * call is made or a toast reports the plugin as not found.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.alibaba.android.arouter.facade.Postcard
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.Log
import com.qihoo360.replugin.RePlugin
import com.qihoo360.replugin.component.service.PluginServiceClient

import java.net.URLDecoder

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.XiaohuiApp

import org.json.JSONObject

class PluginPretreatment : MyPretreatmentService {
    override fun onPretreatment(context: Context?, postcard: Postcard?): Boolean {
        var nonNullContext = context
        if (nonNullContext == null) {
            nonNullContext = XiaohuiApp.getApp()
        }
        val uriString = postcard?.uri.toString()
        val isPlugin = uriString.startsWith("xiaohui://schemas.zenmeto.cn/plugin/do")
        if (!isPlugin) { // 接管指定路由
            return true
        } else {
            val pluginData = Uri.parse(uriString).getQueryParameter("android")
            if (pluginData.isNullOrEmpty()) {
                return true
            }
            try {
                // Malformed encoding, bad JSON or a missing required key throws into the catch
                // below, which shows the not-found toast.
                val plugInStr = URLDecoder.decode(pluginData, "UTF-8")
                Log.d("--->", "pluginData=$plugInStr")
                val jb = JSONObject(plugInStr)
                //    0: startActivity, 1: startService, 2: stopService
                val type = jb.getString("type")
                val packageName = jb.getString("packageName")
                val className = jb.getString("className")
                if (type.isEmpty() || packageName.isEmpty() || className.isEmpty()) {
                    ToastUtils.showShort(R.string.plugin_not_found)
                    return false
                }
                val intent = RePlugin.createIntent(packageName, className)
                // optString gives an empty string for absent keys, so missing fields are skipped;
                // the same variable is then reused for action and category.
                var uri = jb.optString("uri")
                if (uri.isNotEmpty()) {
                    intent.data = Uri.parse(URLDecoder.decode(uri))
                }
                uri = jb.optString("action")
                if (uri.isNotEmpty()) {
                    intent.action = uri
                }
                uri = jb.optString("category")
                if (uri.isNotEmpty()) {
                    intent.addCategory(uri)
                }
                val extras = jb.optJSONArray("extras")
                if (extras != null) {
                    for (i in 0 until extras.length()) {
                        val ex = extras.getJSONObject(i)
                        if (ex != null) {
                            val key = ex.optString("key")
                            val v = ex.optString("value")
                            if (key != null) {
                                intent.putExtra(key, v)
                            }
                        }
                    }
                }

                // type arrives as a string such as "1" and is converted here; a non-numeric value
                // throws into the catch, while numbers other than 0, 1 and 2 show the not-found
                // toast.
                when (type.toInt()) {
                    0 -> RePlugin.startActivity(nonNullContext, intent)
                    1 -> PluginServiceClient.startService(nonNullContext, intent, false)
                    2 -> PluginServiceClient.stopService(nonNullContext, intent)
                    else -> ToastUtils.showShort(R.string.plugin_not_found)
                }
                return false
            } catch (e: Exception) {
                ToastUtils.showShort(R.string.plugin_not_found)
            }
        }
        return false
    }

}
