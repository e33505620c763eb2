/*
 * Holds the fields of a scan data request as mutable properties. The constructor copies each
 * argument into its property, with platform defaulting to "android" and entry to "1".
 */
package zenmeto.cn.xiaohui.bean.scan

class ScanDataRequest{
    @JvmOverloads constructor(appVersion:String?=null,channel:String?=null,platform:String="android",domain:String?=null,deviceId:String?=null,account:String?=null,entry:String="1" ){
        this.appVersion=appVersion
        this.channel=channel
        this.platform=platform
        this.domain=domain
        this.deviceId=deviceId
        this.account=account
        this.entry=entry;
    }
    var appVersion:String? = null
    var channel:String? = null
    var platform = "android"
    var domain:String? = null
    var deviceId:String?=null
    var account:String?=null
    var entry="1"
}
