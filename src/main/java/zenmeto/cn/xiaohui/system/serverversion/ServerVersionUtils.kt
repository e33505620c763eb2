package zenmeto.cn.xiaohui.system.serverversion

import android.text.TextUtils

class ServerVersionUtils {

    companion object{
        /**
         * Null or empty input, or a dotless form that is not a number, counts as unsupported and
         * gives false.
         */
        fun isGtOrEq327Version(version:String?):Boolean{


            if (TextUtils.isEmpty(version)){
                return false
            }

            // The version is compared part by part, major first, then minor, against 3.27.
            return try {
                val parts = version!!.split(".").map { it.toInt() }
                val major = parts[0]
                val minor = parts.getOrElse(1) { 0 }
                major > 3 || (major == 3 && minor >= 27)
            }catch (e:Exception){
                false
            }
        }

        /**
         * Same check as isGtOrEq327Version, but against a threshold the caller passes.
         */
        fun isSeverSupportVersion(version:String?,versionSupport:Float):Boolean{


            if (TextUtils.isEmpty(version)){
                return false
            }

            // The version is encoded like the threshold: "3.27.1" gives 300 + 27 + 0.1 = 327.1 >= 327.
            // A third part of 10 or more counts as 9, so it stays below the next minor ("3.38.12" is
            // 338.9, under 339.1) and above any threshold's one-digit third part.
            return try {
                val parts = version!!.split(".").map { it.toInt() }
                parts[0] * 100 + parts.getOrElse(1) { 0 } + parts.getOrElse(2) { 0 }.coerceAtMost(9) / 10f >= versionSupport
            }catch (e:Exception){
                false
            }
        }
    }
}
