/*
 * Holds a tag name and a flag, and counts two instances as equal when their tag names match,
 * whatever the flag.
 */
package zenmeto.cn.xiaohui.adapter

class UserTagSimpleItemViewModel(var tagName:String,var isSpecialAppendButton:Boolean = false) {
    override fun equals(other: Any?): Boolean {
        if(other !is UserTagSimpleItemViewModel ){
            return super.equals(other)
        }
        return other.tagName == tagName
    }
}
