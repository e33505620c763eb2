/*
 * Turns bracketed Chinese emoji codes in text into inline picture spans, and tests text for those
 * codes. A lazily built list pairs each code with a drawable and a unicode form. A regex
 * alternation of the quoted codes is built from that list on first use, so the list is always
 * built before the pattern. Replacement walks each match, looks the code up in the list, sizes the
 * drawable as a square and attaches a VerticalImageSpan over the code's characters; the two checks
 * reuse the same pattern.
 */
package zenmeto.cn.xiaohui.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.widget.TextView
import com.lanvalor.xhcommonlib.utils.Cxt
import zenmeto.cn.xiaohui.R
import java.util.regex.Pattern

object EmojiItemManager {
    // emoji和对应图片资源信息
    val emojiList: List<EmojiItemBean> by lazy { buildEmojiList() }


    private val emojiPatten: Pattern by lazy { buildPattern() }

    /** The emoji offered, each with its picture, its text in messages and its unicode form. */
    private fun buildEmojiList(): List<EmojiItemBean> {
        return listOf(
            EmojiItemBean(R.drawable.emoji_smile, "[微笑]", "🙂"),
            EmojiItemBean(R.drawable.emoji_laugh, "[大笑]", "😄"),
            EmojiItemBean(R.drawable.emoji_cry, "[流泪]", "😭"),
            EmojiItemBean(R.drawable.emoji_angry, "[发怒]", "😠"),
            EmojiItemBean(R.drawable.emoji_surprise, "[惊讶]", "😮"),
            EmojiItemBean(R.drawable.emoji_shy, "[害羞]", "😳"),
            EmojiItemBean(R.drawable.emoji_naughty, "[调皮]", "😜"),
            EmojiItemBean(R.drawable.emoji_heart, "[爱心]", "❤"),
            EmojiItemBean(R.drawable.emoji_thumbsup, "[强]", "👍"),
            EmojiItemBean(R.drawable.emoji_clap, "[鼓掌]", "👏"),
            EmojiItemBean(R.drawable.emoji_rose, "[玫瑰]", "🌹"),
            EmojiItemBean(R.drawable.emoji_gift, "[礼物]", "🎁")
        )
    }

    private fun buildPattern(): Pattern {
        // Pattern.quote escapes the brackets so each code matches literally, giving the form
        // (\Q[微笑]\E|\Q[大笑]\E|...); the final transform passes each item through unchanged.
        val patternString = emojiList.map { Pattern.quote(it.chineseText) }.joinToString(
            "|",
            "(",
            ")"
        ) { it }
        return Pattern.compile(patternString)
    }

    fun replace(text: CharSequence, textView: TextView?): CharSequence {
        // With a TextView the picture side equals its text size in pixels, so textSize 42.0 gives
        // a 42-pixel square; without one it falls back to the dp15 dimension.
        return textView?.let { replace(text, 0, 0, it.textSize.toInt()) }
            ?: replace(text, 0, 0, Cxt.getRes().getDimension(R.dimen.dp15).toInt())
    }

    fun replace(text: CharSequence, leftBound:Int, topBound:Int,drawableSize: Int): CharSequence {
        try {
            // Spans go on a copy, so the caller's text is left unchanged.
            val strBuilder = SpannableStringBuilder(text)
            val matcher = emojiPatten.matcher(text)
            while (matcher.find()) {
                // Because the pattern is built from this same list, every match has an entry here.
                emojiList.find { it.chineseText == matcher.group() }?.let {
                    Cxt.getRes().getDrawable(it.resourceId)?.let { drawable ->
                        drawable.setBounds(leftBound, topBound, drawableSize + leftBound, drawableSize + topBound)
                        strBuilder.setSpan(VerticalImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
            return strBuilder
        } catch (e: Exception) {
            // On any exception the input comes back without spans.
            return text
        }
    }

    /**
     * 文本内容是否都是emoji表情
     */
    fun matchEmojiExpress(text: CharSequence): Boolean {
        // matches() needs the whole text to be exactly one code, because the pattern has no
        // repetition: "[微笑]" gives true, but "[微笑][大笑]" or " [微笑]" give false.
        return emojiPatten.matcher(text).matches()
    }

    /**
     * 文本内容是否包含emoji表情
     */
    fun containEmojiExpress(text: CharSequence): Boolean {
        // True when any code appears anywhere in the text.
        return emojiPatten.matcher(text).find()
    }
}
