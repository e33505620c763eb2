/*
 * Wraps one avatar_url; as a data class, equality compares that URL.
 */
package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

data class RandomAvatarPojo(
        @SerializedName("avatar_url")
        var avatarUrl: String? = null

) : BasePojo()
