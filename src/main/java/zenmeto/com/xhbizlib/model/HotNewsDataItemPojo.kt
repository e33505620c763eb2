/*
 * Serializable news item whose hand-written equals, hashCode and toString each cover all eleven
 * properties in the same order, so two items are equal only when every field matches.
 */
package zenmeto.com.xhbizlib.model

import java.io.Serializable

class HotNewsDataItemPojo : Serializable {

    var id: String = ""
    var title: String? = null
    var resourceId:Int=-1
    var resourceName: String? = null
    var author: String? = null
    var isTop: Int? = null
    var newTime: String? = null
    var coverImg: String? = null
    var likeCount = 0
    var discussCount = 0
    var jumpLink: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other has no class, so this check also returns false for null before the cast
        // below.
        if (other?.javaClass != javaClass) return false

        other as HotNewsDataItemPojo

        if (id != other.id) return false
        if (title != other.title) return false
        if (resourceId != other.resourceId) return false
        if (resourceName != other.resourceName) return false
        if (author != other.author) return false
        if (isTop != other.isTop) return false
        if (newTime != other.newTime) return false
        if (coverImg != other.coverImg) return false
        if (likeCount != other.likeCount) return false
        if (discussCount != other.discussCount) return false
        return jumpLink == other.jumpLink
    }

    /**
     * Starts from id, then for each later property multiplies by 31 and adds that property's hash,
     * with 0 for null, so equal items always hash alike; Int fields add their raw value, for
     * example an unset resourceId adds -1 at its step.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + resourceId
        result = 31 * result + (resourceName?.hashCode() ?: 0)
        result = 31 * result + (author?.hashCode() ?: 0)
        result = 31 * result + (isTop ?: 0)
        result = 31 * result + (newTime?.hashCode() ?: 0)
        result = 31 * result + (coverImg?.hashCode() ?: 0)
        result = 31 * result + likeCount
        result = 31 * result + discussCount
        result = 31 * result + (jumpLink?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "HotNewsDataItemPojo(id='$id', title=$title, resourceId=$resourceId, resourceName=$resourceName, author=$author, isTop=$isTop, newTime=$newTime, coverImg=$coverImg, likeCount=$likeCount, discussCount=$discussCount, jumpLink=$jumpLink)"
    }


}
