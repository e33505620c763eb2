/*
 * Stand-in for EasyFloat 1.x (com.lzf.easyfloat): which vendor ROM the device runs, read from the
 * system properties the vendors set.
 */
package com.lzf.easyfloat.permission.rom

import android.os.Build

object RomUtils {

    fun checkIsMiuiRom(): Boolean = systemProperty("ro.miui.ui.version.name").isNotEmpty()

    fun checkIsVivoRom(): Boolean =
        systemProperty("ro.vivo.os.version").isNotEmpty() || Build.MANUFACTURER.equals("vivo", ignoreCase = true)

    private fun systemProperty(key: String): String = try {
        val get = Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
        (get.invoke(null, key) as? String).orEmpty()
    } catch (e: Exception) {
        ""
    }
}
