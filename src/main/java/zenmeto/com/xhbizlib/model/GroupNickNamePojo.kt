/*
 * Tag record read by Gson, with the tag_id and tag_name keys mapped to camel-case fields.
 */
package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GroupNickNamePojo : Serializable {
    @SerializedName("tag_id")
    var tagId = 0
    @SerializedName("tag_name")
    var tagName: String? = null
    var current = false
}
