package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * A tag the user has put on contacts.
 */
class UserTagPojo : Serializable {
    var id: Long = 0
    var name: String? = null
}
