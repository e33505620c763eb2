/*
 * Holds four nullable user fields; nick_name and im_user_name map to camelCase properties, while
 * name and avatar keep their own names.
 */
package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

class RawUserPojo : BasePojo() {
    var name: String? = null
    @SerializedName("nick_name")
    var nickName: String? = null
    @SerializedName("im_user_name")
    var imUserName: String? = null
    var avatar: String? = null
}
