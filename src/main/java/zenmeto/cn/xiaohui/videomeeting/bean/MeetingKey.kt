/*
 * Pairs a meeting key with a user name; two instances are equal only when both strings match.
 */
package zenmeto.cn.xiaohui.videomeeting.bean

class MeetingKey(var key: String, var userName: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MeetingKey
        if (key != other.key) return false
        if (userName != other.userName) return false
        return true
    }

    /**
     * Changing either field while the object sits in a hashed collection makes it unfindable
     * there.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + userName.hashCode()
        return result
    }
}
