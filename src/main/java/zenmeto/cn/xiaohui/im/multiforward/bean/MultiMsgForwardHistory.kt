/*
 * Holds one forward-history entry: recipient names in a buffer, recipient IM user names, forwarded
 * text, and picture URL and size.
 */
package zenmeto.cn.xiaohui.im.multiforward.bean

class MultiMsgForwardHistory {
    var forwardNamesStr = StringBuffer()
    var forwardImUserNames: ArrayList<String>? = arrayListOf()
    var forwardContent = ""//转发内容
    var url = ""
    var picWidth = 0
    var picHeight = 0
    /**
     * 拆分字符串 获取转发对象的名字个数
     */
    private fun splitForwardNames(): ArrayList<String> {
        return ArrayList(forwardNamesStr.toString().split("、"))
    }

    /**
     * Counts names by splitting the buffer on "、", so "A、B" gives 2 and an empty buffer gives 1.
     */
    fun getForwardCount(): Int {
        return splitForwardNames().size
    }
}
