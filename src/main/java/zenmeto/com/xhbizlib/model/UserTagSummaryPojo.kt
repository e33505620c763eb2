package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A tag with the number of people it is put on.
 */
class UserTagSummaryPojo : Serializable {
    var id: Long = 0
    var name: String? = null
    @SerializedName(value = "number_of_people", alternate = ["numberOfPeople"])
    var numberOfPeople: Int = 0
}
