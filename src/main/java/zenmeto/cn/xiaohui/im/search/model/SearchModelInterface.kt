/*
 * Declares an empty interface with no members in the search model package.
 */
package zenmeto.cn.xiaohui.im.search.model

interface SearchModelInterface {
}
