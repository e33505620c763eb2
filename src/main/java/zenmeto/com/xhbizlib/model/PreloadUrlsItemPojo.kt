/*
 * Describes one preload URL entry; every parameter defaults, so omitted fields stay 0 or null.
 */
package zenmeto.com.xhbizlib.model

import java.io.Serializable

class PreloadUrlsItemPojo(
    var id: Int = 0,
    var name: String? = null,
    var platform: String? = null,
    var isForceRefresh: Int = 0,
    var priorty: Int = 0,
    var url: String? = null
) : Serializable
