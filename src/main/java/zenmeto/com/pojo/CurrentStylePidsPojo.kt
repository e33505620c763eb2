/*
 * A Serializable holder that pairs a code and a title with a list of item ids.
 */
package zenmeto.com.pojo

import java.io.Serializable

class CurrentStylePidsPojo : Serializable {
    var code: String? = null
    var title: String? = null
    var itemIds: List<Long>? = null

}
