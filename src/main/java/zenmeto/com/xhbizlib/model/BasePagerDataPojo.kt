/*
 * Paged list result; data starts as an empty list, so an unfilled instance reads as having no
 * items.
 */
package zenmeto.com.xhbizlib.model

class BasePagerDataPojo<T>:BasePojo() {
    var current:Int=0
    var total:Int=0
    var sum:Int=0
    val data:List<T> =ArrayList<T>()
}
