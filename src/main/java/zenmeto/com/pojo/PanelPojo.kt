/*
 * Describes one generic panel node: text, flag, image and number slots, nested children that form
 * a tree, and free-form properties and extra data. It is Serializable and maps two fields to
 * snake_case JSON names. It defines value equality across every field, and hashCode is built from
 * the same fields, so equal panels hash alike.
 */
package zenmeto.com.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The class is open, so it can be subclassed. The init block copies the constructor's type
 * argument into the mutable type property, and there is no no-argument constructor.
 */
open class PanelPojo(type: String?) : Serializable {
    var type: String? = null
    var pid:Long = -1
    var bubble: Boolean = false
    var title:String? = null
    var text1:String? = null
    var text2:String? = null
    var text3:String? = null
    var text4:String? = null
    var text5:String? = null
    var boolean1:Boolean = false
    var boolean2:Boolean = false
    var boolean3:Boolean = false
    var route: String? = null
    var background:String? = null
    var ratio:Float = 0f
    var image1:String? = null
    var image2:String? = null
    var color:String? = null
    var int1:Int = 0
    var long1:Long = 0
    var children: List<PanelPojo>? = null
    var properties: MutableMap<String, String>? = null
    var extra: Any? = null
    /**
     * The JSON key image_loop1 maps to this property; it is null when absent, and hashCode counts
     * null as 0.
     */
    @SerializedName("image_loop1")
    var imageLoop1:Int? = null
    @SerializedName("image_loop2")
    var imageLoop2:Int? = null

    init {
        this.type = type
    }

    override fun toString(): String {
        return "PanelPojo(type=$type, pid=$pid, bubble=$bubble, title=$title, text1=$text1, text2=$text2, text3=$text3, text4=$text4, text5=$text5, boolean1=$boolean1, boolean2=$boolean2, boolean3=$boolean3, route=$route, background=$background, ratio=$ratio, image1=$image1, image2=$image2, color=$color, int1=$int1, long1=$long1, children=$children, properties=$properties, extra=$extra, imageLoop1=$imageLoop1, imageLoop2=$imageLoop2)"
    }

    /**
     * Comparing runtime classes means a subclass instance never equals a plain PanelPojo, even
     * with identical fields, which keeps equals symmetric.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PanelPojo

        if (type != other.type) return false
        if (pid != other.pid) return false
        if (bubble != other.bubble) return false
        if (title != other.title) return false
        if (text1 != other.text1) return false
        if (text2 != other.text2) return false
        if (text3 != other.text3) return false
        if (text4 != other.text4) return false
        if (text5 != other.text5) return false
        if (boolean1 != other.boolean1) return false
        if (boolean2 != other.boolean2) return false
        if (boolean3 != other.boolean3) return false
        if (route != other.route) return false
        if (background != other.background) return false
        if (ratio != other.ratio) return false
        if (image1 != other.image1) return false
        if (image2 != other.image2) return false
        if (color != other.color) return false
        if (int1 != other.int1) return false
        if (long1 != other.long1) return false
        // List equality is element by element, so this check recurses through the whole child tree
        // using each child's equals.
        if (children != other.children) return false
        if (properties != other.properties) return false
        // extra is typed Any, so the result depends on the equals of whatever object it holds.
        if (extra != other.extra) return false
        if (imageLoop1 != other.imageLoop1) return false
        if (imageLoop2 != other.imageLoop2) return false

        return true
    }

    /**
     * Folds in each field in the same order as equals, as result = 31 * result + fieldHash, with
     * null counting as 0. For example, a type hash of 5 and pid 2 give 31*5 + 2 = 157 before the
     * next step. Int overflow wraps, which does no harm here.
     */
    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + pid.hashCode()
        result = 31 * result + bubble.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (text1?.hashCode() ?: 0)
        result = 31 * result + (text2?.hashCode() ?: 0)
        result = 31 * result + (text3?.hashCode() ?: 0)
        result = 31 * result + (text4?.hashCode() ?: 0)
        result = 31 * result + (text5?.hashCode() ?: 0)
        result = 31 * result + boolean1.hashCode()
        result = 31 * result + boolean2.hashCode()
        result = 31 * result + boolean3.hashCode()
        result = 31 * result + (route?.hashCode() ?: 0)
        result = 31 * result + (background?.hashCode() ?: 0)
        result = 31 * result + ratio.hashCode()
        result = 31 * result + (image1?.hashCode() ?: 0)
        result = 31 * result + (image2?.hashCode() ?: 0)
        result = 31 * result + (color?.hashCode() ?: 0)
        // int1 is already an Int, so it is added directly as its own hash.
        result = 31 * result + int1
        result = 31 * result + long1.hashCode()
        result = 31 * result + (children?.hashCode() ?: 0)
        result = 31 * result + (properties?.hashCode() ?: 0)
        result = 31 * result + (extra?.hashCode() ?: 0)
        result = 31 * result + (imageLoop1 ?: 0)
        result = 31 * result + (imageLoop2 ?: 0)
        return result
    }

}
