/*
 * Holds a remark tag name and an append-button flag; two instances are equal when their tag names
 * match.
 */
package zenmeto.cn.xiaohui.adapter

class UserRemarkSimpleItemViewModel(var tagName:String,var isSpecialAppendButton:Boolean = false) {


    override fun equals(other: Any?): Boolean {
        if (other is UserRemarkSimpleItemViewModel) {
            return other.tagName == tagName
        }
        return super.equals(other)
    }
}
