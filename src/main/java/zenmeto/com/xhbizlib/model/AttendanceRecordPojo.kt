/*
 * One attendance punch record, with its date, time, address, remark and comparison time held as
 * strings. status has no default, so code that constructs this class must pass it.
 */
package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AttendanceRecordPojo(var id:String?=null,
                           @SerializedName("punch_date") var punchDate:String?=null,
                           @SerializedName("punch_time") var punchTime:String?=null,
                           var address:String?=null,
                           var remark:String?=null,
                           var status:Int,
                           @SerializedName("contrast_time")var contrastTime:String?=null
):Serializable {
}
