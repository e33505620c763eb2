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

            val charArray = version!!.toCharArray()

            var versionSupport = ServerVersion.V3_27.getVersion()


            // scale the threshold by 10 for every dot after the first, to compare with the dotless number
            var  max=0
            charArray.forEach {
                if (it.toString() == ".") {
                    if(max > 0){
                        versionSupport = versionSupport*10
                    }
                    max++
                }
            }

            // The dots are dropped so the version compares as one number against the scaled
            // threshold.
            val suffix = version.replace(".","")

            return try {
                suffix.toFloat() >= versionSupport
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

            val charArray = version!!.toCharArray()

            var versionSupport = versionSupport
            // scale the threshold by 10 for every dot after the first, to compare with the dotless number
            var  max=0
            charArray.forEach {
                if (it.toString() == ".") {
                    if(max > 0){
                        versionSupport = versionSupport*10
                    }
                    max++
                }
            }

            // For example, threshold 327 and "3.27.1": two dots scale it once to 3270, and 3271 >=
            // 3270 gives true.
            val suffix = version.replace(".","")

            return try {
                suffix.toFloat() >= versionSupport
            }catch (e:Exception){
                false
            }
        }
    }
}
