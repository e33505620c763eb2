/*
 * Selects which of the three result categories a search queries.
 */
package zenmeto.cn.xiaohui.im.search

enum class SearchType{
    TYPE_CONTACT,
    TYPE_GROUP,
    TYPE_HISTORY
}
