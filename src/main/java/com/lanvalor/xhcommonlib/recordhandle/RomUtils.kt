/*
 * Detects the device's ROM family from build fields and from system properties read by running the
 * getprop command. Checks on brand, model or manufacturer are lowercase substring matches.
 * matchesRom instead derives a single ROM name and compares it exactly with an upper-case
 * constant. Nothing is cached, so each matchesRom call can start up to five getprop processes.
 */
package com.lanvalor.xhcommonlib.recordhandle

import android.os.Build
import android.text.TextUtils
import android.util.Log
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

object RomUtils {

    const val XIAOMI: String = "xiaomi"
    const val REDMI: String = "redmi"
    const val MIUI_KEYWORDS: String = XIAOMI + "|" + REDMI
    const val MIUI: String = "MIUI"
    const val EMUI: String = "EMUI"
    const val FLYME: String = "FLYME"
    const val OPPO: String = "OPPO"
    const val SMARTISAN: String = "SMARTISAN"
    const val VIVO: String = "VIVO"
    const val QIKU: String = "QIKU"

    private const val TAG = "Rom"
    private const val PROP_MIUI_VERSION = "ro.miui.ui.version.name"
    private const val PROP_EMUI_VERSION = "ro.build.version.emui"
    private const val PROP_OPPO_VERSION = "ro.build.version.opporom"
    private const val PROP_SMARTISAN_VERSION = "ro.smartisan.version"
    private const val PROP_VIVO_VERSION = "ro.vivo.os.version"


    fun isEmui(): Boolean {
        return matchesRom(EMUI)
    }

    fun isMiui(): Boolean {
        // Brand and model checks run first; e.g. brand "Redmi" lowercases to "redmi" and returns
        // true before any property is read.
        return matchesBrandOrModel(XIAOMI) || matchesBrandOrModel(REDMI) || matchesRom(MIUI)
    }

    fun isVivo(): Boolean {
        return matchesRom(VIVO)
    }

    fun isOppo(): Boolean {
        return matchesRom(OPPO)
    }

    fun isFlyme(): Boolean {
        return matchesRom(FLYME)
    }

    fun is360(): Boolean {
        // No property maps to these names, so they can match only through the manufacturer
        // fallback.
        return matchesRom(QIKU) || matchesRom("360")
    }

    fun isSmartisan(): Boolean {
        return matchesRom(SMARTISAN)
    }


    private fun matchesBrandOrModel(keyword: String): Boolean {
        if (!TextUtils.isEmpty(Build.BRAND) && Build.BRAND.toLowerCase().contains(keyword)) {
            return true
        }

        // A non-empty MODEL decides alone; MANUFACTURER is checked only when MODEL is empty.
        return if (!TextUtils.isEmpty(Build.MODEL)) {
            Build.MODEL.toLowerCase().contains(keyword)
        } else !TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toLowerCase().contains(keyword)
    }

    private fun matchesRom(keyword: String): Boolean {
        // The first non-empty property wins, so a device exposing both the MIUI and the EMUI
        // property is reported as MIUI.
        val rom = when {
            !TextUtils.isEmpty(getSystemProperty(PROP_MIUI_VERSION)) -> MIUI
            !TextUtils.isEmpty(getSystemProperty(PROP_EMUI_VERSION)) -> EMUI
            !TextUtils.isEmpty(getSystemProperty(PROP_OPPO_VERSION)) -> OPPO
            !TextUtils.isEmpty(getSystemProperty(PROP_VIVO_VERSION)) -> VIVO
            !TextUtils.isEmpty(getSystemProperty(PROP_SMARTISAN_VERSION)) -> SMARTISAN
            else -> {
                if (!TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY.toUpperCase().contains(FLYME)) {
                    FLYME
                } else {
                    // E.g. manufacturer "vivo" becomes "VIVO", which satisfies isVivo without the
                    // vivo property.
                    Build.MANUFACTURER.toUpperCase()
                }
            }
        }
        return rom == keyword
    }

    private fun getSystemProperty(propName: String): String? {
        var line: String?
        var input: BufferedReader? = null
        try {
            val p = Runtime.getRuntime().exec("getprop $propName")
            input = BufferedReader(InputStreamReader(p.inputStream), 1024)
            // Only the first output line is kept; a null from readLine and an empty line both
            // count as absent through TextUtils.isEmpty.
            line = input.readLine()
            input.close()
        } catch (ex: IOException) {
            Log.e(TAG, "Unable to read prop $propName", ex)
            // A failed command is logged and treated like an absent property.
            return null
        } finally {
            if (input != null) {
                try {
                    input.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
        return line
    }
}
