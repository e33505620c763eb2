/*
 * Converts a corner-rounding description into a RoundedCornersTransformation.CornerType, either
 * from a comma-separated string or from four booleans. The string overload parses the flags and
 * hands them to the boolean overload, which matches the exact combination of set flags to one
 * type.
 */
package zenmeto.com.utils

import kotlin.jvm.JvmStatic

import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation

/**
 * 四个leftRadius、topRadius、rightRadius、bottomRadius字段的说明
 * 这第一个字段leftRadius 表示：
 * 是否有左上圆角
 *
 * 第二个字段topRadius 表示：
 * 是否有右上圆角
 *
 * 第三个字段rightRadius 表示
 * 是否有右下圆角
 *
 * 第四个字段bottomRadius 表示：
 * 是否有左下圆角
 *
 *
 * [left, top, right, bottom]
 */

object CornerTypeCalculator {
    /**
     * Returns null for a null or empty string; otherwise it parses the string and delegates.
     */
    @JvmStatic
    fun calculateCornerType(rawString: String?): RoundedCornersTransformation.CornerType? {
        if (rawString.isNullOrEmpty()) {
            return null
        }
        // Only an item exactly equal to "1" counts as set, so "1,0,0,1" gives
        // [true,false,false,true], and " 1" with a space counts as unset.
        val array = (rawString ?: "")
            .split(",")
            .map { it == "1" }

        // Absent items count as unset and items past the fourth are ignored, so "1" alone gives
        // TOP_LEFT.
        val hasLeftRadius = array.getOrNull(0) ?: false
        val hasTopRadius = array.getOrNull(1) ?: false
        val hasRightRadius = array.getOrNull(2) ?: false
        val hasBottomRadius = array.getOrNull(3) ?: false

        return calculateCornerType(hasLeftRadius, hasTopRadius, hasRightRadius, hasBottomRadius)
    }

    @JvmStatic
    fun calculateCornerType(
        hasLeftRadius: Boolean,
        hasTopRadius: Boolean,
        hasRightRadius: Boolean,
        hasBottomRadius: Boolean
    ): RoundedCornersTransformation.CornerType? {
        // Each of the fifteen combinations with at least one flag set maps to a type. For example,
        // left plus bottom gives LEFT, and all but left gives OTHER_TOP_LEFT. All four unset falls
        // through to null.
        return if (hasLeftRadius && hasTopRadius && hasRightRadius && hasBottomRadius) RoundedCornersTransformation.CornerType.ALL
        else if (hasLeftRadius && !hasTopRadius && !hasRightRadius && !hasBottomRadius) RoundedCornersTransformation.CornerType.TOP_LEFT
        else if (!hasLeftRadius && hasTopRadius && !hasRightRadius && !hasBottomRadius) RoundedCornersTransformation.CornerType.TOP_RIGHT
        else if (!hasLeftRadius && !hasTopRadius && !hasRightRadius && hasBottomRadius) RoundedCornersTransformation.CornerType.BOTTOM_LEFT
        else if (!hasLeftRadius && !hasTopRadius && hasRightRadius && !hasBottomRadius) RoundedCornersTransformation.CornerType.BOTTOM_RIGHT
        else if (hasLeftRadius && hasTopRadius && !hasRightRadius && !hasBottomRadius) RoundedCornersTransformation.CornerType.TOP
        else if (!hasLeftRadius && !hasTopRadius && hasRightRadius && hasBottomRadius) RoundedCornersTransformation.CornerType.BOTTOM
        else if (hasLeftRadius && !hasTopRadius && !hasRightRadius && hasBottomRadius) RoundedCornersTransformation.CornerType.LEFT
        else if (!hasLeftRadius && hasTopRadius && hasRightRadius && !hasBottomRadius) RoundedCornersTransformation.CornerType.RIGHT
        else if (!hasLeftRadius && hasTopRadius && hasRightRadius && hasBottomRadius) RoundedCornersTransformation.CornerType.OTHER_TOP_LEFT
        else if (hasLeftRadius && !hasTopRadius && hasRightRadius && hasBottomRadius) RoundedCornersTransformation.CornerType.OTHER_TOP_RIGHT
        else if (hasLeftRadius && hasTopRadius && hasRightRadius && !hasBottomRadius) RoundedCornersTransformation.CornerType.OTHER_BOTTOM_LEFT
        else if (hasLeftRadius && hasTopRadius && !hasRightRadius && hasBottomRadius) RoundedCornersTransformation.CornerType.OTHER_BOTTOM_RIGHT
        else if (hasLeftRadius && !hasTopRadius && hasRightRadius && !hasBottomRadius) RoundedCornersTransformation.CornerType.DIAGONAL_FROM_TOP_LEFT
        else if (!hasLeftRadius && hasTopRadius && !hasRightRadius && hasBottomRadius) RoundedCornersTransformation.CornerType.DIAGONAL_FROM_TOP_RIGHT
        else null
    }
}
