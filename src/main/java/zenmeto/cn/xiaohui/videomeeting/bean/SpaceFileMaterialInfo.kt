/*
 * Holds one space-file entry as a Serializable bean whose mutable fields default to zero, empty
 * strings, false or null, so a new instance is usable before any field is set.
 */
package zenmeto.cn.xiaohui.videomeeting.bean

import java.io.Serializable

class SpaceFileMaterialInfo :Serializable{
    var id:Int = 0
    var fileUrl:String = ""
    var outerId:String = ""
    var title:String = ""
    var addShare:Boolean = false
    /**
     * parCode and fileCode are the only nullable fields, so callers must null-check them.
     */
    var parCode:String? = null
    var fileCode:String? = null
    var isFolder:Boolean = false
    var fileLocalType:Int = 0
    var viewType:Int = 0
    var filePrivate:Int = 0

    companion object {
        const val FILE_TYPE_PRIVATE = 1
        const val FILE_TYPE_PUBLIC = 2
        const val FILE_TYPE_ALL = 3
    }
}
