/*
 * Rejects typed or pasted text that contains emoji-like characters, as an Android InputFilter. A
 * static set of one-code-point strings is filled once when the class loads. filter first walks the
 * inserted range code point by code point against that set, and if nothing matches, runs a
 * surrogate-pair regex over the whole source. If either test matches, filter returns an empty
 * string and drops the entire insertion; otherwise it returns the source.
 */
package zenmeto.cn.xiaohui.cof;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiFilter implements InputFilter {
    /**
     * Holds each listed code point as its own String of one or two chars. The field must stay
     * above the static block, because static initializers run in text order and the block would
     * otherwise see null and add nothing.
     */
    private static Set<String> emojiSet = new HashSet<>();

    static {
        // Some ranges overlap, for example 0x1F600–0x1F636 and 0x1F601–0x1F64F; the Set keeps one
        // copy of each point.
        addRange(emojiSet, 0x1F601, 0x1F64F);
        addRange(emojiSet, 0x2702, 0x27B0);
        addRange(emojiSet, 0x1F680, 0x1F6C0);
        addCodePoint(emojiSet, 0x24C2);
        addRange(emojiSet, 0x1F170, 0x1F251);
        addRange(emojiSet, 0x1F600, 0x1F636);
        addRange(emojiSet, 0x1F681, 0x1F6C5);
        addRange(emojiSet, 0x1F30D, 0x1F567);
        addCodePoint(emojiSet, 0x1F004);
        addCodePoint(emojiSet, 0x1F0CF);
        addRange(emojiSet, 0x1F300, 0x1F30D);
        addRange(emojiSet, 0x1F5FB, 0x1F5FF);
        addCodePoint(emojiSet, 0xA9);
        addCodePoint(emojiSet, 0xAE);
        addCodePoint(emojiSet, 0x203C);
        addCodePoint(emojiSet, 0x2049);
        addCodePoint(emojiSet, 0x20E3);
        addCodePoint(emojiSet, 0x2122);
        addCodePoint(emojiSet, 0x2139);
        addRange(emojiSet, 0x2194, 0x2199);
        addRange(emojiSet, 0x21A9, 0x21AA);
        addRange(emojiSet, 0x231A, 0x231B);
        addRange(emojiSet, 0x23E9, 0x23EC);
        addCodePoint(emojiSet, 0x23F0);
        addCodePoint(emojiSet, 0x23F3);
        addRange(emojiSet, 0x25AA, 0x25AB);
        addRange(emojiSet, 0x25FB, 0x25FE);
        addRange(emojiSet, 0x2600, 0x26FE);
        addRange(emojiSet, 0x2934, 0x2935);
        addRange(emojiSet, 0x2B05, 0x2B07);
        addRange(emojiSet, 0x2B1B, 0x2B1C);
        addCodePoint(emojiSet, 0x2B50);
        addCodePoint(emojiSet, 0x2B55);
        addCodePoint(emojiSet, 0x3030);
        addCodePoint(emojiSet, 0x303D);
        addCodePoint(emojiSet, 0x3297);
        addCodePoint(emojiSet, 0x3299);
    }

    /**
     * Adds every code point from start to end inclusive, so (0x2194, 0x2199) adds six entries; a
     * null set or a start greater than end adds nothing.
     */
    private static void addRange(Set<String> emojiSet, int start, int end) {
        if (emojiSet == null) {
            return;
        }
        if (start > end) {
            return;
        }
        for (int i = start; i <= end; i++) {//将emoji编码放入集合中
            // new String(int[], 0, 1) turns one code point into a String, two chars long for
            // points above 0xFFFF, which is the same key containsEmoji builds for lookup.
            emojiSet.add(new String(new int[]{i}, 0, 1));
        }
    }

    private static void addCodePoint(Set<String> emojiSet, int point) {
        if (emojiSet == null) {
            return;
        }
        emojiSet.add(new String(new int[]{point}, 0, 1));
    }

    /**
     * Returning an empty string replaces the whole inserted span start..end, so one matched
     * character discards everything in that insertion.
     */
    @Override
    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {
        if (containsEmoji(charSequence, start, end)) {
            return "";
        }else{
            // filterNickName tests all of charSequence, not only the start..end span.
            return filterNickName(charSequence);
        }
    }
    /**
     * Steps by code point so a surrogate pair is looked up as one character: for 0x1F601,
     * codePointAt reads two chars and charCount returns 2, moving i past both.
     */
    private static boolean containsEmoji(CharSequence source, int start, int end) {
        for (int i = start; i < end; ) {
            int cp = Character.codePointAt(source, i);
            if (emojiSet.contains(new String(new int[]{cp}, 0, 1))) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    /**
     * Returns an empty string if the regex finds a match anywhere in source, else returns source
     * itself.
     */
    public CharSequence filterNickName(CharSequence source){
        String emjoy="[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\uD83E\uDD10-\uD83E\uDD20]";
        Pattern emoji = Pattern.compile(emjoy, Pattern.UNICODE_CASE |Pattern.CASE_INSENSITIVE);
        Matcher emojiMatcher = emoji.matcher(source.toString());
        if (emojiMatcher.find()){
            return "";
        }
        return source;
    }

    private class Scope{
        int start;
        int end;

        @Override
        public boolean equals(Object obj) {
            if(obj instanceof Scope){
                Scope scope = (Scope)obj;
                if(scope.start == this.start  && scope.end == this.end){
                    return true;
                }
            }
            return super.equals(obj);
        }
    }
}
