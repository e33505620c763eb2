/*
 * Common contract for enterprise contact rows. Each row reports one of four consecutive view-type
 * constants, 1024 to 1027, so rows of different kinds can share one list type.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.bo

interface EnterpriseBranchInterface {
    @Target(//使用在参数，字段，函数上
            AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
    @Retention(AnnotationRetention.SOURCE)//指定Annotation只保存在源代码中，编译时会被编译器丢弃，不包括在类文件中
    @MustBeDocumented//注解可以被Javadoc此类的工具文档化，
    annotation class TYPE//注解类型

    companion object {
        const val ITEM_TYPE_ORGANIZATION = 1024
        const val ITEM_TYPE_USER = 1025
        const val ITEM_TYPE_PATH = 1026
        const val ITEM_TYPE_EMPTY = 1027
    }

    @TYPE
    fun getItemViewType(): Int
}
