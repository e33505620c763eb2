/*
 * Wraps tag records in data, which starts as an empty list.
 */
package zenmeto.com.xhbizlib.model

import java.util.ArrayList

class GroupNickNamePojoList : BasePojo() {
    var data: List<GroupNickNamePojo>? = ArrayList()
}
