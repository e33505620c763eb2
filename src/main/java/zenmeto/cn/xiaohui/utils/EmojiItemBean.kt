package zenmeto.cn.xiaohui.utils

/**
 *emoji表情信息（配套表情图片），包含中文内容和unicode
 */
class EmojiItemBean(
    /**
     * 表情图片资源ID
     */
    val resourceId: Int,
    /**
     * emoji中文内容
     */
    val chineseText: String,

    /**
     * emojiUnicode
     */
    val unicode: String
)
