/*
 * Data class holding background strings; its generated equals compares only data.
 */
package zenmeto.com.xhbizlib.model

data class PersonalCardBackgroundPojo(
    var data: List<String>? = null,
) : BasePojo()
