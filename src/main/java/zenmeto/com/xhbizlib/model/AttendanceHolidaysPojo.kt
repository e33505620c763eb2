/*
 * Pairs a work_time string with a type code that defaults to 0.
 */
package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AttendanceHolidaysPojo(
        @SerializedName("work_time") var workTime:String?=null,
        var type:Int=0
):Serializable {
}
