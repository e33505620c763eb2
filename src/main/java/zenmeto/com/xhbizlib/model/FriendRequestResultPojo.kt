package zenmeto.com.xhbizlib.model

import com.google.gson.annotations.SerializedName

/**
 * Reply to a friend request: the id of the request that was made.
 */
class FriendRequestResultPojo : BasePojo() {
    @SerializedName(value = "apply_id", alternate = ["applyId"])
    var applyId: Long = 0
}
