/*
 * Holds the fields of a quoted message as Gson reads and writes them. Every constructor parameter
 * has a default, so Kotlin generates a no-arg constructor, and any key missing from the JSON keeps
 * its empty default.
 */
package zenmeto.cn.xiaohui.im.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Two quotes whose ten constructor fields match are equal, even if one has isWithdraw true and the
 * other false.
 */
data class IMQuoteSubMsgContent constructor(
    @SerializedName("quote_nick_name") var quoteNickName: String = "",
    @SerializedName("quote_type") var quoteType: String = "",
    @SerializedName("quote_text") var quoteText: String = "",
    @SerializedName("quote_message_id") var quoteMessageId: String = "",
    @SerializedName("quote_topic_board_id") var essenceId: String = "",
    @SerializedName("quote_essence_user_name") var essenceNickName: String = "",
    @SerializedName("quote_essence_avatar") var essenceAvatar: String = "",
    @SerializedName("quote_essence_name") var essenceDate: String = "",
    @SerializedName("quote_essence_image_url") var essenceUrl: String = "",
    @SerializedName("quote_chatlet_id") var chatLetId: String = ""
): Serializable {
    // Kept out of the constructor so it is not part of equals/hashCode/toString/copy
    @SerializedName("is_withdraw")
    var isWithdraw: Boolean = false
}
