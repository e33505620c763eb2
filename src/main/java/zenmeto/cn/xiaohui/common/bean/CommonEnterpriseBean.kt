/*
 * Carries a JSON-decoded server description, including its chat server, as a serializable value
 * object.
 */
package zenmeto.cn.xiaohui.common.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson matches the other properties by their own names; only the two chat-server fields map from
 * snake_case keys.
 */
data class CommonEnterpriseBean(var code: Int,
                                var version: String,
                                var release: String,
                                var enterprise: Boolean,
                                var total: Int,
                                @SerializedName("chatserver_id")
                                var chatServerId: Int,
                                @SerializedName("chatserver_name")
                                var chatServerName: String
                                )  : Serializable
