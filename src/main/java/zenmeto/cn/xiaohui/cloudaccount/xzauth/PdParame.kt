/*
 * Serializable holder of a nullable pdid, name and remark.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth

import java.io.Serializable

class PdParame(var pdid: String?, var name: String?, var remark: String?) : Serializable
