/*
 * Static checks on a scanned QR code's type, range value and version against what the scan control
 * supports.
 */
package zenmeto.cn.xiaohui.utils

import zenmeto.cn.xiaohui.scan.newscan.ScanTypeVersion

class NewScanUtils {

    companion object {

        /**
         * 检查二维码内容类型是否在控件支持范围
         *
         */
        fun checkScanType(qrType: String?):Boolean{
            // Linear search that returns on the first entry equal to qrType; an empty list gives
            // false.
            val scanTypes = ScanTypeVersion.supportedTypes
            val size = scanTypes.size
            for (i:Int in 0 until  size){
                System.out.println("index="+i)
                if (qrType == ScanTypeVersion.supportedTypes[i]){
                    return true
                }
            }
            return false
        }

        /**
         * 检查二维码范围值是否在控件支持范围（>47）
         *
         */
        fun checkScanScope(t:String):Boolean{
           // toInt throws on non-integer text; "48" gives true and "47" false.
           return t.toInt()>47
        }

        /**
         * 检查二维码版本是否在控件支持范围（>3）
         *
         */
        fun checkScanVersion(version:String):Boolean{
            // Same parsing rule: "4" gives true and "3" false.
            return version.toInt()>3
        }
    }
}
